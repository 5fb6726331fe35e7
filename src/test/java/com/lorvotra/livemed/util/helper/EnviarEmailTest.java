/*
 * Replaces the portal mail service before each test with a JDK dynamic proxy that records every
 * message given to sendEmail, so tests read the recipient, subject and body without sending
 * anything. After each test the service is set back to null.
 */
package com.lorvotra.livemed.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.liferay.mail.service.MailService;
import com.liferay.mail.service.MailServiceUtil;
import com.liferay.portal.kernel.mail.MailMessage;

/**
 * The e-mails are rendered from the templates and properties shipped with the code, with the
 * variables each EnviarEmail method puts.
 */
public class EnviarEmailTest {

	/**
	 * A new list for each test, since JUnit creates a fresh instance per test method.
	 */
	private final List<MailMessage> enviados = new ArrayList<MailMessage>();

	@Before
	public void recogerCorreos() {
		new MailServiceUtil().setService((MailService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MailService.class }, (proxy, metodo, argumentos) -> {
					if (metodo.getName().equals("sendEmail")) {
						enviados.add((MailMessage) argumentos[0]);
					}
					// Every method of the proxy returns null; only sendEmail records anything.
					return null;
				}));
	}

	@After
	public void soltarServicioCorreo() {
		new MailServiceUtil().setService(null);
	}

	@Test
	public void elCorreoDeVerificacionLlevaElCodigo() {
		new EnviarEmail("ana@example.org").enviarEmailValidacionEmailLivemed("K7Q2P9");

		assertEquals(1, enviados.size());
		assertEquals("ana@example.org", enviados.get(0).getTo()[0].getAddress());
		assertTrue(enviados.get(0).getSubject().contains("verificaci\u00f3n"));
		assertTrue(enviados.get(0).getBody().contains("K7Q2P9"));
	}

	@Test
	public void elCorreoDeAforoCompletoLlevaLosDatosDeLaInscripcion() {
		new EnviarEmail("Ana", "Garc\u00eda", "ana@example.org").enviarEmailConfirmacionInscripcionAforoCompletoAAP(
				"Programa AAP 2015 Barcelona", "Programa AAP presencial", "L\u00f3pez", "R4X9", "01-12-2026",
				"Passeig de Gr\u00e0cia 20", "08007 Barcelona, Barcelona", true, true);

		assertEquals(1, enviados.size());
		String cuerpo = enviados.get(0).getBody();
		assertEquals("LiveMed: solicitud de inscripci\u00f3n en lista de espera", enviados.get(0).getSubject());
		assertTrue(cuerpo.contains("Ana Garc\u00eda L\u00f3pez") && cuerpo.contains("Programa AAP 2015 Barcelona")
				&& cuerpo.contains("R4X9") && cuerpo.contains("08007 Barcelona"));
		// No "$" left in the body, so every template variable was replaced.
		assertFalse(cuerpo.contains("$"));
	}
}
