/*
 * A Vaadin UI that takes a document code, either typed into a field or taken from the page's URL
 * fragment, and shows the matching PDF in a modal window. init loads the site group and localized
 * messages, then createViewContent builds the form. A button click splits the uppercased code into
 * a letter prefix and a remainder. "DI" goes to diploma, which checks the hash and the certificate
 * right before imprimirDiploma renders the PDF. "CR" goes to credencial, which validates the whole
 * code and renders a credential PDF. All paths share the error label, the browser frame, the
 * document window and the resource field.
 */
package com.lorvotra.livemed.verificacioncsv;

import com.lorvotra.livemed.util.helper.DiplomasFactory;
import com.lorvotra.livemed.util.ui.view.PdfCredencial;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.util.PwdGenerator;
import com.vaadin.annotations.Theme;
import com.vaadin.server.Page;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.ResourceBundle;

@Theme("valoOHMY")
public class PortletVerificacionCSV extends UI {
	private static final long serialVersionUID = 1L;
	private VerticalLayout viewContent;
	private TextField codigoText;
	private Label error;
	/**
	 * Site group of the current page's layout, passed to DiplomasFactory when a diploma is
	 * rendered.
	 */
	private long groupId;
	private StreamResource resource;
	private String inserteUnCodigo;
	private String codigoIncorrecto;
	private String sinCertificado;
	private BrowserFrame browserFrame;
	private ResourceBundle rb;
	private Window ventanaDocumento;
	/**
	 * Code the click listener reads: seeded from the URL fragment or the empty field, then
	 * replaced on every field edit.
	 */
	private String codigo;

	@Override
	public void init(VaadinRequest request) {
		// A request without the Liferay THEME_DISPLAY attribute makes the next line throw
		// NullPointerException.
		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute("THEME_DISPLAY");
		groupId = themeDisplay.getLayout().getGroupId();
		// init must run before createViewContent, which reads rb for the field label; getString
		// throws MissingResourceException if a key is absent.
		rb = ResourceBundle.getBundle("content.Language", request.getLocale());
		inserteUnCodigo = rb.getString("portletobtenerdiploma.inserteUnCodigo");
		codigoIncorrecto = rb.getString("portletobtenerdiploma.codigoIncorrecto");
		sinCertificado = rb.getString("portletobtenerdiploma.sinCertificado");
		createViewContent();
	}//init

	private void createViewContent(){
		viewContent = new VerticalLayout();
		viewContent.setDefaultComponentAlignment(Alignment.MIDDLE_CENTER);
		ventanaDocumento = new Window();
		ventanaDocumento.setWidth("1250px");
		ventanaDocumento.setHeight("920px");
		ventanaDocumento.setModal(true);
		browserFrame = new BrowserFrame();
		browserFrame.setWidth("100%");
		browserFrame.setHeight("950px");
		codigoText = new TextField(rb.getString("portletobtenerdiploma.codigoLabel"));
		codigoText.setWidth("200px");
		viewContent.addComponent(codigoText);
		String codigoURL = Page.getCurrent().getUriFragment(); //si viene relleno, el codigo llega en el fragmento de la URL
		String codigoPantalla = codigoText.getValue();
		boolean desdeURL = false;
		// A non-empty fragment takes priority over the field and also triggers an automatic click
		// at the end of the method.
		if(codigoURL!=null && !codigoURL.isEmpty()) {
			codigo = codigoURL;
			desdeURL = true;
		}else {
			codigo = codigoPantalla;
		}
		// Once the user edits the field, the fragment code is replaced by the typed value.
		codigoText.addValueChangeListener(event-> {
			codigo = codigoText.getValue();
		});
		Button botonObtener = new Button("Obtener documento");
		botonObtener.addClickListener(event-> {
			if (!Validator.isNull(codigo)) { //el prefijo del codigo indica el tipo de documento
				String codigoDocumento = codigo.toUpperCase();
				// The index from calcularFinLetras splits the code: if it returns 2 for
				// "DI12345ABCD", prefijo is "DI" and codigoCSV is "12345ABCD".
				String prefijo = codigoDocumento.substring(0, UtilidadesYConstantesPortlets.calcularFinLetras(codigoDocumento));
				String codigoCSV = codigoDocumento.substring(UtilidadesYConstantesPortlets.calcularFinLetras(codigoDocumento), codigoDocumento.length());
			    if(prefijo.equals("DI")) {
			    	diploma(codigoCSV);
			    }else if(prefijo.equals("CR")) {
			    	// Credentials get the full code, prefix included, because credencial checks
			    	// and parses it whole.
			    	credencial(codigoDocumento);
			    }else {
					error.setValue("<font color='red'>" + "<center>"+codigoIncorrecto+"</center>"+ "</font>");
					UtilidadesYConstantesPortlets.showNotif(codigoIncorrecto, Notification.Type.WARNING_MESSAGE);
			    }
			} else {
				error.setValue("<font color='red'>" + "<center>"+inserteUnCodigo+"</center>"+ "</font>");
				UtilidadesYConstantesPortlets.showNotif(inserteUnCodigo, Notification.Type.WARNING_MESSAGE);
			}
		});
		viewContent.addComponent(botonObtener);
		// The label is created after the listener is registered, but the listener only reads it on
		// a click, and the first possible click comes after this point.
		error = new Label();
		error.setContentMode(ContentMode.HTML);
		error.setWidth(null);
		viewContent.addComponent(error);
		viewContent.setSpacing(true);
		viewContent.setMargin(true);
		setContent(viewContent);
		if(desdeURL) {
			// Fires the same listener as a user click, so a code from the URL opens its document
			// without interaction.
			botonObtener.click();
		}
	}//createViewContent

