/*
 * First step of the email-change wizard: it collects a new address typed twice, checks it and,
 * once it is valid, asks the registration service to send a verification message there before
 * handing the address to the shared controller. The wizard calls onAdvance, which clears earlier
 * errors and runs comprueboValidaciones. Each failed check shows one error label under the form
 * plus a warning notification, and keeps the step in place. The error labels are built inside the
 * GeneralStep constructor, before this class's own constructor body runs.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.ResourceBundle;

public class CambiarEmail extends GeneralStep {
	
	private VerticalLayout vertical;
	private VerticalLayout mensajesError;
	/**
	 * These label fields must stay without initializers: cargarMensajesError assigns them during
	 * the super constructor, and an initializer such as = null would run afterwards and wipe them.
	 */
	private Label errorEmailCorrecto;
	private Label errorRepetirEmail;
	private Label errorCoincidenciaEmail;
	private Label errorEmail;
	private Label errorMismoEmailAnterior;
	private TextField nuevoEmail;
	private TextField nuevoEmailRepetir;
	private User usuario;
	private long companyId;
	private long groupId;
	/**
	 * Own copy of the bundle, set only after super(rb) returns; its locale supplies the language
	 * code sent with the verification message.
	 */
	private ResourceBundle rb;
	

	/**
	 * Constructor
	 */
	public CambiarEmail(String caption, User usuario, long companyId, long groupId, ResourceBundle rb) {
		
		// super(rb) calls cargarMensajesError, so the error labels exist before any of the fields
		// below are set; caption, usuario and the context ids are still unset at that point.
		super(rb);

		this.caption = caption;
		this.usuario = usuario;
		this.companyId = companyId;
		this.groupId = groupId;
		this.rb = rb;
		
		vertical = new VerticalLayout();
		FormLayout fr = new FormLayout();
		fr.setSpacing(true);
		fr.setMargin(true);
		// The empty vertical layout goes into the panel ahead of the grid, so the grid becomes the
		// panel's second component.
		panel.addComponent(vertical);
		
		nuevoEmail = new TextField(rb.getString("cambiaremail.nuevoemail"));
		nuevoEmail.setWidth("200px");
		// Both fields cap input at 50 characters, so a longer address cannot be typed at all,
		// rather than failing validation.
		nuevoEmail.setMaxLength(50);
		nuevoEmailRepetir =  new TextField(rb.getString("cambiaremail.repetiremail"));
		nuevoEmailRepetir.setWidth("200px");
		nuevoEmailRepetir.setMaxLength(50);
		
		//Evitar pegar por css
		nuevoEmail.addStyleName("noPaste");
		nuevoEmailRepetir.addStyleName("noPaste");

		fr.addComponent(nuevoEmail);
		fr.addComponent(nuevoEmailRepetir);
		
		mensajesError = new VerticalLayout();
		
		// One column and two rows: the form sits in row 0 and the error area in row 1, both
		// centred.
		GridLayout gr = new GridLayout(1,2);
		gr.setSpacing(true);
		gr.setMargin(true);
		gr.addComponent(fr, 0, 0);
		gr.setComponentAlignment(fr, Alignment.MIDDLE_CENTER);
		gr.addComponent(mensajesError, 0, 1);
		gr.setComponentAlignment(mensajesError, Alignment.MIDDLE_CENTER);
		
		panel.addComponent(gr);
		panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
	}
		

	/**
	 * Carga los errores del registro
	 * 
	 * @param rb
	 */
	@Override
	protected void cargarMensajesError(ResourceBundle rb) {
		
		// Each message is wrapped in a red span and rendered as HTML; mostrarError passes the same
		// HTML through getMsgWithOutColor for the notification text.
		errorEmail = new Label("<span style='color:#ff0000'>"+
				rb.getString("cambiaremail.nuevoemail.requerido")+"</span>");
		errorEmail.setContentMode(ContentMode.HTML);
		
		errorEmailCorrecto = new Label("<span style='color:#ff0000'>"+
					rb.getString("cambiaremail.nuevoemail.incorrecto")+"</span>");
		errorEmailCorrecto.setContentMode(ContentMode.HTML);
		
		errorRepetirEmail = new Label("<span style='color:#ff0000'>"+
				rb.getString("cambiaremail.repetiremail.requerido")+"</span>");
		errorRepetirEmail.setContentMode(ContentMode.HTML);
		
		errorCoincidenciaEmail = new Label("<span style='color:#ff0000'>"+
				rb.getString("cambiaremail.repetiremail.nocoincide")+"</span>");
		errorCoincidenciaEmail.setContentMode(ContentMode.HTML);
		
		errorMismoEmailAnterior = new Label("<span style='color:#ff0000'>"+
				rb.getString("cambiaremail.nuevoemail.mismoemail")+"</span>");
		errorMismoEmailAnterior.setContentMode(ContentMode.HTML);
		
	}

	/**
	 * Comprueba las validaciones y avanza
	 * 
	 * @return
	 */
	@Override
	public boolean onAdvance() {
		
		// Clearing first leaves at most one error visible, the one from this attempt.
		eliminarEtiquetarError();
		
		if(comprueboValidaciones()) { // Si el formulario es correcto...
			return true;
		}
		return false;
		
	}

	/**
	 * Comprueba la validación del campo de verificación del correo electrónico
	 * 
	 * @return
	 */
	@Override
	protected boolean comprueboValidaciones() {
		
		//Nuevo email
		if (Validator.isNull(nuevoEmail.getValue())) {
			// Checks run in a fixed order and stop at the first failure, so only one message
			// appears; for example, a well-formed new address with a different repeat passes the
			// two required checks and the format check, then fails on the match.
			mostrarError(mensajesError, errorEmail);
			return false;
		}
		
		//Repetir email requerido
		if (Validator.isNull(nuevoEmailRepetir.getValue())) {
			mostrarError(mensajesError, errorRepetirEmail);
			return false;
		}
		
		//Correcto
		if(!Validator.isEmailAddress(nuevoEmail.getValue().toString())) {
			mostrarError(mensajesError, errorEmailCorrecto);
			return false;
		}
		
		//No coincidencia entre ambos campos
		if(!(nuevoEmail.getValue().toString()).equals(nuevoEmailRepetir.getValue().toString())) {
			// Comparisons use equals, so they are exact and case-sensitive; addresses that differ
			// only in letter case count as different both here and in the next check against the
			// user's current address.
			mostrarError(mensajesError, errorCoincidenciaEmail);
			return false;
		}
		
		//No puede ser el anterior correo
		if((nuevoEmail.getValue().toString()).equals(usuario.getEmailAddress())) {
			mostrarError(mensajesError, errorMismoEmailAnterior);
			return false;
		}
		
		//Se envía un email de verificación al nuevo correo electrónico
		try {
			// The message is sent before the controller is updated, so controlador.setNuevoEmail
			// is reached only when this call returns without throwing.
			InscripcionLocalServiceUtil.bwEmailVerificacionDireccionCorreoElectronico(nuevoEmail.getValue().toString(),
				companyId, groupId, rb.getLocale().getLanguage(), true);
		} catch (Exception e) {
			// On a failure the step stays, so no address is stored that got no message.
			e.printStackTrace();
			UtilidadesYConstantesPortlets.showNotif("No se ha podido enviar el código de verificación, vuelve a intentarlo pasados unos minutos",
					Notification.Type.ERROR_MESSAGE);
			return false;
		}
		
		//Carga del correo en el controlador
		controlador.setNuevoEmail(nuevoEmail.getValue().toString());
		
		// Reached only when every check passed and the message went out; controlador must already
		// be set through cargarControlador, since it is dereferenced just above.
		return true;
	}

	
	/**
	 * Limpia los mensajes de error
	 * 
	 */
	@Override
	protected void eliminarEtiquetarError() {
		mensajesError.removeAllComponents();
	}
	
	

	/**
	 * Carga el controlador
	 */
	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
	}
	
	//Getter y Setter
	public String getNuevoEmail() {
		// Returns whatever is typed, whether or not it was validated; the accepted address is the
		// one handed to the controller.
		return nuevoEmail.getValue().toString();
	}
	public void borrarDatos() {
		// Empties both fields but leaves any error label on screen until the next onAdvance.
		nuevoEmail.setValue("");
		nuevoEmailRepetir.setValue("");
	}
	
	/**
	 * Muestra los errores en ventanas flotantes y los lanza en el panel
	 * 
	 * @param formulario
	 * @param mensajeError
	 */
	private void mostrarError(VerticalLayout formulario, Label mensajeError) {
		// A Label has only one parent, so adding the same label again moves it rather than
		// duplicating it; eliminarEtiquetarError empties this layout before each attempt in any
		// case.
		formulario.addComponent(mensajeError);
		UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(mensajeError.getValue()),
				Notification.Type.WARNING_MESSAGE);
	}
}
