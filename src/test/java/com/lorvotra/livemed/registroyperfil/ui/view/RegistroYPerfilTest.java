/*
 * Runs the registration wizard and the profile screen through PruebaUI, the way a user would:
 * fields are found by caption or by position, buttons by their text. Verification codes are read
 * back from the .eml files the portal writes to its mail folder, and stored results are checked
 * through Liferay's UserLocalServiceUtil, OrganizationLocalServiceUtil and
 * InscripcionLocalServiceUtil. The wizard steps must be completed in order (empezar, then
 * completar, then "Finalizar"), since each helper expects the fields of the step the previous one
 * left open. All tests share one portal started once, so each uses its own user names and e-mail
 * addresses.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.vaadin.dialogs.ConfirmDialog;

import com.liferay.portal.model.User;
import com.liferay.portal.security.auth.Authenticator;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.livemed.PruebaUI;
import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.vaadin.data.HasValue;
import com.vaadin.data.provider.ListDataProvider;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;

/**
 * Jobs 1-5: the registration wizard at /registro as the guest, with and without an invitation code,
 * and the profile at /perfil of a signed-in user (data, reminder, password, e-mail). The user reads the
 * e-mail verification codes in the host's mail folder.
 */
public class RegistroYPerfilTest {

	/**
	 * Company and group ids given to the registration calls and to every user lookup by e-mail.
	 */
	private static final long COMPANY_ID = 10154;
	private static final long GROUP_ID = 10180;

	/**
	 * Starts the portal once; the users created by one test stay in it for the tests that follow.
	 */
	@BeforeClass
	public static void arrancar() throws Exception {
		PruebaUI.arrancarPortal();
	}

