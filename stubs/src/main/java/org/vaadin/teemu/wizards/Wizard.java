// Stand-in for the Wizards for Vaadin add-on's Wizard, built from Vaadin's own components: a header
// naming the steps, the active step's content, and cancel/back/next/finish buttons. The wizard
// leaves a step only when the step's onAdvance()/onBack() allows it, and tells its
// WizardProgressListeners of step activation, step set changes, completion and cancellation.
package org.vaadin.teemu.wizards;

import com.vaadin.shared.Registration;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

public class Wizard extends CustomComponent {

	private static final long serialVersionUID = 1L;

	/** The steps in navigation order, each with the id it was added with. */
	private final Map<WizardStep, String> steps = new LinkedHashMap<>();
	private final List<WizardProgressListener> listeners = new ArrayList<>();
	private WizardStep currentStep;

	private final VerticalLayout layout = new VerticalLayout();
	private final HorizontalLayout header = new HorizontalLayout();
	private final VerticalLayout contentArea = new VerticalLayout();
	private final Button cancelButton = new Button("Cancel", event -> cancel());
	private final Button backButton = new Button("Back", event -> back());
	private final Button nextButton = new Button("Next", event -> next());
	private final Button finishButton = new Button("Finish", event -> finish());

	public Wizard() {
		header.setSpacing(true);
		contentArea.setMargin(false);
		HorizontalLayout footer = new HorizontalLayout(cancelButton, backButton, nextButton, finishButton);
		layout.setMargin(false);
		layout.addComponents(header, contentArea, footer);
		layout.setComponentAlignment(footer, Alignment.BOTTOM_RIGHT);
		layout.setExpandRatio(contentArea, 1);
		setCompositionRoot(layout);
		actualizarBotones();
	}

	/** Adds a step at the end; the first step added becomes the active one. */
	public void addStep(WizardStep step, String id) {
		steps.put(step, id);
		actualizarCabecera();
		avisarListeners(listener -> listener.stepSetChanged(new WizardStepSetChangedEvent(this)));
		if (currentStep == null) {
			activar(step);
		} else {
			actualizarBotones();
		}
	}

	public boolean isActive(WizardStep step) {
		return step != null && step == currentStep;
	}

	/** Moves to the following step if there is one and the active step's onAdvance() allows it. */
	public void next() {
		List<WizardStep> orden = new ArrayList<>(steps.keySet());
		int indice = orden.indexOf(currentStep);
		if (indice >= 0 && indice < orden.size() - 1 && currentStep.onAdvance()) {
			activar(orden.get(indice + 1));
		}
	}

	/** Moves to the previous step if there is one and the active step's onBack() allows it. */
	public void back() {
		List<WizardStep> orden = new ArrayList<>(steps.keySet());
		int indice = orden.indexOf(currentStep);
		if (indice > 0 && currentStep.onBack()) {
			activar(orden.get(indice - 1));
		}
	}

	/** Completes the wizard if the active step's onAdvance() allows it. */
	public void finish() {
		if (currentStep != null && currentStep.onAdvance()) {
			avisarListeners(listener -> listener.wizardCompleted(new WizardCompletedEvent(this)));
		}
	}

	public void cancel() {
		avisarListeners(listener -> listener.wizardCancelled(new WizardCancelledEvent(this)));
	}

	public Registration addListener(WizardProgressListener listener) {
		listeners.add(listener);
		return () -> listeners.remove(listener);
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getNextButton() {
		return nextButton;
	}

	public Button getFinishButton() {
		return finishButton;
	}

	/**
	 * A fixed height lets the step content take the room between header and buttons; an undefined
	 * height (the callers pass a step's own, often undefined, height) lets the wizard follow its
	 * content.
	 */
	@Override
	public void setHeight(float height, Unit unit) {
		super.setHeight(height, unit);
		if (layout != null) {
			if (height < 0) {
				layout.setHeightUndefined();
			} else {
				layout.setHeight("100%");
			}
		}
	}

	private void activar(WizardStep step) {
		currentStep = step;
		contentArea.removeAllComponents();
		contentArea.addComponent(step.getContent());
		actualizarCabecera();
		actualizarBotones();
		// Listeners hear of the new step after the buttons are set, so their own changes to the
		// buttons stay.
		avisarListeners(listener -> listener.activeStepChanged(new WizardStepActivationEvent(this)));
	}

	private void actualizarBotones() {
		List<WizardStep> orden = new ArrayList<>(steps.keySet());
		int indice = orden.indexOf(currentStep);
		boolean ultimo = indice >= 0 && indice == orden.size() - 1;
		backButton.setEnabled(indice > 0);
		nextButton.setEnabled(indice >= 0 && !ultimo);
		finishButton.setEnabled(ultimo);
	}

	/** One label per step, "n. caption", the active one highlighted. */
	private void actualizarCabecera() {
		header.removeAllComponents();
		int numero = 1;
		for (Map.Entry<WizardStep, String> entrada : steps.entrySet()) {
			String caption = entrada.getKey().getCaption();
			if (caption == null) {
				caption = entrada.getValue();
			}
			Label etiqueta = new Label(numero++ + ". " + caption);
			etiqueta.addStyleName(entrada.getKey() == currentStep ? "bold colored" : "light");
			header.addComponent(etiqueta);
		}
	}

	private void avisarListeners(Consumer<WizardProgressListener> aviso) {
		for (WizardProgressListener listener : new ArrayList<>(listeners)) {
			aviso.accept(listener);
		}
	}
}
