/*
 * Listens to the email-change wizard and acts only when the wizard ends. On completion it hides
 * the window and copies the new address from the wizard's email step onto the given User, marking
 * it verified. It then passes the same address to the access-data view. On cancel it only hides
 * the window.
 */
package com.lorvotra.livemed.registroyperfil.ui.controller;

import com.lorvotra.livemed.registroyperfil.ui.view.CambiarEmailWizard;
import com.lorvotra.livemed.registroyperfil.ui.view.DatosAcceso;
import com.liferay.portal.model.User;
import com.vaadin.ui.Button;
import com.vaadin.ui.Window;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class ControladorCambiarEmail implements Button.ClickListener,
		WizardProgressListener {
	private static final long serialVersionUID = 1L;
	private CambiarEmailWizard cambiarEmail;
	private User usuario;
	private DatosAcceso datosAcceso;
	private Window ventana;

	public ControladorCambiarEmail(CambiarEmailWizard cambiarEmail,
			Window ventana, User usuario, DatosAcceso datosAcceso) {
		this.cambiarEmail = cambiarEmail;
		this.usuario = usuario;
		this.datosAcceso = datosAcceso;
		this.ventana = ventana;
	}

	@Override
	public void buttonClick(Button.ClickEvent event) {

	}

	@Override
	public void activeStepChanged(WizardStepActivationEvent event) {
	}

	@Override
	public void stepSetChanged(WizardStepSetChangedEvent event) {

	}

	@Override
	public void wizardCompleted(WizardCompletedEvent event) {
		ventana.setVisible(false);
		// The address is read from the wizard's change step, and the same read is repeated for
		// datosAcceso so that the user and the view get matching values.
		usuario.setEmailAddress(cambiarEmail.getCambiarEmail().getNuevoEmail());
		usuario.setEmailAddressVerified(true);
		datosAcceso.cambiarEmail(cambiarEmail.getCambiarEmail().getNuevoEmail());

	}

	public void wizardCancelled(WizardCancelledEvent event) {
		ventana.setVisible(false);

	}

	/**
	 * Writes to the verification step, which is not the step that wizardCompleted reads the final
	 * address from.
	 */
	public void setNuevoEmail(String email) {
		cambiarEmail.getVerificacionEmail().setNuevoEmail(email);
	}

	public void reiniciar() {
		// Does nothing if the constructor received a null wizard.
		if (cambiarEmail != null) {
			cambiarEmail.reiniciar();
		}
	}

}
