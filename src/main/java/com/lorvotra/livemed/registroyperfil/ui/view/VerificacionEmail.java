/*
 * Holds one step of a multi-step form in which the user types the code sent to confirm a new email
 * address. The constructor builds an explanation label, the code field and an error container
 * inside the inherited panel. cargarControlador fills in the explanation text, and setNuevoEmail
 * must supply the address before onAdvance runs, because the check sends that address together
 * with the typed code. onAdvance clears old errors and then validates. A matching code changes the
 * account email when a user is set, and a failure shows a red label plus a warning notification.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.ResourceBundle;

/**
 * Clase que se encarga de introducir el digito de verificacion del nuevo email del usuario. Es un paso del formulario principal.
 * 
 */
public class VerificacionEmail extends GeneralStep{

	private VerticalLayout mensajesError;
	private Label errorCodigoVacio;
	private Label errorCodigoInvalido;
	private Label explicacion;
	private TextField codigoValidacion;
	private String nuevoEmail;
	private User usuario;
	private ResourceBundle rb;
	
	public VerificacionEmail(String caption, ResourceBundle rb, User usuario){
		// panel, caption and controlador come from GeneralStep; the bundle is also kept locally
		// for later lookups.
		super(rb);
		this.caption = caption;
		this.usuario=usuario;
		this.rb=rb;
		explicacion = new Label();
		// HTML mode lets the bundle text for the explanation carry markup.
		explicacion.setContentMode(ContentMode.HTML);
		explicacion.setWidth("100%");
		codigoValidacion = new TextField(
				"<b>"+this.rb.getString("verificacion.str.codigoverificacion")+"</b>");
		// Without this the <b> tags around the caption would be shown literally.
		codigoValidacion.setCaptionAsHtml(true);
		codigoValidacion.setWidth("150px");
		codigoValidacion.focus();
		
		panel.addComponent(explicacion);
		panel.setComponentAlignment(explicacion, Alignment.MIDDLE_CENTER);
		
		panel.addComponent(codigoValidacion);
		panel.setComponentAlignment(codigoValidacion, Alignment.MIDDLE_CENTER);
					
		// Starts empty; mostrarError appends labels to it and eliminarEtiquetarError empties it.
		mensajesError = new VerticalLayout();
		panel.addComponent(mensajesError);
		panel.setComponentAlignment(mensajesError, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
		
	}
	
	@Override
	protected void cargarMensajesError(ResourceBundle rb) {
		
		// The red span only renders because the label is switched to HTML mode below.
		errorCodigoVacio = new Label("<span style='color:#ff0000'>"+rb.getString("verificacion.lbl.codigoverificacion.requerido")+"</span>");
		errorCodigoVacio.setContentMode(ContentMode.HTML);
		
		errorCodigoInvalido = new Label("<span style='color:#ff0000'>"+rb.getString("invitacion.codigoincorrecto")+"</span>");
		errorCodigoInvalido.setContentMode(ContentMode.HTML);
		
	}

	@Override
	protected boolean comprueboValidaciones() {
			
		// An empty code stops here, before any service call.
		if(Validator.isNull(codigoValidacion.getValue())) {
			mostrarError(mensajesError, this.errorCodigoVacio);
			return false;
		}
		
		try{
			//Comprobamos si el codigo introducido verifica el nuevo email
			boolean codigoValido =
					InscripcionLocalServiceUtil.isDireccionCorreoElectronicoVerificado(nuevoEmail, codigoValidacion.getValue());
			
			if(codigoValido){
				
				// Without a user only the code is checked, and the step advances with no email
				// change.
				if (usuario!=null){
					try{
						InscripcionLocalServiceUtil.bwCambiarEmail(usuario, nuevoEmail);
						return true;
					} catch (PortalException e) {
						e.printStackTrace();
						return true;
					} catch (SystemException e) {
						e.printStackTrace();
						return true;
					}
				}else
					return true;
			}else{
				// A wrong code keeps the user on this step.
				mostrarError(mensajesError, errorCodigoInvalido);
				return false;
			}
			
		}catch(NullPointerException npe){
			//Llegados a este punto podemos deducir que el código es inválido
			mostrarError(mensajesError, errorCodigoInvalido);
			return false;
		}
	
		
	}

	@Override
	protected void eliminarEtiquetarError() {
		// Removing every label means each attempt shows only its own message.
		mensajesError.removeAllComponents();		
	}
	
	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
		// The explanation stays blank until a controller is attached.
		explicacion.setValue(rb.getString("verificacion.str.info"));
	}
	
	public void setNuevoEmail(String email){
		this.nuevoEmail=email;
	}
		
	@Override
	public boolean onAdvance() {			
		// Clearing first stops messages from an earlier attempt staying next to new ones.
		eliminarEtiquetarError();
		return comprueboValidaciones();		
	}
	
	public void borrarDatos() {
		
		codigoValidacion.setValue("");
	}

	private void mostrarError(VerticalLayout formulario, Label mensajeError){
	
		// The same label instance is reused each time; the notification gets its value passed
		// through getMsgWithOutColor.
		formulario.addComponent(mensajeError);
		formulario.setComponentAlignment(mensajeError, Alignment.MIDDLE_CENTER);
	
		UtilidadesYConstantesPortlets.showNotif(
		UtilidadesYConstantesPortlets.
		getMsgWithOutColor(mensajeError.getValue()), Notification.Type.WARNING_MESSAGE);
	
	}

}
