// Stand-in for the GwtVideo add-on's MediaPausedListener: told by a GwtVideo when
// playback paused in the browser.
package org.vaadin.gwtav;

import java.io.Serializable;

public interface MediaPausedListener extends Serializable {

	void mediaPaused(GwtVideo.MediaEvent event);
}
