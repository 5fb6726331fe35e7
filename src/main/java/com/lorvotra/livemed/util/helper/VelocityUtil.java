package com.lorvotra.livemed.util.helper;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Evalúa el texto de una plantilla Velocity (las plantillas de los correos) con sus variables.
 */
public class VelocityUtil {

	/**
	 * One engine shared by every call, initialised once when the class loads.
	 */
	private static final VelocityEngine motor = new VelocityEngine();

	static {
		motor.init();
	}

	public static String evaluate(String plantilla) {
		// Same as evaluating with an empty variable map, so any reference in the template stays
		// unresolved.
		return evaluate(plantilla, new HashMap<String, Object>());
	}

	public static String evaluate(String plantilla, Map<String, Object> variables) {
		StringWriter resultado = new StringWriter();
		// The class name is the log tag Velocity reports template errors under.
		motor.evaluate(new VelocityContext(variables), resultado, VelocityUtil.class.getName(), plantilla);
		return resultado.toString();
	}
}
