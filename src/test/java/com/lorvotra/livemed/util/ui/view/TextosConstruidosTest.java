/*
 * Collects every message key that UtilidadesYConstantesPortlets builds for each country and
 * document type, then checks that the Spanish content.Language bundle has all of them. Keys come
 * from both sides of the province/locality pairs, from the right of getMaxLengthNumeroDNI and from
 * the left of getControlNIFYPrimeraLetraDoc.
 */
package com.lorvotra.livemed.util.ui.view;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

/**
 * The address and identity-document fields take their captions, placeholders and errors from
 * keys that UtilidadesYConstantesPortlets builds for the chosen country and document type.
 */
public class TextosConstruidosTest {

	@Test
	public void lasClavesDePaisYDocumentoEstanEnElFichero() {
		ResourceBundle textos = ResourceBundle.getBundle("content.Language", new Locale("es", "ES"));
		List<String> claves = new ArrayList<String>();
		for (String pais : UtilidadesYConstantesPortlets.GetIdpaises()) {
			// Only countries with a known territorial distribution have province and locality
			// captions and errors, and both elements of each such pair are keys.
			if (UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(pais)) {
				for (Pair<String, String> par : Arrays.asList(UtilidadesYConstantesPortlets.getCaptionProvinciaLocalidad(pais),
						UtilidadesYConstantesPortlets.getDatosPersonalesErrorProvinciaLocalidad(pais),
						UtilidadesYConstantesPortlets.getDatosProfesionalesErrorProvinciaLocalidad(pais))) {
					claves.add(par.getLeft());
					claves.add(par.getRight());
				}
			}
			for (String tipo : UtilidadesYConstantesPortlets.getTipoDocumentos(pais)) {
				// In these pairs the other element is not a key: a length on the left and a
				// leading character on the right.
				claves.add(UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(pais, tipo).getRight());
				claves.add(UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(pais, tipo).getLeft());
			}
		}
		// Missing keys are gathered and compared with an empty list, so one failure names all of
		// them.
		List<String> faltan = new ArrayList<String>();
		for (String clave : claves) {
			if (!textos.containsKey(clave)) {
				faltan.add(clave);
			}
		}
		assertEquals(Collections.emptyList(), faltan);
	}
}
