package com.lorvotra.livemed.util.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Clase auxiliar para la validación de DNI, NIE y CIF
 * 
 * Contiene métodos para validar los formatos de dichos documentos en España
 *
 */
public class NifNieCif {
	
	/** Indica si tiene el formato de un NIF */
	private boolean isFormatoNif = false;

	/** Indica si tiene el formato de un NIE */
	private boolean isFormatoNie = false;
	
	/** Indica si tiene el formato de un CIF */
	private boolean isFormatoCif = false;

	/** Letra que indica que es un NIE o un CIF */
	private String letraNieCif = "";
	
	/** Número de documento que iría después de la letra del NIE o CIF y antes del dígito de control */
	private Integer numeroDocumento = 0;

	/** Dígito de control del NIF, NIE o CIF */
	private String digitoControl = "";

	public static final String NIF_STRING_ASOCIATION = "TRWAGMYFPDXBNJZSQVHLCKE"; 

	
	
	/**
	 * Constructor.
	 *
	 * @param primeraLetra Sólo puede contener un caracter que es el que viene en el nif/nie o cif delante de los numeros.
	 * @param numeroDocumento Los numeros. En este String sólo se admiten números.
	 * @param ultimaLetra La letra del NIF/NIE. Si está vacía, el documento no se considera un NIF/NIE válido.
	 */
	public NifNieCif(String primeraLetra, String numeroDocumento, String ultimaLetra) {
	
		String letraNieCif = primeraLetra.toUpperCase();
		String letraNIFNIECIF = ultimaLetra.toUpperCase();
		 
		List<String> letrasNie = new ArrayList<String>();
		letrasNie.add("X");
		letrasNie.add("Y");
		letrasNie.add("Z");
		Collections.sort(letrasNie);
		
		
		List<String> letrasCif = new ArrayList<String>();
		letrasCif.add("A");
		letrasCif.add("B");
		letrasCif.add("C");
		letrasCif.add("D");
		letrasCif.add("E");
		letrasCif.add("F");
		letrasCif.add("G");
		letrasCif.add("H");
		letrasCif.add("J");
		letrasCif.add("K");
		letrasCif.add("L");
		letrasCif.add("M");
		letrasCif.add("N");
		letrasCif.add("P");
		letrasCif.add("Q");
		letrasCif.add("R");
		letrasCif.add("S");
		letrasCif.add("U");
		letrasCif.add("V");
		letrasCif.add("W");
		Collections.sort(letrasCif);


		if(letrasNie.contains(letraNieCif)) {

			this.isFormatoNie = true;
			this.letraNieCif = letraNieCif;
			
			if(numeroDocumento.length() > 7) {
				this.numeroDocumento = Integer.valueOf(numeroDocumento.substring(0,7));
			} else {
				this.numeroDocumento = Integer.valueOf(numeroDocumento);
			}
			
	        this.digitoControl = letraNIFNIECIF;
			
		} else if(letrasCif.contains(letraNieCif)) { //Si da por hecho que se estará pasando un cif correcto
			
			this.isFormatoCif = true;
			this.letraNieCif = letraNieCif;
			
			if(numeroDocumento.length() > 7) {
				this.numeroDocumento = Integer.valueOf(numeroDocumento.substring(0,7));
				this.digitoControl = numeroDocumento.charAt(7) + "";
			} else {
				this.numeroDocumento = Integer.valueOf(numeroDocumento);
				this.digitoControl = letraNIFNIECIF;
			}

		} else {
			
			this.isFormatoNif = true;
			this.numeroDocumento = Integer.valueOf(numeroDocumento);
	        this.digitoControl = letraNIFNIECIF;
		}
	}

	/**
	 * Devuelve el número de documento con 0s a la izquierda hasta completar los dígitos
	 */
	private String getNumeroDocumentoEnTexto() {
		
		// Zeros lost when the number was parsed to Integer are restored here. A NIE or CIF gets 7
		// digits and a NIF gets 8.
		String numeroDeDocumentoEnTexto = String.valueOf(this.numeroDocumento);
		int longitudND = numeroDeDocumentoEnTexto.length();
		
		if(this.isFormatoNie) {
			
			for(int i = 0; i < 7 - longitudND; i++) {
				numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
			
			}
		} else if(this.isFormatoCif) {
			
			for(int i = 0; i < 7 - longitudND; i++) {
				numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
			}
			
		} else if(this.isFormatoNif) {
			
			for(int i = 0; i < 8 - longitudND; i++) {
				numeroDeDocumentoEnTexto = "0" + numeroDeDocumentoEnTexto;
			}
		}
		
		return numeroDeDocumentoEnTexto;
		
	}

