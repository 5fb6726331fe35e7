/*
 * Checks service rules that run without starting the portal: invitation codes, the verification
 * codes of diplomas and credentials, and the readings saved by the registration manager.
 * codigoMadrid and fecha build inputs here and are also used by InscripcionesEnElPortalTest in the
 * same package.
 */
package com.lorvotra.servicios.customliferayapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;

/**
 * Reglas del servicio que no necesitan el portal: códigos de invitación, códigos de verificación de
 * diplomas y credenciales, y las lecturas que guarda el gestor de inscripciones.
 */
public class ReglasInscripcionTest
{
	/** Código de invitación del evento 1 (prefijo MADAP, rango 100-199) con el hash de su frase. */
	static String codigoMadrid(int numero)
	{
		// For 101 this gives "MADAP101" followed by 4 hash characters, 12 in all, which the
		// invalid-hash case below relies on.
		return "MADAP" + numero + UtilidadesYConstantesPortlets.calcularHash("MADAP" + numero, "MadridAAP2030secreto", 4);
	}

	@Test
	public void codigoDeInvitacion() throws Exception
	{
		// Lower case is accepted, so the check ignores case.
		assertTrue(CodigoInscripcionLocalServiceUtil.isCodigoValido(codigoMadrid(101).toLowerCase()));
		// The first 8 characters keep prefix and number, and the valid hash is replaced by 0000.
		assertFalse(CodigoInscripcionLocalServiceUtil.isCodigoValido(codigoMadrid(101).substring(0, 8) + "0000"));
		// 300 lies outside the 100 to 199 range of this code.
		assertFalse(CodigoInscripcionLocalServiceUtil.isCodigoValido("MADAP" + 300 + "abcd"));
		assertFalse(CodigoInscripcionLocalServiceUtil.isCodigoValido("XXXXX101abcd"));
	}

	@Test
	public void codigosDeVerificacionDeDiplomaYCredencial() throws Exception
	{
		// The diploma code is the registration id followed by 4 lowercase hex characters.
		String hash = InscripcionLocalServiceUtil.getHashDiploma(25);
		assertTrue(hash.matches("[0-9a-f]{4}"));
		assertTrue(InscripcionLocalServiceUtil.isHashDiplomaCorrecto("25" + hash));
		assertFalse(InscripcionLocalServiceUtil.isHashDiplomaCorrecto("26" + hash));
		// Another id with the same hash, or the id alone, is rejected.
		assertFalse(InscripcionLocalServiceUtil.isHashDiplomaCorrecto("25"));

		Properties secretos = new Properties();
		try (InputStream entrada = getClass().getResourceAsStream("/com/lorvotra/servicios/customliferayapi/secretos.properties"))
		{
			secretos.load(entrada);
		}
		// The credential code is CR, then the id, then a 4-character hash of the id with the
		// credential secret.
		String credencial = "CR25" + UtilidadesYConstantesPortlets.calcularHash("25", secretos.getProperty("secreto.credencial"), 4);
		// Upper case is accepted.
		assertTrue(InscripcionLocalServiceUtil.bwComprobarCredencial(credencial.toUpperCase()));
		// A diploma hash in place of the credential hash is rejected.
		assertFalse(InscripcionLocalServiceUtil.bwComprobarCredencial("CR25" + hash));
	}

	@Test
	public void lecturasDentroYFueraDeLasFechasDelEvento() throws Exception
	{
		// evento 2: del 01/12/2026 al 30/06/2031
		Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
		inscripcion.setIdEvento(2);
		inscripcion.setCompanyId(10154);
		inscripcion.setNoShow(true);
		// Saved first so that the manager's save below has a stored registration to load by id.
		long id = InscripcionLocalServiceUtil.updateInscripcion(inscripcion).getIdInscripcion();

		// Readings on the event's first and last days are accepted, and the registration becomes
		// effective with attendance confirmed.
		InscripcionLocalServiceUtil.bwGuardarCambiosGestorInscripciones(10154, id, false, true, false, false, false, true, false,
				Arrays.asList(fecha("2026-12-01 09:05:00"), fecha("2031-06-30 17:00:00")), "nota");
		inscripcion = InscripcionLocalServiceUtil.getInscripcion(id);
		assertEquals(2, InscripcionLocalServiceUtil.getNumLecturas(inscripcion));
		assertEquals(fecha("2031-06-30 17:00:00"), InscripcionLocalServiceUtil.getLecturaDate(inscripcion, 1));
		assertTrue(inscripcion.isEfectiva() && inscripcion.isAsistenciaConfirmada());

		try
		{
			// A reading before the event starts makes the save throw SystemException with message
			// "Error lecturas".
			InscripcionLocalServiceUtil.bwGuardarCambiosGestorInscripciones(10154, id, false, true, false, false, false, true, false,
					Arrays.asList(fecha("2026-11-30 23:00:00")), "otra nota");
			fail();
		}
		catch (SystemException e)
		{
			assertEquals("Error lecturas", e.getMessage());
		}
		// The earlier note is still there, so the failed save wrote nothing.
		assertEquals("nota", InscripcionLocalServiceUtil.getInscripcion(id).getNotasBackOffice());
	}

	static java.util.Date fecha(String texto) throws Exception
	{
		// Parsed in the JVM's default time zone, as is the comparison with the stored readings.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(texto);
	}
}
