// Stand-in for the GwtVideo add-on's MetadataLoadedListener: told by a GwtVideo when
// the video's metadata (length, size) has loaded in the browser.
package org.vaadin.gwtav;

import java.io.Serializable;

public interface MetadataLoadedListener extends Serializable {

	void metadataLoaded(GwtVideo.MediaEvent event);
}
