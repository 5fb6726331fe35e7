/*
 * Exercises the service methods that work through the portal, each test calling them the way a
 * screen does. They cover user registration and email verification, registration by invitation
 * code and its cancellation, the waiting list, attendance and certificate rights from readings,
 * and profile update and deactivation. One portal, started in iniciarPortal, serves all tests.
 * Each test registers its own user under a distinct name, so registrations and organization
 * memberships of one test do not show up in another.
 */
package com.lorvotra.servicios.customliferayapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;

/**
 * Los métodos de negocio que pasan por el portal (usuarios, organizaciones, correo), como los llaman
 * las pantallas de registro, perfil, mis cursos y gestor de inscripciones.
 */
public class InscripcionesEnElPortalTest
{
	/**
	 * Company and group that every service call here passes and that the user lookups by email
	 * address are scoped to.
	 */
	private static final long COMPANY_ID = 10154;
	private static final long GROUP_ID = 10180;

	@BeforeClass
	public static void iniciarPortal() throws Exception
	{
		// Only set when absent, so values given to the JVM are kept.
		if (System.getProperty("livemed.correo.dir") == null)
			System.setProperty("livemed.correo.dir", Files.createTempDirectory("correo").toString());
		// Sakai no contesta en este puerto: las altas en el campus fallan y se registran sin más
		if (System.getProperty("livemed.sakai.url") == null)
			System.setProperty("livemed.sakai.url", "http://127.0.0.1:9");
		// Started after the properties are set.
		stubs.host.Portal.iniciar();
	}

