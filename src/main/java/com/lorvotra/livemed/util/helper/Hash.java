package com.lorvotra.livemed.util.helper;

import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;

/**
 * Hash de longitud fija de una cadena concatenada con un secreto (los códigos de invitación).
 */
public class Hash {

	private String secreto;
	private int longitud;

	public Hash(String secreto, int longitud) {
		// The secret and length are fixed per instance; only the string to hash changes between
		// calls.
		this.secreto = secreto;
		this.longitud = longitud;
	}

	public String calcularHash(String cadenaAHashear) {
		// The hashing itself is delegated, so this class only fixes which secret and length every
		// code of one kind is built with.
		return UtilidadesYConstantesPortlets.calcularHash(cadenaAHashear, secreto, longitud);
	}
}
