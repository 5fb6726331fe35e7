package com.lorvotra.livemed.util.helper;

/**
 * Comprueba si un numero de documento en Portugal es correcto en base al algoritmo de su modulo
 * 
 */
public class DNIPt {

	private String numeroDocumento;
	private String digitoControl;
	
	
	public DNIPt(String numeroDocumento, String digitoControl) {

		this.numeroDocumento = numeroDocumento;
		this.digitoControl = digitoControl;
		
	}
	
	/**
	 * The number is left-padded with zeros to 8 digits, and the digits are weighted 9 down to 2.
	 * The result is 11 minus the sum mod 11, and 10 or 11 become 0. digitoControl must parse as an
	 * int, otherwise parseInt throws.
	 */
	public boolean validarNIF() {
		
		int checkdigit = 0;
		while(numeroDocumento.length()<8){
			numeroDocumento = "0" + numeroDocumento;
		}
		
		if (!numeroDocumento.matches("[0-9]+")) return false;
				
		for (int i = 0; i < 8; i++) {
			checkdigit += numeroDocumento.charAt(i) * (10 - i - 1);
		}

		checkdigit = 11 - (checkdigit % 11);
		if (checkdigit >= 10) checkdigit = 0;

		if (checkdigit == Integer.parseInt(digitoControl)) {
			return true;
		} else {
			return false;
		}
	}



	
}
