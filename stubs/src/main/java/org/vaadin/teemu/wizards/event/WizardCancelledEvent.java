// Stand-in for the Wizards for Vaadin add-on's WizardCancelledEvent: the user cancelled the wizard.
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardCancelledEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardCancelledEvent(Wizard source) {
		super(source);
	}
}
