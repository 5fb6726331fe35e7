// Stand-in for the GwtVideo add-on's shared state: what the browser side of a GwtVideo reads (the
// source itself travels as the connector resource "source").
package org.vaadin.gwtav;

import com.vaadin.shared.ui.JavaScriptComponentState;

public class GwtVideoState extends JavaScriptComponentState {

	private static final long serialVersionUID = 1L;

	public boolean autoplay;
	public boolean showControls = true;
	public String altText = "";
	/** Milliseconds between position reports while playing; 0 or less: no reports. */
	public int reportingInterval;
}
