package com.lorvotra.livemed.util.ui.view;

import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinSession;

import java.util.Locale;

/**
 * The locale of the current Vaadin session (user), es_ES until cargarLocale sets one for it.
 */
public class Idioma {
	
	public static Locale locale = new Locale("es","ES");
	
	public Idioma() {

	}
	
	public static Locale getLocale() {
		Locale propio = VaadinSession.getCurrent() == null ? null : VaadinSession.getCurrent().getAttribute(Locale.class);
		return propio != null ? propio : locale;
	}
	
	/**
	 * Sets this request's locale for the current session only.
	 */
	public static void cargarLocale(final VaadinRequest request){
		VaadinSession.getCurrent().setAttribute(Locale.class, request.getLocale());
	}
	
	public static void cargarLocale(final String idiomaISO, final String paisISO){
		VaadinSession.getCurrent().setAttribute(Locale.class, new Locale(idiomaISO,paisISO));
	}

}
