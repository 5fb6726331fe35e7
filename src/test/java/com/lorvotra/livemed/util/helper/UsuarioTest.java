/*
 * Checks that a user registered from a filled-in Usuario and then loaded back into a fresh Usuario
 * gives the same expando attributes and birth date. The portal is started once, in iniciarPortal,
 * before the test. The test then registers the user, looks the user up by email address, loads the
 * user into a second Usuario and compares the two.
 */
package com.lorvotra.livemed.util.helper;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.BeforeClass;
import org.junit.Test;

import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;

public class UsuarioTest {

	/**
	 * Company that both the registration and the lookup by email address are scoped to; the two
	 * calls must use the same value.
	 */
	private static final long COMPANY_ID = 10154;

	@BeforeClass
	public static void iniciarPortal() throws Exception {
		// A temporary directory is set only when none is given, so a directory passed to the JVM
		// is kept.
		if (System.getProperty("livemed.correo.dir") == null) {
			System.setProperty("livemed.correo.dir", Files.createTempDirectory("correo").toString());
		}
		// Runs once for the class and has to come first, since the registration and
		// UserLocalServiceUtil both go through the portal.
		stubs.host.Portal.iniciar();
	}

	/**
	 * The expando values the registration writes (crearServiceContext through RegistrarUsuario)
	 * come back unchanged when the profile loads the user (cargarUsuario), and so does the birth
	 * month (Usuario holds 1-12, the portal 0-11).
	 */
	@Test
	public void elRegistroYElPerfilConservanLosDatosDelUsuario() throws Exception {
		Usuario alta = new Usuario();
		alta.setScreenName("mruiz");
		alta.setEmailAddress("mruiz@prueba.local");
		alta.setPassword("clave1234");
		alta.setPasswordEnClaro("clave1234");
		alta.setFirstName("Marta");
		alta.setLastName("Ruiz");
		alta.setSegundoApellido("Gil");
		// Month 3 here is stored by the portal as 2, and the final assertion expects 3 again.
		alta.setFechaNacimiento(LocalDate.of(1980, 3, 7));
		alta.setNifNie("15-NIF-12345678Z");
		alta.setDirPrivPais("15");
		alta.setDirPrivProvincia("28");
		alta.setDirPrivLocalidad("079");
		// The centre's province and locality are given as free text, while the private address
		// uses codes, so both forms have to survive the round trip.
		alta.setCentroPais("3");
		alta.setCentroProvinciaTexto("Gironde");
		alta.setCentroLocalidadTexto("Bordeaux");
		alta.setProfesion("211");
		// A list with comma and space must come back in the same form, or the attribute maps
		// differ.
		alta.setEspecialidad("221, 225");
		alta.setResidente(true);
		// The test expects registrarUsuario to return 1.
		assertEquals(1, new RegistrarUsuario().registrarUsuario(alta, COMPANY_ID, LocaleUtil.SPAIN));

		User user = UserLocalServiceUtil.getUserByEmailAddress(COMPANY_ID, "mruiz@prueba.local");
		Usuario perfil = new Usuario();
		perfil.cargarUsuario(user);

		// Both maps are built by crearServiceContext, so any field that cargarUsuario drops or
		// changes makes them unequal.
		assertEquals(alta.crearServiceContext().getExpandoBridgeAttributes(), perfil.crearServiceContext().getExpandoBridgeAttributes());
		assertEquals(LocalDate.of(1980, 3, 7), perfil.getFechaNacimiento());
	}
}