	protected void credencial(String codigoDocumento) {
		try {
		if(InscripcionLocalServiceUtil.bwComprobarCredencial(codigoDocumento)) {
			// The registration id lies between the two-letter prefix and the last four characters:
			// "CR12345ABCD" gives 12345. A non-numeric id throws here and falls to the catch
			// below.
			Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(codigoDocumento.substring(2, codigoDocumento.length()-4)));
			User usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
			// Random ten-character name; the trailing "?" becomes part of the file name.
			String filename = (PwdGenerator.getPassword("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 10)) + ".pdf?";
			// A user without the "segundoApellido" attribute gets an empty second surname.
			resource = new StreamResource(new PdfCredencial(usuario.getFirstName(), usuario.getLastName(), GetterUtil.getString(usuario.getExpandoBridge().getAttribute("segundoApellido")), inscripcion.getCodigoReserva()), filename);
			browserFrame.setSource(resource);
			// Marks the stream as an attachment so the browser offers it as a download under the
			// random name.
			resource.getStream().setParameter("Content-Disposition", "attachment; filename="+filename);
			ventanaDocumento.setContent(new VerticalLayout(browserFrame));
			UI.getCurrent().addWindow(ventanaDocumento);
		}else {
			error.setValue("<font color='red'>" + "<center>"+codigoIncorrecto+"</center>"+ "</font>");
			UtilidadesYConstantesPortlets.showNotif(codigoIncorrecto, Notification.Type.ERROR_MESSAGE);
		}
		}catch(Exception e){
			System.out.println("Excepcion: "+e);
			error.setValue("<font color='red'>" + "<center>"+codigoIncorrecto+"</center>"+ "</font>");
			UtilidadesYConstantesPortlets.showNotif(codigoIncorrecto, Notification.Type.ERROR_MESSAGE);
		}
	}//credencial

	private void diploma(String codigoCSV) {
		if(!Validator.isNull(codigoCSV)) { //si tiene codigo se comprueba su hash
			// The last four characters are cut off to get the registration id: "12345abcd" gives
			// "12345". A code shorter than four characters only shows a notification.
			// idInscripcion stays empty, and parseLong would then throw if the hash check passed.
			int lon = codigoCSV.length();
			String idInscripcion = "";
			try{
				idInscripcion = codigoCSV.substring(0, lon-4);
			}catch (StringIndexOutOfBoundsException e) {
				UtilidadesYConstantesPortlets.showNotif(codigoIncorrecto, Notification.Type.ERROR_MESSAGE);
			}
			try {
				// The listener uppercased the code, so it is lowercased again before the hash
				// check.
				boolean hashCorrecto = InscripcionLocalServiceUtil.isHashDiplomaCorrecto(codigoCSV.toLowerCase());
				if(hashCorrecto) {
					Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(Long.parseLong(idInscripcion));
					if(inscripcion.isWithDerechoCertificado()) {
						imprimirDiploma(Long.parseLong(idInscripcion));
					}else {
						error.setValue("<font color='red'>" + "<center>"+sinCertificado+"</center>"+ "</font>");
						UtilidadesYConstantesPortlets.showNotif(sinCertificado, Notification.Type.ERROR_MESSAGE);
					}
				}else {
					error.setValue("<font color='red'>" + "<center>"+codigoIncorrecto+"</center>"+ "</font>");
					UtilidadesYConstantesPortlets.showNotif(codigoIncorrecto, Notification.Type.ERROR_MESSAGE);
				}
			}catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			} catch (NumberFormatException e){
				e.printStackTrace();
			}
		} else {
			error.setValue("<font color='red'>" + "<center>"+inserteUnCodigo+"</center>"+ "</font>");
			UtilidadesYConstantesPortlets.showNotif(inserteUnCodigo, Notification.Type.WARNING_MESSAGE);
		}
	}//diploma


	private void imprimirDiploma(long inscripcionId) {
		StreamResource.StreamSource source = null;
		try {
			// Clears any earlier error so it does not stay next to a successful document.
			error.setValue(null);
			Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionId);
			Evento evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
			// The diploma text bundle is chosen by the event's language, so each language needs
			// its own content.Diplomas_ bundle.
			ResourceBundle diplomaRb = ResourceBundle.getBundle("content.Diplomas_"+evento.getIdioma());
			source = DiplomasFactory.pdfDiploma(inscripcionId, groupId, diplomaRb);
			// The download name is a localized prefix followed by the event name.
			String filename = diplomaRb.getString("diploma.prefijoFicheroDescargado")+evento.getNombre()+".pdf";
			resource = new StreamResource(source, filename);
			resource.setMIMEType("application/pdf");
			browserFrame.setSource(resource);
			// Same attachment header as for credentials, here with the explicit PDF MIME type set
			// above.
			resource.getStream().setParameter("Content-Disposition", "attachment; filename="+filename);
			ventanaDocumento.setContent(new VerticalLayout(browserFrame));
			UI.getCurrent().addWindow(ventanaDocumento);
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (PortalException e) {
			e.printStackTrace();
		}
	}//imprimirDiploma

}//class
