// Stand-in for the Wizards for Vaadin add-on's WizardStep: one page of a Wizard, which decides
// itself whether the wizard may leave it forwards or backwards.
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Component;

public interface WizardStep {

	/** The step's name, shown in the wizard's header. */
	String getCaption();

	/** What the wizard shows while this step is active. */
	Component getContent();

	/** Asked before leaving the step forwards (next or finish); false keeps the wizard here. */
	boolean onAdvance();

	/** Asked before leaving the step backwards; false keeps the wizard here. */
	boolean onBack();
}
