package org.vaadin.teemu.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.ui.Component;
import com.vaadin.ui.Label;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class WizardTest {

	private static class Paso implements WizardStep {
		boolean permiteAvanzar;

		public String getCaption() {
			return "paso";
		}

		public Component getContent() {
			return new Label("paso");
		}

		public boolean onAdvance() {
			return permiteAvanzar;
		}

		public boolean onBack() {
			return true;
		}
	}

	@Test
	public void noPasaDeUnPasoQueNoLoPermiteYAvisaAlTerminar() {
		Paso primero = new Paso();
		Paso segundo = new Paso();
		segundo.permiteAvanzar = true;
		Wizard wizard = new Wizard();
		wizard.addStep(primero, "primero");
		wizard.addStep(segundo, "segundo");
		List<String> avisos = new ArrayList<>();
		wizard.addListener(new WizardProgressListener() {
			public void activeStepChanged(WizardStepActivationEvent event) {
				avisos.add("activo");
			}

			public void stepSetChanged(WizardStepSetChangedEvent event) {
			}

			public void wizardCompleted(WizardCompletedEvent event) {
				avisos.add("completado");
			}

			public void wizardCancelled(WizardCancelledEvent event) {
			}
		});

		wizard.getNextButton().click();
		assertTrue(wizard.isActive(primero));

		primero.permiteAvanzar = true;
		wizard.getNextButton().click();
		assertTrue(wizard.isActive(segundo));
		wizard.getFinishButton().click();
		assertEquals(Arrays.asList("activo", "completado"), avisos);
	}
}
