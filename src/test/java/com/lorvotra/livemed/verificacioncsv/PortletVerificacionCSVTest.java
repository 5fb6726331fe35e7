package com.lorvotra.livemed.verificacioncsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lorvotra.livemed.PruebaUI;
import com.lorvotra.livemed.util.helper.DiplomasFactory;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;

/**
 * Jobs 21 and 22: the diploma and credential codes that /verificacioncsv takes (seeded registration 1, of the
 * host's user Lucía García Pérez) give back their document.
 */
public class PortletVerificacionCSVTest {

	@Test
	public void elCodigoDeUnDiplomaImpresoEnLaUrlMuestraElDiploma() throws Exception {
		PruebaUI.arrancarPortal();
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(1);
		inscripcion.setWithDerechoCertificado(true); // as the manager grants it
		InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
		// The grant is undone in finally because sinPlantillaDeDiplomaNoHayDocumento needs
		// registration 1 without it, whatever order the tests run in.
		try {
			// the code printed on the diploma of "My courses"
			Matcher impreso = Pattern.compile("DI\\w+").matcher(texto(DiplomasFactory.pdfDiploma(1, stubs.host.Portal.GROUP_ID,
					ResourceBundle.getBundle("content.Diplomas_ES")).getStream()));
			// The printed code is DI followed by word characters. find() fails the test if the PDF
			// carries none.
			assertTrue(impreso.find());

			// The code goes in the URL fragment, so the page must show the document on opening,
			// with no typing and no button.
			PortletVerificacionCSV ui = PruebaUI.abrir(PortletVerificacionCSV.class, "/verificacioncsv#" + impreso.group(), "");

			String diploma = texto(documento(ui));
			// The extracted text is the assertion message, so a failure shows what the page
			// rendered.
			assertTrue(diploma, diploma.contains("Lucía García Pérez") && diploma.contains(impreso.group()));
		} finally {
			inscripcion.setWithDerechoCertificado(false);
			InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
		}
	}

	/** Without the diploma template (registration 1 has no right to a certificate) there is no document, and no failure. */
	@Test
	public void sinPlantillaDeDiplomaNoHayDocumento() throws Exception {
		PruebaUI.arrancarPortal();
		// The result object is still returned. Only its stream is null.
		assertNull(DiplomasFactory.pdfDiploma(1, stubs.host.Portal.GROUP_ID, ResourceBundle.getBundle("content.Diplomas_ES")).getStream());
	}

	@Test
	public void elCodigoDeUnaCredencialMuestraLaCredencial() throws Exception {
		// Credential code layout: CR, registration id, 4-character check of that id. Here it is
		// CR1 plus the check of "1".
		PortletVerificacionCSV ui = verificar("CR1" + comprobacionCredencial("1"));

		assertTrue(texto(documento(ui)).contains("K7M2QX"));
	}

	@Test
	public void unCodigoAlteradoSeRechaza() throws Exception {
		// A well-formed code whose check belongs to registration 1 but whose id is 2.
		PortletVerificacionCSV ui = verificar("CR2" + comprobacionCredencial("1"));

		assertEquals("<font color='red'><center>El código del documento no es correcto.</center></font>",
				PruebaUI.buscar(ui, Label.class).get(0).getValue());
		// A rejected code opens no document window.
		assertTrue(ui.getWindows().isEmpty());
	}

	/** The code typed in the page, then "Obtener documento". */
	private static PortletVerificacionCSV verificar(String codigo) throws Exception {
		PortletVerificacionCSV ui = PruebaUI.abrir(PortletVerificacionCSV.class, "/verificacioncsv", "");
		PruebaUI.buscar(ui, TextField.class).get(0).setValue(codigo);
		PruebaUI.boton(ui, "Obtener documento").click();
		return ui;
	}

	/** The 4-character check of a registration's credential code, with the secret the service layer keeps. */
	private static String comprobacionCredencial(String idInscripcion) throws Exception {
		Properties secretos = new Properties();
		// Read from the service layer's own resource, so the test and the service check against
		// one value.
		try (InputStream entrada = InscripcionLocalServiceUtil.class.getResourceAsStream("/com/lorvotra/servicios/customliferayapi/secretos.properties")) {
			secretos.load(entrada);
		}
		// 4 is the credential check length. The email codes use the same call with 6.
		return UtilidadesYConstantesPortlets.calcularHash(idInscripcion, secretos.getProperty("secreto.credencial"), 4);
	}

	/** The PDF shown in the document window. */
	private static InputStream documento(PortletVerificacionCSV ui) {
		// The cast requires the first BrowserFrame to hold a StreamResource. Anything else fails
		// with a ClassCastException.
		return ((StreamResource) PruebaUI.buscar(ui, BrowserFrame.class).get(0).getSource()).getStreamSource().getStream();
	}

	private static String texto(InputStream pdf) throws Exception {
		// Only page 1 is read, so the name and the code must appear there.
		return PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
	}
}
