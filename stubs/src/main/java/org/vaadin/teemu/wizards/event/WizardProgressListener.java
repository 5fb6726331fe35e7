// Stand-in for the Wizards for Vaadin add-on's WizardProgressListener: what a Wizard tells its
// listeners about its progress.
package org.vaadin.teemu.wizards.event;

import java.io.Serializable;

public interface WizardProgressListener extends Serializable {

	void activeStepChanged(WizardStepActivationEvent event);

	void stepSetChanged(WizardStepSetChangedEvent event);

	void wizardCompleted(WizardCompletedEvent event);

	void wizardCancelled(WizardCancelledEvent event);
}
