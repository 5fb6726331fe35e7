/*
 * Builds a Vaadin panel where a logged-in user sees their course registrations in a grid and acts
 * on the selected row. The constructor builds the grid and the button bar, and `propiedadesGestor`
 * must then be called from inside a live UI to wire listeners, create the modal windows and run
 * the profile checks. Selection state (`seleccion`, `idSeleccionado`) is shared by every button
 * handler. Each action (cancel, new registration by invitation code, diploma PDF, online course
 * access) calls the Liferay service utilities and then reloads the grid through `rellenarTabla`.
 * Before a new registration or a row selection, an incomplete profile blocks the user with a
 * dialog.
 */
package com.lorvotra.livemed.miscursos.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.view.DatosAcceso;
import com.lorvotra.livemed.registroyperfil.ui.view.DatosPersonales;
import com.lorvotra.livemed.registroyperfil.ui.view.DatosProfesionales;
import com.lorvotra.livemed.util.helper.DiplomasFactory;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.model.User;
import com.vaadin.event.MouseEvents;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.StreamResource;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.vaadin.dialogs.ConfirmDialog;

public class GestorVisual extends CustomComponent {

	private Button imprimirDiplomaButton;
	private Button botonCancelarInscripcion;
	private Button botonNuevaInscripcion;
	private Button irAFormacionButton;
	private Button botonConfirmacion;
	private Button botonCancelar;
	private Button realizarInscripcion;
	private Button aceptarInscripcion;
	/**
	 * Grid whose columns are added in `propiedadesTabla`, so it shows no columns until
	 * `propiedadesGestor` has run.
	 */
	private com.vaadin.ui.Grid<LineaMisCursos> tableP;
	private StreamResource resource;
	private AbsoluteLayout mainLayout;
	private VerticalLayout layoutPrincipal;
	private HorizontalLayout layoutBotones;

	/**
	 * `primera` holds the code form and `segunda` the result message; exactly one is visible at a
	 * time. `vlNueva` keeps the whole layout so it can be put back into the window.
	 */
	private VerticalLayout vlNueva, primera, segunda, wizardLayout;
	private Label mensajeNueva;
	/**
	 * `ventanaNueva` stays attached to the UI while hidden; the other two windows are added each
	 * time they are shown.
	 */
	private Window ventanaNueva, ventanaDiploma, ventanaCancelar;
	private User usuarioActual;

	/**
	 * -1 in `seleccion` and `idSeleccionado` means no row is chosen; `propiedadesTabla` sets both
	 * to -1 and a grid click overwrites them.
	 */
	private int seleccion;
	private long idSeleccionado, companyId, groupId;
	private com.vaadin.ui.BrowserFrame browserFrame;
	/**
	 * Number of rows used for the grid height.
	 */
	private static final int filasTabla = 10;
	private static final long serialVersionUID = 1L;
	public Image qr, logoAndroid;
	private DatosPersonales datosPersonales;
	private DatosProfesionales datosProfesionales;
	private DatosAcceso datosAcceso;
	/**
	 * Set by `mostrarMensajeFaltanDatos` on each run and read by `mostrarMensajeActualizacion` to
	 * skip the update reminder while the profile is incomplete.
	 */
	private boolean mensajeFaltanDatos;

	private String codigoInvitacion;
	private ResourceBundle rb;

	VerticalLayout codigo;
	Label mensajeCodigo, mensajeCodigoInvalido, mensajeCodigoVacio, labelError;
	TextField codigoTexto;
	String codigoFinalInvitacion, stringMensajeCodigoInvalido, stringMensajeCodigoVacio, mensajeError;
	VerticalLayout panel;
	long idEventoCodigoInscripcion, codigoCurso;
	String codigoSinHash, curso;
	long idCodigoInscripcion;
	boolean fueraDeFechasDeIncripcion, pantallaEvento, codigoIncorrecto;
	private List<LineaMisCursos> listaLineas;

	/**
	 * The resource bundle must be stored before `buildMainLayout`, because the layout builders
	 * read captions from it.
	 */
	public GestorVisual(User usuario, long companyId, long groupId,
			ResourceBundle rb) {

		// recoger el user logeado, el companyId y groupId
		this.usuarioActual = usuario;
		this.companyId = companyId;
		this.groupId = groupId;
		this.rb = rb;

		buildMainLayout();

		this.setSizeUndefined();
		setCompositionRoot(layoutPrincipal);

		// The first layout assigned here is replaced two lines later by the one
		// `formularioInvitacion` returns, which is the `codigo` layout.
		panel = new VerticalLayout();
		cargarMensajesErrorInscripcion();
		panel = formularioInvitacion();
		panel.setWidth("100%");

		// -1 marks that no event has been resolved from an invitation code yet.
		idEventoCodigoInscripcion = -1;
		codigo.removeComponent(mensajeCodigoInvalido);
		codigo.removeComponent(mensajeCodigoVacio);
		codigoIncorrecto = false;

	}

