// Stand-in for the GwtVideo add-on's MediaSeekedListener: told by a GwtVideo when
// the playback position was moved in the browser.
package org.vaadin.gwtav;

import java.io.Serializable;

public interface MediaSeekedListener extends Serializable {

	void mediaSeeked(GwtVideo.MediaEvent event);
}
