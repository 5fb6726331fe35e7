package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

@Theme("valoOHMY")
public class PortletRegistroLiveMedUI extends UI {

	private static final long serialVersionUID = 1L;
	private VerticalLayout principal;

	private RegistroWizard vistaRegistro;
	private Controlador controlador;
	private Button open;
	private PortletRegistroLiveMedUI registroLiveMedUI;
	private long companyId;
	private long groupId;
	private Locale locale;

	private VerticalLayout invitacionLayout; 
	private VerticalLayout mensajesError;

	private CheckBox sinCodigo;
	private Label sinCodigoLabel;
	private Label errorFinFechaInscripcion;
	
	private Contact contact;
	private User usuario;
	//Resource bundle local
	private ResourceBundle rb;

	//CODIGO INVITACION

	VerticalLayout codigo;
	Label mensajeCodigo; Label mensajeCodigoInvalido; 
	Label mensajeCodigoVacio;
	Label labelError;
	TextField codigoTexto;
	String codigoFinalInvitacion;
	String stringMensajeCodigoInvalido; String stringMensajeCodigoVacio;
	String mensajeError;
	VerticalLayout panel;

	//BOTON COMENZAR INSCRIPCION
	long idEventoCodigoInscripcion;
	long codigoCurso;
	String codigoSinHash;
	String curso;
	long idCodigoInscripcion;
	boolean pantallaEvento;

	boolean codigoIncorrecto;
	//Aforo agotado o no
	private boolean aforoLimitado;

