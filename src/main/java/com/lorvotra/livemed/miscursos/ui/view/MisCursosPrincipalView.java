/*
 * Shows the logged-in user's course inscriptions in a Vaadin table and offers popups to make a new
 * inscription with an invitation code, to confirm a cancellation and to view a diploma PDF. Each
 * button and row click goes through a listener field to MisCursosPresenter, which responds by
 * calling this view's public methods (setEnable*, show*, mostrarMensaje*, descartar*) to change
 * what is visible. Table rows come from a MisCursosUIModel handed in through setModel; the view
 * subscribes to it and rebuilds every row whenever the "inscripcions" property fires. The popup
 * windows and their inner panes are held in fields that are rebuilt each time a popup is opened,
 * so the later message methods act on the most recently built popup.
 */
package com.lorvotra.livemed.miscursos.ui.view;

import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.livemed.miscursos.ui.model.MisCursosUIModel;
import com.lorvotra.livemed.miscursos.ui.presenter.MisCursosPresenter;
import com.lorvotra.livemed.util.helper.DiplomasFactory;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.model.User;
import com.liferay.util.PwdGenerator;
import com.vaadin.event.MouseEvents;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.StreamResource;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;
import com.vaadin.v7.event.ItemClickEvent;
import com.vaadin.v7.ui.Table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Acts both as the navigator View the menu enters and as the model's property listener, with a
 * fixed 910x702 pixel size set while the layout is built.
 */