	/**
	 * Plain registration: ticks the no-code box, fills every step, then checks the stored
	 * attributes, the organization membership, the welcome mail and the final screen.
	 */
	@Test
	public void registroSinCodigo() throws Exception {
		PortletRegistroLiveMedUI ui = empezar(null, "registro1");
		completar(ui, "registro1");
		PruebaUI.boton(ui, "Finalizar").click();

		User usuario = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, correo("registro1"));
		// The identity document is stored as its four parts joined by hyphens: 15, NIF, 12345678
		// and Z give "15-NIF-12345678Z".
		assertEquals("15-NIF-12345678Z", usuario.getExpandoBridge().getAttribute("nifNie"));
		// centroCP holds the workplace postal code from the professional step (41013), not the
		// private one (41004).
		assertEquals("41013", usuario.getExpandoBridge().getAttribute("centroCP"));
		// The new user must belong to the livemedRegistrados organization.
		long registrados = OrganizationLocalServiceUtil.getOrganization(COMPANY_ID, "livemedRegistrados").getOrganizationId();
		assertTrue(UserLocalServiceUtil.hasOrganizationUser(registrados, usuario.getUserId()));
		// The welcome mail is looked up by subject among the files written for this address.
		assertTrue(mensaje(correo("registro1"), "Bienvenido").contains("Tu registro en LiveMed"));
		assertTrue(muestra(ui, "Ana Prueba"));
		assertEquals(2, PruebaUI.buscar(ui, Image.class).size());
	}

	/** A NIF of seven digits keeps its control letter; an address moved from Spain to France needs no province. */
	@Test
	public void registroConNifCortoYDireccionEnFrancia() throws Exception {
		PortletRegistroLiveMedUI ui = empezar(null, "registro6");
		completar(ui, "registro6", "1234567", "L", true);
		PruebaUI.boton(ui, "Finalizar").click();

		User usuario = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, correo("registro6"));
		// A seven-digit number is padded with a leading zero to eight digits: 1234567 with L is
		// stored as 01234567L.
		assertEquals("15-NIF-01234567L", usuario.getExpandoBridge().getAttribute("nifNie"));
		// The city typed after the country change is kept as free text in dirPrivLocalidadTexto.
		assertEquals("París", usuario.getExpandoBridge().getAttribute("dirPrivLocalidadTexto"));
	}

	/** Every personal-data form lists its own birth years (20 to 80 years back): another form adds none. */
	@Test
	public void cadaFormularioTieneSusAnyos() throws Exception {
		PruebaUI.abrir(PortletRegistroLiveMedUI.class, "/registro", "");
		ResourceBundle rb = ResourceBundle.getBundle("content.Language", stubs.host.Portal.LOCALE);
		// The first form is built only for its side effect; if the year list were shared, this
		// form's years would show up in the second form's list.
		new DatosPersonales("uno", true, false, false, false, null, rb, null);
		DatosPersonales otro = new DatosPersonales("otro", true, false, false, false, null, rb, null);
		// numAnyos is private and read by reflection; 61 entries are the years 20 to 80 back, both
		// ends included (80 − 20 + 1).
		Field anyos = DatosPersonales.class.getDeclaredField("numAnyos");
		anyos.setAccessible(true);
		assertEquals(61, ((List<?>) anyos.get(otro)).size());
	}

	@Test
	public void registroConCodigoDeInvitacion() throws Exception {
		PortletRegistroLiveMedUI ui = PruebaUI.abrir(PortletRegistroLiveMedUI.class, "/registro", "");
		// "Comenzar" with neither a code nor the box ticked shows the empty-code message.
		PruebaUI.boton(ui, "Comenzar").click();
		assertTrue(muestra(ui, "Introduce un código."));
		// An unknown code in the first text field gives the wrong-code message.
		PruebaUI.buscar(ui, TextField.class).get(0).setValue("MADAP500ZZZZZZ");
		PruebaUI.boton(ui, "Comenzar").click();
		assertTrue(muestra(ui, "El código introducido no es correcto."));

		// A fresh wizard is then started with the valid code for the full sign-up.
		ui = empezar("MADAP500B092E4", "registro2");
		completar(ui, "registro2");
		PruebaUI.boton(ui, "Finalizar").click();

		long userId = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, correo("registro2")).getUserId();
		List<Inscripcion> inscripciones = InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(userId, COMPANY_ID, false);
		// The registration made during sign-up belongs to event 1.
		assertEquals(1, inscripciones.get(0).getIdEvento());
		// The confirmation mail must name the course of that event.
		assertTrue(mensaje(correo("registro2"), "confirmación de tu inscripción").contains("Programa AAP 2015 Madrid"));
		assertTrue(muestra(ui, "Programa AAP 2015 Madrid"));
	}

	/** A wrong verification code keeps the wizard on its step with the message. */
	@Test
	public void codigoDeVerificacionErroneo() throws Exception {
		PortletRegistroLiveMedUI ui = empezar(null, "registro3");
		// At this step the first text field is the verification code; a value never sent by mail
		// is typed.
		PruebaUI.buscar(ui, TextField.class).get(0).setValue("000000");
		PruebaUI.boton(ui, "Siguiente").click();
		assertTrue(muestra(ui, "El código introducido no es correcto."));
		// The first text field still carries the verification caption, which shows the wizard did
		// not move on.
		assertEquals("<b>Código de verificación</b>", PruebaUI.buscar(ui, TextField.class).get(0).getCaption());
	}

	/** Someone took the e-mail address while the wizard was open: the error window shows. */
	@Test
	public void registroFallidoMuestraElError() throws Exception {
		PortletRegistroLiveMedUI ui = empezar(null, "registro4");
		completar(ui, "registro4");
		// An account with the same e-mail is created after the form was filled but before
		// "Finalizar", so the final registration meets an address already taken.
		nuevoUsuario(correo("registro4"), "otro4");
		PruebaUI.boton(ui, "Finalizar").click();
		assertTrue(muestra(ui, "Error durante el proceso de registro, vuelve a intentarlo pasados unos minutos"));
	}

	/**
	 * The wizard with the course step (neither plain registration nor invitation): the courses show
	 * their descriptions, and the wizard's own avanza moves on to the verification step.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void asistenteConPasoDeCurso() throws Exception {
		PortletRegistroLiveMedUI ui = PruebaUI.abrir(PortletRegistroLiveMedUI.class, "/registro", "");
		ResourceBundle rb = ResourceBundle.getBundle("content.Language", stubs.host.Portal.LOCALE);
		// Both flags false build the wizard outside the plain and invitation modes, so it contains
		// the course step.
		RegistroWizard wizard = new RegistroWizard(ui, false, false, COMPANY_ID, GROUP_ID, rb);
		// The controller is built with the wizard and then loaded into it, so each holds the
		// other.
		wizard.cargaControlador(new Controlador(wizard, null, COMPANY_ID, stubs.host.Portal.LOCALE, GROUP_ID, false, false, rb));
		// The "Curso" radio group is searched only inside the event-data step's content.
		RadioButtonGroup<Object> cursos = (RadioButtonGroup<Object>) campo((HasComponents) wizard.getDatosEvento().getContent(), "Curso");
		Object curso = ((ListDataProvider<Object>) cursos.getDataProvider()).getItems().iterator().next();
		// The first course's caption joins its date and, in parentheses, the course description,
		// as the caption generator builds it.
		assertEquals("01-12-2026 - (Programa AAP presencial)  - ", cursos.getItemCaptionGenerator().apply(curso));

		// The access data must be filled first; avanza then returns the verification step itself,
		// checked by identity.
		datosDeAcceso(ui, "registro5");
		assertSame(wizard.getVerificacionEmail(), wizard.avanza());
	}

	@Test
	public void perfilGuardaLosDatosYAvisaDeRevisarlos() throws Exception {
		// fechaUltimaNotificacion is cleared so that opening the profile shows the review reminder
		// dialog.
		User usuario = nuevoUsuario(correo("perfil1"), "perfil1");
		usuario.getExpandoBridge().setAttribute("fechaUltimaNotificacion", null);
		PortletGestionPerfilLiveMedUI ui = PruebaUI.abrir(PortletGestionPerfilLiveMedUI.class, "/perfil", correo("perfil1"));
		// Tab 0 holds personal data and tab 1 professional data; both have a "Código postal"
		// field, so every lookup is scoped to one tab.
		assertEquals("Pérez", valor(pestana(ui, 0), "Segundo apellido"));
		assertEquals("28009", valor(pestana(ui, 1), "Código postal"));
		assertTrue(ui.getWindows().stream().anyMatch(ConfirmDialog.class::isInstance));
		// Closes the reminder before editing.
		PruebaUI.boton(ui, "Aceptar").click();
		poner(pestana(ui, 0), "Segundo apellido", "Gil");
		poner(pestana(ui, 1), "Cargo", "Jefa de servicio");
		poner(pestana(ui, 1), "Código postal", "28010");
		PruebaUI.boton(ui, "Guardar cambios").click();

		ui = PruebaUI.abrir(PortletGestionPerfilLiveMedUI.class, "/perfil", correo("perfil1"));
		// After a save, reopening the profile no longer shows the reminder.
		assertFalse(ui.getWindows().stream().anyMatch(ConfirmDialog.class::isInstance));
		assertEquals("Gil", valor(pestana(ui, 0), "Segundo apellido"));
		// Tab 0's postal code keeps its value while tab 1's changes, which shows that each tab
		// saves its own field.
		assertEquals("28014", valor(pestana(ui, 0), "Código postal"));
		assertEquals("Jefa de servicio", valor(pestana(ui, 1), "Cargo"));
		assertEquals("28010", valor(pestana(ui, 1), "Código postal"));
	}

	@Test
	public void cambioDeContrasena() throws Exception {
		nuevoUsuario(correo("perfil2"), "perfil2");
		PortletGestionPerfilLiveMedUI ui = PruebaUI.abrir(PortletGestionPerfilLiveMedUI.class, "/perfil", correo("perfil2"));
		// Three password fields, in order: current, new and repeated; the new ones are used only
		// after "Desbloquear" with the current password.
		List<PasswordField> claves = PruebaUI.buscar(ui, PasswordField.class);
		claves.get(0).setValue("clave1234");
		PruebaUI.boton(ui, "Desbloquear").click();
		claves.get(1).setValue("nueva5678");
		claves.get(2).setValue("nueva5678");
		PruebaUI.boton(ui, "Guardar cambios").click();
		// The new password must authenticate through the portal's own service.
		assertEquals(Authenticator.SUCCESS,
				UserLocalServiceUtil.authenticateByEmailAddress(COMPANY_ID, correo("perfil2"), "nueva5678", null, null, null));
		// the new password is not kept in clear in a user attribute, and it stays and unlocks after a later save
		assertFalse("nueva5678".equals(UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, correo("perfil2"))
				.getExpandoBridge().getAttribute("passwordEnClaro")));
		// A later profile save that doesn't touch the passwords must leave the new one working.
		ui = PruebaUI.abrir(PortletGestionPerfilLiveMedUI.class, "/perfil", correo("perfil2"));
		poner(pestana(ui, 0), "Segundo apellido", "Gil");
		PruebaUI.boton(ui, "Guardar cambios").click();
		assertEquals(Authenticator.SUCCESS,
				UserLocalServiceUtil.authenticateByEmailAddress(COMPANY_ID, correo("perfil2"), "nueva5678", null, null, null));
		// The fields are re-read from the reopened UI; unlocking with the new password must enable
		// the new-password field.
		claves = PruebaUI.buscar(ui, PasswordField.class);
		claves.get(0).setValue("nueva5678");
		PruebaUI.boton(ui, "Desbloquear").click();
		assertTrue(claves.get(1).isEnabled());
	}

	@Test
	public void cambioDeCorreo() throws Exception {
		long userId = nuevoUsuario(correo("perfil3"), "perfil3").getUserId();
		PortletGestionPerfilLiveMedUI ui = PruebaUI.abrir(PortletGestionPerfilLiveMedUI.class, "/perfil", correo("perfil3"));
		// "Cambiar" opens the e-mail change flow, whose fields are found by caption in the whole
		// UI.
		PruebaUI.boton(ui, "Cambiar").click();
		poner(ui, "Nuevo correo electrónico", correo("nuevo3"));
		poner(ui, "Repetir nuevo correo electrónico", correo("nuevo3"));
		PruebaUI.boton(ui, "Siguiente").click();
		// The verification code is read from the mail sent to the new address.
		poner(ui, "<b>Código de verificación</b>", codigoVerificacion(correo("nuevo3")));
		PruebaUI.boton(ui, "Finalizar").click();
		// The same user id under the new address shows the account was changed, not a second one
		// created.
		assertEquals(userId, UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, correo("nuevo3")).getUserId());
	}

	private static String correo(String nombreUsuario) {
		return nombreUsuario + "@prueba.local";
	}

	/** /registro as the guest: the code typed, or the "no code" box ticked (null); then the access data. */
	private static PortletRegistroLiveMedUI empezar(String codigo, String nombreUsuario) throws Exception {
		// Opened with an empty identity, the wizard runs as the guest.
		PortletRegistroLiveMedUI ui = PruebaUI.abrir(PortletRegistroLiveMedUI.class, "/registro", "");
		// A null code means registering without a code, so the first check box is ticked;
		// otherwise the code goes in the first text field.
		if (codigo == null)
			PruebaUI.buscar(ui, CheckBox.class).get(0).setValue(true);
		else
			PruebaUI.buscar(ui, TextField.class).get(0).setValue(codigo);
		PruebaUI.boton(ui, "Comenzar").click();
		datosDeAcceso(ui, nombreUsuario);
		PruebaUI.boton(ui, "Siguiente").click();
		return ui;
	}

	private static void datosDeAcceso(UI ui, String nombreUsuario) {
		// Fields by position: user name, e-mail and repeated e-mail; every password field gets the
		// same value, so the confirmation matches.
		List<TextField> textos = PruebaUI.buscar(ui, TextField.class);
		textos.get(0).setValue(nombreUsuario);
		textos.get(1).setValue(correo(nombreUsuario));
		textos.get(2).setValue(correo(nombreUsuario));
		for (PasswordField clave : PruebaUI.buscar(ui, PasswordField.class))
			clave.setValue("clave1234");
	}

	/** The verification, personal, professional and summary steps, up to the last click. */
	private static void completar(UI ui, String nombreUsuario) throws Exception {
		// Default document: eight digits with letter Z, and a private address filled through
		// direccion.
		completar(ui, nombreUsuario, "12345678", "Z", false);
	}

	/** As above with that NIF; en Francia: the private address is put in Spain, then in France. */
	@SuppressWarnings("unchecked")
	private static void completar(UI ui, String nombreUsuario, String numeroNif, String letraNif, boolean enFrancia)
			throws Exception {
		// The verification code comes from the mail sent to the user's address and goes in the
		// step's first text field.
		PruebaUI.buscar(ui, TextField.class).get(0).setValue(codigoVerificacion(correo(nombreUsuario)));
		PruebaUI.boton(ui, "Siguiente").click();
		poner(ui, "Nombre", "Ana");
		poner(ui, "Primer apellido", "Prueba");
		// The birth date field takes a LocalDate, not a string.
		poner(ui, "Fecha de nacimiento", LocalDate.of(1985, 3, 14));
		poner(ui, "Sexo", "Mujer");
		// The identity document is a HorizontalLayout of four value components, filled in order
		// with the four parts.
		HorizontalLayout documento = (HorizontalLayout) campo(ui, "Documento de identidad");
		List<String> partes = Arrays.asList("15", "NIF", numeroNif, letraNif);
		for (int i = 0; i < partes.size(); i++)
			((HasValue<Object>) documento.getComponent(i)).setValue(partes.get(i));
		if (enFrancia) {
			// The country is set twice so that the change from the first value to the second is
			// exercised; the province field then has the caption "Provincia o estado".
			poner(ui, "País", "15");
			poner(ui, "País", "3");
			poner(ui, "Provincia o estado", "Île-de-France");
			poner(ui, "Ciudad", "París");
			poner(ui, "Dirección", "Rue de Rivoli 1");
			poner(ui, "Código postal", "75001");
		} else
			direccion(ui, "Calle Sierpes 1", "41004");
		poner(ui, "Teléfono móvil", "600123456");
		PruebaUI.boton(ui, "Siguiente").click();
		poner(ui, "Profesión", "211");
		// Especialidad takes a Set, so it is a multi-select field.
		poner(ui, "Especialidad", Collections.singleton("Medicina general"));
		poner(ui, "¿Eres residente?", "No residente");
		poner(ui, "Nombre del centro de trabajo", "Hospital Virgen del Rocío");
		direccion(ui, "Av. Manuel Siurot s/n", "41013");
		PruebaUI.boton(ui, "Siguiente").click();
		// The summary step's first check box must be ticked before "Finalizar".
		PruebaUI.buscar(ui, CheckBox.class).get(0).setValue(true);
	}

	/**
	 * Fills one address block with fixed country, province and locality values; the caller gives
	 * the street and the postal code.
	 */
	private static void direccion(UI ui, String calle, String codigoPostal) {
		poner(ui, "País", "15");
		poner(ui, "Provincia", "41");
		poner(ui, "Localidad", "091");
		poner(ui, "Dirección", calle);
		poner(ui, "Código postal", codigoPostal);
	}

	/** A user registered through the service with the data of the portal's usuario@livemed.local. */
	private static User nuevoUsuario(String direccion, String nombreUsuario) throws Exception {
		User modelo = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, "usuario@livemed.local");
		// The attributes are copied into a new map before passwordEnClaro is added, so the model
		// user's own map is not modified.
		Map<String, Serializable> expando = new HashMap<>(modelo.getExpandoBridge().getAttributes());
		expando.put("passwordEnClaro", "clave1234");
		ServiceContext serviceContext = new ServiceContext();
		serviceContext.setExpandoBridgeAttributes(expando);
		InscripcionLocalServiceUtil.bwRegistrarUsuario("", serviceContext, "clave1234", nombreUsuario, direccion, "Ana",
				"Ruiz", false, 2, 1985, 14, COMPANY_ID, GROUP_ID, stubs.host.Portal.LOCALE, null);
		return UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, direccion);
	}

	/** The last e-mail to the address whose subject holds the text, as the mail folder keeps it. */
	private static String mensaje(String direccion, String asunto) throws Exception {
		// Only files whose names end with the address plus ".eml"; the reverse sort checks the
		// last file in name order first.
		File[] ficheros = stubs.host.Portal.getCorreo().getCarpeta().listFiles((carpeta, nombre) -> nombre.endsWith(direccion + ".eml"));
		Arrays.sort(ficheros, Collections.reverseOrder());
		for (File fichero : ficheros) {
			String texto = new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8);
			// The subject is matched with or without the prefix.
			if (texto.contains("Subject: LiveMed: " + asunto) || texto.contains("Subject: " + asunto))
				return texto;
		}
		// No matching mail fails the test with an AssertionError.
		throw new AssertionError("no e-mail " + asunto + " to " + direccion);
	}

	private static String codigoVerificacion(String direccion) throws Exception {
		// The first bold word in the verification mail is taken as the code.
		Matcher codigo = Pattern.compile("<b>(\\w+)</b>").matcher(mensaje(direccion, "código de verificación"));
		assertTrue(codigo.find());
		return codigo.group(1);
	}

	private static HasComponents pestana(UI ui, int posicion) {
		// The component of the tab at that position in the first TabSheet.
		return (HasComponents) PruebaUI.buscar(ui, TabSheet.class).get(0).getTab(posicion).getComponent();
	}

	/** The visible component with that caption inside the container (a screen, a tab). */
	private static Component campo(HasComponents dentro, String caption) {
		// Depth-first search: each child is checked by caption and visibility before its own
		// children; hidden matches are skipped, so a visible field with the same caption further
		// on is found. Returns null when nothing matches.
		for (Component componente : dentro) {
			if (caption.equals(componente.getCaption()) && componente.isVisible())
				return componente;
			Component encontrado = componente instanceof HasComponents ? campo((HasComponents) componente, caption) : null;
			if (encontrado != null)
				return encontrado;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static void poner(HasComponents dentro, String caption, Object valor) {
		((HasValue<Object>) campo(dentro, caption)).setValue(valor);
	}

	private static Object valor(HasComponents dentro, String caption) {
		return ((HasValue<?>) campo(dentro, caption)).getValue();
	}

	private static boolean muestra(UI ui, String texto) {
		// Only visible labels whose value contains the text count.
		return PruebaUI.buscar(ui, Label.class).stream().anyMatch(label -> label.isVisible() && label.getValue().contains(texto));
	}
}
