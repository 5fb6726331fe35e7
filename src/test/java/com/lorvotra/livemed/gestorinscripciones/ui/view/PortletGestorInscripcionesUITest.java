/*
 * Drives the registrations manager screen end to end through PruebaUI. Each test opens a fresh UI
 * as the administrator, usually through buscarEvento, and works components found by caption or by
 * layout position. It then checks the screen (grid rows, labels, the last notification, shown
 * PDFs, downloaded files) and the stored Inscripcion and User records read back through the local
 * service utilities. The registrations made once in @BeforeClass are static and shared, so a test
 * that changes them affects any test that runs later. For that reason cargarYProcesarLecturas
 * restores the seeded registration in a finally block.
 */
package com.lorvotra.livemed.gestorinscripciones.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;
import org.vaadin.addons.filteringgrid.FilterGrid;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.livemed.PruebaUI;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.vaadin.data.HasValue;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.Grid;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.Window;
import com.vaadin.ui.components.grid.ItemClickListener;

/**
 * Jobs 11-19: the registrations manager at /gestorinscripciones, signed in as the portal's
 * administrator, on registrations made with invitation codes as "My courses" makes them
 * (bwRealizarInscripcion) and on the seeded registration 1 (event 2, paid, fiscal data, reservation
 * code K7M2QX of the readings file Lecturas/2.csv).
 */
public class PortletGestorInscripcionesUITest {

	/**
	 * Company passed to every registration, enrolment, user lookup and getAllInscripciones call
	 * here, so all of them must agree on it.
	 */
	private static final long COMPANY_ID = 10154;
	private static final long GROUP_ID = 10180;

	/** Event 1 with the sponsor's range 1000-1999, event 1 with the shared code, event 2 (full: waiting list). */
	private static User conPatrocinador, compartido, enEspera;
	/** Event 1 with the shared code, without a profession. */
	private static User sinProfesion;

	/**
	 * Runs once before all tests. The launcher is started before any service call below, and all
	 * four users are registered before any screen opens.
	 */
	@BeforeClass
	public static void inscribir() throws Exception {
		PruebaUI.arrancarPortal();
		// The codes are used exactly as written. gestord below reuses gestorb's code, so a shared
		// code must accept more than one user.
		conPatrocinador = inscrito("gestora", "MADAP1234D164B5");
		compartido = inscrito("gestorb", "MADAP500B092E4");
		enEspera = inscrito("gestorc", "BARAP200916CB6");
		sinProfesion = inscrito("gestord", "MADAP500B092E4");
		// Blanks only the profession copied from user 20101, which gives the profession test a row
		// with nothing to show.
		sinProfesion.getExpandoBridge().setAttribute("profesion", "");
	}

