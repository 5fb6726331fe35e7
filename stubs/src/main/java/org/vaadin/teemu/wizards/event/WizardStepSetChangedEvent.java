// Stand-in for the Wizards for Vaadin add-on's WizardStepSetChangedEvent: a step was added to the wizard.
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardStepSetChangedEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardStepSetChangedEvent(Wizard source) {
		super(source);
	}
}
