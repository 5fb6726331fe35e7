package com.lorvotra.livemed.VideoSync.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.vaadin.gwtav.GwtVideo;

import com.lorvotra.livemed.PruebaUI;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.JavaScript.JavaScriptCallbackRpc;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;
import com.vaadin.ui.MenuBar;

import elemental.json.Json;
import elemental.json.JsonArray;

/**
 * Job 20 as the launcher serves it: the lecture of /videosync/livemededucation-cardiologia-tema-introduccion
 * (Programas/LiveMedEducation/cardiologia/introduccion in the document library) follows the position the video
 * reports through VideoTimer, seeks with the slide buttons, switches language, and stops following once the
 * page is closed.
 */
public class PortletVideoSyncLiveMedUITest {

	@Test
	public void lasDiapositivasYSubtitulosSiguenAlVideo() throws Exception {
		PortletVideoSyncLiveMedUI ui = PruebaUI.abrir(PortletVideoSyncLiveMedUI.class,
				"/videosync/livemededucation-cardiologia-tema-introduccion", "");
		// The first video in layout order.
		GwtVideo video = PruebaUI.buscar(ui, GwtVideo.class).get(0);
		assertEquals("Diapositiva 1 y subtítulo del segundo 0", "[Cardiología: introducción-Diapositiva 1, Presentación, "
				+ "Bienvenidos a esta introducción a la cardiología.]", textos(ui).toString());

		// The labels change only once the timer has read this position, not on the call itself.
		video.setPosition(5.2); // a position the playing video reports
		esperarAlTemporizador();
		assertEquals("[Cardiología: introducción-Diapositiva 2, El corazón, El corazón bombea la sangre a todo el cuerpo.]",
				textos(ui).toString());

		PruebaUI.boton(ui, "Siguiente").click();
		// Going to the next slide seeks the video to that slide's start, 10 seconds for slide 3.
		assertEquals(10, video.getPosition(), 0);
		assertEquals("[Cardiología: introducción-Diapositiva 3, Conclusiones, Gracias por su atención.]", textos(ui).toString());

		MenuBar.MenuItem ingles = PruebaUI.buscar(ui, MenuBar.class).get(0).getItems().get(0).getChildren().stream()
				.filter(item -> item.getText().equals("Inglés")).findFirst().get();
		ingles.getCommand().menuSelected(ingles);
		assertEquals("[Cardiology: introduction-Slide 3, Conclusions, Thank you for your attention.]", textos(ui).toString());
		assertTrue(((ExternalResource) PruebaUI.buscar(ui, Link.class).get(0).getResource()).getURL()
				.endsWith("/Presentacion_EN.pdf"));
		// The language switch loads another video. Reporting its metadata with position 10 must
		// leave the video at 10, not back at 0.
		JsonArray posicion = Json.createArray(); // the English video loads where the Spanish one was
		posicion.set(0, 10);
		ServerRpcManager.getRpcProxy(video, JavaScriptCallbackRpc.class).call("metadataLoaded", posicion);
		assertEquals(10, video.getPosition(), 0);

		// the page is closed: the browser calls the UI's aboutToClose before it unloads
		ServerRpcManager.getRpcProxy(ui.getPage().getJavaScript(), JavaScriptCallbackRpc.class).call("aboutToClose",
				Json.createArray());
		// After aboutToClose, position 0, which would mean slide 1, must not change the texts any
		// more.
		video.setPosition(0);
		esperarAlTemporizador();
		assertEquals("Conclusions", textos(ui).get(1));
	}

	@Test
	public void unWidgetLlevaElTemaYElCapituloEnSuParametro() throws Exception {
		PortletVideoSyncLiveMedUI ui = PruebaUI.abrir(PortletVideoSyncLiveMedUI.class,
				"/videosync/widget?param=livemededucation-cardiologia-tema-introduccion", "");
		// The topic travels in the param parameter instead of the path, and the same lecture opens
		// at slide 1.
		assertEquals("Cardiología: introducción-Diapositiva 1", textos(ui).get(0));
	}

	private static List<String> textos(PortletVideoSyncLiveMedUI ui) {
		return PruebaUI.buscar(ui, Label.class).stream().map(Label::getValue).collect(Collectors.toList());
	}

	/** VideoTimer reads the position every second; its update waits for the session, as a request would. */
	private static void esperarAlTemporizador() throws InterruptedException {
		// 1.5 s covers at least one tick of the one-second timer.
		Thread.sleep(1500);
		// Unlocking lets the timer's pending update take the session. Relocking restores the state
		// PruebaUI.abrir leaves.
		VaadinSession.getCurrent().unlock();
		VaadinSession.getCurrent().lock();
	}
}