	/** A user with the expando data of the host's user Lucía, registered with the code. */
	private static User inscrito(String nombreUsuario, String codigo) throws Exception {
		ServiceContext contexto = new ServiceContext();
		// Copies every expando attribute of user 20101 into the new user's ServiceContext, so each
		// new user starts with that user's profile values, profession included.
		contexto.setExpandoBridgeAttributes(UserLocalServiceUtil.getUser(20101).getExpandoBridge().getAttributes());
		InscripcionLocalServiceUtil.bwRegistrarUsuario("", contexto, "clave1234", nombreUsuario, nombreUsuario + "@prueba.local",
				"Nombre" + nombreUsuario, "Apellido" + nombreUsuario, false, 2, 1985, 14, COMPANY_ID, GROUP_ID, Locale.getDefault(), null);
		User usuario = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, nombreUsuario + "@prueba.local");
		// Only replies 0 and 2 are accepted. The assertion message carries both the code and the
		// reply, so a failing enrolment shows which code failed.
		int respuesta = InscripcionLocalServiceUtil.bwRealizarInscripcion(codigo, usuario.getUserId(), false, COMPANY_ID, GROUP_ID);
		assertTrue(codigo + ": " + respuesta, respuesta == 0 || respuesta == 2);
		return usuario;
	}

	@Test
	public void buscarPorEventoYFiltrarLasColumnas() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		FilterGrid<LineaGestorInscripciones> grid = grid(ui);
		List<String> correos = correos(grid);
		assertTrue(correos.containsAll(correos(conPatrocinador, compartido)));
		// The caption's total counts registrations of both kinds for event 1 (the false and true
		// lists). For example, 3 shown rows out of 5 in all read "LISTADO INSCRIPCIONES:3/5".
		int total = InscripcionLocalServiceUtil.getAllInscripciones(1, false, COMPANY_ID).size()
				+ InscripcionLocalServiceUtil.getAllInscripciones(1, true, COMPANY_ID).size();
		assertEquals("LISTADO INSCRIPCIONES:" + correos.size() + "/" + total, grid.getCaption());

		// Filtering the name column narrows the shown count to 1 while the total after the slash
		// stays the same.
		filtro(grid, "Nombre").setValue("Nombregestora");
		assertEquals(correos(conPatrocinador), correos(grid));
		assertEquals("LISTADO INSCRIPCIONES:1/" + total, grid.getCaption());
		// Clearing the name filter first means the sponsor filter is the only one deciding the
		// next result.
		filtro(grid, "Nombre").setValue("");
		filtro(grid, "Patrocinador").setValue("Fundación Formación Médica");
		assertEquals(correos(conPatrocinador), correos(grid));
	}

	@Test
	public void buscarPorUsuario() throws Exception {
		// Opens the screen without choosing an event, because this search works from the user
		// fields alone.
		PortletGestorInscripcionesUI ui = PruebaUI.abrir(PortletGestorInscripcionesUI.class, "/gestorinscripciones", "admin@livemed.local");
		campo(ui, "Email").setValue(conPatrocinador.getEmailAddress());
		PruebaUI.boton(ui, "Buscar por Usuario").click();
		assertEquals(correos(conPatrocinador), correos(grid(ui)));

		campo(ui, "Email").setValue("");
		campo(ui, "Nombre").setValue("Nadie");
		PruebaUI.boton(ui, "Buscar por Usuario").click();
		// Reading the first 10 rows is enough to show the grid was emptied, not just left with
		// stale rows.
		assertTrue(grid(ui).getDataCommunicator().fetchItemsWithRange(0, 10).isEmpty());
		assertEquals("Búsqueda sin resultados", ultimaNotificacion(ui));
	}

	@Test
	public void seleccionarEditarYGuardar() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		// pulsarFila returns the clicked row, so its string id can be parsed to load the stored
		// registration.
		LineaGestorInscripciones fila = pulsarFila(ui, conPatrocinador);
		List<String> etiquetas = PruebaUI.buscar(ui, Label.class).stream().map(Label::getValue).collect(Collectors.toList());
		assertTrue(etiquetas.containsAll(Arrays.asList("Nombregestora", "600000001", "Programa AAP 2015 Madrid (1)", "Médica de familia")));

		// Found by layout position, so a check box added earlier in the screen would shift this
		// index. After saving, the registration must read as not a no-show.
		CheckBox show = PruebaUI.buscar(ui, CheckBox.class).get(3);
		show.setValue(true);
		PruebaUI.buscar(ui, TextArea.class).get(0).setValue("Revisada por el gestor");
		// "+" adds a reading field. The 2030-03-02 09:30 reading is accepted, so exactly one
		// reading is stored.
		PruebaUI.boton(ui, "+").click();
		lecturas(ui).get(0).setValue(LocalDateTime.of(2030, 3, 2, 9, 30));
		PruebaUI.boton(ui, "Guardar").click();
		assertEquals("Los datos se han guardado correctamente", ultimaNotificacion(ui));
		Inscripcion guardada = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(fila.getId()));
		assertFalse(guardada.isNoShow());
		assertEquals("Revisada por el gestor", guardada.getNotasBackOffice());
		assertEquals(1, InscripcionLocalServiceUtil.getNumLecturas(guardada));

		PruebaUI.boton(ui, "+").click();
		// A 2029 reading fails the date check against the event. The stored count staying at 1
		// shows that a rejected save keeps none of the new readings.
		lecturas(ui).get(1).setValue(LocalDateTime.of(2029, 1, 1, 9, 30));
		PruebaUI.boton(ui, "Guardar").click();
		assertEquals("Alguna fecha no coincide con la del evento", ultimaNotificacion(ui));
		assertEquals(1, InscripcionLocalServiceUtil.getNumLecturas(InscripcionLocalServiceUtil.getInscripcion(guardada.getIdInscripcion())));
	}

	/** The next registration shown, of a user without a profession, keeps none of the previous one's. */
	@Test
	public void laProfesionNoQuedaDeLaInscripcionAnterior() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		// The order matters: a row that does have a profession must be shown first, so the second
		// click proves that label is cleared and not just never filled.
		pulsarFila(ui, conPatrocinador);
		assertTrue(etiquetas(ui).contains("Médicos"));
		pulsarFila(ui, sinProfesion);
		assertFalse(etiquetas(ui).contains("Médicos"));
	}

	@Test
	public void credencialesEnPdf() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		// The stored registration supplies the reservation code that the credential must print.
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(pulsarFila(ui, conPatrocinador).getId()));
		PruebaUI.boton(ui, "Imprimir Credencial").click();
		// pdf closes the window it reads, so the next button's window becomes the last one.
		String credencial = pdf(ui);
		assertTrue(credencial, credencial.contains("NOMBREGESTORA") && credencial.contains("APELLIDOGESTORA")
				&& credencial.contains(inscripcion.getCodigoReserva()));

		PruebaUI.boton(ui, "Imprimir todos").click();
		String todas = pdf(ui);
		// Printing all covers every row of the grid, so users of both the sponsor's range and the
		// shared code appear.
		assertTrue(todas, todas.contains("NOMBREGESTORA") && todas.contains("NOMBREGESTORB"));

		PruebaUI.boton(ui, "Credencial Provisional").click();
		// Only the text fields inside the provisional credential window, in layout order: the
		// values go to the first four of them.
		List<TextField> datos = PruebaUI.buscar(ui, TextField.class).stream().filter(campo -> campo.findAncestor(Window.class) != null)
				.collect(Collectors.toList());
		datos.get(0).setValue("Pedro");
		datos.get(1).setValue("Sanz");
		datos.get(2).setValue("Ruiz");
		datos.get(3).setValue("003");
		PruebaUI.boton(ui, "Imprimir").click();
		String provisional = pdf(ui);
		// Names are printed in upper case, and the generated code contains the entered number 003
		// followed by PROV.
		assertTrue(provisional, provisional.contains("PEDRO") && provisional.contains("AAPONMADAP003PROV"));
	}

	/** Another manager searches event 2 right after: each export keeps its own rows. */
	@Test
	public void exportarExcelYCsv() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		// The second UI for event 2 is opened after the first one has searched. The first UI's
		// grid and exports must still hold event 1 rows.
		buscarEvento(2);
		List<String> correos = correos(grid(ui));
		try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(descarga(ui, "Exportar Excel")))) {
			List<String> columnaEmail = new ArrayList<>();
			// Row 0 is the header. Column 5 holds the e-mail and must follow the grid's row order
			// exactly.
			for (int fila = 1; fila <= libro.getSheetAt(0).getLastRowNum(); fila++)
				columnaEmail.add(libro.getSheetAt(0).getRow(fila).getCell(5).getStringCellValue());
			assertEquals(correos, columnaEmail);
		}
		String csv = new String(Files.readAllBytes(descarga(ui, "Exportar CSV").toPath()), StandardCharsets.UTF_8);
		// The CSV quotes every field and begins with the id and Nombre headers.
		assertTrue(csv.startsWith("\"id\",\"Nombre\""));
		for (String correo : correos)
			assertTrue(csv, csv.contains("\"" + correo + "\""));
	}

	@Test
	public void cargarYProcesarLecturas() throws Exception {
		PortletGestorInscripcionesUI sinFichero = buscarEvento(1);
		// Event 1 has no readings file, so loading fails with that message.
		PruebaUI.boton(sinFichero, "Cargar lecturas").click();
		assertTrue(ultimaNotificacion(sinFichero).startsWith("No existe el archivo que contiene las lecturas"));

		// The seeded fields are kept here so the finally block can put them back whether or not
		// the assertions pass.
		Inscripcion sembrada = InscripcionLocalServiceUtil.getInscripcion(1);
		String lecturas = sembrada.getLecturas();
		boolean noShow = sembrada.isNoShow(), derecho = sembrada.isWithDerechoCertificado();
		try {
			LocalDateTime anotada = LocalDateTime.of(2026, 12, 1, 10, 0);
			// One reading is entered beforehand. Loading must merge it with the file's readings:
			// the annotated 1 December 10:00 first, then the file's three readings.
			InscripcionLocalServiceUtil.setLecturasDates(sembrada, Arrays.asList(Date.from(anotada.atZone(ZoneId.systemDefault()).toInstant())));
			InscripcionLocalServiceUtil.updateInscripcion(sembrada);
			PortletGestorInscripcionesUI ui = buscarEvento(2);
			// User 20101 holds seeded registration 1 in event 2.
			pulsarFila(ui, UserLocalServiceUtil.getUser(20101));
			PruebaUI.boton(ui, "Cargar lecturas").click();
			assertTrue(ultimaNotificacion(ui).startsWith("Lecturas guardadas correctamente"));
			List<LocalDateTime> mostradas = lecturas(ui).stream().map(DateTimeField::getValue).collect(Collectors.toList());
			assertEquals(Arrays.asList(anotada, LocalDateTime.of(2026, 12, 2, 9, 5), LocalDateTime.of(2026, 12, 2, 16, 10),
					LocalDateTime.of(2026, 12, 3, 9, 2)), mostradas);

			// With a minimum of three readings and 1 h 0 min, registration 1's four readings must
			// leave it not a no-show and with the right to a certificate.
			select(ui, "Mín nº de lecturas").setValue("3");
			campo(ui, "horas").setValue("1");
			campo(ui, "minutos").setValue("0");
			PruebaUI.boton(ui, "Procesar lecturas").click();
			assertTrue(!InscripcionLocalServiceUtil.getInscripcion(1).isNoShow() && InscripcionLocalServiceUtil.getInscripcion(1).isWithDerechoCertificado());
		} finally {
			sembrada.setLecturas(lecturas);
			sembrada.setNoShow(noShow);
			sembrada.setWithDerechoCertificado(derecho);
			InscripcionLocalServiceUtil.updateInscripcion(sembrada);
		}
	}

	@Test
	public void sacarDeLaListaDeEspera() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(2);
		// A null filter value drops the Efectiva filter, so the waiting-list row that is not yet
		// effective shows up.
		filtro(grid(ui), "Efectiva").setValue(null);
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(pulsarFila(ui, enEspera).getId()));
		assertFalse(inscripcion.isEfectiva());
		PruebaUI.boton(ui, "Sacar de la lista de espera").click();
		assertEquals("Inscripcion sacada de la lista de espera", ultimaNotificacion(ui));
		assertTrue(InscripcionLocalServiceUtil.getInscripcion(inscripcion.getIdInscripcion()).isEfectiva());
	}

	@Test
	public void darDeBajaAlUsuario() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(1);
		pulsarFila(ui, compartido);
		PruebaUI.boton(ui, "Dar de baja").click();
		// Confirms in the dialog. Without "Sí" the user stays active.
		PruebaUI.boton(ui, "Sí").click();
		assertEquals("Se ha dado de baja al usuario correctamente", ultimaNotificacion(ui));
		assertEquals(WorkflowConstants.STATUS_INACTIVE, UserLocalServiceUtil.getUser(compartido.getUserId()).getStatus());
	}

	@Test
	public void datosFiscales() throws Exception {
		PortletGestorInscripcionesUI ui = buscarEvento(2);
		// The seeded registration 1 is the one that carries fiscal data.
		pulsarFila(ui, UserLocalServiceUtil.getUser(20101));
		PruebaUI.boton(ui, "Ver datos fiscales").click();
		// Only labels inside a window, so the screen's own labels cannot satisfy the check.
		List<String> ventana = PruebaUI.buscar(ui, Label.class).stream().filter(etiqueta -> etiqueta.findAncestor(Window.class) != null)
				.map(Label::getValue).collect(Collectors.toList());
		assertTrue(ventana.toString(), ventana.containsAll(Arrays.asList("Clínica Ejemplo S.L.", "B00000000", "Calle Mayor 10 <br/>08002 Barcelona Barcelona")));
	}

	/** Event type 31, its subtype and the event, then "Buscar". */
	private static PortletGestorInscripcionesUI buscarEvento(long idEvento) throws Exception {
		PortletGestorInscripcionesUI ui = PruebaUI.abrir(PortletGestorInscripcionesUI.class, "/gestorinscripciones", "admin@livemed.local");
		// Values are ids as strings. Event 1 takes subtype 311 and any other id takes 312, so this
		// helper suits only events 1 and 2.
		select(ui, "Tipo Evento").setValue("31");
		select(ui, "Tipo Evento 2").setValue(idEvento == 1 ? "311" : "312");
		select(ui, "Evento").setValue(String.valueOf(idEvento));
		PruebaUI.boton(ui, "Buscar").click();
		return ui;
	}

	/** The user's row selected and clicked, as a click on the grid does. */
	@SuppressWarnings("unchecked")
	private static LineaGestorInscripciones pulsarFila(PortletGestorInscripcionesUI ui, User usuario) {
		FilterGrid<LineaGestorInscripciones> grid = grid(ui);
		// get() throws NoSuchElementException when the user has no row among the grid's current
		// rows.
		LineaGestorInscripciones fila = filas(grid).stream().filter(linea -> linea.getEmail().equals(usuario.getEmailAddress())).findFirst().get();
		grid.select(fila);
		// Selects the row and then calls each item-click listener directly with column 1 and no
		// mouse details, instead of going through the grid's RPC.
		for (Object escuchador : grid.getListeners(Grid.ItemClick.class))
			((ItemClickListener<LineaGestorInscripciones>) escuchador).itemClick(new Grid.ItemClick<>(grid, grid.getColumns().get(1), fila, null, 0));
		return fila;
	}

	@SuppressWarnings("unchecked")
	private static FilterGrid<LineaGestorInscripciones> grid(PortletGestorInscripcionesUI ui) {
		return PruebaUI.buscar(ui, FilterGrid.class).get(0);
	}

	private static List<LineaGestorInscripciones> filas(FilterGrid<LineaGestorInscripciones> grid) {
		// Fetches exactly as many rows as the data provider reports, so rows removed by filters
		// are not included.
		return grid.getDataCommunicator().fetchItemsWithRange(0, grid.getDataCommunicator().getDataProviderSize());
	}

	private static List<String> correos(FilterGrid<LineaGestorInscripciones> grid) {
		return filas(grid).stream().map(LineaGestorInscripciones::getEmail).collect(Collectors.toList());
	}

	private static List<String> correos(User... usuarios) {
		return Arrays.asList(usuarios).stream().map(User::getEmailAddress).collect(Collectors.toList());
	}

	@SuppressWarnings("unchecked")
	private static <V> HasValue<V> filtro(FilterGrid<LineaGestorInscripciones> grid, String columna) {
		// Header row 1 holds the filter components. The cast is unchecked, so V must match the
		// component, for example String for Nombre.
		return (HasValue<V>) grid.getHeaderRow(1).getCell(columna).getComponent();
	}

	@SuppressWarnings("unchecked")
	private static NativeSelect<String> select(PortletGestorInscripcionesUI ui, String caption) {
		// Returns the first select with that caption and throws if none has it.
		return PruebaUI.buscar(ui, NativeSelect.class).stream().filter(select -> caption.equals(select.getCaption())).findFirst().get();
	}

	private static TextField campo(PortletGestorInscripcionesUI ui, String caption) {
		return PruebaUI.buscar(ui, TextField.class).stream().filter(campo -> caption.equals(campo.getCaption())).findFirst().get();
	}

	private static List<String> etiquetas(PortletGestorInscripcionesUI ui) {
		return PruebaUI.buscar(ui, Label.class).stream().map(Label::getValue).collect(Collectors.toList());
	}

	private static List<DateTimeField> lecturas(PortletGestorInscripcionesUI ui) {
		return PruebaUI.buscar(ui, DateTimeField.class);
	}

	private static String ultimaNotificacion(PortletGestorInscripcionesUI ui) {
		// Shown notifications are kept as UI extensions, and the last one is the newest. With
		// none, get throws IndexOutOfBoundsException.
		List<Notification> notificaciones = ui.getExtensions().stream().filter(Notification.class::isInstance).map(Notification.class::cast)
				.collect(Collectors.toList());
		return notificaciones.get(notificaciones.size() - 1).getCaption();
	}

	/** The text of the PDF the last window opened shows; the window is then closed, as its user closes it. */
	private static String pdf(PortletGestorInscripcionesUI ui) throws Exception {
		// The last window in a copy of getWindows is taken as the one the click opened.
		Window ventana = new ArrayList<>(ui.getWindows()).get(ui.getWindows().size() - 1);
		StreamResource recurso = (StreamResource) ((BrowserFrame) ventana.getContent()).getSource();
		// Closing the window does not stop its stream source from being read afterwards.
		ventana.close();
		try (InputStream entrada = recurso.getStreamSource().getStream()) {
			PdfReader lector = new PdfReader(entrada);
			StringBuilder texto = new StringBuilder();
			// PdfReader numbers pages from 1, so the loop runs through getNumberOfPages inclusive.
			for (int pagina = 1; pagina <= lector.getNumberOfPages(); pagina++)
				texto.append(PdfTextExtractor.getTextFromPage(lector, pagina)).append('\n');
			return texto.toString();
		}
	}

	/** The file the button downloads. */
	private static File descarga(PortletGestorInscripcionesUI ui, String boton) {
		Button exportar = PruebaUI.boton(ui, boton);
		// Assumes the button's first extension is its FileDownloader. Any other extension causes a
		// ClassCastException.
		FileDownloader descargador = (FileDownloader) exportar.getExtensions().iterator().next();
		return ((FileResource) descargador.getFileDownloadResource()).getSourceFile();
	}
}
