package com.lorvotra.livemed.VideoSync.ui.view;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

import stubs.host.Lanzador;

/**
 * Job 20 as the launcher serves it: the page of a lecture opens its UI with the ThemeDisplay of the
 * request, and the UI takes the slides, subtitles and video from the document library folders that
 * the page path names (Programas/LiveMedEducation/cardiologia/introduccion).
 */
public class PortletVideoSyncLiveMedUITest {

	@Test
	public void laPaginaDeUnaLeccionMuestraSusDiapositivasSubtitulosYVideo() throws Exception {
		String sakai = System.getProperty("livemed.sakai.url");
		Server servidor = Lanzador.arrancar(0);
		try {
			String pagina = servidor.getURI() + "videosync/livemededucation-cardiologia-tema-introduccion";
			// the request with which Vaadin's client has the UI initialised for the page it shows
			HttpURLConnection conexion = (HttpURLConnection) new URL(pagina + "?v-1").openConnection();
			conexion.setRequestMethod("POST");
			conexion.setDoOutput(true);
			conexion.getOutputStream().write(("v-browserDetails=1&theme=valoOHMY&v-appId=videosync&v-wn=prueba&v-loc="
					+ URLEncoder.encode(pagina, "UTF-8")).getBytes(StandardCharsets.UTF_8));
			ByteArrayOutputStream leido = new ByteArrayOutputStream();
			try (InputStream entrada = conexion.getInputStream()) {
				byte[] bloque = new byte[8192];
				for (int n; (n = entrada.read(bloque)) > 0;)
					leido.write(bloque, 0, n);
			}
			String respuesta = new String(leido.toByteArray(), StandardCharsets.UTF_8);

			assertTrue(respuesta, respuesta.contains("Presentación"));
			assertTrue(respuesta, respuesta.contains("Bienvenidos a esta introducción a la cardiología."));
			assertTrue(respuesta, respuesta.matches("(?s).*/documents/10180/\\d+/video\\.mp4.*"));
		} finally {
			servidor.stop();
			if (sakai != null)
				System.setProperty("livemed.sakai.url", sakai);
		}
	}
}
