/*
 * Shows the signed-in user's course registrations. init reads the ThemeDisplay, loads the
 * translation bundle for the request locale, and, for any user other than Liferay's default guest
 * user, builds a GestorVisual. It then fetches that user's registrations for the company with
 * false passed as the cancelled filter, fills the table and sets it as content.
 */
package com.lorvotra.livemed.miscursos.ui.view;

import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;

import java.util.List;
import java.util.ResourceBundle;

@Theme("valoOHMY")
public class PortletMisCursosUI extends UI {
	
	private static final long serialVersionUID = 1L;
	private GestorVisual gestorVisual;
	private long companyId;
	private long groupId;
	private User usuario;
	private ResourceBundle rb;

	@Override
	public void init(VaadinRequest request) {		
		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute("THEME_DISPLAY");
		companyId = themeDisplay.getCompanyId();
		usuario = themeDisplay.getUser();
		groupId = themeDisplay.getLayout().getGroupId();
		
		
		// Inicialización del bundle de traducciones
		rb = ResourceBundle.getBundle( "content.Language", request.getLocale() );
		
		// Inicializamos el gestor
		if (!usuario.getDefaultUser()) {		
			// Reached only for non-guest users; for the default user nothing is built and
			// setContent is never called, so the UI stays empty.
			gestorVisual = new GestorVisual(usuario,companyId, groupId, rb);
			gestorVisual.propiedadesGestor();
			
			try {
				// If the lookup throws SystemException, the stack trace is printed and the manager
				// is still set as content without the table having been filled.
				List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil.getInscripcionesCongresistaCancelada(usuario.getUserId(), companyId, false);
				gestorVisual.rellenarTabla(listaInscripciones);
			} catch (SystemException e) {
				e.printStackTrace();
			}
						
			// Le pasamos el contenido de la pantalla
			setContent(gestorVisual);
		}
	
	}
	

}
