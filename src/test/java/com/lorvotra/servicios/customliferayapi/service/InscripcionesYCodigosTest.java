/*
 * Tests invitation-code ranges, single-use codes and queries of stored registrations. Most tests
 * save their registrations through guardar, which assigns a reserve code before saving. Each test
 * uses its own user ids, so the per-user lists hold only that test's registrations.
 */
package com.lorvotra.servicios.customliferayapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.liferay.portal.kernel.exception.PortalException;
import com.lorvotra.livemed.util.helper.AnadirOrganizacion;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;

public class InscripcionesYCodigosTest
{
	private static final long COMPANY_ID = 10154;

	/**
	 * generarCodigoReserva runs before updateInscripcion so that the reserve code is saved with
	 * the registration.
	 */
	private static Inscripcion guardar(long userId, long idEvento, String codigo, boolean cancelada) throws Exception
	{
		Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
		inscripcion.setCongresistaUserId(userId);
		inscripcion.setIdEvento(idEvento);
		inscripcion.setCompanyId(COMPANY_ID);
		inscripcion.setCodigoInscripcion(codigo);
		inscripcion.setCancelada(cancelada);
		inscripcion.generarCodigoReserva();
		return InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
	}

	@Test
	public void elRangoDeUnNumeroEsElDeSuCodigo() throws Exception
	{
		CodigoInscripcion madap = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions("MADAP", true).get(0);
		// existeRango gives the range of this code that contains the number, or null when no range
		// of the code does.
		RangoCodigoInscripcion rango = madap.existeRango(150);
		assertEquals(1, rango.getIdPatrocinador());
		assertFalse(rango.esUnico());
		// 200 está en un rango de BARAP, no de MADAP
		assertNull(madap.existeRango(200));
	}

	@Test(expected = PortalException.class)
	public void sinCodigoActivoNoHayOrganizacion() throws Exception
	{
		// XXXXX is not the prefix of any active code, so adding the organization fails with
		// PortalException.
		new AnadirOrganizacion().anadirOrganizacion(900005, "XXXXX101abcd");
	}

	@Test
	public void unCodigoDeUnSoloUsoDejaDeValerAlUsarse() throws Exception
	{
		assertTrue(CodigoInscripcionLocalServiceUtil.isCodigoValido("MADAP1023D616C"));
		// Saving a registration with the code is what uses it up.
		guardar(900001, 1, "MADAP1023D616C", false);
		assertFalse(CodigoInscripcionLocalServiceUtil.isCodigoValido("MADAP1023D616C"));
		// el código del rango único sirve para muchos
		guardar(900001, 1, "MADAP500B092E4", false);
		assertTrue(CodigoInscripcionLocalServiceUtil.isCodigoValido("MADAP500B092E4"));
	}

	@Test
	public void inscripcionesDeUnCongresistaPorCancelacion() throws Exception
	{
		Inscripcion activa = guardar(900002, 1, "MADAP500B092E4", false);
		Inscripcion cancelada = guardar(900002, 2, "", true);
		// Same code, another user, so the lists below show filtering by user.
		guardar(900003, 1, "MADAP500B092E4", false);

		List<Inscripcion> noCanceladas = InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(900002, COMPANY_ID, false);
		assertEquals(1, noCanceladas.size());
		assertEquals(activa, noCanceladas.get(0));
		// getInscripcionesCongresista counts cancelled and active registrations alike: 2 for this
		// user.
		assertEquals(2, InscripcionLocalServiceUtil.getInscripcionesCongresista(900002, COMPANY_ID).size());
		// With true, only the cancelled registration is returned.
		assertEquals(cancelada, InscripcionLocalServiceUtil.getInscripcionesCanceladasUsuarioCongresista(900002, 2, true, COMPANY_ID).get(0));
	}

	@Test
	public void elCodigoDeReservaSeGuardaConLaInscripcion() throws Exception
	{
		Inscripcion guardada = guardar(900004, 1, "MADAP500B092E4", false);
		// Six characters from A-Z and 1-9; zero never appears.
		assertTrue(guardada.getCodigoReserva().matches("[A-Z1-9]{6}"));

		// un cambio sin updateInscripcion no queda guardado
		guardada.setCodigoReserva("");
		// The reloaded copy still has its 6 characters, so the held object is separate from what
		// is stored.
		assertEquals(6, InscripcionLocalServiceUtil.getInscripcion(guardada.getIdInscripcion()).getCodigoReserva().length());
	}
}
