/*
 * Shows a Vaadin confirmation dialog asking the given user to update their profile, but only when
 * the user's expando attribute fechaUltimaNotificacion is unset or earlier than a fixed cutoff
 * date. Closing the dialog either way stamps that attribute with the current time and saves the
 * user, so once the stored date is past the cutoff the else branch only logs. Confirming also
 * sends the current page to the profile URL.
 */
package com.lorvotra.livemed.util.ui.view;

import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.ui.UI;

import java.util.Date;

import org.vaadin.dialogs.ConfirmDialog;

public class Aviso {
	/**
	 * User whose expando attribute is both read to decide and written on close;
	 * mostrarMensajeActualizacion dereferences it, so it must not be null.
	 */
	private User user;
	
	public Aviso( User user ) {
		this.user = user;	
	}
	
	public void mostrarMensajeActualizacion() {
        final String caption = "¡Actualiza la información que tenemos de ti!";
        
        final String mensajeActualizacion = ""+
        		" * Es posible que algún dato personal o profesional haya cambiado desde que te registraste. Aprovecha para actualizarlo ahora. <br><br>"+
        		" * Queremos prestarte el mejor servicio: contacto, envíos de credenciales, acreditación, notificaciones específicas, etc";
        
        // A null attribute means the user has never been notified, so the dialog is shown.
        if ( this.user.getExpandoBridge().getAttribute("fechaUltimaNotificacion") == null ) {
        	ConfirmDialog d = new ConfirmDialog();
            d = d.show(UI.getCurrent(), caption, mensajeActualizacion, 
            		"Aceptar", "Cancelar",  
            		new ConfirmDialog.Listener() {
            			public void onClose(ConfirmDialog dialog) {
            				if (dialog.isConfirmed()) {	            			
            					final String goTo = "http://www.portal.example/group/portal/perfil-usuario";
            					UI.getCurrent().getPage().open(goTo, "_self", false);	            				
            				}	                	
            				// Runs for both Aceptar and Cancelar, so dismissing the dialog also
            				// counts as having been notified.
            				Date fechaUltimaNotificacion = new Date();
            				user.getExpandoBridge().setAttribute("fechaUltimaNotificacion", fechaUltimaNotificacion);
            				try {
								// A SystemException from saving the user is only printed; the
								// dialog has already closed by then.
								UserLocalServiceUtil.updateUser(user);
							} catch (SystemException e2) {
								e2.printStackTrace();
							}
            			}
            		});
            // HTML content mode makes the <br> tags in the message render as line breaks instead
            // of literal text.
            d.setContentMode( ConfirmDialog.ContentMode.HTML );
            d.setHeight("18em");
        }
        // Última notificación anterior al 16/09/2015
        else if ( ((Date) this.user.getExpandoBridge().getAttribute("fechaUltimaNotificacion")).before(new Date(115,8,16) ) ) {        	
    		// Same dialog and listener as the first branch, for users whose last notification is
    		// before the cutoff.
    		ConfirmDialog d = new ConfirmDialog();
            d = d.show(UI.getCurrent(), caption, mensajeActualizacion, 
            		"Aceptar", "Cancelar",  
            		new ConfirmDialog.Listener() {
            			public void onClose(ConfirmDialog dialog) {
            				if (dialog.isConfirmed()) {	            			
            					final String goTo = "http://www.portal.example/group/portal/perfil-usuario";
            					UI.getCurrent().getPage().open(goTo, "_self", false);	            				
            				}	                	
            				Date fechaUltimaNotificacion = new Date();
            				user.getExpandoBridge().setAttribute("fechaUltimaNotificacion", fechaUltimaNotificacion);
            				try {
								UserLocalServiceUtil.updateUser(user);
							} catch (SystemException e2) {
								e2.printStackTrace();
							}
            			}
            		});
            d.setContentMode( ConfirmDialog.ContentMode.HTML );
            d.setHeight("18em");
    	}
        else {
        	// Reached when the stored date is not before the cutoff: no dialog is shown, only a
        	// console line.
        	System.out.println("***************** usuario actualizado a fecha 20150801 ************************");
        }
	}

}
