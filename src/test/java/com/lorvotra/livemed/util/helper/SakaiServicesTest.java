/*
 * Calls SakaiServices over HTTP against a Jetty server that is started once on a free local port
 * and runs the handlers SakaiStandIn installs. Each test logs in as admin and creates its own
 * accounts, then checks the string answers ("success", "true", "false", "Error") or null logins.
 * The property named by SakaiStandIn.PROPIEDAD_URL is put back when the class ends.
 */
package com.lorvotra.livemed.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;

import stubs.sakai.SakaiStandIn;

/**
 * SakaiServices against the Sakai stand-in on a local Jetty.
 */
public class SakaiServicesTest {

	private static final String SITIO_AAP = CodigosSakai.ID_SAKAI_SITE_PROGRAMA_AAP_2015;
	/**
	 * Shared by all tests: created in arrancarSakai and stopped in pararSakai.
	 */
	private static Server servidor;
	private static String urlBase;
	/** The setting before this test pointed it at its own Sakai, given back at the end for the tests that follow. */
	private static String urlAnterior = System.getProperty(SakaiStandIn.PROPIEDAD_URL);

	@BeforeClass
	public static void arrancarSakai() throws Exception {
		servidor = new Server();
		// The connector is opened before start, so getLocalPort already gives the bound port for
		// the base URL that the handlers are installed with.
		ServerConnector conector = new ServerConnector(servidor);
		conector.setHost("127.0.0.1");
		servidor.addConnector(conector);
		conector.open();
		urlBase = "http://127.0.0.1:" + conector.getLocalPort();
		ServletContextHandler contexto = new ServletContextHandler();
		SakaiStandIn.instalar(contexto, urlBase);
		servidor.setHandler(contexto);
		servidor.start();
	}

	@AfterClass
	public static void pararSakai() throws Exception {
		servidor.stop();
		// Restores the earlier property, or clears it when there was none, so later test classes
		// see their own setting.
		if (urlAnterior == null)
			System.clearProperty(SakaiStandIn.PROPIEDAD_URL);
		else
			System.setProperty(SakaiStandIn.PROPIEDAD_URL, urlAnterior);
	}

	/** The AAP enrolment of RealizarInscripcion.sakai: new user, site, then the city's no-show group. */
	@Test
	public void usuarioInscritoEsMiembroDelSitioYDelGrupo() {
		SakaiServices sakai = new SakaiServices();
		String admin = sakai.adminLogin();
		// createUser and addUsertoCourse answer "success"; membership calls answer "true" or
		// "false" as strings.
		assertEquals("success", sakai.createUser(admin, "ana@example.org", "Ana", "Ruiz Gil", "ana@example.org", "AAP", "clave"));
		assertEquals("success", sakai.addUsertoCourse(admin, SITIO_AAP, "ana@example.org", "Student"));
		// The group id is derived from the MALAP prefix by CastPrefijoToGrupoNoShow.
		String grupo = CodigosSakai.CastPrefijoToGrupoNoShow("MALAP");
		// Group membership needs the LMS user id, looked up by e-mail.
		assertEquals("true", sakai.addMemberToGroup(admin, SITIO_AAP, grupo, sakai.getUserId(admin, "ana@example.org")));
		assertEquals("true", sakai.checkForUserInAuthzGroup(admin, SITIO_AAP, "ana@example.org"));
		assertEquals("true", sakai.checkForUserInAuthzGroup(admin, grupo, "ana@example.org"));
	}

	@Test
	public void elPortalMuestraElSitioAlUsuarioDeLaSesion() throws Exception {
		SakaiServices sakai = new SakaiServices();
		String admin = sakai.adminLogin();
		sakai.createUser(admin, "luis@example.org", "Luis", "Mora", "luis@example.org", "CCTNA", "clave");
		sakai.addUsertoCourse(admin, CodigosSakai.ID_SAKAI_SITE_CC, "luis@example.org", "Student");
		String sesion = sakai.portalLogin("luis@example.org");
		// The value portalLogin returns is appended directly after the site id in the URL.
		HttpURLConnection conexion = (HttpURLConnection) new URL(urlBase + "/portal/site/" + CodigosSakai.ID_SAKAI_SITE_CC + sesion).openConnection();
		assertEquals(200, conexion.getResponseCode());
		try (InputStream entrada = conexion.getInputStream(); Scanner lector = new Scanner(entrada, "UTF-8")) {
			String pagina = lector.useDelimiter("\\A").next();
			assertTrue(pagina, pagina.contains("luis@example.org") && pagina.contains("Miembro del sitio"));
		}
	}

