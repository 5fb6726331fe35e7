/*
 * Builds a two-step wizard for changing the user's email, with the address step followed by
 * verification, and places it inside the given window. The constructor builds everything at once,
 * and both steps share the user, bundle and context ids passed to it. cargarControlador must be
 * called afterwards: it registers the wizard with the controller and hands the controller to both
 * steps. reiniciar moves back and clears both steps so the wizard can be reused.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.liferay.portal.model.User;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.ResourceBundle;

import org.vaadin.teemu.wizards.Wizard;

public class CambiarEmailWizard {
	
	// Wizard
	private Wizard wizard;
	
	// Pasos
	private CambiarEmail cambiarEmail; //Paso 1
	/**
	 * Both step references are kept so that reiniciar and the getters reach the same instances the
	 * wizard shows.
	 */
	private VerificacionEmail verificacionEmail; //Paso 2
	
	// Ventana
	private Window ventana;
		
	// Otros
	private User usuario;
	
	//Tamaño del wizard
	private static final String tamanoPortlet = "800px";
	
	//Constante
	public static final String secreto = "Janumet";
	private ResourceBundle rb;
	
	//Contexto
	private long companyId;
	private long groupId;
	
	
	/**
	 * Constructor
	 * 
	 */
	public CambiarEmailWizard(Window ventana, User usuario, long companyId, long groupId, ResourceBundle rb) {
		this.ventana = ventana;
		this.usuario = usuario;
		this.rb = rb;
		this.companyId = companyId;
		this.groupId = groupId;
		crearWizard();
	}

	
	/**
	 * Crea e inicia el wizard
	 * 
	 * @return
	 */
	private Wizard crearWizard(){
		
		//Wizard
		wizard = new Wizard();
		
		//Paso 1		
		cambiarEmail = new CambiarEmail(rb.getString("registrowizard.nuevoemail"), usuario, companyId, groupId, rb);
		
		//Paso 2
		verificacionEmail = new VerificacionEmail(rb.getString("registrowizard.verificacion"), rb, usuario);
		
		//Añadir pasos
		wizard.addStep(cambiarEmail, "Cambiar");
		// Steps are shown in the order they are added; the second argument is the step's id inside
		// the wizard.
		wizard.addStep(verificacionEmail, "Verificación");
		
		// Etiquetas botones
		wizard.getNextButton().setCaption(rb.getString("registrowizard.siguiente"));
		wizard.getBackButton().setCaption(rb.getString("registrowizard.anterior"));
		wizard.getFinishButton().setCaption(rb.getString("registrowizard.finalizar"));
		wizard.getCancelButton().setCaption(rb.getString("registrowizard.cancelar"));
		
		//Dimensiones
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight())+"px");
		// The height set above is taken from the active step's content, read right after the steps
		// are added, and is written as that float followed by px; the width is fixed at the
		// portlet size.
		wizard.setWidth(tamanoPortlet);
		
		GridLayout gr = new GridLayout();
		gr.setSpacing(true);
		gr.setMargin(true);
		gr.setSizeFull();
		gr.addComponent(wizard);
		gr.setComponentAlignment(wizard, Alignment.MIDDLE_CENTER);

		VerticalLayout window = new VerticalLayout();
		window.addComponent(gr);
		window.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
		window.setSpacing(true);
		window.setMargin(true);
		
		//Añadir a la ventana
		ventana.setWidth("850");
		ventana.setContent(window);

		return wizard;
	}
	
	
	/**
	 * Obtiene el paso actual
	 * 
	 * @return
	 */
	private GeneralStep dameActivo(){
		// Checks the steps in wizard order and returns null when neither is active.
		if(wizard.isActive(cambiarEmail))
			return cambiarEmail;
		
		if(wizard.isActive(verificacionEmail))
			return verificacionEmail;
		
		else
			return null;
	}

	
	//Getter y Setter
	public CambiarEmail getCambiarEmail() {
		return cambiarEmail;
	}
	
	public VerificacionEmail getVerificacionEmail() {
		return verificacionEmail;
	}
	
	
	/**
	 * Carga el controlador
	 * 
	 * @param controlador
	 */
	public void cargarControlador(Controlador controlador) {
		// Listeners
		controlador.addListener(wizard);
		
		// Cargar el controlador a todos los pasos del wizard
		cambiarEmail.cargarControlador(controlador);
		// The wizard is registered as a controller listener first; then each step receives the
		// controller it uses when advancing.
		verificacionEmail.cargarControlador(controlador);
	}
	
	/**
	 * Reiniciar los pasos del wizard
	 */
	public void reiniciar(){
		try {
			// Any exception from moving back is discarded, so clearing both steps below still
			// runs.
			wizard.back();
		} catch (Exception e) {}
		
		cambiarEmail.borrarDatos();
		verificacionEmail.borrarDatos();
	}
}
