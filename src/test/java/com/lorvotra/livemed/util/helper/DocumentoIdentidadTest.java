/*
 * Checks the document validators: NifNieCif for the Spanish NIF/NIE and CIF, and DNIPt for the
 * Portuguese number, each with valid values and values changed in one part.
 */
package com.lorvotra.livemed.util.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DocumentoIdentidadTest {

	@Test
	public void nifNieYCifEspanoles() {
		// The control letter is accepted in lower case.
		assertTrue(new NifNieCif("", "12345678", "z").isValidoNifNie());
		assertFalse(new NifNieCif("", "12345678", "A").isValidoNifNie());
		// An empty control letter fails.
		assertFalse(new NifNieCif("", "12345678", "").isValidoNifNie());
		assertTrue(new NifNieCif("X", "1234567", "L").isValidoNifNie());
		// The same number and letter pass with X but fail with Y.
		assertFalse(new NifNieCif("Y", "1234567", "L").isValidoNifNie());
		assertTrue(new NifNieCif("A", "12345674", "").isValidoCif());
		assertFalse(new NifNieCif("A", "1234567", "D").isValidoCif());
		// J, R, U, V and W are company letters too
		assertTrue(new NifNieCif("J", "12345674", "").isValidoCif());
		assertTrue(new NifNieCif("W", "1234567", "D").isValidoCif());
	}

	@Test
	public void documentoPortugues() {
		assertTrue(new DNIPt("12345678", "9").validarNIF());
		assertFalse(new DNIPt("12345678", "8").validarNIF());
		// A letter inside the number fails even with the right check digit.
		assertFalse(new DNIPt("1234A678", "9").validarNIF());
	}
}
