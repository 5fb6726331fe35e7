package com.lorvotra.livemed;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every text key the screens read by name must be in the bundle it is read from, or the screen
 * fails to open with a MissingResourceException.
 */
public class TextosPantallasTest {

	/**
	 * Group 1 is the variable the text is read from and group 2 the key. Only a literal key in a
	 * call written on one line is checked. Keys built at run time are not seen.
	 */
	private static final Pattern LECTURA = Pattern.compile("(\\w+)\\.getString\\(\"([^\"]+)\"\\)");

	@Test
	public void cadaClaveLeidaEstaEnSuFichero() throws IOException {
		ResourceBundle textos = ResourceBundle.getBundle("content.Language", new Locale("es", "ES"));
		ResourceBundle diplomas = ResourceBundle.getBundle("content.Diplomas_ES");
		ResourceBundle misCursos = ResourceBundle.getBundle("com.lorvotra.livemed.miscursos.textos_miscursos_view", new Locale("es", "ES"));
		List<String> faltan = new ArrayList<String>();
		List<Path> fuentes;
		// The path is relative, so the test must run with the project root as working directory.
		try (Stream<Path> arbol = Files.walk(Paths.get("src/main/java"))) {
			fuentes = arbol.filter(fichero -> fichero.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path fuente : fuentes) {
			String clase = fuente.getFileName().toString();
			Matcher lectura = LECTURA.matcher(new String(Files.readAllBytes(fuente), StandardCharsets.UTF_8));
			// The bundle is chosen by the variable's name or the file's name. Any other read is
			// checked against the general Spanish texts.
			while (lectura.find()) {
				// getMesLetra reads the month names from the diploma bundle it is given.
				ResourceBundle rb = lectura.group(1).equals("diplomaRb") || clase.equals("UtilidadesYConstantesPortlets.java") ? diplomas
						: clase.equals("MisCursosPresenter.java") ? misCursos : textos;
				if (!rb.containsKey(lectura.group(2))) {
					faltan.add(clase + ": " + lectura.group(2));
				}
			}
		}
		// Comparing with an empty list makes the failure message list every missing key at once.
		assertEquals(Collections.emptyList(), faltan);
		// The screens match profession names and postal-code rules against the bundle's locale.
		assertEquals(new Locale("es", "ES"), textos.getLocale());
	}
}
