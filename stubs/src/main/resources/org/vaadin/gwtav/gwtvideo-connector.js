// Stand-in for the GwtVideo add-on's browser side: the connector of org.vaadin.gwtav.GwtVideo. It
// shows an HTML5 <video>, reports the position every state.reportingInterval ms while playing and
// the play, pause, seeked and loadedmetadata events to the server, and seeks on the server's
// "seek" call (after the metadata has loaded, if it has not yet).
window.org_vaadin_gwtav_GwtVideo = function () {
	var connector = this;
	var video = document.createElement("video");
	video.style.width = "100%";
	video.style.height = "100%";
	this.getElement().appendChild(video);

	var fuenteActual = null;
	var intervaloActual = 0;
	var temporizador = null;
	var posicionPendiente = null;

	video.addEventListener("play", function () {
		connector.mediaStarted(video.currentTime);
	});
	video.addEventListener("pause", function () {
		connector.mediaPaused(video.currentTime);
	});
	video.addEventListener("seeked", function () {
		connector.mediaSeeked(video.currentTime);
	});
	video.addEventListener("loadedmetadata", function () {
		if (posicionPendiente !== null) {
			video.currentTime = posicionPendiente;
			posicionPendiente = null;
		}
		connector.metadataLoaded(video.currentTime);
	});

	this.seek = function (segundos) {
		// HAVE_METADATA (1): before it the browser may ignore a new currentTime.
		if (video.readyState >= 1) {
			video.currentTime = segundos;
		} else {
			posicionPendiente = segundos;
		}
	};

	this.onStateChange = function () {
		var state = this.getState();
		var fuente = state.resources && state.resources.source
			? this.translateVaadinUri(state.resources.source.uRL) : null;
		if (fuente !== fuenteActual) {
			fuenteActual = fuente;
			if (fuente) {
				video.src = fuente;
			} else {
				video.removeAttribute("src");
			}
		}
		video.autoplay = state.autoplay;
		video.controls = state.showControls;
		// Content of a <video> element is shown only where the browser cannot play it.
		video.textContent = state.altText || "";
		if (state.reportingInterval !== intervaloActual) {
			intervaloActual = state.reportingInterval;
			clearInterval(temporizador);
			temporizador = null;
			if (intervaloActual > 0) {
				temporizador = setInterval(function () {
					if (!video.paused) {
						connector.positionReported(video.currentTime);
					}
				}, intervaloActual);
			}
		}
	};

	this.onUnregister = function () {
		clearInterval(temporizador);
	};
};
