// Stand-in for the Wizards for Vaadin add-on's WizardCompletedEvent: the last step accepted finishing.
package org.vaadin.teemu.wizards.event;

import com.vaadin.ui.Component;

import org.vaadin.teemu.wizards.Wizard;

public class WizardCompletedEvent extends Component.Event {

	private static final long serialVersionUID = 1L;

	public WizardCompletedEvent(Wizard source) {
		super(source);
	}
}
