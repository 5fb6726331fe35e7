// Stand-in for the Wizards for Vaadin add-on's WizardStepActivationEvent: the wizard now shows
// another step.
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardStepActivationEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardStepActivationEvent(Wizard source) {
		super(source);
	}
}