	/**
	 * Builds the entry screen once per UI instance. Only the default (guest) user gets the code
	 * form and the start button; anyone else sees only the already-registered message.
	 */
	@Override
	protected void init(VaadinRequest request) {
		//Sacamos el usuario actual para comprobar si está registrado

		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(com.liferay.portal.kernel.util.WebKeys.THEME_DISPLAY);
		this.companyId = themeDisplay.getCompanyId();
		contact=themeDisplay.getContact();
		usuario = themeDisplay.getUser();
		locale = themeDisplay.getLocale();
		this.groupId = themeDisplay.getLayout().getGroupId();


		principal = new VerticalLayout();

		mensajesError = new VerticalLayout();
		mensajesError.setVisible(true);

		//RESOURCE BUNDLE
		rb = ResourceBundle.getBundle("content.Language", request.getLocale());


		//PANEL
		panel= new VerticalLayout();
		// Must run before any codigo.removeComponent call or listener below, since those labels
		// are created here and removing a null component would fail.
		cargarMensajesErrorInvitacion();
		
		pantallaEvento=false;
			
		// Replaces the empty layout assigned just above; formularioInvitacion also sets the codigo
		// field that later steps remove error labels from.
		panel=formularioInvitacion();
		panel.setSizeUndefined();

		//PASO 2 (SI NO TIENE CODIGO LOS DATOS DE EVENTO NO SE CARGAN NUNCA)
		idEventoCodigoInscripcion = -1;

		//Eliminamos el mensaje de error
		codigo.removeComponent(mensajeCodigoInvalido);
		// Removing a label that is not present in the layout is harmless, so these calls are safe
		// to repeat before adding either message again.
		codigo.removeComponent(mensajeCodigoVacio);

		codigoIncorrecto = false;
		//*********CHECKBOX BUCLE
		sinCodigo = new CheckBox(rb.getString("portletregistro.checkbox.soloregistro"));
		sinCodigo.setVisible(true);

		sinCodigo.addValueChangeListener(event -> {
			//Quitar texto de error al cambiar el checkbox
			codigo.removeComponent(mensajeCodigoInvalido);
			codigo.removeComponent(mensajeCodigoVacio);

			//Borro error
			eliminarEtiquetarError();

			// Hiding and then showing the error container again leaves it visible.
			mensajesError.setVisible(false);
			mensajesError.setVisible(true);
			//Poniendo a vacio invitacion si se selecciona soloregistro
			codigoTexto.setValue("");		

			// Checked after the text is cleared, so switching into code-less mode never carries a
			// typed code forward.
			if(sinCodigo.getValue()){

				//Deshabilitamos los campos de codigo
				invitacionLayout.setEnabled(false);				

				//Nos aseguramos de que la etiqueta es visible
				sinCodigoLabel.setVisible(true);
			}else{

				//Habilitamos los campos de codigo
				invitacionLayout.setEnabled(true);

				//Ocultamos la etiqueta de registro
				sinCodigoLabel.setVisible(false);
			}
		});

		// Built from bundle strings in HTML mode, so the bundle values are rendered as markup.
		sinCodigoLabel = new Label("(<span style='size-font:20px'>" + rb.getString("portletregistro.label.recuerdair")
		+ " <a href=" + rb.getString("portletregistro.direccionmiscursos") +">" + rb.getString("portletregistro.label.recuerdair.miscursos")
		+ "</a> " + rb.getString("portletregistro.label.recuerdair.miscursos.parainscribirte") + "</span>) <br>");
		sinCodigoLabel.setContentMode(ContentMode.HTML);

		sinCodigoLabel.setVisible(false);		
		//*********FIN CHECKBOX BUCLE

		cargarMensajesError();
		// Kept so the lambdas below can pass this UI to RegistroWizard.
		registroLiveMedUI = this;

		if(usuario.getDefaultUser()){


			open = new Button(rb.getString("portletregistro.boton.comenzar"));
			open.addStyleName("primary");

			// Two paths: with the checkbox ticked, registration starts without a code; otherwise
			// the typed code is validated first. Codes are always upper-cased before lookup, so
			// matching ignores the case the user typed.
			open.addClickListener((Button.ClickEvent event) -> {
				//Listener para el boton comenzar
				//Lanzar con true si no tiene código
				if(sinCodigo.getValue()){
					
					//Ocultar vista primera del portlet
					hideInvitation();
					
					//Registro sin codigo de invitacion
					vistaRegistro = new RegistroWizard(registroLiveMedUI, true, false, companyId, groupId, rb);

					// The true argument marks a plain registration. aforoLimitado still holds its
					// default of false here unless an earlier valid code set it.
					controlador = new Controlador(vistaRegistro, contact, companyId, locale, 
							groupId, true, aforoLimitado, rb);
					vistaRegistro.cargaControlador(controlador);
				}else{
					//**********CASO CON TODOS LOS DATOS SI TIENE CODIGO*********//
					try {

						// The code field is read and upper-cased again for each lookup, so all
						// three service calls use the same normalised value.
						if (CodigoInscripcionLocalServiceUtil.isCodigoValido(codigoTexto.getValue().toUpperCase())){
							//Cargo el formulario de registro con invitacion para la nueva etapa

							//BORRO ERROR DE INVITACION
							codigo.removeComponent(mensajeCodigoInvalido);
							codigo.removeComponent(mensajeCodigoVacio);

							//LEYENDO COD INSCRIPCION PASO 1
							idEventoCodigoInscripcion = CodigoInscripcionLocalServiceUtil.getCodigoInscripcion(codigoTexto.getValue().toUpperCase()).getIdEvento();
							//PASO 1.B Saber si aforo completo por tipo inscripcion
							CodigoInscripcion c = CodigoInscripcionLocalServiceUtil.getCodigoInscripcion(codigoTexto.getValue().toUpperCase());
							
							List<TipoInscripcion> listaTipoInscripcion = CodigoInscripcionLocalServiceUtil.getTipoInscripcions(c.getIdCodigoInscripcion());
							
							// Only the first registration type decides whether capacity is full.
							// With an empty list, aforoLimitado keeps whatever value it already
							// had.
							if (listaTipoInscripcion.size() >0){
								aforoLimitado = listaTipoInscripcion.get(0).isAforoCompleto();
							}
							
							//Ocultar vista primera del portlet
							hideInvitation();

							//PASO 2 POPUP PARA ELEGIR CAMPOS
							vistaRegistro = new RegistroWizard(registroLiveMedUI, false, true, companyId, groupId, rb);

							controlador = new Controlador(vistaRegistro, contact, companyId, locale,
									groupId, false, aforoLimitado, rb);

							controlador.setCodigoInvitacion(codigoTexto.getValue().toUpperCase());
							controlador.setIdEvento(idEventoCodigoInscripcion);
							// The event id is passed here, not a registration type id.
							controlador.setIdTipoInscripcion(idEventoCodigoInscripcion, true);
							//Una vez que tenemos el invitado, registrado se carga el controlador
							controlador.setEsInvitado(true);
							controlador.setEsRegistrado(false);
							vistaRegistro.cargaControlador(controlador);	

						} else {
							//Eliminamos problemas con los errores
							codigo.removeComponent(mensajeCodigoInvalido);
							codigo.removeComponent(mensajeCodigoVacio);

							// An empty code gets the "required" message; any other rejected code
							// gets the "incorrect" one. Only one of the two labels is in the
							// layout at a time.
							if(Validator.isNull(codigoTexto.getValue())){

								//Mostramos  mensaje de error código vacío

								codigo.addComponent(mensajeCodigoVacio);

								mensajeError = stringMensajeCodigoVacio;

								labelError = mensajeCodigoVacio;

							} else {

								//Mostramos mensaje de error código incorrecto

								codigo.addComponent(mensajeCodigoInvalido);

								mensajeError = stringMensajeCodigoInvalido;

								labelError = mensajeCodigoInvalido;
							}
						}
					} catch (PortalException e) {
						// On a lookup failure the user stays on the entry screen with an error message.
						e.printStackTrace();
						Notification.show("Error al comprobar el código, vuelve a intentarlo pasados unos minutos", Notification.Type.ERROR_MESSAGE);
					} catch (SystemException e) {
						e.printStackTrace();
						Notification.show("Error al comprobar el código, vuelve a intentarlo pasados unos minutos", Notification.Type.ERROR_MESSAGE);
					}
				}	
			});
			
			
			invitacionLayout = new VerticalLayout();

			invitacionLayout.addComponent(panel);

			// A null width makes the layout size to its content.
			invitacionLayout.setWidth(null);

			//Margen
			invitacionLayout.setMargin(true);			

			invitacionLayout.setVisible(true);

			//*LAYOUT CODIGO

			//Añadimos el panel del codigo invitacion
			principal.addComponent(invitacionLayout);
			principal.setComponentAlignment(invitacionLayout,Alignment.MIDDLE_CENTER);

			//CASILLA 1
			principal.addComponent(sinCodigo);
			principal.setComponentAlignment(sinCodigo,Alignment.MIDDLE_CENTER);

			//MENSAJES ERRORES
			principal.addComponent(mensajesError);
			principal.setComponentAlignment(mensajesError,Alignment.MIDDLE_CENTER);

			//TEXTO CASILLA 1
			principal.addComponent(sinCodigoLabel);
			principal.setComponentAlignment(sinCodigoLabel,Alignment.MIDDLE_CENTER);

			//Añadir boton
			principal.addComponent(open);
			principal.setComponentAlignment(open,Alignment.MIDDLE_CENTER);

			//Ajustes del layout
			principal.setMargin(true);
			principal.setSizeUndefined();

		}else{
			//Si el usuario ya esta registrado limitamos la vista a un comentario y enlace.
			Label yaRegistrado = new Label(rb.getString("portletregistro.label.yaregistrado"));

			yaRegistrado.setContentMode(ContentMode.HTML);

			principal.addComponent(yaRegistrado);
		}

		// RegistroWizard later replaces this content with the wizard, and showInvitation sets
		// principal back.
		setContent(principal);
	}

