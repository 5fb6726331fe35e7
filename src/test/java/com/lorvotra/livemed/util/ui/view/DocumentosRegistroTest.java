/*
 * Checks the per-country identity-document rules in UtilidadesYConstantesPortlets for Spain, for
 * Portugal and for a country with no rules of its own. It also runs the Moroccan CIN migration
 * twice on a freshly registered user. The getters return pairs. getMaxLengthNumeroDNI's left
 * element is the length, and getControlNIFYPrimeraLetraDoc's right element is the leading
 * character that nifCorrecto takes. Only the migration test needs the portal, so only that test
 * starts it.
 */
package com.lorvotra.livemed.util.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.lorvotra.livemed.util.helper.RegistrarUsuario;
import com.lorvotra.livemed.util.helper.Usuario;

/**
 * The document rules the registration step (DatosPersonales) reads for the issuing country.
 */
public class DocumentosRegistroTest {

	@Test
	public void espanaNifYNieConLetraDeControl() {
		String espana = UtilidadesYConstantesPortlets.ID_PAIS_ESPANA;
		assertTrue(UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(espana));
		// Spain offers four document types, one of them the NIF and three NIE variants that differ
		// in their leading letter.
		assertEquals(Arrays.asList("NIF", "NIE-X", "NIE-Y", "NIE-Z"), UtilidadesYConstantesPortlets.getTipoDocumentos(espana));
		// NIE-Y allows a 7-digit number, the leading letter being given by the type.
		assertEquals(Integer.valueOf(7), UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(espana, "NIE-Y").getLeft());
		assertTrue(UtilidadesYConstantesPortlets.getLetrasNif(espana).contains("X"));
		// The NIE's leading letter counts in the control letter: Y1234567 gives X, 01234567 gives L.
		String primeraLetra = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(espana, "NIE-Y").getRight();
		// The leading character comes from the document type, so the same digits and control
		// letter pass or fail depending on the type.
		assertTrue(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetra, "1234567", "X"));
		String primeraLetraNif = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(espana, "NIF").getRight();
		assertFalse(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetraNif, "1234567", "X"));
	}

	@Test
	public void portugalCartaoDeCidadaoConCifraDeControl() {
		String portugal = UtilidadesYConstantesPortlets.ID_PAIS_PORTUGAL;
		assertEquals(Arrays.asList("CC"), UtilidadesYConstantesPortlets.getTipoDocumentos(portugal));
		// Portugal's citizen card takes an 8-digit number.
		assertEquals(Integer.valueOf(8), UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(portugal, "CC").getLeft());
		// Portugal's control characters include digits, so a check digit such as 9 is accepted
		// where Spain has a letter.
		assertTrue(UtilidadesYConstantesPortlets.getLetrasNif(portugal).contains("9"));
		String primeraLetra = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(portugal, "CC").getRight();
		// 12345678 with the CC's leading character gives control 9.
		assertTrue(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetra, "12345678", "9"));
	}

	/** The document migration that "My courses" runs on each opening gives a Moroccan CIN its prefix once. */
	@Test
	public void laMigracionDelCinMarroquiSeHaceUnaVez() throws Exception {
		// Same guard as the class-level setups: a fresh temporary directory only when none is set.
		if (System.getProperty("livemed.correo.dir") == null) {
			System.setProperty("livemed.correo.dir", Files.createTempDirectory("correo").toString());
		}
		stubs.host.Portal.iniciar();
		Usuario alta = new Usuario();
		alta.setScreenName("aalaoui");
		alta.setEmailAddress("aalaoui@prueba.local");
		alta.setPassword("clave1234");
		alta.setFirstName("Amina");
		alta.setLastName("Alaoui");
		alta.setFechaNacimiento(LocalDate.of(1990, 5, 2));
		// Given as the bare number, without the prefixed form that the migration produces.
		alta.setNifNie("AB123456");
		alta.setDirPrivPais(UtilidadesYConstantesPortlets.ID_PAIS_MARRUECOS);
		assertEquals(1, new RegistrarUsuario().registrarUsuario(alta, stubs.host.Portal.COMPANY_ID, LocaleUtil.SPAIN));
		User usuario = UserLocalServiceUtil.getUserByEmailAddress(stubs.host.Portal.COMPANY_ID, "aalaoui@prueba.local");

		UtilidadesYConstantesPortlets.transformarFormatoNifNie(usuario);
		// The second call must leave the already prefixed value alone, because "My courses" runs
		// the migration on every opening.
		UtilidadesYConstantesPortlets.transformarFormatoNifNie(usuario);
		assertEquals("504-CIN-AB123456", usuario.getExpandoBridge().getAttribute("nifNie"));
	}

	@Test
	public void otroPaisSinDocumentosPropiosNiControl() {
		// Stands for a country with no territorial distribution and no document types.
		String francia = "3";
		assertFalse(UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(francia));
		assertTrue(UtilidadesYConstantesPortlets.getTipoDocumentos(francia).isEmpty());
		// getLetrasNif gives null here, not an empty set, so callers must check for null before
		// calling contains.
		assertNull(UtilidadesYConstantesPortlets.getLetrasNif(francia));
	}
}