public class MisCursosPrincipalView extends CustomComponent implements
		PropertyChangeListener, View {

	private static final long serialVersionUID = 1L;
	/**
	 * Created once in the constructor and never replaced; every listener reaches it through
	 * getPresenter at click time.
	 */
	private MisCursosPresenter presenter;
	/**
	 * Stays null until the presenter calls setModel; showVistaCancelarInscripcion,
	 * showVistaImprimirDiploma and the table refresh all read it, so they depend on setModel
	 * having run first.
	 */
	private MisCursosUIModel model;
	/**
	 * Its first and last names are HTML-escaped into the confirmation text of
	 * mostrarMensajeConfirmacionInscripcionConQR.
	 */
	public User usuarioActual;
	private long companyId;
	/**
	 * Passed to the presenter and also used as the group for the diploma PDF in
	 * showVistaImprimirDiploma.
	 */
	private long groupId;
	/**
	 * Page length of the table, so ten rows are shown at once and longer lists scroll inside the
	 * table.
	 */
	private static final int filasTabla = 10;

	/**
	 * Replaced with new images by propiedadesQr each time the new-inscription popup is opened;
	 * null before the first opening.
	 */
	public Image qr;
	public Image logoAndroid;

	/** Variables AutogeneradasCambiadas */
	private AbsoluteLayout absoluteMainLayout;
	private VerticalLayout verticalMainLayout;
	private HorizontalLayout layoutBotones;
	private HorizontalLayout layoutBotonNuevaInscripcion;
	private HorizontalLayout layoutTresBotones;
	private Table tableP;
	private Button botonNuevaInscripcion;
	private Button imprimirDiplomaButton;
	private Button botonCancelarInscripcion;
	private Button irAFormacionButton;
	/**
	 * Rebuilt on every showVistaCancelarInscripcion call; descartarVistaCancelar removes whichever
	 * instance was built last.
	 */
	public Window ventanaCancelar;
	/**
	 * Replaced by crearVistaNuevaInscripcion on each opening; showMensajeResultadoNuevaInscripcion
	 * and descartarVistaNuevaInscripcion act on the current instance.
	 */
	private Window popupNuevaInscripcion;
	private Button botonConfirmarCancelarInscripcion;
	private Button botonNoConfirmarCancelarInscripcion;
	/**
	 * The three panes share one popup; the show and mostrarMensaje methods keep exactly one of
	 * them visible by toggling all three together.
	 */
	private VerticalLayout primeraPantallaPopupNuevaInscripcion;
	private VerticalLayout segundaPantallaPopupNuevaInscripcion;
	private VerticalLayout pantallaPopupNuevaInscripcionAforoCompleto;
	private Label mensajeNueva;
	private Label mensajeAforoCompleto;
	private Button btnConfirmarRealizarInscripcion;
	private Button btnAceptarNuevaInscripcion;
	private Button btnAceptarNuevaInscripcionAforoCompleto;
	/**
	 * Read at click time by both the confirm listener and the full-capacity listener, and by
	 * getCodigoInvitacion, so all three see the code typed in the current popup.
	 */
	private TextField textFieldInvitacion;

	/**************** Declaracion de Eventos */
	/** Evento al seleccionar linea en la tabla */
	private final ItemClickEvent.ItemClickListener tablaListener = new ItemClickEvent.ItemClickListener() {
		@Override
		public void itemClick(ItemClickEvent event) {
			// id
			long id = Long.parseLong((String) event.getItem()
					.getItemProperty("id").getValue());
			// The "id" column holds Long.toString of the inscription id written by
			// updatedDatosVista, so parsing it returns the same number even though the column is
			// hidden; the table item id itself is only a row counter.
			getPresenter().gestionarEventoInscripcionSeleccionada(id);
		}
	};

	/** Evento al pulsar boton Irformacion */
	private final Button.ClickListener irAFormacionListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// Only forwards the request; where the user is sent is decided by the presenter, which
			// can answer through setRutaRedireccion.
			getPresenter().gestionarEventoSolicitudIrAFormacion();
		}
	};

	/** Evento al pulsar boton ImprimirDiploma */
	private final Button.ClickListener imprimirDiplomaListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			getPresenter().gestionarEventoSolicitudImprimirDiploma();
		}
	};

	/** Evento al pulsar boton CancelarInscripcion */
	private final Button.ClickListener cancelarInscripcionListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// Only forwards the request; the confirmation window itself is built by
			// showVistaCancelarInscripcion.
			getPresenter().gestionarEventoSolicitudCancelarInscripcion();
		}
	};

	/** Evento al pulsar boton noConfirmarCancelar */
	private final Button.ClickListener noConfirmarCancelarListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// Forwards the NO answer; descartarVistaCancelar is the view method that removes that
			// window.
			getPresenter().gestionarEventoNoConfirmarCancelarInscripcion();
		}
	};

	/** Evento al pulsar boton ConfirmarCancelar */
	private final Button.ClickListener confirmarCancelarListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			getPresenter().gestionarEventoConfirmarCancelarInscripcion();
		}
	};

	/** Evento al pulsar boton nuevaInscripcion */
	private final Button.ClickListener nuevaInscripcionListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			getPresenter().gestionarEventoSolicitudNuevaInscripcion();
		}
	};

	/** Evento al pulsar boton confirmarRealizarInscripcion */
	private final Button.ClickListener confirmarRealizarInscripcionListener = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// Passes whatever text the field holds at the moment of the click, including an empty
			// string if nothing was typed.
			getPresenter()
					.gestionarEventoConfirmarRealizarNuevaInscripcion(
							textFieldInvitacion.getValue());
		}
	};

	/** Evento al pulsar boton cerrarVistaNuevaInscripcion */
	private final Button.ClickListener cerrarVistaNuevaInscripcion = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// The Aceptar button of the result pane closes through the presenter rather than
			// removing the window directly.
			getPresenter().gestionarEventoCerrarVistaNuevaInscripcion();
		}
	};

	/** Evento al pulsar Aceptar en la pantalla de aforo completo */
	private final Button.ClickListener inscripcionAforoCompleto = new Button.ClickListener() {
		@Override
		public void buttonClick(Button.ClickEvent event) {
			// Sends the same invitation code again from the full-capacity pane; it still holds the
			// typed value because the panes live in the same popup instance.
			getPresenter().gestionarEventoInscripcionAforoCompleto(
					textFieldInvitacion.getValue());
		}
	};

	/** Constructor */
	public MisCursosPrincipalView(User usuario, long companyId, long groupId) {
		// The order below matters: the presenter exists before the layout, propiedadesTabla needs
		// the tableP created by buildAbsoluteMainLayout, and enter(null) comes last so the
		// presenter receives a fully built view.
		NotificacionesYStrings
				.ShowMsgWithLvl("MisCursosPrincipalView.constructor",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// Obtengo usuario logado
		this.usuarioActual = usuario;
		this.companyId = companyId;
		this.groupId = groupId;
		// Fuerzo construccion de presentador
		this.presenter = new MisCursosPresenter(usuarioActual, companyId,
				groupId);

		/** Construir vista */
		buildAbsoluteMainLayout();
		/** Propiedades de la tabla */
		propiedadesTabla();

		// Undefined size here is followed by explicit 910x702 sizing done inside
		// buildAbsoluteMainLayout.
		setSizeUndefined();
		setCompositionRoot(absoluteMainLayout);

		/** Lanzamos evento atencion a cambio en vista */
		enter(null);

	}

	/** Evento provocado al hacer click en el menu o al terminar de construir */
	@Override
	public void enter(ViewChangeListener.ViewChangeEvent event) {
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPrincipalView.enter",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		// setView runs before enter on every entry, so the presenter can call back into this
		// instance both from the constructor's enter(null) and from later menu navigation.
		getPresenter().setView(this);
		getPresenter().enter();
	}

	/**
	 * Builds the root absolute layout and also sizes this component to the same 910x702 pixels, so
	 * both match.
	 */
	private AbsoluteLayout buildAbsoluteMainLayout() {
		NotificacionesYStrings
				.ShowMsgWithLvl("MisCursosPrincipalView.buildAbsoluteMainLayout",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// top-level component properties
		absoluteMainLayout = new AbsoluteLayout();
		absoluteMainLayout.setWidth("910px");
		absoluteMainLayout.setHeight("702px");

		this.setWidth("910px");
		this.setHeight("702px");

		// verticalLayout_1
		verticalMainLayout = buildVerticalMainLayout();
		// The CSS position string pins the vertical layout to the top edge of the absolute layout.
		absoluteMainLayout.addComponent(verticalMainLayout, "top:0.0px;");

		return absoluteMainLayout;
	}

	private VerticalLayout buildVerticalMainLayout() {
		NotificacionesYStrings
				.ShowMsgWithLvl("MisCursosPrincipalView.buildVerticalMainLayout",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// common part: create layout
		verticalMainLayout = new VerticalLayout();
		verticalMainLayout.setWidth("910px");
		// In Vaadin "-1px" means undefined size, so the height grows with the table and the button
		// row.
		verticalMainLayout.setHeight("-1px");
		verticalMainLayout.setMargin(false);
		verticalMainLayout.setSpacing(true);
		// Generamos el componente tabla
		// tableP
		tableP = new Table();
		tableP.setCaption("LISTADO INSCRIPCIONES");
		// This non-immediate setting is later overridden by propiedadesTabla, which turns
		// immediate mode on.
		tableP.setImmediate(false);
		tableP.setWidth("905px");
		tableP.setHeight("-1px");
		verticalMainLayout.addComponent(tableP);
		verticalMainLayout.setComponentAlignment(tableP, Alignment.TOP_CENTER);

		// layoutBotones
		layoutBotones = buildLayoutBotones();
		verticalMainLayout.addComponent(layoutBotones);
		verticalMainLayout.setComponentAlignment(layoutBotones,
				Alignment.TOP_CENTER);

		return verticalMainLayout;
	}

	/**
	 * Builds one horizontal row holding the new-inscription block on the left and the three action
	 * buttons on the right; 510px plus 380px gives 890px, which fits inside the 910px main width
	 * together with margin and spacing.
	 */
	private HorizontalLayout buildLayoutBotones() {
		NotificacionesYStrings.ShowMsgWithLvl(
				"MisCursosPrincipalView.buildLayoutBotones",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		/** Construccion del componente */
		layoutBotones = new HorizontalLayout();
		/** Propiedades del componente */
		layoutBotones.setWidth("-1px");
		layoutBotones.setHeight("-1px");
		layoutBotones.setMargin(true);
		layoutBotones.setSpacing(true);
		/** Aniado en componente nuevainscripcion */
		layoutBotonNuevaInscripcion = buildLayoutBotonNuevaInscripcion();
		// Both sub-layouts are built before being added, so the field assignments inside each
		// builder are in place when the row is returned.
		layoutTresBotones = buildLayoutTresBotones();
		layoutBotones.addComponent(layoutBotonNuevaInscripcion);
		layoutBotones.addComponent(layoutTresBotones);

		return layoutBotones;

	}

	private HorizontalLayout buildLayoutBotonNuevaInscripcion() {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.buildLayoutBotonNuevaInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		/** Construccion del componente */
		layoutBotonNuevaInscripcion = new HorizontalLayout();
		/** Propiedades del componente */
		layoutBotonNuevaInscripcion.setWidth("510px");
		layoutBotonNuevaInscripcion.setHeight("-1px");
		layoutBotonNuevaInscripcion.setMargin(false);
		layoutBotonNuevaInscripcion.setSpacing(true);

		/** Construccion y propiedades del botonNuevaInscripcion */
		botonNuevaInscripcion = new Button("Nueva inscripción",
				nuevaInscripcionListener);
		botonNuevaInscripcion.setWidth("-1px");
		botonNuevaInscripcion.setHeight("-1px");
		/** Aniado al componente layoutBotonNuevaInscripcion */
		layoutBotonNuevaInscripcion.addComponent(botonNuevaInscripcion);
		layoutBotonNuevaInscripcion.setComponentAlignment(
				botonNuevaInscripcion, Alignment.MIDDLE_LEFT);
		return layoutBotonNuevaInscripcion;
	}

	/**
	 * Builds the course-access, diploma and cancel buttons, each 120px wide; three buttons plus
	 * spacing fit inside the 380px width.
	 */
	private HorizontalLayout buildLayoutTresBotones() {
		NotificacionesYStrings.ShowMsgWithLvl(
				"MisCursosPrincipalView.buildLayoutTresBotones",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		/** Construccion del componente */
		layoutTresBotones = new HorizontalLayout();
		/** Propiedades del componente */
		layoutTresBotones.setWidth("380px");
		layoutTresBotones.setHeight("-1px");
		layoutTresBotones.setMargin(false);
		layoutTresBotones.setSpacing(true);

		/** Construcion y Propiedades del botonirAFormacion */
		irAFormacionButton = new Button("Acceso Curso", irAFormacionListener);
		// Starts disabled and is switched only by setEnableAccesoFormacion or
		// disableAccesoFormacion; the diploma and cancel buttons start enabled.
		irAFormacionButton.setEnabled(false);
		irAFormacionButton.setWidth("120px");
		irAFormacionButton.setHeight("-1px");
		irAFormacionButton
				.setDescription("Acceso al portal de formación online (recursos, actividades, etc)");
		/** Aniado el componente al botonIrFormacion */
		layoutTresBotones.addComponent(irAFormacionButton);
		layoutTresBotones.setComponentAlignment(irAFormacionButton,
				Alignment.MIDDLE_RIGHT);

		/** Construccion y propiedades del botonImprimirDiploma */
		imprimirDiplomaButton = new Button("Imprimir Diploma",
				imprimirDiplomaListener);
		imprimirDiplomaButton.setWidth("120px");
		imprimirDiplomaButton.setHeight("-1px");
		imprimirDiplomaButton
				.setDescription("Impresión/descarga de diploma si los criterios de aptitud han sido superados");
		/** Aniado componente al botonImprimirDiploma */
		layoutTresBotones.addComponent(imprimirDiplomaButton);
		layoutTresBotones.setComponentAlignment(imprimirDiplomaButton,
				Alignment.MIDDLE_RIGHT);

		/** Construccion y propiedades del botonCancelarInscripcion */
		botonCancelarInscripcion = new Button("Cancelar Inscripción",
				cancelarInscripcionListener);
		botonCancelarInscripcion.setWidth("120px");
		botonCancelarInscripcion.setHeight("-1px");
		botonCancelarInscripcion
				.setDescription("Cancela tu inscripción si finalmente no podrás acudir al curso");
		/** Aniado botonCancelarInscripcion al componente */
		layoutTresBotones.addComponent(botonCancelarInscripcion);
		layoutTresBotones.setComponentAlignment(botonCancelarInscripcion,
				Alignment.MIDDLE_RIGHT);

		return layoutTresBotones;

	}

	/** Crea y muestra el popup de nueva inscripcion */
	public void showVistaNuevaInscripcion() {
		// Builds a fresh popup, shows only its first pane and loads new QR and store images for
		// the later confirmation pane.
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.showVistaNuevaInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// Each call replaces the window, all three panes and textFieldInvitacion, so any previous
		// popup and its typed code are dropped from the fields.
		crearVistaNuevaInscripcion();
		popupNuevaInscripcion.setVisible(true);
		primeraPantallaPopupNuevaInscripcion.setVisible(true);
		segundaPantallaPopupNuevaInscripcion.setVisible(false);
		pantallaPopupNuevaInscripcionAforoCompleto.setVisible(false);
		// Must run in this method so the images exist before the presenter may ask for the
		// confirmation pane that uses them.
		propiedadesQr();
		try {
			// crearVistaNuevaInscripcion has already added this window, so removing and adding
			// again leaves it attached exactly once; either step failing is only logged as a
			// warning and does not stop the method.
			UI.getCurrent().removeWindow(popupNuevaInscripcion);
		} catch (Exception e) {
			NotificacionesYStrings
					.ShowMsgWithLvl(
							"MisCursosPrincipalView.showVistaNuevaInscripcion al quitar",
							NotificacionesYStrings.WARRNING, this.getClass()
									.getName(), e);
		}
		try {
			UI.getCurrent().addWindow(popupNuevaInscripcion);
		} catch (Exception e) {
			NotificacionesYStrings
					.ShowMsgWithLvl(
							"MisCursosPrincipalView.showVistaNuevaInscripcion al añadir",
							NotificacionesYStrings.WARRNING, this.getClass()
									.getName(), e);
		}
	}

	/**
	 * Loads new QR and store-icon images from NotificacionesYStrings and gives each a click
	 * handler that opens the same store address.
	 */
	private void propiedadesQr() {
		// Obtenemos el qr
		this.qr = NotificacionesYStrings.LeerQR();

		// asociamos evento al qr
		this.qr.addClickListener(new MouseEvents.ClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void click(MouseEvents.ClickEvent event) {
				String goTo = "https://play.google.com/store/apps/details?id=com.example.app";
				// "_self" replaces the current portal page, while the logo handler below uses
				// "_blank" to open a new tab; both go through this component's UI, so the view
				// must still be attached.
				getUI().getPage().open(goTo, "_self", false);

			}
		});

		// Obtenemos el icono appPlaySTore
		this.logoAndroid = NotificacionesYStrings.LeerIconoAndroid();

		// asociamos evento al icono app paystore
		this.logoAndroid.addClickListener(new MouseEvents.ClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void click(MouseEvents.ClickEvent event) {
				String goTo = "https://play.google.com/store/apps/details?id=com.example.app";
				getUI().getPage().open(goTo, "_blank", false);

			}
		});
	}

	/**
	 * muestra mensaje de feedback en el popup y el qrcode.
	 * 
	 * @param nombreEvento
	 */
	public void mostrarMensajeConfirmacionInscripcionConQR(String nombreEvento) {

		// Fills the second pane with the confirmation text, the store images and the accept
		// button, then makes that pane the only visible one.
		NotificacionesYStrings.ShowMsgWithLvl(
				"Antes de mostrar el QRCode",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);

		// Two nested layouts, each with a margin, add padding around the content on both levels.
		VerticalLayout auxiliarVerticalLayout1 = new VerticalLayout();
		VerticalLayout auxiliarVerticalLayout2 = new VerticalLayout();
		auxiliarVerticalLayout1.setMargin(true);
		auxiliarVerticalLayout2.setMargin(true);
		auxiliarVerticalLayout1.addComponent(auxiliarVerticalLayout2);

		// New content is appended to the second pane, which already holds mensajeNueva and the
		// accept button from buildMensajeFeedbackNuevaInscripcion.
		this.segundaPantallaPopupNuevaInscripcion.addComponent(auxiliarVerticalLayout1);
		this.segundaPantallaPopupNuevaInscripcion.setComponentAlignment(auxiliarVerticalLayout1, Alignment.MIDDLE_CENTER);

		// The user's names and the event name are escaped with HtmlUtil because the label is
		// switched to HTML mode below, while the rest is fixed markup written here.
		Label lblApp = new Label(
				"<p>Gracias "			+ HtmlUtil.escape(usuarioActual.getFirstName())+" "+ HtmlUtil.escape(usuarioActual.getLastName())+".<br/><br/>"
						+ "Tu solicitud de inscripción al <b>" + HtmlUtil.escape(nombreEvento)
						+ "</b> ha sido recibida con éxito.<br/><br/>"
						+ " Te hemos enviado un email con instrucciones para finalizar tu inscripción y/o sobre cómo acceder al curso.</p>"
						+ "<br><p>Como último paso del proceso de inscripción recuerda, si no lo has hecho con anterioridad, "
						+ "instalarte la <a target='_blank' href='https://play.google.com/store/apps/details?id=com.example.app' >app de CursoNet</a> en tu móvil, cuyo uso es imprescindible "
						+ "para seguir las sesiones interactivas en los cursos presenciales "
						+ "como el <a target='_blank' href='http://www.cursos.example/programa-aap'>Programa AAP</a>, o que se desarrollan en directo"
						+ " a traves de la web como <a href='http://www.cursos.example/direct'>CursoNet Direct Master Program</a>, etc, así como para mantenerte al tanto de la "
						+ "actualidad del Programa y de CursoNet:</p>");

		Label lblApp2 = new Label(
				
				"<p> - Participa en las sesiones interactivas de los cursos presenciales. ¡Imprescindible para participar en sedes presenciales, resolver casos clínicos, etc!"
						+ " <br> - Pregunta a los ponentes de los cursos presenciales y online en directo (AAP, Master Program, etc)<br> - Ten a mano la agenda del curso en marcha y de las siguientes citas<br>"
						+ " - Próximas convocatorias anunciadas de los programas de formación de CursoNet<br> - Anuncios y avisos sobre la actualidad de CursoNet, disponibilidad de recursos, etc<br>"
						+ " - Gestión de tu perfil, inscripciones, diplomas, acceso elearning, etc </p>");

		// Both labels need HTML mode so their tags and links render instead of appearing as
		// literal text.
		lblApp2.setContentMode(ContentMode.HTML);
		lblApp.setContentMode(ContentMode.HTML);
		auxiliarVerticalLayout2.addComponent(lblApp);
		auxiliarVerticalLayout2.setComponentAlignment(lblApp,
				Alignment.MIDDLE_CENTER);
		HorizontalLayout hl1 = new HorizontalLayout();
		// logoAndroid and qr must already be set by propiedadesQr, which means
		// showVistaNuevaInscripcion has to run before this method, or a null component is added.
		hl1.addComponent(logoAndroid);
		hl1.addComponent(qr);
		hl1.setComponentAlignment(qr, Alignment.MIDDLE_CENTER);
		hl1.setComponentAlignment(logoAndroid, Alignment.MIDDLE_CENTER);

		auxiliarVerticalLayout2.addComponent(hl1);
		auxiliarVerticalLayout2.setComponentAlignment(hl1,
				Alignment.MIDDLE_CENTER);

		auxiliarVerticalLayout2.addComponent(lblApp2);
		auxiliarVerticalLayout2.setComponentAlignment(lblApp2,
				Alignment.MIDDLE_CENTER);

		// The accept button is added here as well, so it appears after the images and the second
		// text block inside this pane.
		segundaPantallaPopupNuevaInscripcion
				.addComponent(btnAceptarNuevaInscripcion);
		segundaPantallaPopupNuevaInscripcion.setComponentAlignment(
				btnAceptarNuevaInscripcion, Alignment.MIDDLE_CENTER);
		// Same toggling as mostrarMensajeFinal: only the second pane stays visible.
		this.pantallaPopupNuevaInscripcionAforoCompleto.setVisible(false);
		this.primeraPantallaPopupNuevaInscripcion.setVisible(false);
		this.segundaPantallaPopupNuevaInscripcion.setVisible(true);

		NotificacionesYStrings.ShowMsgWithLvl("Despues de mostrar el QRCode",
				NotificacionesYStrings.DEBUG,
				this.getClass().getName(), null);

	}

	/** Muestra popup para confirmar la cancelacion y propiedades de componentes */
	public void showVistaCancelarInscripcion() {
		// Rebuilds the confirmation window and disables the main cancel button on every call, even
		// when nothing is selected.
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.showVistaCancelarInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		buildBtnCancelarInscripcion();
		// With no selected inscription the window is built but never added to the UI, and the
		// cancel button stays disabled.
		if (model.getSelectedInscripcion() != null) {
			this.ventanaCancelar.setVisible(true);
			UI.getCurrent().addWindow(this.ventanaCancelar);
		}
	}

	/** Muestra popup imprimir diploma */
	public void showVistaImprimirDiploma() {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.showPopupImprimirDiploma",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);

		// Relies on the model having a selected inscription; its id and event drive the PDF that
		// is generated.
		Inscripcion inscripcion = this.model.getSelectedInscripcion();

		StreamResource.StreamSource source = null;
		try {
			// The resource bundle name is built from the event's language; for example language
			// "es" gives the bundle content.Diplomas_es. Portal and system exceptions from the
			// lookups are printed and not rethrown.
			source = DiplomasFactory.pdfDiploma(inscripcion.getIdInscripcion(), groupId, ResourceBundle.getBundle("content.Diplomas_" + EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getIdioma()));
		} catch (PortalException | SystemException e) {
			e.printStackTrace();
		}

		// The file name is the fixed prefix plus ten random characters from the 62-character
		// alphanumeric alphabet plus ".pdf", so each call produces a different name.
		String filename = "CursoNet " + PwdGenerator.getPassword("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 10) + ".pdf";

		StreamResource resource = new StreamResource(source, filename);
		// The PDF MIME type lets the browser frame show the document inline rather than as an
		// unknown download.
		resource.setMIMEType("application/pdf");

		// The 850x550 frame sits inside the 900x600 window, leaving 50 pixels in each direction
		// for the window frame.
		BrowserFrame browserFrame = new com.vaadin.ui.BrowserFrame();
		browserFrame.setWidth("850px");
		browserFrame.setHeight("550px");
		browserFrame.setSource(resource);

		// parámetros
		resource.getStream().setParameter("Content-Disposition",
				"attachment; filename=" + filename);
		// The diploma window is a local variable and is not stored in a field, so no method of
		// this class removes it later.
		Window ventanaDiploma = new Window();
		ventanaDiploma.setWidth("900px");
		ventanaDiploma.setHeight("600px");
		ventanaDiploma.setModal(true);
		ventanaDiploma.setContent(new VerticalLayout(browserFrame));
		UI.getCurrent().addWindow(ventanaDiploma);

	}

	/** Propiedades Tabla */
	private void propiedadesTabla() {
		// Declares nine String columns; agregarFila must pass exactly nine String values in its
		// own visible-column order.
		NotificacionesYStrings.ShowMsgWithLvl(
				"MisCursosPrincipalView.propiedadesTabla",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		// With null selection disallowed, clicking the selected row again keeps it selected
		// instead of clearing the selection.
		this.tableP.setNullSelectionAllowed(false);

		this.tableP.addContainerProperty("id", String.class, null);
		this.tableP.addContainerProperty("Curso", String.class, null);
		this.tableP.addContainerProperty("Efectiva", String.class, null);
		this.tableP.addContainerProperty("Asistencia", String.class, null);
		this.tableP.addContainerProperty("Código Reserva", String.class, null);
		this.tableP.addContainerProperty("Diploma/Certificado", String.class,
				null);
		this.tableP.addContainerProperty("Fecha de Solicitud", String.class,
				null);
		this.tableP.addContainerProperty("Codigo Inscripción", String.class,
				null);
		this.tableP.addContainerProperty("Cancelada", String.class, null);

		// Selectable together with immediate means each click is sent to the server at once, which
		// fires tablaListener.
		tableP.setSelectable(true);
		tableP.setImmediate(true);
		tableP.setPageLength(filasTabla);

		/* **** Asociacion evento listener con la tabla ****** */
		this.tableP.addItemClickListener(tablaListener);

		// Lets the user hide or show columns from the table header menu.
		this.tableP.setColumnCollapsingAllowed(true);
	}

	/**
	 * Builds a new modal confirmation window with SI and NO buttons; the listeners are attached
	 * here because the buttons are recreated on every call.
	 */
	private void buildBtnCancelarInscripcion() {
		NotificacionesYStrings.ShowMsgWithLvl(
				"MisCursosPrincipalView.propiedadesCancelarInscripcion",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		this.ventanaCancelar = new Window();
		this.ventanaCancelar.setModal(true);
		this.ventanaCancelar.setWidth("250px");

		final VerticalLayout vl = new VerticalLayout();

		Label mensaje = new Label("¿Estás seguro de cancelar la inscripción?");
		botonConfirmarCancelarInscripcion = new Button("SI");
		botonNoConfirmarCancelarInscripcion = new Button("NO");

		final HorizontalLayout botonesLayout = new HorizontalLayout();
		botonesLayout.addComponent(botonConfirmarCancelarInscripcion);
		botonesLayout.addComponent(botonNoConfirmarCancelarInscripcion);
		botonesLayout.setSpacing(true);

		vl.addComponent(mensaje);
		vl.setComponentAlignment(mensaje, Alignment.MIDDLE_CENTER);
		vl.addComponent(botonesLayout);
		vl.setComponentAlignment(botonesLayout, Alignment.MIDDLE_CENTER);
		vl.setSpacing(true);
		vl.setMargin(true);

		ventanaCancelar.setContent(vl);
		// Disables the main cancel button while the confirmation window exists; setEnableCancelar
		// is the method that turns it on again.
		botonCancelarInscripcion.setEnabled(false);

		// Asociacion de eventos
		this.botonConfirmarCancelarInscripcion
				.addClickListener(confirmarCancelarListener);
		this.botonNoConfirmarCancelarInscripcion
				.addClickListener(noConfirmarCancelarListener);
	}

	/*
	 * Contenido de la ventana popup, realmente es dependiente del presentador y
	 * del model
	 */
	private void crearVistaNuevaInscripcion() {
		// Creates the new-inscription window, adds it to the UI before it has content, then fills
		// it with the three panes.
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.crearVistaNuevaInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		this.popupNuevaInscripcion = new Window();
		this.popupNuevaInscripcion.setModal(true);
		this.popupNuevaInscripcion.setVisible(true);
		this.popupNuevaInscripcion.setWidth("815px");
		UI.getCurrent().addWindow(this.popupNuevaInscripcion);
		/*
		 * importante hacer el formulario y el mensaje en nuevos layout porque
		 * hay componentes cuya visibilidad se modifica al hacer peticiones de
		 * inscripcion
		 */
		VerticalLayout vl = new VerticalLayout();
		// Each builder stores its pane in a field and returns it, so after this method the fields
		// belong to this window; the panes stack top to bottom with only one visible at a time.
		vl.addComponent(buildFormularioNuevaInscripcion());
		vl.addComponent(buildMensajeFeedbackNuevaInscripcion());
		vl.addComponent(buildMensajeInscripcionAforoCompleto());
		this.popupNuevaInscripcion.setContent(vl);

	}

	/**
	 * layout inicial donde el usuario introduce el codigo de invitacion.
	 */
	private VerticalLayout buildFormularioNuevaInscripcion() {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.buildFormularioNuevaInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		this.primeraPantallaPopupNuevaInscripcion = new VerticalLayout();
		Label label = new Label("<p style='size-font:15px'>"
				+ "<b>" + "Código de Inscripción" + "</b>" + "</p>");
		label.setContentMode(ContentMode.HTML);
		this.textFieldInvitacion = new TextField();
		this.textFieldInvitacion.setWidth("140px");

		// This button sends the typed code through confirmarRealizarInscripcionListener.
		this.btnConfirmarRealizarInscripcion = new Button(
				"Realizar inscripción", this.confirmarRealizarInscripcionListener);

		this.primeraPantallaPopupNuevaInscripcion.setSpacing(true);
		this.primeraPantallaPopupNuevaInscripcion.setMargin(true);
		// The first pane is the only one visible when the popup opens; the other two builders hide
		// theirs.
		this.primeraPantallaPopupNuevaInscripcion.setVisible(true);
		this.primeraPantallaPopupNuevaInscripcion.addComponent(label);
		this.primeraPantallaPopupNuevaInscripcion
				.addComponent(this.textFieldInvitacion);
		this.primeraPantallaPopupNuevaInscripcion
				.addComponent(this.btnConfirmarRealizarInscripcion);
		this.primeraPantallaPopupNuevaInscripcion.setComponentAlignment(label,
				Alignment.MIDDLE_CENTER);
		this.primeraPantallaPopupNuevaInscripcion.setComponentAlignment(
				textFieldInvitacion, Alignment.MIDDLE_CENTER);
		this.primeraPantallaPopupNuevaInscripcion.setComponentAlignment(
				this.btnConfirmarRealizarInscripcion, Alignment.MIDDLE_CENTER);

		return this.primeraPantallaPopupNuevaInscripcion;
	}

	/**
	 * layout que muestra el resultado de la peticion de nueva inscripcion.
	 */
	private VerticalLayout buildMensajeFeedbackNuevaInscripcion() {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.buildMensajeFeedbackNuevaInscripcion",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// mensajeNueva starts empty and is filled by mostrarMensajeFinal; the pane starts hidden.
		this.segundaPantallaPopupNuevaInscripcion = new VerticalLayout();
		this.mensajeNueva = new Label();
		this.btnAceptarNuevaInscripcion = new Button("Aceptar");
		// Aceptar here closes the popup through the presenter rather than sending another
		// inscription request.
		this.btnAceptarNuevaInscripcion.addClickListener(this.cerrarVistaNuevaInscripcion);
		this.segundaPantallaPopupNuevaInscripcion.addComponent(this.mensajeNueva);
		this.segundaPantallaPopupNuevaInscripcion.setComponentAlignment(
				this.mensajeNueva, Alignment.MIDDLE_CENTER);
		this.segundaPantallaPopupNuevaInscripcion.addComponent(this.btnAceptarNuevaInscripcion);
		this.segundaPantallaPopupNuevaInscripcion.setComponentAlignment(this.btnAceptarNuevaInscripcion,
				Alignment.MIDDLE_CENTER);
		this.segundaPantallaPopupNuevaInscripcion.setVisible(false);
		return this.segundaPantallaPopupNuevaInscripcion;
	}

	private VerticalLayout buildMensajeInscripcionAforoCompleto() {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.buildMensajeInscripcionAforoCompleto",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		// Unlike the result pane, the Aceptar of this pane resends the typed code through
		// inscripcionAforoCompleto.
		this.pantallaPopupNuevaInscripcionAforoCompleto = new VerticalLayout();
		this.mensajeAforoCompleto = new Label();
		this.btnAceptarNuevaInscripcionAforoCompleto = new Button("Aceptar");
		this.btnAceptarNuevaInscripcionAforoCompleto
				.addClickListener(this.inscripcionAforoCompleto);
		this.pantallaPopupNuevaInscripcionAforoCompleto
				.addComponent(this.mensajeAforoCompleto);
		this.pantallaPopupNuevaInscripcionAforoCompleto.setComponentAlignment(
				this.mensajeAforoCompleto, Alignment.MIDDLE_CENTER);
		this.pantallaPopupNuevaInscripcionAforoCompleto
				.addComponent(this.btnAceptarNuevaInscripcionAforoCompleto);
		this.pantallaPopupNuevaInscripcionAforoCompleto.setComponentAlignment(
				this.btnAceptarNuevaInscripcionAforoCompleto,
				Alignment.MIDDLE_CENTER);
		this.pantallaPopupNuevaInscripcionAforoCompleto.setVisible(false);
		return this.pantallaPopupNuevaInscripcionAforoCompleto;
	}

	/**
	 * muestra mensaje de feedback en el popup.
	 * 
	 * @param mensajeF
	 */
	public void mostrarMensajeFinal(String mensajeF) {
		// Sets the plain text of the result label and shows only the second pane; any exception,
		// such as a popup not yet built, is logged at ERROR level and swallowed.
		NotificacionesYStrings.ShowMsgWithLvl(
				"MisCursosPrincipalView.mostrarMensajeFinal: " + mensajeF,
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		try {
			this.mensajeNueva.setValue(mensajeF);
			this.pantallaPopupNuevaInscripcionAforoCompleto.setVisible(false);
			this.primeraPantallaPopupNuevaInscripcion.setVisible(false);
			this.segundaPantallaPopupNuevaInscripcion.setVisible(true);
			// This line writes to standard output, outside the NotificacionesYStrings logging.
			System.out.println("Fin de mensaje final");

		} catch (Exception e) {
			NotificacionesYStrings
					.ShowMsgWithLvl(
							"MisCursosPrincipalView.mostrarMensajeFinal: "
									+ mensajeF, NotificacionesYStrings.ERROR,
							this.getClass().getName(), e);

		}
	}

	/**
	 * Puts the text into the full-capacity label and shows only that pane, the same visible state
	 * as mostrarMensajeInscripcionAforoCompleto; exceptions are logged at ERROR and swallowed.
	 */
	public void mostrarMensajeFinalAforoCompleto(String mensajeF) {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.mostrarMensajeFinalAforoCompleto: "
								+ mensajeF, NotificacionesYStrings.DEBUG_ALTO,
						this.getClass().getName(), null);
		try {
			this.mensajeAforoCompleto.setValue(mensajeF);
			this.pantallaPopupNuevaInscripcionAforoCompleto.setVisible(true);
			this.primeraPantallaPopupNuevaInscripcion.setVisible(false);
			this.segundaPantallaPopupNuevaInscripcion.setVisible(false);
		} catch (Exception e) {
			NotificacionesYStrings
					.ShowMsgWithLvl(
							"MisCursosPrincipalView.mostrarMensajeFinalAforoCompleto: "
									+ mensajeF, NotificacionesYStrings.ERROR,
							this.getClass().getName(), e);

		}
	}

	/**
	 * Same result as mostrarMensajeFinalAforoCompleto: the full-capacity pane alone is visible
	 * with the given text.
	 */
	public void mostrarMensajeInscripcionAforoCompleto(String mensajeF) {
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.mostrarMensajeInscripcionAforoCompleto: "
								+ mensajeF, NotificacionesYStrings.DEBUG_ALTO,
						this.getClass().getName(), null);
		try {
			this.mensajeAforoCompleto.setValue(mensajeF);
			this.primeraPantallaPopupNuevaInscripcion.setVisible(false);
			this.segundaPantallaPopupNuevaInscripcion.setVisible(false);
			this.pantallaPopupNuevaInscripcionAforoCompleto.setVisible(true);
		} catch (Exception e) {
			NotificacionesYStrings
					.ShowMsgWithLvl(
							"MisCursosPrincipalView.mostrarMensajeFinal: "
									+ mensajeF, NotificacionesYStrings.ERROR,
							this.getClass().getName(), e);

		}
	}

	/** Oculta ventana confirmar Cancelar */
	public void descartarVistaCancelar() {
		// Hides and removes the window built by the latest showVistaCancelarInscripcion call.
		NotificacionesYStrings
				.ShowMsgWithLvl(
						"MisCursosPrincipalView.descartarVistaCancelar",
						NotificacionesYStrings.DEBUG_ALTO, this.getClass()
								.getName(), null);
		ventanaCancelar.setVisible(false);
		UI.getCurrent().removeWindow(ventanaCancelar);
	}

	/* Establece modelo utilizado por la vista */
	public void setModel(MisCursosUIModel model) {
		// Subscribing here is what connects the model's changes to propertyChange, so the table
		// only refreshes once the presenter has handed over a model.
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPrincipalView.setModel",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		this.model = model;
		model.addPropertyChangeListener(this);
	}

	/** Escuchadores del model */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		NotificacionesYStrings.ShowMsgWithLvl(
				"view.propertyChange: " + evt.getPropertyName(),
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		/*
		 * Escuchadores, llamados automaticamente desde el model al cambiar un
		 * atributo
		 */
		if ("inscripcions".equals(evt.getPropertyName())) {
			NotificacionesYStrings.ShowMsgWithLvl("propertyChange: "
					+ "inscripcions",
					NotificacionesYStrings.DEBUG_ALTO, this.getClass()
							.getName(), null);
			// The selection is cleared before the rows are rebuilt, so no row id from the old list
			// stays selected.
			tableP.select(null);
			updatedDatosVista();
		} else if ("selectedInscripcion".equals(evt
				.getPropertyName())) {
			// A change of selection is only logged; the state of the buttons is driven by the
			// presenter through the setEnable methods.
			NotificacionesYStrings.ShowMsgWithLvl("propertyChange: "
					+ "selectedInscripcion",
					NotificacionesYStrings.DEBUG_ALTO, this.getClass()
							.getName(), null);
		}

	}

	/**
	 * Clears the table and adds one row per inscription in the model's list order, looking up the
	 * inscription code and the event name through the local services for each row.
	 */
	private void updatedDatosVista() {
		NotificacionesYStrings.ShowMsgWithLvl("viewDataUpdated de la vista",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		// removeAllItems leaves the item count at zero, so the row counter in agregarFila starts
		// at 0 again.
		boolean success = this.tableP.removeAllItems();
		NotificacionesYStrings.ShowMsgWithLvl(
				"viewDataUpdated, borrado de la tabla: " + success,
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		for (Inscripcion inscripcion : this.model.getInscripcions()) {
			/** Variable inscripcion */
			String cancelada = "NO";
			// Attendance is the inverse of the no-show flag: getNoShow() false gives "SI" and true
			// gives "NO".
			String show = "NO";
			String conDerecho = "NO";
			String efectiva = "NO";
			String codigoInscripcion = "";
			String modificado = "";
			String curso = "";
			// This inscription id fills the hidden "id" column, from which tablaListener reads it
			// back.
			long id = inscripcion.getIdInscripcion();

			if (inscripcion.getEfectiva()) {
				efectiva = "SI";
			}
			if (!inscripcion.getNoShow()) {
				show = "SI";
			}
			if (inscripcion.getWithDerechoCertificado()) {
				conDerecho = "SI";
			}
			if (inscripcion.getCancelada()) {
				cancelada = "SI";
			}
			// If the lookup throws, the stack trace is printed and the cell keeps its "" default.
			try {
				codigoInscripcion = InscripcionLocalServiceUtil.getInscripcion(id)
						.getCodigoInscripcion();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}

			Date fecha = inscripcion.getFechaSolicitud();
			// A new formatter is made for each row and renders the request date as day-month-year
			// with two-digit day and month, joined by hyphens.
			SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
			try {
				modificado = formato.format(fecha);
			} catch (NullPointerException e) // si viene null pongo cadena
												// vacia
			{
				modificado = "";
			}

			/* Variable Curso */
			try {
				// If the event lookup throws, the course cell keeps its "" default and the row is
				// still added.
				curso = EventoLocalServiceUtil.getEvento(
						inscripcion.getIdEvento()).getNombre();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}

			// The argument order here has to follow agregarFila's parameter order, which in turn
			// follows the visible column order; the reservation code is passed in the "codigoReserva"
			// slot and the inscription code in the "codigoInscripcion" slot.
			agregarFila(Long.toString(id), curso, modificado, efectiva,
					inscripcion.getCodigoReserva(), show, conDerecho,
					codigoInscripcion, cancelada);

		}

	}

	/**
	 * Disables only the diploma button; setEnableDiploma can enable it again.
	 */
	public void disableDiploma() {
		NotificacionesYStrings.ShowMsgWithLvl("view.disableDiploma",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		imprimirDiplomaButton.setEnabled(false);
	}

	public void disableAccesoFormacion() {
		NotificacionesYStrings.ShowMsgWithLvl("view.disableAccesoFormacion",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		irAFormacionButton.setEnabled(false);

	}

	/**
	 * The presenter passes whether course access is available, and this sets the button to match.
	 */
	public void setEnableAccesoFormacion(boolean formacionAccesible) {
		NotificacionesYStrings.ShowMsgWithLvl(
				"view.setEnableAccesoFormacion",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		irAFormacionButton.setEnabled(formacionAccesible);
	}

	/**
	 * Enables the diploma button exactly when the presenter reports the course as passed.
	 */
	public void setEnableDiploma(boolean cursoAprobado) {
		NotificacionesYStrings.ShowMsgWithLvl(
				"view.setEnableDiploma: " + String.valueOf(cursoAprobado),
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		imprimirDiplomaButton.setEnabled(cursoAprobado);
	}

	/**
	 * Adds one row whose item id is the current row count, making "id" visible only for the add
	 * and hiding it again afterwards.
	 */
	private void agregarFila(String id, String curso, String modificado,
			String efectiva, String codigoReserva, String show, String conDerecho,
			String codigoInscripcion, String cancelada) {
		NotificacionesYStrings.ShowMsgWithLvl("view.agregarFila",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		// addItem with a cell array fills the visible columns in order, so "id" has to be visible
		// here or its value would not be stored.
		this.tableP.setVisibleColumns(new Object[] { "id", "Curso",
				"Fecha de Solicitud", "Efectiva", "Código Reserva",
				"Asistencia", "Diploma/Certificado", "Codigo Inscripción",
				"Cancelada" });
		// Because the table is cleared before the loop, item ids run 0, 1, 2 and so on; for
		// example the third row added gets item id 2.
		int num = this.tableP.getItemIds().size();
		// The values are matched by position to the visible column list above, not to the
		// parameter names: the "codigoReserva" argument lands in "Código Reserva" and
		// "codigoInscripcion" in "Codigo Inscripción". Reordering either list moves data into the
		// wrong column.
		this.tableP.addItem(new Object[] { id, curso, modificado, efectiva,
				codigoReserva, show, conDerecho, codigoInscripcion, cancelada }, num);

		// Hides "id" again, so users only see the eight remaining columns while the value stays in
		// the item for tablaListener.
		this.tableP.setVisibleColumns(new Object[] { "Curso",
				"Fecha de Solicitud", "Efectiva", "Código Reserva",
				"Asistencia", "Diploma/Certificado", "Codigo Inscripción",
				"Cancelada" });

	}

	/**
	 * Returns the presenter created in the constructor; there is no setter, so it is the same
	 * instance for the life of the view.
	 */
	public MisCursosPresenter getPresenter() {
		NotificacionesYStrings.ShowMsgWithLvl("view.getPresenter",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		return this.presenter;
	}

	/**
	 * This is the way to enable the cancel button again, since buildBtnCancelarInscripcion
	 * disables it every time it runs.
	 */
	public void setEnableCancelar(boolean b) {
		NotificacionesYStrings.ShowMsgWithLvl("view.setEnableCancelar",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		botonCancelarInscripcion.setEnabled(b);
	}

	/**
	 * Opens the given path in the same browser window, leaving the current page; getUI needs this
	 * view to be attached.
	 */
	public void setRutaRedireccion(String rutaRedireccion) {
		NotificacionesYStrings.ShowMsgWithLvl("view.setRutaRedireccion",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);
		getUI().getPage().open(rutaRedireccion, "_self", false);

	}

	/**
	 * Writes a fixed text into the result pane of the current popup and attaches that popup again
	 * if it is not attached.
	 */
	public void showMensajeResultadoNuevaInscripcion(String clave) {
		NotificacionesYStrings.ShowMsgWithLvl(
				"view.showMensajeResultadoNuevaInscripcion",
				NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(),
				null);

		mostrarMensajeFinal("aui llamamos al properties");

		// Shows the feedback screen of the popup that is already built and attaches that window
		// if it was closed; crearVistaNuevaInscripcion must have run before, or the window and the
		// message label are null.
		if (!this.popupNuevaInscripcion.isAttached())
			UI.getCurrent().addWindow(this.popupNuevaInscripcion);

	}

	public void descartarVistaNuevaInscripcion() {
		// Removes the most recently built new-inscription popup from the UI.
		UI.getCurrent().removeWindow(this.popupNuevaInscripcion);

	}

	/**
	 * Returns the text from the field of the most recently built popup; the field is null until a
	 * popup has been opened.
	 */
	public String getCodigoInvitacion() {
		return this.textFieldInvitacion.getValue();
	}

}
