// Stand-in for the GwtVideo add-on: an HTML5 <video> as a Vaadin JavaScript component (its browser
// side is gwtvideo-connector.js beside this class), so no widgetset compile is needed. The browser
// reports the playback position every setReportingInterval(ms) while playing, and the started,
// paused, seeked and metadata-loaded events; getPosition() is the last position reported and
// setPosition(seconds) seeks.
package org.vaadin.gwtav;

import com.vaadin.annotations.JavaScript;
import com.vaadin.server.Resource;
import com.vaadin.shared.Registration;
import com.vaadin.ui.AbstractJavaScriptComponent;
import com.vaadin.ui.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@JavaScript("gwtvideo-connector.js")
public class GwtVideo extends AbstractJavaScriptComponent {

	private static final long serialVersionUID = 1L;

	/** A browser-side media event; carries the position it happened at. */
	public static class MediaEvent extends Component.Event {

		private static final long serialVersionUID = 1L;

		private final double position;

		public MediaEvent(GwtVideo source, double position) {
			super(source);
			this.position = position;
		}

		public double getPosition() {
			return position;
		}
	}

	// Read by other threads (VideoTimer's), so it is volatile.
	private volatile double position;

	private final List<MediaStartedListener> startedListeners = new ArrayList<>();
	private final List<MediaPausedListener> pausedListeners = new ArrayList<>();
	private final List<MediaSeekedListener> seekedListeners = new ArrayList<>();
	private final List<MetadataLoadedListener> metadataListeners = new ArrayList<>();

	public GwtVideo(Resource source) {
		setSource(source);
		addFunction("positionReported", arguments -> position = arguments.getNumber(0));
		addFunction("mediaStarted", arguments -> avisar(arguments.getNumber(0), startedListeners,
				MediaStartedListener::mediaStarted));
		addFunction("mediaPaused", arguments -> avisar(arguments.getNumber(0), pausedListeners,
				MediaPausedListener::mediaPaused));
		addFunction("mediaSeeked", arguments -> avisar(arguments.getNumber(0), seekedListeners,
				MediaSeekedListener::mediaSeeked));
		addFunction("metadataLoaded", arguments -> avisar(arguments.getNumber(0), metadataListeners,
				MetadataLoadedListener::metadataLoaded));
	}

	public void setSource(Resource source) {
		setResource("source", source);
	}

	public void setAutoplay(boolean autoplay) {
		getState().autoplay = autoplay;
	}

	public void setShowControls(boolean showControls) {
		getState().showControls = showControls;
	}

	/** Text shown by browsers that cannot play HTML5 video. */
	public void setAltText(String altText) {
		getState().altText = altText;
	}

	public void setReportingInterval(int milliseconds) {
		getState().reportingInterval = milliseconds;
	}

	/** The last position, in seconds, that the browser reported (or that setPosition set). */
	public double getPosition() {
		return position;
	}

	/** Moves playback to the given second. */
	public void setPosition(double seconds) {
		position = seconds;
		callFunction("seek", seconds);
	}

	public Registration addMediaStartedListener(MediaStartedListener listener) {
		startedListeners.add(listener);
		return () -> startedListeners.remove(listener);
	}

	public Registration addMediaPausedListener(MediaPausedListener listener) {
		pausedListeners.add(listener);
		return () -> pausedListeners.remove(listener);
	}

	public Registration addMediaSeekedListener(MediaSeekedListener listener) {
		seekedListeners.add(listener);
		return () -> seekedListeners.remove(listener);
	}

	public Registration addMetadataLoadedListener(MetadataLoadedListener listener) {
		metadataListeners.add(listener);
		return () -> metadataListeners.remove(listener);
	}

	@Override
	protected GwtVideoState getState() {
		return (GwtVideoState) super.getState();
	}

	/** Records the reported position, then tells each listener of the list. */
	private <L> void avisar(double posicion, List<L> listeners, BiConsumer<L, MediaEvent> llamada) {
		position = posicion;
		MediaEvent evento = new MediaEvent(this, posicion);
		for (L listener : new ArrayList<>(listeners)) {
			llamada.accept(listener, evento);
		}
	}
}
