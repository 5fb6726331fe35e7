package com.lorvotra.livemed.util.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The document rules the registration step (DatosPersonales) reads for the issuing country.
 */
public class DocumentosRegistroTest {

	@Test
	public void espanaNifYNieConLetraDeControl() {
		String espana = UtilidadesYConstantesPortlets.ID_PAIS_ESPANA;
		assertTrue(UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(espana));
		assertEquals(Arrays.asList("NIF", "NIE-X", "NIE-Y", "NIE-Z"), UtilidadesYConstantesPortlets.getTipoDocumentos(espana));
		assertEquals(Integer.valueOf(7), UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(espana, "NIE-Y").getLeft());
		assertTrue(UtilidadesYConstantesPortlets.getLetrasNif(espana).contains("X"));
		// The NIE's leading letter counts in the control letter: Y1234567 gives X, 01234567 gives L.
		String primeraLetra = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(espana, "NIE-Y").getRight();
		assertTrue(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetra, "1234567", "X"));
		String primeraLetraNif = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(espana, "NIF").getRight();
		assertFalse(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetraNif, "1234567", "X"));
	}

	@Test
	public void portugalCartaoDeCidadaoConCifraDeControl() {
		String portugal = UtilidadesYConstantesPortlets.ID_PAIS_PORTUGAL;
		assertEquals(Arrays.asList("CC"), UtilidadesYConstantesPortlets.getTipoDocumentos(portugal));
		assertEquals(Integer.valueOf(8), UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(portugal, "CC").getLeft());
		assertTrue(UtilidadesYConstantesPortlets.getLetrasNif(portugal).contains("9"));
		String primeraLetra = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(portugal, "CC").getRight();
		assertTrue(UtilidadesYConstantesPortlets.nifCorrecto(primeraLetra, "12345678", "9"));
	}

	@Test
	public void otroPaisSinDocumentosPropiosNiControl() {
		String francia = "3";
		assertFalse(UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(francia));
		assertTrue(UtilidadesYConstantesPortlets.getTipoDocumentos(francia).isEmpty());
		assertNull(UtilidadesYConstantesPortlets.getLetrasNif(francia));
	}
}