	/**
	 * Rellena con los datos obtenidos del usuario logeado la tabla
	 * 
	 * @param lista
	 */
	public void rellenarTabla(List<Inscripcion> lista) {
		// The list is rebuilt on every call, so the grid always shows exactly the given
		// registrations and nothing from a previous load.
		listaLineas= new ArrayList<>();
		for (Inscripcion inscripcion : lista) {
			// The yes/no texts reuse the "cancelada.si/no" keys. Every flag starts as "no" and is
			// switched to "yes" only by its condition below.
			String siInscripcionEfectiva = rb.getString("portletmiscursos.campo.cancelada.no");
			String siNoShow = siInscripcionEfectiva;
			String siDerechoCertificado = siInscripcionEfectiva;
			String codigoReserva = "";
			String codigoInscripcion = "";

			String fechaModificacion = "";

			// valores obtenidos de inscripcion
			long id = inscripcion.getIdInscripcion();

			if (inscripcion.getEfectiva())
				siInscripcionEfectiva =rb.getString("portletmiscursos.campo.cancelada.si");
			
			// Attendance is the inverse of the no-show flag. For example, efectiva=true,
			// noShow=true and derecho=false give the columns yes, no, no.
			if (!inscripcion.getNoShow())
				siNoShow = rb.getString("portletmiscursos.campo.cancelada.si");
			
			if (inscripcion.getWithDerechoCertificado())
				siDerechoCertificado = rb.getString("portletmiscursos.campo.cancelada.si");
			
			// Cancelled registrations keep both code columns empty; only active ones show their
			// registration and booking codes.
			if (!inscripcion.getCancelada())
				codigoInscripcion = inscripcion.getCodigoInscripcion();
			
			if (!inscripcion.getCancelada())
				codigoReserva = inscripcion.getCodigoReserva();

			// recoger la fecha, formatearla y ponerla en el String
			Date fecha = inscripcion.getFechaSolicitud();
			// Letter counts other than two for "y" print the full year number, so a date is shown
			// in year-month-day form.
			SimpleDateFormat formato = new SimpleDateFormat("yyy-MM-dd");

			try {
				fechaModificacion = formato.format(fecha);
			} catch (NullPointerException e) {
				fechaModificacion = "";
			}

			String evento = "";
			// If the event lookup fails, the row is still added with an empty course name.
			try {
				Evento eventoReal = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
				evento = eventoReal.getNombre();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			listaLineas.add(new LineaMisCursos(String.valueOf(id), evento, codigoReserva, codigoInscripcion,
					siInscripcionEfectiva, siNoShow, siDerechoCertificado, fechaModificacion));
		}
		this.tableP.setItems(listaLineas);
	}

	/**
	 * Funcion que instancia los objetos de esta clase , sus propiedad , y todos los
	 * clicks de los diferentes botones
	 */
	public void propiedadesGestor() {
		propiedadesNuevaInscripcion();
		propiedadesImprimirDiploma();
		propiedadesCancelarInscripcion();
		propiedadesTabla();
		propiedadesIrAFormacion();
		transformarFormatoProfesionyEspecialidad();
		transformarFormatoDocId();
		this.mostrarMensajeActualizacion();
		this.mostrarMensajeFaltanDatos();
	}

	/**
	 * The window and frame are created once and reused; each click replaces the frame source with
	 * a newly generated PDF.
	 */
	private void propiedadesImprimirDiploma() {
		this.ventanaDiploma = new Window();
		this.ventanaDiploma.setWidth("1250px");
		this.ventanaDiploma.setHeight("920px");
		this.ventanaDiploma.setModal(true);
		browserFrame = new BrowserFrame();
		browserFrame.setWidth("100%");
		browserFrame.setHeight("950px");
		// al principio no hay nada seleccionado asi que no se puede editar el
		// botón
		this.imprimirDiplomaButton.setEnabled(false);
		// The click only happens after a grid row click has enabled the button, so
		// `idSeleccionado` points at a registration with certificate rights.
		this.imprimirDiplomaButton.addClickListener(event -> {
			// como esta seleccionado el valor del usuario , viene dado según al
			// seleccionar la tabla

			// de la inscripcion saca el evento, del cual extraeremos el nombre y el
			// idioma
			Evento evento = null;
			try {
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(idSeleccionado);
				evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			// a traves del idioma del evento obtenemos el archivo de recursos idioma de
			// Diplomas.
			ResourceBundle diplomaRb = ResourceBundle.getBundle("content.Diplomas_" + evento.getIdioma());

			// origen de los datos del archivo
			StreamResource.StreamSource source = null;

			// obtenemos los datos para crear el archivo
			source = DiplomasFactory.pdfDiploma(idSeleccionado, groupId, diplomaRb);

			// Obtenemos el prefijo + el nombre del evento y creamos el nombre para la
			// descarga
			String filename = diplomaRb.getString("diploma.prefijoFicheroDescargado") + evento.getNombre() + ".pdf";

			// insstanciamos StreamResourcey establecemos los valores del tipo de archivo y
			// cual va a ser su contenido dentro
			resource = new StreamResource(source, filename);
			resource.setMIMEType("application/pdf");
			browserFrame.setSource(resource);

			// indicamos que el archivo se descargue con el nombre calculado
			resource.getStream().setParameter("Content-Disposition", "attachment; filename=" + filename);
			// añadimos todo a la ventana y le decimos que la muestre
			this.ventanaDiploma.setContent(new VerticalLayout(browserFrame));
			UI.getCurrent().addWindow(ventanaDiploma);

		});
	}

	/**
	 * Builds a yes/no confirmation window. "Yes" cancels the selected registration in the service
	 * layer and reloads the grid; "No" only closes the window.
	 */
	private void propiedadesCancelarInscripcion() {
		this.ventanaCancelar = new Window();
		this.ventanaCancelar.setModal(true);
		this.ventanaCancelar.setWidth("480px");

		VerticalLayout vl = new VerticalLayout();

		Label mensaje = new Label(rb.getString("portletmiscursos.label.cancelarinscripcion"));
		this.botonConfirmacion = new Button(rb.getString("portletmiscursos.campo.cancelada.si"));
		this.botonCancelar = new Button(rb.getString("portletmiscursos.campo.cancelada.no"));
		this.botonCancelar.addStyleName("primary");

		HorizontalLayout botonesLayout = new HorizontalLayout();
		botonesLayout.addComponent(this.botonConfirmacion);
		botonesLayout.addComponent(this.botonCancelar);
		botonesLayout.setSpacing(true);

		vl.addComponent(mensaje);
		vl.setComponentAlignment(mensaje, Alignment.MIDDLE_CENTER);
		vl.addComponent(botonesLayout);
		vl.setComponentAlignment(botonesLayout, Alignment.MIDDLE_CENTER);

		vl.setSpacing(true);
		vl.setMargin(true);

		this.ventanaCancelar.setContent(vl);

		// Cliente sobre el boton de Cancelar una Inscripcion
		this.botonCancelarInscripcion.addClickListener(new Button.ClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {

				// Opens the confirmation only when a row has been clicked, so -1 in either field
				// keeps the window closed.
				if (seleccion != -1 && idSeleccionado != -1) {
					ventanaCancelar.setVisible(true);
					UI.getCurrent().addWindow(ventanaCancelar);
				}
			}
		});
		this.botonCancelarInscripcion.setEnabled(false);
		this.botonCancelarInscripcion.removeStyleName("danger");

		// cancelar la inscripcion en la BBDD y recargar la tabla
		this.botonConfirmacion.addClickListener(event -> {
			try {
				// cancelo la inscripcion correspondiente a la seleccionada
				InscripcionLocalServiceUtil.bwCancelarInscripcion(idSeleccionado, companyId);

				// vuelvo a cargar en la tabla las inscripciones del usuario
				List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil
						.getInscripcionesCongresistaCancelada(usuarioActual.getUserId(), companyId, false);

				rellenarTabla(listaInscripciones);

				// dejo otra vez los botones sin modo
				this.botonCancelarInscripcion.setEnabled(false);
				this.botonCancelarInscripcion.removeStyleName("danger");
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			// The window is closed whether or not the service call threw.
			ventanaCancelar.setVisible(false);
			UI.getCurrent().removeWindow(ventanaCancelar);
		});
		this.botonCancelar.addClickListener(event -> {
			ventanaCancelar.setVisible(false);
			UI.getCurrent().removeWindow(ventanaCancelar);
		});
	}

	/**
	 * Reloads the grid with the same service query (user id, company id, false) used after each
	 * cancel and successful registration.
	 */
	public void actualizarTabla() {
		try {
			List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil
					.getInscripcionesCongresistaCancelada(usuarioActual.getUserId(), companyId, false);

			rellenarTabla(listaInscripciones);
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets up the new-registration window with two screens: `primera` for entering the code and
	 * `segunda` for the result. The window is added to the UI once, hidden, and later only toggled
	 * visible.
	 */
	private void propiedadesNuevaInscripcion() {
		this.ventanaNueva = new Window();
		this.ventanaNueva.setModal(true);
		this.ventanaNueva.setVisible(false);
		this.ventanaNueva.setWidth("815px");
		// Added while still hidden so the button handler only has to call `setVisible(true)`.
		UI.getCurrent().addWindow(this.ventanaNueva);

		VerticalLayout vl = new VerticalLayout();
		primera = new VerticalLayout();
		segunda = new VerticalLayout();

		mensajeNueva = new Label();
		mensajeNueva.setWidth("100%");
		
		aceptarInscripcion = new Button(rb.getString("portletmiscursos.boton.aceptar"));
		// Accept on the result screen resets to the code screen and hides the window without
		// closing it, so it stays attached.
		aceptarInscripcion.addClickListener(event -> {
			codigo.removeComponent(mensajeCodigoInvalido);
			codigo.removeComponent(mensajeCodigoVacio);
			primera.setVisible(true);
			segunda.removeAllComponents();
			segunda.setVisible(false);
			ventanaNueva.setVisible(false);
		});

		panel.setVisible(true);

		primera.addComponent(panel);
		primera.setComponentAlignment(panel, Alignment.MIDDLE_CENTER);

		realizarInscripcion = new Button(rb.getString("portletmiscursos.boton.realizarinscripcion"));

		primera.addComponent(realizarInscripcion);
		primera.setComponentAlignment(realizarInscripcion, Alignment.MIDDLE_CENTER);

		primera.setSpacing(true);
		primera.setMargin(true);

		segunda.addComponent(mensajeNueva);
		segunda.setComponentAlignment(mensajeNueva, Alignment.MIDDLE_CENTER);

		segunda.addComponent(aceptarInscripcion);
		segunda.setComponentAlignment(aceptarInscripcion, Alignment.MIDDLE_CENTER);

		// Layout vl agregara, para poder alternar entre las dos pantallas
		vl.addComponent(primera);
		vl.addComponent(segunda);
		vl.setComponentAlignment(segunda, Alignment.MIDDLE_CENTER);

		// Closing a window detaches it from the UI. Re-adding it hidden here keeps the later
		// `setVisible(true)` in the button handler working.
		this.ventanaNueva.addCloseListener(new Window.CloseListener() {
			private static final long serialVersionUID = 1L;

			// al cerrar, se reinicia la ventana oculta y se vuelve a registrar en la UI
			@Override
			public void windowClose(Window.CloseEvent e) {
				codigo.removeComponent(mensajeCodigoInvalido);
				codigo.removeComponent(mensajeCodigoVacio);
				primera.setVisible(true);
				segunda.removeAllComponents();
				segunda.setVisible(false);
				ventanaNueva.setVisible(false);
				UI.getCurrent().addWindow(ventanaNueva);

			}
		});

		wizardLayout = new VerticalLayout();
		vl.addComponent(wizardLayout);
		wizardLayout.setVisible(false);

		// Validates the typed code, attempts the registration and routes to a result screen. The
		// code is upper-cased before the checks, so "abc12" and "ABC12" are the same code.
		this.realizarInscripcion.addClickListener(event -> {
			codigo.removeComponent(mensajeCodigoInvalido);
			codigo.removeComponent(mensajeCodigoVacio);
			this.codigoInvitacion = codigoTexto.getValue().toUpperCase();

			boolean isCodigoValido = false;

			CodigoInscripcion codigoInscripcion = null;
			try {
				// The validity check runs before the empty check, but an empty code is reported
				// with the "code required" message because that branch is tested first.
				isCodigoValido = CodigoInscripcionLocalServiceUtil.isCodigoValido(codigoInvitacion);

			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}

			if (codigoInvitacion == null || codigoInvitacion.isEmpty()) {
				mostrarMensajeFinal(rb.getString("invitacion.codigorequerido"), false, "");
			} else if (!isCodigoValido) {
				mostrarMensajeFinal(rb.getString("portletmiscursos.str.codigonocorrecto"), false, "");

			} else {
				// si pasa estas pruebas previas
				int codigoError = 4;

				String nombreEvento = "";

				try {
					codigoError = InscripcionLocalServiceUtil.bwRealizarInscripcion(codigoInvitacion,
							usuarioActual.getUserId(), false, companyId, groupId);

					// The code record is looked up by the first five characters of the typed code,
					// and the first match is used.
					codigoInscripcion = CodigoInscripcionLocalServiceUtil
							.getCodigoInscripcions(codigoInvitacion.substring(0, 5)).get(0);

					List<TipoInscripcion> inscripciones = TipoInscripcionLocalServiceUtil
							.getCodigoInscripcionTipoInscripcions(codigoInscripcion.getIdCodigoInscripcion());

					// Event names are joined with a trailing separator, e.g. events "A" and "B"
					// give "A, B, ".
					for (TipoInscripcion tipoIns : inscripciones) {
						nombreEvento += EventoLocalServiceUtil.getEvento(tipoIns.getIdEvento()).getNombre() + ", ";
					}

				} catch (PortalException e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				} catch (SystemException e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				} catch (RuntimeException e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				} catch (IOException e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				} catch (Exception e) {
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error") + e.getMessage(),
							false, "");
					e.printStackTrace();
				}

				switch (codigoError) {
				// Success: names are HTML-escaped because the message goes into an HTML label, and
				// `qrVisible` true selects the screen with the app links.
				case 0:

					mostrarMensajeFinal(
							"<p>" + rb.getString("portletmiscursos.mensaje.inscripcion.ok1") + " "
									+ HtmlUtil.escape(usuarioActual.getFirstName()) + " "
									+ HtmlUtil.escape(usuarioActual.getLastName()) + ".</p>"
									+ "<p>" + rb.getString("portletmiscursos.mensaje.inscripcion.ok2") + " <b>"
									+ HtmlUtil.escape(nombreEvento) + "</b> " + rb.getString("portletmiscursos.mensaje.inscripcion.ok3")
									+ "<br/><br/>" + rb.getString("portletmiscursos.mensaje.inscripcion.ok4")
									+ "</p>",
							true, nombreEvento);
					// Si la respuesta es satisfactoria actualizamos los datos de la tabla
					try {
						List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil
								.getInscripcionesCongresistaCancelada(usuarioActual.getUserId(), companyId, false);
						rellenarTabla(listaInscripciones);
					} catch (SystemException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					// En este caso, no existe el código de inscripción.
					mostrarMensajeFinal(rb.getString("portletmiscursos.str.codigonocorrecto"), false, "");
					break;
				// Full capacity: the service still records something worth showing, so the grid is
				// refreshed here too, and the app instructions are shown without an event name.
				case 2:

					mostrarMensajeFinal(
							"<p>" + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info3")
									+ " <b>"
									+ rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info4")
									+ "</b> "
									+ rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info5")
									+ " <font color='#ff0000'><b>"
									+ rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info6")
									+ "</b></font> "
									+ rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info7")
									+ "</br></br>" + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info8")
									+ " " + HtmlUtil.escape(nombreEvento) + "." + "</p>",
							true, "");
					// Con aforo completo tambien actualizamos los datos de la tabla
					try {
						List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil
								.getInscripcionesCongresistaCancelada(usuarioActual.getUserId(), companyId, false);
						rellenarTabla(listaInscripciones);
					} catch (SystemException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// En este caso, el usuario ya ha realizado la inscripción
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.duplicada"), false, "");
					break;
				case 4:
					// En este caso ha ocurrido un error inesperado
					mostrarMensajeFinal(rb.getString("portletmiscursos.mensaje.inscripcion.error"), false, "");
					break;
				default:
					break;
				}
			}

		});

		// click del boton AñadirInscripcion
		this.botonNuevaInscripcion.addClickListener(event -> {
			
			if (!mostrarMensajeFaltanDatos()) {
				
				// The content is set back to the saved layout and both screens are reset, so each
				// opening starts on an empty code form.
				this.ventanaNueva.setContent(vlNueva);
				codigo.removeComponent(mensajeCodigoInvalido);
				codigo.removeComponent(mensajeCodigoVacio);
				codigoTexto.setValue("");
				primera.setVisible(true);
				segunda.setVisible(false);
				wizardLayout.setVisible(false);
				this.ventanaNueva.setVisible(true);
			}
		});

		this.ventanaNueva.setContent(vl);

		vlNueva = vl;

	}

	/**
	 * Switches the new-registration window to its result screen. With `qrVisible` true, `segunda`
	 * is rebuilt with the HTML message, app links, QR and Android images; otherwise it shows the
	 * plain-text `mensajeNueva` label. The messages built as HTML are only passed with `qrVisible`
	 * true, where they end up in an HTML-mode label.
	 */
	@SuppressWarnings("deprecation")
	private void mostrarMensajeFinal(String mensaje, boolean qrVisible, String evento) {

		mensajeNueva.setValue(mensaje);
		primera.setVisible(false);
		segunda.setVisible(true);
		codigoTexto.setValue("");
		codigo.removeComponent(mensajeCodigoInvalido);
		codigo.removeComponent(mensajeCodigoVacio);

		// New image components are created on every call, and their listeners capture `rb` to open
		// the same app link.
		qr = UtilidadesYConstantesPortlets.LeerQR(groupId);
		qr.addClickListener(new MouseEvents.ClickListener() {
			private static final long serialVersionUID = 1L;

			public void click(MouseEvents.ClickEvent event) {
				String goTo = rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app9");
				// The QR image opens the link in the current tab, while the Android icon below
				// opens it in a new tab.
				getUI().getPage().open(goTo, "_self", false);
			}
		});

		logoAndroid = UtilidadesYConstantesPortlets.LeerIconoAndroid(groupId);
		logoAndroid.addClickListener(new MouseEvents.ClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void click(MouseEvents.ClickEvent event) {
				String goTo = rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app9");
	            getUI().getPage().open(goTo, "_blank", false);
			}
		  
		});

		if (qrVisible) {
			// Clearing first is needed because the constructor and earlier calls may already have
			// placed `mensajeNueva` and the accept button in `segunda`.
			segunda.removeAllComponents();

			VerticalLayout auxiliarVerticalLayout1 = new VerticalLayout();
			VerticalLayout auxiliarVerticalLayout2 = new VerticalLayout();

			auxiliarVerticalLayout1.setMargin(true);
			auxiliarVerticalLayout2.setMargin(true);
			auxiliarVerticalLayout1.addComponent(auxiliarVerticalLayout2);

			segunda.addComponent(auxiliarVerticalLayout1);
			segunda.setComponentAlignment(auxiliarVerticalLayout1, Alignment.MIDDLE_CENTER);

			// The links are built from bundle values placed unquoted after `href=`, so each value
			// must be a URL without spaces for the anchor to parse.
			Label lblApp = new Label(mensaje + "<p>"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app1") + " <a target='_blank' "
					+ "href=" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app9") + ">"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app2") + "</a> "
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app3")
					+ " <a target='_blank' href="
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app10") + ">"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app4") + "</a>, "
					+ " <a target='_blank' href="
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app11") + ">"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app8") + "</a>"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app5")
					+ " <a target='_blank' href="
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app12") + ">"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app6") + "</a>"
					+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app7") + "</p>");
			
			Label lblApp2 = new Label("<p>- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto1")+"<br>"
					+ "- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto2")+"<br>"
					+ "- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto3")+"<br>"
					+ "- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto4")+"<br>"
					+ "- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto5")+"<br>"
					+ "- "+rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto6")+"</p>");

			lblApp2.setContentMode(ContentMode.HTML);
			lblApp.setContentMode(ContentMode.HTML);

			lblApp.setWidth("100%");
			lblApp2.setWidth("100%");
			auxiliarVerticalLayout2.addComponent(lblApp);
			auxiliarVerticalLayout2.setComponentAlignment(lblApp, Alignment.MIDDLE_CENTER);
			
			HorizontalLayout hl1= new HorizontalLayout();
			hl1.addComponent(logoAndroid);
			hl1.addComponent(qr);
			hl1.setComponentAlignment(qr, Alignment.MIDDLE_CENTER);
			hl1.setComponentAlignment(logoAndroid, Alignment.MIDDLE_CENTER);
			auxiliarVerticalLayout2.addComponent(hl1);
			auxiliarVerticalLayout2.setComponentAlignment(hl1, Alignment.MIDDLE_CENTER);

			auxiliarVerticalLayout2.addComponent(lblApp2);
			auxiliarVerticalLayout2.setComponentAlignment(lblApp2, Alignment.MIDDLE_CENTER);

			// The accept button is added last so it sits below the instructions and resets the
			// window when clicked.
			segunda.addComponent(aceptarInscripcion);
			segunda.setComponentAlignment(aceptarInscripcion, Alignment.MIDDLE_CENTER);
			
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("Despues de mostrar el QRCode", UtilidadesYConstantesPortlets.LOG_NIVEL_DEBUG, null);
		} else {

			// In this branch the message is shown as plain text in `mensajeNueva`, followed by the
			// accept button.
			segunda.addComponent(mensajeNueva);
			segunda.setComponentAlignment(mensajeNueva, Alignment.MIDDLE_CENTER);

			mensajeNueva.setValue(mensaje);

			segunda.addComponent(aceptarInscripcion);
			segunda.setComponentAlignment(aceptarInscripcion, Alignment.MIDDLE_CENTER);

		}
	}

	/**
	 * Defines the grid columns and the row-click logic that turns buttons on and off. The hidden
	 * "id" column carries the registration id used by every action.
	 */
	private void propiedadesTabla() {
		// Cliente de la tabla
		this.seleccion = -1;
		this.idSeleccionado = -1;

		// hago que sea responsive
		this.tableP.setResponsive(true);
		this.tableP.setStyleName("tablamiscursos");

		// Agregar los datos realizados en el rellenarTabla a la interfaz
		this.tableP.addColumn(x -> x.getId()).setCaption("id").setHidable(false)
				.setHidden(true);
		this.tableP.addColumn(x -> x.getCurso())
				.setCaption(rb.getString("portletmiscursos.campo.curso")).setHidable(true);
		this.tableP.addColumn(x -> x.getCodigoReserva())
				.setCaption(rb.getString("portletmiscursos.campo.codigoreserva")).setHidable(true);
		this.tableP.addColumn(x -> x.getCodigoInscripcion())
				.setCaption(rb.getString("portletmiscursos.campo.codigoinscripcion")).setHidable(true);
		this.tableP.addColumn(x -> x.getEfectiva())
				.setCaption(rb.getString("portletmiscursos.campo.efectiva")).setHidable(true);
		this.tableP.addColumn(x -> x.getAsistencia())
				.setCaption(rb.getString("portletmiscursos.campo.asistencia")).setHidable(true);
		this.tableP.addColumn(x -> x.getDiploma())
				.setCaption(rb.getString("portletmiscursos.campo.diplomacertificado")).setHidable(true);
		this.tableP.addColumn(x -> x.getFechaSolicitud())
				.setCaption(rb.getString("portletmiscursos.campo.fechasolicitud")).setHidable(true);

		// solo una fila puede ser seleccionada
		this.tableP.setSelectionMode(Grid.SelectionMode.SINGLE);
		// configuro el alto
		this.tableP.setHeightByRows(filasTabla);

		// Evento onKlik obtener datos de la tabla y depende del resultado pondrá los
		// botones activos o no
		this.tableP.addItemClickListener(event -> {

			// obtengo el ID de la fila seleccionada
			this.idSeleccionado = Long.parseLong(event.getItem().getId());
			
			
			if (!mostrarMensajeFaltanDatos()) {
				
				// The same id text is parsed as an int for `seleccion`, which the cancel button
				// checks against -1.
				this.seleccion = Integer.parseInt(event.getItem().getId());

				try {
					Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(this.idSeleccionado);

					boolean esCancelable = InscripcionLocalServiceUtil.isCancelable(this.idSeleccionado);

					// The cancel button is enabled only when the service allows cancelling and the
					// registration is not already cancelled; both other cases disable it and
					// remove the "danger" style.
					if (!esCancelable) {
						this.botonCancelarInscripcion.setEnabled(false);
						this.botonCancelarInscripcion.removeStyleName("danger");
					} else if (inscripcion.isCancelada()) {
						// si ya está cancelado no se podra cancelar
						this.botonCancelarInscripcion.setEnabled(false);
						this.botonCancelarInscripcion.removeStyleName("danger");
					} else {
						// si no, se activa el boton de cancelar
						this.botonCancelarInscripcion.setEnabled(true);
						this.botonCancelarInscripcion.addStyleName("danger");
					}

					// Diploma and online-course buttons follow service checks on the selected id,
					// each adding the "friendly" style when enabled.
					boolean devolverDiploma = InscripcionLocalServiceUtil.hasDerechoACertificado(this.idSeleccionado,groupId);

					if (devolverDiploma) {
						this.imprimirDiplomaButton.setEnabled(true);
						this.imprimirDiplomaButton.addStyleName("friendly");
					} else {
						this.imprimirDiplomaButton.setEnabled(false);
						this.imprimirDiplomaButton.removeStyleName("friendly");
					}
					
					boolean hasFormacionOnline = InscripcionLocalServiceUtil.hasFormacionOnline(idSeleccionado);

					if (hasFormacionOnline) {
						this.irAFormacionButton.setEnabled(true);
						irAFormacionButton.addStyleName("friendly");
					} else {
						this.irAFormacionButton.setEnabled(false);
						this.irAFormacionButton.removeStyleName("friendly");
					}

				} catch (PortalException e) {
					e.printStackTrace();
				} catch (SystemException e) {

					e.printStackTrace();
				} catch (UnsupportedOperationException ex) {

					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Monta el Layout principal del Layout personalizado
	 * 
	 * @wbp.parser.entryPoint
	 */
	private AbsoluteLayout buildMainLayout() {
		// common part: create layout
		this.mainLayout = new AbsoluteLayout();
		this.mainLayout.setWidth("1200px");
		this.mainLayout.setHeight("702px");

		setWidth("810px");
		setHeight("702px");

		// layoutPrincipal
		this.layoutPrincipal = buildLayoutPrincipal();
		this.mainLayout.addComponent(this.layoutPrincipal, "top:0.0px;");

		return this.mainLayout;
	}

	/**
	 * Crea el Layout principal del Layout
	 */
	private VerticalLayout buildLayoutPrincipal() {
		this.layoutPrincipal = new VerticalLayout();
		this.layoutPrincipal.setWidth("1200px");
		this.layoutPrincipal.setHeight("-1px");
		this.layoutPrincipal.setMargin(false);
		this.layoutPrincipal.setSpacing(true);

		// Datos sobre la tabla
		this.tableP = new Grid<>();
		this.tableP.setCaption(rb.getString("portletmiscursos.listadoinscripciones"));
		this.tableP.setWidth("100%");
		this.tableP.setHeight("-1px");

		this.layoutPrincipal.addComponent(this.tableP);
		this.layoutPrincipal.setComponentAlignment(this.tableP, Alignment.TOP_CENTER);

		// Layout con los botones
		this.layoutBotones = buildLayoutBotones();
		this.layoutPrincipal.addComponent(this.layoutBotones);
		this.layoutPrincipal.setComponentAlignment(this.layoutBotones, Alignment.BOTTOM_CENTER);

		return this.layoutPrincipal;
	}

	/**
	 * Crea el layout que contiene todos los botones
	 */
	private HorizontalLayout buildLayoutBotones() {
		this.layoutBotones = new HorizontalLayout();
		this.layoutBotones.setWidth("100%");
		this.layoutBotones.setHeight("-1px");
		this.layoutBotones.setMargin(true);

		// nuevaInscripcion button
		buildBotonNuevaInscripcion();

		// botones de acciones
		buildBotonesAcciones();

		return this.layoutBotones;
	}

	private void buildBotonNuevaInscripcion() {
		this.botonNuevaInscripcion = new Button();
		this.botonNuevaInscripcion.setCaption(rb.getString("portletmiscursos.boton.nuevainscripcion"));
		this.botonNuevaInscripcion.setWidth("-1px");
		this.botonNuevaInscripcion.setHeight("-1px");
		this.botonNuevaInscripcion.addStyleName("primary");
		this.botonNuevaInscripcion.setIcon(VaadinIcons.PLUS);

		this.layoutBotones.addComponent(this.botonNuevaInscripcion);
		this.layoutBotones.setComponentAlignment(this.botonNuevaInscripcion, Alignment.MIDDLE_LEFT);
	}

	private void buildBotonesAcciones() {
		CssLayout cl = new CssLayout();
		// The "v-component-group" style shows the three action buttons as one joined group.
		cl.addStyleName("v-component-group");

		// acceder a la formacion
		irAFormacionButton = new Button();
		// Starts disabled because it needs a selected registration with online training.
		irAFormacionButton.setEnabled(false);
		irAFormacionButton.setCaption(rb.getString("portletmiscursos.boton.accesocurso"));
		irAFormacionButton.setWidth("-1px");
		irAFormacionButton.setHeight("-1px");
		irAFormacionButton.setDescription(rb.getString("portletmiscursos.boton.accesocurso.descripcion"));
		irAFormacionButton.setIcon(VaadinIcons.PENCIL);

		cl.addComponent(irAFormacionButton);

		// imprimir diploma button
		this.imprimirDiplomaButton = new Button();
		this.imprimirDiplomaButton.setCaption(rb.getString("portletmiscursos.boton.imprimirdiploma"));
		this.imprimirDiplomaButton.setWidth("-1px");
		this.imprimirDiplomaButton.setHeight("-1px");
		this.imprimirDiplomaButton.setDescription(rb.getString("portletmiscursos.boton.imprimirdiploma.descripcion"));
		this.imprimirDiplomaButton.setIcon(VaadinIcons.DIPLOMA);
		cl.addComponent(this.imprimirDiplomaButton);

		// cancelarInscripcionButton
		this.botonCancelarInscripcion = new Button();
		this.botonCancelarInscripcion.setCaption(rb.getString("portletmiscursos.boton.cancelarinscripcion"));
		this.botonCancelarInscripcion.setWidth("-1px");
		this.botonCancelarInscripcion.setHeight("-1px");
		this.botonCancelarInscripcion.setDescription(rb.getString("portletmiscursos.boton.cancelarinscripcion.descripcion"));
		this.botonCancelarInscripcion.setIcon(VaadinIcons.CLOSE_CIRCLE);
		cl.addComponent(this.botonCancelarInscripcion);

		this.layoutBotones.addComponent(cl);
		this.layoutBotones.setComponentAlignment(cl, Alignment.MIDDLE_RIGHT);

	}

	/**
	 * Funcion que se ocupa de la funcion acceder al curso en el LMS
	 */
	private void propiedadesIrAFormacion() {
		irAFormacionButton.addClickListener(event -> {

			String goTo = "";

			try {
				goTo = InscripcionLocalServiceUtil.bwAccederCursoLMS(usuarioActual, idSeleccionado);
				getUI().getPage().open(goTo, "_self", false);
			} catch (PortalException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Algo ha ido muuuuuuuy mal3", UtilidadesYConstantesPortlets.LOG_NIVEL_ERROR, null);
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Algo ha ido muuuuuuuy mal4", UtilidadesYConstantesPortlets.LOG_NIVEL_ERROR, null);
			}
		});
	}

	/**
	 * Only runs when the profile has not been flagged as incomplete. The dialog is shown when
	 * `isNecesarioNotificarActualizacionDatos` returns false; confirming opens the relative
	 * "perfil" page.
	 */
	private void mostrarMensajeActualizacion() {

		if (!mensajeFaltanDatos) {

			String caption = rb.getString("portletgestionperfil.popup.actualizadatos.info1");
			String mensajeActualizacion = " " + rb.getString("portletgestionperfil.popup.actualizadatos.info2")
					+ " <br><br> " + rb.getString("portletgestionperfil.popup.actualizadatos.info3");

			if (!InscripcionLocalServiceUtil.isNecesarioNotificarActualizacionDatos(usuarioActual)) {
				ConfirmDialog d = new ConfirmDialog();
				d = ConfirmDialog.show(UI.getCurrent(), caption, mensajeActualizacion,
						rb.getString("portletmiscursos.boton.aceptar"), rb.getString("portletmiscursos.boton.cancelar"),
						new ConfirmDialog.Listener() {
							private static final long serialVersionUID = 1L;

							public void onClose(ConfirmDialog dialog) {
								if (dialog.isConfirmed()) {
									String goTo = "perfil";

									getUI().getPage().open(goTo, "_self", false);
								}
								// The notification date is stored whichever button closes the
								// dialog.
								try {
									InscripcionLocalServiceUtil.actualizarFechaUltimaNotificacionActualizacionDatos(usuarioActual);
								} catch (SystemException e) {
									e.printStackTrace();
								}
							}
						});
				d.setContentMode(ConfirmDialog.ContentMode.HTML);
				d.setHeight("18em");
			}
		}
	}

	private void transformarFormatoDocId() {

		try {
			UtilidadesYConstantesPortlets.transformarFormatoNifNie(this.usuarioActual);
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the three profile form sections off-screen, loads the user's data into them, and uses
	 * their `onAdvance` checks as the completeness test. Returns false when all three pass;
	 * otherwise it shows a dialog the user can't dismiss except by accepting, and returns true.
	 * The forms are rebuilt on every call, so profile changes are picked up each time.
	 */
	private boolean mostrarMensajeFaltanDatos() {
		
		String caption = rb.getString("portletgestionperfil.popup.faltandatos.info1");
		String mensajeActualizacion = rb.getString("portletgestionperfil.popup.faltandatos.info2")+" <br><br>"
				+ rb.getString("portletgestionperfil.popup.faltandatos.info3") + " <br><br> "
				+ rb.getString("portletgestionperfil.popup.faltandatos.info4");
		
		Usuario usuario = new Usuario();
		usuario.cargarUsuario(this.usuarioActual);
		
		datosPersonales = new DatosPersonales(rb.getString("datospersonales.dpersonales"), false, false, true, false, null, rb, usuario);
			
		datosPersonales.cargarDatos(usuario);
		
		datosProfesionales = new DatosProfesionales(rb.getString("datosprofesionales.dprofesionales"), false, true, null, rb, usuario);
		datosProfesionales.cargarDatos(usuario);

		datosAcceso= new DatosAcceso(false, rb.getString("datosacceso.dacceso"), companyId, groupId, true, null, rb);
		datosAcceso.cargarDatos(usuario);
		
		// All three sections must pass; one failing section is enough to block.
		if ((datosPersonales.onAdvance() && datosProfesionales.onAdvance() && datosAcceso.onAdvance())){
			mensajeFaltanDatos=false;
			return false;
		}
		
		ConfirmDialog d = new ConfirmDialog();
		d = ConfirmDialog.show(UI.getCurrent(), caption, mensajeActualizacion,
				rb.getString("portletmiscursos.boton.aceptar"), rb.getString("portletmiscursos.boton.cancelar"),
				new ConfirmDialog.Listener() {
					private static final long serialVersionUID = 1L;

					public void onClose(ConfirmDialog dialog) {
						if (dialog.isConfirmed()) {
							String goTo = "perfil";

							getUI().getPage().open(goTo, "_self", false);
						}
						
					}
				});
		d.setContentMode(ConfirmDialog.ContentMode.HTML);
		d.setHeight("18em");
		// Hiding the close control and disabling cancel leaves accept, which goes to the profile
		// page, as the only way out.
		d.setClosable(false);
		d.getCancelButton().setEnabled(false);
		mensajeFaltanDatos = true;
		return true;
		
	}

	private void transformarFormatoProfesionyEspecialidad() {
		UtilidadesYConstantesPortlets.transformarFormatoProfesionyEspecialidad(this.usuarioActual);
	}

	/**
	 * Prepares the red HTML labels for invalid and empty codes, plus plain-text copies of the same
	 * messages. This must run before any handler removes these labels from `codigo`.
	 */
	protected void cargarMensajesErrorInscripcion() {
		mensajeCodigoInvalido = new Label(
				"<span style='color:#ff0000'>" + rb.getString("invitacion.codigoincorrecto") + "</span>");
		mensajeCodigoInvalido.setContentMode(ContentMode.HTML);
		mensajeCodigoInvalido.setWidth("145px");
		stringMensajeCodigoInvalido = rb.getString("invitacion.codigoincorrecto");

		mensajeCodigoVacio = new Label(
				"<span style='color:#ff0000'>" + rb.getString("invitacion.codigorequerido") + "</span>");
		mensajeCodigoVacio.setContentMode(ContentMode.HTML);
		mensajeCodigoVacio.setWidth("145px");
		stringMensajeCodigoVacio = rb.getString("invitacion.codigorequerido");
	}

	/**
	 * Builds the invitation form (title, code field and an external link opening in a new tab) and
	 * stores it in `codigo`, which the constructor then uses as `panel`.
	 */
	private VerticalLayout formularioInvitacion() {

		codigo = new VerticalLayout();
		Label label = new Label("<p style='size-font:15px'><b>" + rb.getString("invitacion.codigoinscripcion") + "</b></p>");
		label.setContentMode(ContentMode.HTML);

		codigoTexto = new TextField();
		codigoTexto.setWidth("140px");

		Link link = new Link(rb.getString("invitacion.obtenercodigo"), new ExternalResource("http://tienda.example"));
		link.setTargetName("_blank");

		codigo.addComponent(label);
		codigo.setComponentAlignment(label, Alignment.MIDDLE_CENTER);
		codigo.addComponent(codigoTexto);
		codigo.setComponentAlignment(codigoTexto, Alignment.MIDDLE_CENTER);
		codigo.addComponent(link);
		codigo.setComponentAlignment(link, Alignment.MIDDLE_CENTER);

		return codigo;
	}
}
