package com.lorvotra.livemed.util.ui.view;

import com.vaadin.server.VaadinRequest;

import java.util.Locale;

/**
 * Holds one locale shared by every session, because the field is static.
 */
public class Idioma {
	
	public static Locale locale = new Locale("es","ES");
	
	public Idioma() {

	}
	
	public static Locale getLocale() {
		return locale;
	}
	
	/**
	 * Overwrites the shared locale for all users with this request's locale.
	 */
	public static void cargarLocale(final VaadinRequest request){
		locale = request.getLocale();
	}
	
	public static void cargarLocale(final String idiomaISO, final String paisISO){
		locale = new Locale(idiomaISO,paisISO);
	}

}
