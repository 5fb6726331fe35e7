/*
 * Drives the "My courses" screen end to end. Each test registers a fresh user through
 * InscripcionLocalServiceUtil, usually enrols him with the Madrid code, opens PortletMisCursosUI
 * through PruebaUI as that user, and then presses buttons and reads the grid, labels, images or
 * embedded PDF. The helpers always act on the first Grid and the first BrowserFrame that
 * PruebaUI.buscar returns. Every test uses its own user name because all of them share the one
 * portal started in arrancar.
 */
package com.lorvotra.livemed.miscursos.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.livemed.PruebaUI;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.vaadin.data.provider.ListDataProvider;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Grid;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;

/**
 * The "My courses" jobs through PortletMisCursosUI's GestorVisual, for a new user with the profile
 * of the portal's user usuario@livemed.local and the registration code of event 1 (Madrid, online).
 */
public class MisCursosTest {

	/**
	 * Company and site group ids passed to the registration, enrolment and user-lookup service
	 * calls.
	 */
	private static final long COMPANY_ID = 10154;
	private static final long GROUP_ID = 10180;
	/**
	 * Registration code that bwRealizarInscripcion must accept with result 0, and that is typed on
	 * the new-registration form; grid rows echo it as their registration code.
	 */
	private static final String CODIGO_MADRID = "MADAP500B092E4";

	/**
	 * Runs once for the class, so every test below works on the same started portal and its data.
	 */
	@BeforeClass
	public static void arrancar() throws Exception {
		PruebaUI.arrancarPortal();
	}