	/**
	 * Devuelve el NIF,NIE o CIF con tamaño correcto, es decir, con 0s a la izquierda para completar los números si fuese necesario.
	 */
	public String getDocumento() {
		
		
		if(this.isFormatoNie) {
			
			return this.letraNieCif + this.getNumeroDocumentoEnTexto() + this.digitoControl;
			
			
		} else if(this.isFormatoCif) {
			
			return this.letraNieCif + this.getNumeroDocumentoEnTexto() + this.digitoControl;
			
			
		} else {
			
			return this.getNumeroDocumentoEnTexto() + this.digitoControl;
			
		}
	}

	/**
	 * Calcula la letra del NIF/NIE para comprobar después si coincide con la posible letra escrita.
	 */
	private String calculaLetraNifNie() {

		
		int numeroDocumentoModificado = this.numeroDocumento;
		
		// Y is replaced by a leading 1 and Z by a leading 2 before the mod 23. X stays as 0.
		if(letraNieCif.equals("Y")) {

			numeroDocumentoModificado = Integer.valueOf("1" + this.getNumeroDocumentoEnTexto());
			
		} else if(letraNieCif.equals("Z")) {

			numeroDocumentoModificado = Integer.valueOf("2" + this.getNumeroDocumentoEnTexto());
		
		}
		
		
		String letraNifNie = "";
		// Example: NIF number 12345678 mod 23 is 14, and index 14 of the table is 'Z'.
		int resto = numeroDocumentoModificado % 23;
		letraNifNie += NIF_STRING_ASOCIATION.charAt(resto);
		
		return letraNifNie;
	}

	/**
	 * Indica si es un NIF válido o un NIE válido (las mayúsculas y minúsculas en la última letra serán equivalentes,
	 * pero no se admiten espacios en blanco, por ejemplo, si la última letra viniese con un espacio en blanco se consideraría no válido)
	 */
	public boolean isValidoNifNie() {

		
		// An empty control letter is never valid.
		if(this.digitoControl.equals("")) {
			
			return false;
			
		} else {
			
			return this.digitoControl.equals(this.calculaLetraNifNie());
		
		}
	}
	
	
	private static final Pattern cifPattern = Pattern.compile("[[A-H][J-N][P-S]UVW][0-9]{7}[0-9A-J]");
	private static final String CONTROL_SOLO_NUMEROS = "ABEH";
	private static final String CONTROL_SOLO_LETRAS = "KPQS";
	private static final String CONTROL_NUMERO_A_LETRA = "JABCDEFGHI"; 

	/**
	 * Comprueba el dígito de control del CIF.
	 * 
	 * @return true si es válida.
	 */
	public boolean isValidoCif() {
		
		String cif = this.getDocumento();

        try {
        	
        	// The pattern requires a valid first letter, 7 digits and a final digit or A-J.
        	// Anything else is rejected before the arithmetic.
        	if(cifPattern.matcher(cif).matches()) {
				
				// CIF correcto.
				int parA = 0;
				// Digits at positions 2, 4 and 6 are added as they are. Positions 1, 3, 5 and 7
				// are doubled, and their own digits are summed.
				for (int i = 2; i < 8; i = i + 2){
					int digito = Character.digit(cif.charAt(i),10);
					if (digito < 0) return false;
					parA = parA + digito;
				}
	
				int nonB = 0;
				for (int i = 1; i < 9; i = i + 2){
					int digito = Character.digit(cif.charAt(i),10);
					if (digito < 0) return false;
	
					int nn = 2 * digito;
					if (nn > 9) nn = 1 + (nn - 10);
					nonB += nn;
				}
	
				int parcialC = parA + nonB;
				int digitoE = parcialC % 10;
	
				// Example: A1234567 gives 12 + 14 = 26, so E is 6 and D is 4. The allowed endings
				// are then '4' or 'D'.
				int digitoD = (digitoE>0)?(10 - digitoE):0;
	
				char letraIni = cif.charAt(0);
				char caracterFin = cif.charAt(8);
	
				// Letters in ABEH only accept a digit, letters in KPQS only accept a letter, and
				// the others accept either.
				boolean esControlValido =
						(
								(CONTROL_SOLO_NUMEROS.indexOf(letraIni)<0) &&
								(CONTROL_NUMERO_A_LETRA.charAt(digitoD) == caracterFin)
								) ||
								(
										(CONTROL_SOLO_LETRAS.indexOf(letraIni)<0) &&
										(digitoD == Character.digit(caracterFin,10))
										);
	
				
				return esControlValido;
	
        	} else {
        		
        		return false;
        	}
        		
        } catch(Exception e) {
        	return false;
        }

		
	}
	
}
