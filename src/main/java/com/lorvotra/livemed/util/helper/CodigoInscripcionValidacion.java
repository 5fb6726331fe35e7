/*
 * Validates an event registration code built as a letter prefix, a numeric range and a hash
 * suffix. Each constructor runs compruebaCodigo first, which finds where the digits start and
 * loads the CodigoInscripcion for the letters. It then runs compruebaRangoYHash, which depends on
 * both of those results. esCorrecto and the getters then expose the outcome. The email variant
 * mixes the address into the hash secret, while the code-only variant also rejects a non-unique
 * range that an inscription already uses.
 */
package com.lorvotra.livemed.util.helper;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;

import java.util.List;

/**
 * Clase encargada de validar los códigos de inscripcion de los eventos.
 * 
 */
public class CodigoInscripcionValidacion {

	private String codigo;
	private String email;
	private CodigoInscripcion codigoInscripcion;
	private RangoCodigoInscripcion rangoCodigoInscripcion;
	private boolean correcto;
	private int finLetras;
	private String codigoSinHashValido;

	/**
	 * codigoInscripcion stays null when compruebaCodigo fails, so the hash step is skipped and
	 * correcto keeps its default of false.
	 */
	public CodigoInscripcionValidacion(String codigo, String email) {
		this.codigo = codigo.toUpperCase();
		this.email = email;
		if (!compruebaCodigo()) {
			this.codigoInscripcion = null;
			this.rangoCodigoInscripcion = null;
			this.correcto = false;
		}
		if (codigoInscripcion != null) {
			String secreto = email.concat(codigoInscripcion.getFraseHash());
			if (!compruebaRangoYHash(secreto)) {
				this.codigoInscripcion = null;
				this.rangoCodigoInscripcion = null;
				this.correcto = false;
			} else {
				this.correcto = true;
			}
		}
	}
	
	public CodigoInscripcionValidacion(String codigo) {
		this.codigo = codigo.toUpperCase();
		if (!compruebaCodigo()) {
			this.codigoInscripcion = null;
			this.rangoCodigoInscripcion = null;
			this.correcto = false;
		}
		if (codigoInscripcion != null) {
			String secreto = codigoInscripcion.getFraseHash();
			if (!compruebaRangoYHash(secreto)) {
				this.codigoInscripcion = null;
				this.rangoCodigoInscripcion = null;
				this.correcto = false;
			} else if (!rangoCodigoInscripcion.esUnico() && !esUsado()) {
				this.correcto = true;
			} else if (rangoCodigoInscripcion.esUnico()){
				this.correcto = true;
			} else {
				this.correcto = false;
			}
		}
	}
	
	private boolean esUsado() {
		List<Inscripcion> listaInscripciones;
		try {
			listaInscripciones = InscripcionLocalServiceUtil.getInscripcionesEventoCodigoInscripcion(getIdEvento(), codigoSinHashValido);
		} catch (SystemException e) {
			// A failed lookup counts as used, so the code is rejected.
			return true;
		}
		if (listaInscripciones == null) {
			return false;
		}
		if (listaInscripciones!=null && listaInscripciones.size()>0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean esCorrecto() {
		return correcto;
	}
	
	public String getCodigoInvitacionSinHash() {
		return codigoSinHashValido;
	}

	/**
	 * Tries longer and longer numeric prefixes after the letters until one is a known range whose
	 * remaining characters equal the computed hash. Example: for ABC7K3Q, finLetras is 3 and the
	 * part after it is 7K3Q. Range 7 leaves hash K3Q, which is compared with the hash of ABC7
	 * built with length 3. If range 7 does not exist, the next prefix 7K is not numeric and the
	 * search ends without a match.
	 */
	private boolean compruebaRangoYHash(String secreto) {
		int tamano = codigo.length() - finLetras;
		String subCodigo = codigo.substring(finLetras, codigo.length());
		int comienzo = 1;
		boolean encontrado = false;
		while (comienzo<=tamano && !encontrado) {
			String rango = subCodigo.substring(0, comienzo);
			if (Validator.isNumber(rango)) {
				rangoCodigoInscripcion = codigoInscripcion.existeRango(Integer.parseInt(rango));
				if (rangoCodigoInscripcion == null) {
					comienzo ++;
				} else {
					String codigoHash = subCodigo.substring(comienzo);
					// A suffix shorter than three characters ends the search, since longer range
					// prefixes would only shorten it further.
					if (codigoHash.length()>=3) { 
						Hash hash = new Hash(secreto, tamano - comienzo);
						String hashCalculado = hash.calcularHash(codigo.substring(0, finLetras + comienzo));
						if (hashCalculado.equalsIgnoreCase(codigoHash)) {
							encontrado = true;
							// Kept for getCodigoInvitacionSinHash and for the used-code lookup in
							// esUsado.
							codigoSinHashValido = codigo.substring(0, finLetras + comienzo);
						} else {
							comienzo ++;
						}
					} else {
						comienzo = tamano + 1;
					}
				}
			} else {
				comienzo = tamano + 1;
			}
		}
		return encontrado;
	}

	private boolean compruebaCodigo() {
		String codigoLetras;
		try {
			finLetras = calcularFinLetras();
			// 100 is the value calcularFinLetras returns for a code without any digit.
			if (finLetras == 100) {
				return false;
			}
			codigoLetras = codigo.substring(0, finLetras);
			try {
				List<CodigoInscripcion> listaC = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigoLetras);
				if (listaC!=null && listaC.size()>0) {
					codigoInscripcion = listaC.get(0);
					return true;
				} else {
					return false;
				}
			} catch (SystemException e) {
				return false;
			}
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}
	}

	/**
	 * Returns the index of the first digit, taking 100 for each digit that does not occur; for
	 * ABC7K3Q the smallest index is 3, from the 7.
	 */
	private int calcularFinLetras() {
		int index0 = codigo.indexOf("0");
		if (index0 == -1) {
			index0 = 100;
		}
		int index1 = codigo.indexOf("1");
		if (index1 == -1) {
			index1 = 100;
		}
		int index2 = codigo.indexOf("2");
		if (index2 == -1) {
			index2 = 100;
		}
		int index3 = codigo.indexOf("3");
		if (index3 == -1) {
			index3 = 100;
		}
		int index4 = codigo.indexOf("4");
		if (index4 == -1) {
			index4 = 100;
		}
		int index5 = codigo.indexOf("5");
		if (index5 == -1) {
			index5 = 100;
		}
		int index6 = codigo.indexOf("6");
		if (index6 == -1) {
			index6 = 100;
		}
		int index7 = codigo.indexOf("7");
		if (index7 == -1) {
			index7 = 100;
		}
		int index8 = codigo.indexOf("8");
		if (index8 == -1) {
			index8 = 100;
		}
		int index9 = codigo.indexOf("9");
		if (index9 == -1) {
			index9 = 100;
		}	
		int finLetras = Math.min(index0, Math.min(index1, Math.min(index2, Math.min(index3, 
				Math.min(index4, Math.min(index5,Math.min(index6, Math.min(index7, 
						Math.min(index8,index9)))))))));
		return finLetras;
	}

	/**
	 * Both getters read codigoInscripcion, which is null after a failed code lookup or hash check,
	 * so calling them then throws NullPointerException.
	 */
	public long getIdCodigoInscripcion() {
		return codigoInscripcion.getIdCodigoInscripcion();
	}

	public long getIdEvento() {
		return codigoInscripcion.getIdEvento();
	}
}