	/** Da de alta un usuario como lo hace el asistente de registro (mes de 0 a 11). */
	private static User registrar(String nombreUsuario) throws Exception
	{
		// An expando attribute placed in the service context ends up on the new user, as the first
		// test checks.
		ServiceContext serviceContext = new ServiceContext();
		serviceContext.setExpandoBridgeAttributes(Collections.<String, Serializable>singletonMap("segundoApellido", "López"));
		// The month argument 2 counts from 0, so the stored birthday must be in Calendar.MARCH.
		InscripcionLocalServiceUtil.bwRegistrarUsuario("", serviceContext, "clave1234", nombreUsuario, nombreUsuario + "@prueba.local",
				"Ana", "Pérez", false, 2, 1985, 14, COMPANY_ID, GROUP_ID, Locale.getDefault(), null);
		// The user is read back by email address, since the registration call's result is not
		// used.
		return UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, nombreUsuario + "@prueba.local");
	}

	@Test
	public void registroDeUsuarioYVerificacionDelCorreo() throws Exception
	{
		User usuario = registrar("ana1");
		assertEquals("López", usuario.getExpandoBridge().getAttribute("segundoApellido"));
		Calendar nacimiento = Calendar.getInstance();
		nacimiento.setTime(usuario.getBirthday());
		assertEquals(Calendar.MARCH, nacimiento.get(Calendar.MONTH));

		Properties secretos = new Properties();
		try (InputStream entrada = getClass().getResourceAsStream("/com/lorvotra/servicios/customliferayapi/secretos.properties"))
		{
			secretos.load(entrada);
		}
		// The expected verification code is the 6-character calcularHash of the address with the
		// email secret from secretos.properties.
		String codigo = UtilidadesYConstantesPortlets.calcularHash("nuevo@prueba.local", secretos.getProperty("secreto.email"), 6);
		// The test expects 0 for an address that no user has, and 1 below for the address ana1
		// already holds.
		assertEquals(0, InscripcionLocalServiceUtil.bwEmailVerificacionDireccionCorreoElectronico("nuevo@prueba.local", COMPANY_ID,
				GROUP_ID, "es", false));
		assertTrue(InscripcionLocalServiceUtil.isDireccionCorreoElectronicoVerificado("nuevo@prueba.local", codigo));
		// The code is tied to its address: the same code fails for any other one.
		assertFalse(InscripcionLocalServiceUtil.isDireccionCorreoElectronicoVerificado("otro@prueba.local", codigo));
		assertEquals(1, InscripcionLocalServiceUtil.bwEmailVerificacionDireccionCorreoElectronico("ana1@prueba.local", COMPANY_ID,
				GROUP_ID, "es", false));
	}

	@Test
	public void inscripcionConCodigoYCancelacion() throws Exception
	{
		long userId = registrar("ana2").getUserId();
		String codigo = ReglasInscripcionTest.codigoMadrid(150);
		// A code whose hash part is wrong gives 1; the correctly hashed code gives 0.
		assertEquals(1, InscripcionLocalServiceUtil.bwRealizarInscripcion("MADAP150zzzz", userId, false, COMPANY_ID, GROUP_ID));
		assertEquals(0, InscripcionLocalServiceUtil.bwRealizarInscripcion(codigo, userId, false, COMPANY_ID, GROUP_ID));
		// Once used, the code is no longer valid.
		assertFalse(CodigoInscripcionLocalServiceUtil.isCodigoValido(codigo));
		// A second valid code for the same user gives 3.
		assertEquals(3, InscripcionLocalServiceUtil.bwRealizarInscripcion(ReglasInscripcionTest.codigoMadrid(151), userId, false,
				COMPANY_ID, GROUP_ID));

		// The false argument selects registrations that are not cancelled; this user has exactly
		// one.
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(userId, COMPANY_ID, false).get(0);
		assertTrue(inscripcion.isEfectiva());
		assertTrue(InscripcionLocalServiceUtil.isCancelable(inscripcion.getIdInscripcion()));
		// cancelar su única inscripción le devuelve a registrados
		UserLocalServiceUtil.unsetOrganizationUsers(20000, new long[] { userId });
		InscripcionLocalServiceUtil.bwCancelarInscripcion(inscripcion.getIdInscripcion(), COMPANY_ID);
		assertTrue(InscripcionLocalServiceUtil.getInscripcion(inscripcion.getIdInscripcion()).isCancelada());
		// Removing the user from organization 20000 before cancelling means this assertion proves
		// that the cancellation put the user back.
		assertTrue(UserLocalServiceUtil.hasOrganizationUser(20000, userId));
		assertFalse(UserLocalServiceUtil.hasOrganizationUser(20002, userId));
	}

	@Test
	public void aforoCompletoYListaDeEspera() throws Exception
	{
		long userId = registrar("ana3").getUserId();
		// Built the same way as codigoMadrid, with the phrase of the BARAP code.
		String codigo = "BARAP250" + UtilidadesYConstantesPortlets.calcularHash("BARAP250", "BarcelonaAAP2030secreto", 4);
		// The test expects 2, and the registration is saved but not effective, which is the
		// waiting-list case.
		assertEquals(2, InscripcionLocalServiceUtil.bwRealizarInscripcion(codigo, userId, false, COMPANY_ID, GROUP_ID));
		Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(userId, COMPANY_ID, false).get(0);
		assertFalse(inscripcion.isEfectiva());

		// Moving it off the list returns 0 and makes the registration effective once it is
		// reloaded.
		assertEquals(0, InscripcionLocalServiceUtil.bwSacarDeListaEspera(inscripcion));
		assertTrue(InscripcionLocalServiceUtil.getInscripcion(inscripcion.getIdInscripcion()).isEfectiva());
	}

	@Test
	public void showYDerechoSegunLecturas() throws Exception
	{
		long userId = registrar("ana4").getUserId();
		// Built directly instead of by code: event 1, type 1, marked as no-show, with two readings
		// half an hour apart.
		Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
		inscripcion.setIdEvento(1);
		inscripcion.setIdTipoInscripcion(1);
		inscripcion.setCompanyId(COMPANY_ID);
		inscripcion.setCongresistaUserId(userId);
		inscripcion.setNoShow(true);
		InscripcionLocalServiceUtil.setLecturasDates(inscripcion,
				Arrays.asList(ReglasInscripcionTest.fecha("2030-03-01 09:00:00"), ReglasInscripcionTest.fecha("2030-03-01 09:30:00")));
		long id = InscripcionLocalServiceUtil.updateInscripcion(inscripcion).getIdInscripcion();

		// With these arguments the first call clears noShow and adds the user to organization
		// 20001, but does not grant a certificate.
		InscripcionLocalServiceUtil.bwMarcarShowyDerechoSegunLecturas(1, COMPANY_ID, 2, "1", "");
		inscripcion = InscripcionLocalServiceUtil.getInscripcion(id);
		assertFalse(inscripcion.isNoShow());
		assertFalse(inscripcion.isWithDerechoCertificado());
		assertTrue(UserLocalServiceUtil.hasOrganizationUser(20001, userId));

		// With "0" and "30" the call returns true and the registration gains the right to a
		// certificate.
		assertTrue(InscripcionLocalServiceUtil.bwMarcarShowyDerechoSegunLecturas(1, COMPANY_ID, 2, "0", "30"));
		assertTrue(InscripcionLocalServiceUtil.getInscripcion(id).isWithDerechoCertificado());
	}

	@Test
	public void perfilAvisoYBaja() throws Exception
	{
		User usuario = registrar("ana5");
		// A newly registered user needs the update notice; clearing fechaUltimaNotificacion turns
		// it off, and the profile update below turns it back on.
		assertTrue(InscripcionLocalServiceUtil.isNecesarioNotificarActualizacionDatos(usuario));
		usuario.getExpandoBridge().setAttribute("fechaUltimaNotificacion", null);
		assertFalse(InscripcionLocalServiceUtil.isNecesarioNotificarActualizacionDatos(usuario));

		InscripcionLocalServiceUtil.bwActualizarUsuario(usuario, "ana5@prueba.local", "Ana María", "Pérez", "Gil", 9, 12, 1990, false);
		// Reloaded so that the assertions see what the update saved, not the object held before
		// it.
		usuario = UserLocalServiceUtil.getUser(usuario.getUserId());
		assertEquals("Ana María", usuario.getFirstName());
		assertTrue(InscripcionLocalServiceUtil.isNecesarioNotificarActualizacionDatos(usuario));

		assertTrue(InscripcionLocalServiceUtil.isUsuarioBloqueable(usuario));
		// Deactivation returns a message that starts with "Advertencia", and afterwards the
		// reloaded user can no longer be blocked.
		assertTrue(InscripcionLocalServiceUtil.bwDarBajaUsuario(usuario.getUserId()).startsWith("Advertencia"));
		assertFalse(InscripcionLocalServiceUtil.isUsuarioBloqueable(UserLocalServiceUtil.getUser(usuario.getUserId())));
	}
}