	/** Registers a user with the personal and professional data of usuario@livemed.local. */
	private static User nuevoUsuario(String nombreUsuario) throws Exception {
		// The model user's expando attributes (the profile fields) are copied into the
		// ServiceContext, so the new user gets the same profile.
		User modelo = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, "usuario@livemed.local");
		ServiceContext serviceContext = new ServiceContext();
		serviceContext.setExpandoBridgeAttributes(modelo.getExpandoBridge().getAttributes());
		// Password and birth data are fixed, and the e-mail is built from the user name; that is
		// how the lookup below finds the new user again.
		InscripcionLocalServiceUtil.bwRegistrarUsuario("", serviceContext, "clave1234", nombreUsuario, nombreUsuario + "@prueba.local",
				"Ana", "Ruiz", false, 2, 1985, 14, COMPANY_ID, GROUP_ID, Locale.getDefault(), null);
		return UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, nombreUsuario + "@prueba.local");
	}

	/** A new user registered in event 1 through the service, and the screen opened for him. */
	private static PortletMisCursosUI abrirInscrito(String nombreUsuario) throws Exception {
		User usuario = nuevoUsuario(nombreUsuario);
		// The test needs 0 from the enrolment call, so any other result fails here, before the
		// screen is opened.
		assertEquals(0, InscripcionLocalServiceUtil.bwRealizarInscripcion(CODIGO_MADRID, usuario.getUserId(), false, COMPANY_ID, GROUP_ID));
		// The screen opens signed in as the user named by this e-mail; an empty identity, used
		// further down, opens it as the guest.
		return PruebaUI.abrir(PortletMisCursosUI.class, "/miscursos", usuario.getEmailAddress());
	}

	@SuppressWarnings("unchecked")
	private static List<LineaMisCursos> filas(PortletMisCursosUI ui) {
		// Rows come from the grid's in-memory ListDataProvider, copied to a list for index access;
		// the cast fails with ClassCastException if the grid uses another kind of provider.
		Grid<LineaMisCursos> grid = PruebaUI.buscar(ui, Grid.class).get(0);
		return new ArrayList<>(((ListDataProvider<LineaMisCursos>) grid.getDataProvider()).getItems());
	}

	@SuppressWarnings("unchecked")
	private static void pulsarFila(PortletMisCursosUI ui) {
		// Selects the first row the way a click would; the tests press row-level buttons only
		// after this.
		PruebaUI.pulsarFila(PruebaUI.buscar(ui, Grid.class).get(0), filas(ui).get(0));
	}

	/** Gives the first registration the right to a certificate, as the manager does, and prints its diploma. */
	private static Inscripcion imprimirDiploma(PortletMisCursosUI ui) throws Exception {
		// The row id string is the registration's primary key, parsed to load the record.
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(filas(ui).get(0).getId()));
		// The right to a certificate is set and saved before the row click and the print, so the
		// diploma is built from the updated record.
		inscripcion.setWithDerechoCertificado(true);
		InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
		pulsarFila(ui);
		PruebaUI.boton(ui, "Imprimir diploma").click();
		return inscripcion;
	}

	/** The first page's text of the diploma shown. */
	private static String textoDelDiploma(PortletMisCursosUI ui) throws Exception {
		// The diploma is served by the first BrowserFrame through a StreamResource;
		// try-with-resources closes the stream once iText has extracted page 1.
		try (InputStream pdf = ((StreamResource) PruebaUI.buscar(ui, BrowserFrame.class).get(0).getSource()).getStreamSource().getStream()) {
			return PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		}
	}

	private static boolean muestra(PortletMisCursosUI ui, String texto) {
		// Hidden labels don't count: a text matches only in a visible Label whose value contains
		// it.
		return PruebaUI.buscar(ui, Label.class).stream().anyMatch(label -> label.isVisible() && label.getValue().contains(texto));
	}

	@Test
	public void listaLasInscripcionesDelUsuarioYNadaAlInvitado() throws Exception {
		// One enrolment must give exactly one row, and its fields must match the stored
		// registration.
		PortletMisCursosUI ui = abrirInscrito("miscursos6");
		List<LineaMisCursos> filas = filas(ui);
		assertEquals(1, filas.size());
		LineaMisCursos fila = filas.get(0);
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(fila.getId()));
		assertEquals("Programa AAP 2015 Madrid", fila.getCurso());
		assertEquals(inscripcion.getCodigoReserva(), fila.getCodigoReserva());
		assertEquals(CODIGO_MADRID, fila.getCodigoInscripcion());
		// The enrolment is effective at once, and the diploma column stays "No" until a
		// certificate right is set.
		assertEquals("Sí", fila.getEfectiva());
		assertEquals("No", fila.getDiploma());
		// The request date is shown as today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), fila.getFechaSolicitud());

		// With an empty identity the UI gets no content, so the guest sees nothing.
		assertNull(PruebaUI.abrir(PortletMisCursosUI.class, "/miscursos", "").getContent());
	}

	@Test
	public void imprimeElDiplomaConSuCodigoDeVerificacion() throws Exception {
		PortletMisCursosUI ui = abrirInscrito("miscursos7");
		Inscripcion inscripcion = imprimirDiploma(ui);
		String texto = textoDelDiploma(ui);
		// The full name (with the second surname from the copied attributes) and the identity
		// document must both appear in the extracted text.
		assertTrue(texto, texto.contains("Ana Ruiz Pérez") && texto.contains("12345678Z"));
		assertTrue(texto, texto.contains("Programa de Actualización en Atención Primaria (Madrid)"));
		assertTrue(texto, texto.contains("01/marzo/2030 - 30/junio/2030") && texto.contains("40 horas") && texto.contains("4,5"));
		// The verification code follows "DI" in the text; the captured part must start with the
		// registration id and pass isHashDiplomaCorrecto.
		Matcher codigo = Pattern.compile("DI(\\w+)").matcher(texto);
		assertTrue(texto, codigo.find());
		assertTrue(codigo.group(1).startsWith(String.valueOf(inscripcion.getIdInscripcion())));
		assertTrue(InscripcionLocalServiceUtil.isHashDiplomaCorrecto(codigo.group(1)));
	}

	/** A document with a hyphen but not country-type-number is printed whole; without the registration type there is no diploma. */
	@Test
	public void elDiplomaConDocumentoConGuionYSinTipoDeInscripcion() throws Exception {
		PortletMisCursosUI ui = abrirInscrito("miscursos7b");
		// The document attribute is replaced after the screen opened but before printing, so the
		// diploma reads it at print time.
		UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, "miscursos7b@prueba.local").getExpandoBridge().setAttribute("nifNie", "12345678-Z");
		Inscripcion inscripcion = imprimirDiploma(ui);
		assertTrue(textoDelDiploma(ui).contains("12345678-Z"));
		// Closes every open window, including the one from the first print, so the lookup at the
		// end finds the frame of the second click; the list is copied first so that removing
		// windows doesn't alter the collection being iterated.
		new ArrayList<>(ui.getWindows()).forEach(ui::removeWindow);
		// Type 0 leaves the registration without a type; printing again then gives a null stream.
		inscripcion.setIdTipoInscripcion(0);
		InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
		PruebaUI.boton(ui, "Imprimir diploma").click();
		assertNull(((StreamResource) PruebaUI.buscar(ui, BrowserFrame.class).get(0).getSource()).getStreamSource().getStream());
	}

	@Test
	public void cancelaLaInscripcionTrasConfirmar() throws Exception {
		PortletMisCursosUI ui = abrirInscrito("miscursos8");
		// The id is read before cancelling, because the row is gone from the grid afterwards.
		long id = Long.parseLong(filas(ui).get(0).getId());

		pulsarFila(ui);
		PruebaUI.boton(ui, "Cancelar inscripción").click();
		// Confirms with the dialog's "Sí" button; the checks after it need both the emptied grid
		// and the cancelled flag on the stored record.
		PruebaUI.boton(ui, "Sí").click();
		assertTrue(filas(ui).isEmpty());
		assertTrue(InscripcionLocalServiceUtil.getInscripcion(id).isCancelada());
	}

	@Test
	public void nuevaInscripcionConCodigo() throws Exception {
		User usuario = nuevoUsuario("miscursos9");
		PortletMisCursosUI ui = PruebaUI.abrir(PortletMisCursosUI.class, "/miscursos", usuario.getEmailAddress());
		// The UI content is the GestorVisual, whose codigoTexto field the test fills directly.
		GestorVisual gestor = (GestorVisual) ui.getContent();

		PruebaUI.boton(ui, "Nueva inscripción").click();
		gestor.codigoTexto.setValue(CODIGO_MADRID);
		PruebaUI.boton(ui, "Inscribirme").click();
		assertTrue(muestra(ui, "Tu inscripción en el curso <b>Programa AAP 2015 Madrid"));
		List<String> imagenes = new ArrayList<>();
		for (Image imagen : PruebaUI.buscar(ui, Image.class))
			imagenes.add(((ExternalResource) imagen.getSource()).getURL().replaceAll(".*/", ""));
		assertTrue(imagenes.toString(), imagenes.contains("android.png") && imagenes.contains("qrLiveMedMobileAndroid.png"));
		assertEquals("Programa AAP 2015 Madrid", filas(ui).get(0).getCurso());
		// Exactly one registration with the cancelled flag false exists for the user after the
		// form was used.
		assertEquals(1, InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(usuario.getUserId(), COMPANY_ID, false).size());
	}

	@Test
	public void unCodigoErroneoMuestraSuMensaje() throws Exception {
		User usuario = nuevoUsuario("miscursos9b");
		PortletMisCursosUI ui = PruebaUI.abrir(PortletMisCursosUI.class, "/miscursos", usuario.getEmailAddress());

		PruebaUI.boton(ui, "Nueva inscripción").click();
		((GestorVisual) ui.getContent()).codigoTexto.setValue("MADAP500ABCDEF");
		PruebaUI.boton(ui, "Inscribirme").click();
		assertTrue(muestra(ui, "El código de inscripción no es correcto."));
		// A rejected code adds no row to the grid.
		assertTrue(filas(ui).isEmpty());
	}

	@Test
	public void accedeAlCursoEnElLMS() throws Exception {
		PortletMisCursosUI ui = abrirInscrito("miscursos10");

		pulsarFila(ui);
		// "Ir al curso" opens a page, whose address PruebaUI.paginaAbierta returns, and the test
		// fetches it directly.
		PruebaUI.boton(ui, "Ir al curso").click();
		String pagina;
		try (Scanner lector = new Scanner(new URL(PruebaUI.paginaAbierta(ui)).openStream(), "UTF-8")) {
			// The "\A" delimiter makes the whole stream a single token, so next() returns the full
			// page.
			pagina = lector.useDelimiter("\\A").next();
		}
		// The fetched page must carry the fixed marker, the user's e-mail and the Student role.
		assertTrue(pagina, pagina.contains("d16aab83") && pagina.contains("miscursos10@prueba.local") && pagina.contains("Student"));
	}
}
