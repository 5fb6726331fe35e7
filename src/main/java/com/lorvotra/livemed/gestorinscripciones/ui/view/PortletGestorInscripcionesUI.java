package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

@Theme("valoOHMY")
public class PortletGestorInscripcionesUI extends UI {

	private static final long serialVersionUID = 1L;
	long groupId;
	long companyId;
	GestorVisual gestorVisual;
	/**
	 * This value is passed to propiedadesGestor as the parent event type.
	 */
	static final long idTipoEventoPadre = 3;

	@Override
	public void init(VaadinRequest request) {		
		// Requires the portal to have set THEME_DISPLAY on the request; without it the next line
		// throws a NullPointerException.
		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute("THEME_DISPLAY");
		companyId = themeDisplay.getCompanyId();
		groupId = themeDisplay.getLayout().getGroupId();		
		
		// Inicializamos el gestor
		gestorVisual = new GestorVisual();
		
		// Este metodo es para rellenar el select de credencial
		gestorVisual.cargarParaCredencial(companyId, groupId);
		
		// Le pasamos las propiedades
		gestorVisual.propiedadesGestor( idTipoEventoPadre );
		
		// Le pasamos el contenido de la pantalla
		setContent(gestorVisual);
	}
}