	/** A registration with an AAP code gives the new LMS account a password of its own: the user enters through the portal login. */
	@Test
	public void laCuentaDeUnaInscripcionNoTieneLaContrasenaComun() throws Exception {
		// A temporary mail folder is set when none exists, before the portal starts.
		if (System.getProperty("livemed.correo.dir") == null)
			System.setProperty("livemed.correo.dir", Files.createTempDirectory("correo").toString());
		stubs.host.Portal.iniciar();
		ServiceContext serviceContext = new ServiceContext();
		serviceContext.setExpandoBridgeAttributes(Collections.<String, Serializable>singletonMap("segundoApellido", "Gil"));
		InscripcionLocalServiceUtil.bwRegistrarUsuario("", serviceContext, "clave1234", "sakai3", "sakai3@prueba.local", "Ana", "Ruiz",
				false, 2, 1985, 14, stubs.host.Portal.COMPANY_ID, stubs.host.Portal.GROUP_ID, Locale.getDefault(), null);
		long userId = UserLocalServiceUtil.getUserByEmailAddress(stubs.host.Portal.COMPANY_ID, "sakai3@prueba.local").getUserId();
		// Registering and enrolling through the portal service must return 0.
		assertEquals(0, InscripcionLocalServiceUtil.bwRealizarInscripcion("MADAP500B092E4", userId, false, stubs.host.Portal.COMPANY_ID,
				stubs.host.Portal.GROUP_ID));

		SakaiServices sakai = new SakaiServices();
		// The enrolment alone created the LMS account and added it to the AAP site.
		assertEquals("true", sakai.checkForUserInAuthzGroup(sakai.adminLogin(), SITIO_AAP, "sakai3@prueba.local"));
		assertNotNull(sakai.portalLogin("sakai3@prueba.local"));
		// Login with that fixed password gives null, while portalLogin succeeds.
		assertNull(sakai.login("sakai3@prueba.local", "CHANGE_ME_PASSWORD"));
	}

	/** The Urgencias Master Program's code enrols in the LMS site of that id. */
	@Test
	public void elCodigoDeUrgenciasInscribeEnSuSitio() {
		SakaiServices sakai = new SakaiServices();
		String admin = sakai.adminLogin();
		sakai.createUser(admin, "rosa@example.org", "Rosa", "Vidal", "rosa@example.org", "MPURA", "clave");
		sakai.addUsertoCourse(admin, CodigosSakai.CastPrefijoToCursoMP("MPURA"), "rosa@example.org", "Student");
		// The site id this test expects for that prefix.
		assertEquals("true", sakai.checkForUserInAuthzGroup(admin, "82bab435-4afc-47fd-9c79-fe3bdcd3d25b", "rosa@example.org"));
	}

	/** Taking a user out of a site gives the LMS's answer, also when it refuses (an account it does not have). */
	@Test
	public void laBajaDeUnSitioDaLaRespuestaDelLMS() throws Exception {
		SakaiServices sakai = new SakaiServices();
		String admin = sakai.adminLogin();
		sakai.createUser(admin, "pablo@example.org", "Pablo", "Gil", "pablo@example.org", "AAP", "clave");
		sakai.addUsertoCourse(admin, SITIO_AAP, "pablo@example.org", "Student");
		assertEquals("success", sakai.removeMemberFromSite(admin, "pablo@example.org", SITIO_AAP));
		assertEquals("false", sakai.checkForUserInAuthzGroup(admin, SITIO_AAP, "pablo@example.org"));
		// Removing an account the LMS doesn't have answers "Error".
		assertEquals("Error", sakai.removeMemberFromSite(admin, "nadie@example.org", SITIO_AAP));
	}

	@Test
	public void contrasenaIncorrectaRechazada() {
		SakaiServices sakai = new SakaiServices();
		sakai.createUser(sakai.adminLogin(), "eva@example.org", "Eva", "Sanz", "eva@example.org", "CPREP", "clave");
		// A wrong password gives null instead of a session.
		assertNull(sakai.login("eva@example.org", "otra"));
	}
}
