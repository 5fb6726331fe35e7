/*
 * Routes calls from the registration and profile views to one of two controllers: one for
 * registration and one for changing the email address. The constructor that is used decides which
 * controller exists, and the other field stays null. Every method checks which delegate is
 * present. When a call does not apply to the active mode, the method does nothing or returns a
 * default such as false, 0 or an empty string.
 */
package com.lorvotra.livemed.registroyperfil.ui.controller;

import com.lorvotra.livemed.registroyperfil.ui.view.CambiarEmailWizard;
import com.lorvotra.livemed.registroyperfil.ui.view.DatosAcceso;
import com.lorvotra.livemed.registroyperfil.ui.view.RegistroWizard;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.vaadin.ui.Window;

import java.util.Locale;
import java.util.ResourceBundle;

import org.vaadin.teemu.wizards.Wizard;

public class Controlador {

	private ResourceBundle rb;
	/**
	 * Set only by the first constructor and null in email-change mode.
	 */
	private ControladorRegistro controladorRegistroLivemed;
	/**
	 * Set only by the second constructor and null in registration mode; the methods below test
	 * these two fields to pick a path.
	 */
	private ControladorCambiarEmail controladorCambiarEmailLivemed;

	public Controlador(RegistroWizard vistaRegistro, Contact contact,
			long companyId, Locale locale, long groupId, boolean registro,
			boolean aforocompleto, ResourceBundle rb) {
		this.rb = rb;
		controladorRegistroLivemed = new ControladorRegistro(vistaRegistro,
				contact, companyId, locale, groupId, registro, aforocompleto, rb);
	}

	public Controlador(CambiarEmailWizard cambiarEmail,
			Window ventanaCambiarEmail, User usuario, DatosAcceso datosAcceso,
			ResourceBundle rb) {
		this.rb = rb;
		controladorCambiarEmailLivemed = new ControladorCambiarEmail(
				cambiarEmail, ventanaCambiarEmail, usuario, datosAcceso);
	}

	/**
	 * Registers whichever controller exists as the wizard's progress listener. The email-change
	 * controller is checked first, but only one constructor runs, so at most one of the two is
	 * non-null.
	 */
	public void addListener(Wizard wizard) {
		if (controladorCambiarEmailLivemed != null) {
			wizard.addListener(controladorCambiarEmailLivemed);
		} else if (controladorRegistroLivemed != null) {
			wizard.addListener(controladorRegistroLivemed);
		}
	}

	/**
	 * Registration-only setter; in email-change mode the value is dropped without any error.
	 */
	public void setCodigoInvitacion(String codigoInvitacionFinal) {
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed
					.setCodigoInvitacion(codigoInvitacionFinal);
		}
	}

	public void setIdEvento(long idEvento) {
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.setIdEvento(idEvento);
		}
	}

	public void setIdTipoInscripcion(long idEvento, boolean conCodigo) {
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.setIdTipoInscripcion(idEvento, conCodigo);
		}
	}

	public void setEsInvitado(boolean invitado) {
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.setEsInvitado(invitado);
		}
	}

	/**
	 * In email-change mode this returns false instead of failing, so callers cannot tell "not
	 * invited" apart from "not applicable".
	 */
	public boolean esInvitado() {
		if (controladorRegistroLivemed != null) {
			return controladorRegistroLivemed.esInvitado();
		}
		return false;
	}

	public void setEsRegistrado(boolean registrado) {
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.setEsRegistrado(registrado);
		}
	}

	public boolean esRegistrado() {
		if (controladorRegistroLivemed != null) {
			return controladorRegistroLivemed.esRegistrado();
		}
		return false;
	}

	/**
	 * Unlike the registration-only setters, this one reaches both controllers, so the new address
	 * goes to whichever wizard is active.
	 */
	public void setNuevoEmail(String email) {
		if (controladorCambiarEmailLivemed != null) {
			controladorCambiarEmailLivemed.setNuevoEmail(email);
		} else if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.setNuevoEmail(email);
		}
	}

	/**
	 * Only the email-change flow can be reset; in registration mode this call does nothing.
	 */
	public void reiniciar() {
		if (controladorCambiarEmailLivemed != null) {
			controladorCambiarEmailLivemed.reiniciar();
		}
	}

	/**
	 * Returns 0 when there is no registration controller, so in email-change mode callers should
	 * not treat 0 as a real company id.
	 */
	public long getCompanyId() {
		if (controladorRegistroLivemed != null) {
			return controladorRegistroLivemed.getCompanyId();
		}
		return 0;
	}

	public void cargarFormaPago(long idEvento){
		if (controladorRegistroLivemed != null) {
			controladorRegistroLivemed.cargarFormaPago(idEvento); 
		}
	}
	public String getEventoNombre() {
		if (controladorRegistroLivemed != null) {
			return controladorRegistroLivemed.getEventoNombre();
		}
		return "";
	}

	/**
	 * Reads the key resumen.str.mensajeaceptacion from the bundle given at construction, and only
	 * in registration mode; otherwise it returns an empty string. If the key is missing,
	 * ResourceBundle.getString throws MissingResourceException.
	 */
	public String getMensajeAceptacion(){
		if(controladorRegistroLivemed != null){
			return rb.getString("resumen.str.mensajeaceptacion");
		}
		return "";
	}

}
