// Stand-in for the GwtVideo add-on's MediaStartedListener: told by a GwtVideo when
// playback started in the browser.
package org.vaadin.gwtav;

import java.io.Serializable;

public interface MediaStartedListener extends Serializable {

	void mediaStarted(GwtVideo.MediaEvent event);
}