	//Ocultar vista
	private void hideInvitation(){
		
		// Only hides principal. The visible content is swapped when RegistroWizard calls
		// setContent.
		principal.setVisible(false);
	}
	
	//Mostrar vista
	public void showInvitation(){
		
		// Both steps are needed: principal was hidden, and the UI content may currently be the
		// wizard.
		principal.setVisible(true);
		setContent(principal);
	}

	protected void cargarMensajesError(){

		// This label is built but never added to any layout in this class.
		errorFinFechaInscripcion = new Label("<span style='color:#ff0000'>" + rb.getString("portletregistro.label.cursoyavencido") + "</span>");
		errorFinFechaInscripcion.setContentMode(ContentMode.HTML);
	}

	protected void eliminarEtiquetarError(){

		mensajesError.removeAllComponents();

	}


	private VerticalLayout formularioInvitacion(){
		codigo= new VerticalLayout();

		Label label = new Label("<p style='size-font:15px'><b>" + rb.getString("invitacion.codigoinscripcion") + "</b></p>");

		label.setContentMode(ContentMode.HTML);

		codigoTexto = new TextField();
		codigoTexto.setWidth("250px");

		// Opens in a new browser window or tab because of the _blank target.
		Link link = new Link(rb.getString("invitacion.obtenercodigo"), new ExternalResource("http://tienda.example"));

		link.setTargetName("_blank");

		codigo.addComponent(label);
		codigo.setComponentAlignment(label,Alignment.MIDDLE_CENTER);
		codigo.addComponent(codigoTexto);
		codigo.setComponentAlignment(codigoTexto,Alignment.MIDDLE_CENTER);
		codigo.addComponent(link);
		codigo.setComponentAlignment(link,Alignment.MIDDLE_CENTER);
		
		return codigo;
	}


	protected void cargarMensajesErrorInvitacion(){

		mensajeCodigoInvalido = new Label("<span style='color:#ff0000'><center>" + rb.getString("invitacion.codigoincorrecto") + "</center></span>");
		mensajeCodigoInvalido.setContentMode(ContentMode.HTML);
		//Estilos
		mensajeCodigoInvalido.setWidth("250px");
		// The plain text is kept apart from the HTML label so the message can be used without
		// markup.
		stringMensajeCodigoInvalido = rb.getString("invitacion.codigoincorrecto");


		mensajeCodigoVacio = new Label("<span style='color:#ff0000'><center>" + rb.getString("invitacion.codigorequerido") + "</center></span>");
		mensajeCodigoVacio.setContentMode(ContentMode.HTML);
		//Estilos
		mensajeCodigoVacio.setWidth("250px");
		stringMensajeCodigoVacio = rb.getString("invitacion.codigorequerido");

	}


}
