/*
 * Builds the Vaadin UI for the video sync portlet. It reads the Liferay ThemeDisplay from the
 * request, loads the translation bundle for the request locale, and creates a VideoSync view with
 * the scope group as its repository id. Before the view becomes the content, a hidden modal window
 * for slides is built, attached to the UI and handed to VideoSync. Two routes lead to
 * closeBackgroundThread: the UI's detach listener and a browser unload hook.
 */
package com.lorvotra.livemed.VideoSync.ui.view;

import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.annotations.Theme;
import com.vaadin.server.ClientConnector;
import com.vaadin.server.Page;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.JavaScriptFunction;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import elemental.json.JsonArray;

import java.util.Locale;
import java.util.ResourceBundle;

@Theme("valoOHMY")
public class PortletVideoSyncLiveMedUI extends UI {
	private static final long serialVersionUID = 1L;
	
	private long companyId;
	private long groupId;
	@SuppressWarnings("unused")
	private Locale locale;
	@SuppressWarnings("unused")
	private Contact contact;
	private User usuario;
	private ResourceBundle rb;
	private VideoSync videoSync;
	private Window imageWindow;

	@Override
	protected void init(VaadinRequest request) {
				
		// The request must carry a ThemeDisplay under the THEME_DISPLAY attribute; if it is absent
		// the cast yields null and the next line throws NullPointerException.
		ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute("THEME_DISPLAY");
		companyId = themeDisplay.getCompanyId();
		contact = themeDisplay.getContact();
		usuario = themeDisplay.getUser();
		locale = themeDisplay.getLocale();
		// groupId is read from the page layout and repositoryId from the scope group, two separate
		// sources; only repositoryId is given to VideoSync.
		groupId = themeDisplay.getLayout().getGroupId();
		long repositoryId = themeDisplay.getScopeGroupId();
				
		// Inicialización del bundle de traducciones
		rb = ResourceBundle.getBundle( "content.Language", request.getLocale() );
				
		videoSync = new VideoSync(this, rb, repositoryId);
		
		// imageWindow is only created here, so this call must come before addWindow and
		// loadSlideModal, which would otherwise receive null.
		initSlideModal();
		
		// The window is registered with the UI while still invisible, so nothing shows until
		// setVisible(true) is called on it.
		addWindow(imageWindow);
		videoSync.loadSlideModal(imageWindow, this);
		
		setContent(videoSync);
				
		// Server-side cleanup that runs when this UI is detached from its session.
		addDetachListener(new ClientConnector.DetachListener() {
			private static final long serialVersionUID = 1L;

			@Override
	        public void detach(ClientConnector.DetachEvent event) {
				closeBackgroundThread();
            }
        });
		
		// stop the background timer when the tab is closed
		JavaScript.getCurrent().addFunction("aboutToClose", new JavaScriptFunction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void call(JsonArray arguments) {
				closeBackgroundThread();
			}
		});
		// The handler returns nothing, so the browser closes the page without a confirmation
		// prompt and only notifies the server through aboutToClose; with the detach listener as
		// well, closeBackgroundThread can run more than once for the same UI.
		Page.getCurrent()
				.getJavaScript()
				.execute(
						"window.onbeforeunload = function (e) { var e = e || window.event; aboutToClose(); return; };");
	}
	
	/**
	 * Este metodo cierra el thread
	 */
	private void closeBackgroundThread() {
		// Delegates to VideoSync and depends on init having created it.
		videoSync.endTimer();
	}
	
	/**
	 * Este metodo setea el modal de las imagenes 
	 */
	private void initSlideModal() {
		imageWindow = new Window();
		imageWindow.setModal(true);
		imageWindow.setVisible(false);
		imageWindow.setDraggable(false);
		imageWindow.setResizable(false);
		imageWindow.center();
	}
	
	// Getters
	public long getUserId() {
		// Valid only after init has stored the user; before that usuario is null and this throws
		// NullPointerException.
		return usuario.getUserId();
	}
	
	/**
	 * This is the layout's group, not the scope group passed to VideoSync.
	 */
	public long getGroupId() {
		return groupId;
	}
}
