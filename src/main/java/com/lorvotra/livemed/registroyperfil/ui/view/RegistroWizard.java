/*
 * Builds the multi-step registration wizard, puts it in place of the portlet UI's content and
 * later hands every step one shared controller. The constructor fixes the set of steps from the
 * registro and invitado flags. The event step exists only when both flags are false; the two calls
 * in PortletRegistroLiveMedUI pass (true, false) when there is no code and (false, true) when the
 * code is valid. cargaControlador must follow construction, because the steps are built without a
 * controller. avanza and retrocede move the wizard and resize it to the new active step.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.liferay.portal.model.User;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.ResourceBundle;

import org.vaadin.teemu.wizards.Wizard;

public class RegistroWizard {
	
	private Wizard wizard;
	//Se necesitan las referencias a los steps para definir los campos rellenos incialmente,
	//etc
	private DatosPersonales datosPersonales;
	private DatosProfesionales datosProfesionales;
	private DatosAcceso datosAcceso;
	private DatosEvento datosEvento;
	private VerificacionEmail verificacionEmail;
	private Resumen resumen;
	
	private Controlador controlador;
	private boolean registro;
	//booleano para ver si una página tiene codigo de invitacion o no
	private boolean invitado;
	
	/**
	 * Fixed width given to the wizard in crearWizard; the height is not fixed but follows the
	 * active step.
	 */
	private static final String tamanoPortlet = "850px"; 
	
	/**
	 * UI whose content crearWizard replaces with the wizard layout; its showInvitation puts the
	 * entry screen back.
	 */
	private PortletRegistroLiveMedUI subWindow;
	
	public static final String tamanoForm = "500px";
	
	private ResourceBundle rb;
	
	private long companyId;
	private long groupId;

	public RegistroWizard(PortletRegistroLiveMedUI subWindow, boolean registro, boolean invitado, long companyId, long groupId, ResourceBundle rb) {
				
		this.subWindow = subWindow;
		this.invitado = invitado;
		this.registro = registro;
		this.companyId = companyId;
		this.groupId = groupId;
		this.rb = rb;
		// crearWizard reads registro, invitado, companyId, groupId and rb, so every assignment
		// above has to come before this call.
		crearWizard();
	}
	
	public Wizard getWizard(){
		
		return wizard;
	}
	
	/**
	 * The order of the addStep calls is the order the user sees: access data, email verification,
	 * the optional event step, personal data, professional data, then the summary.
	 */
	private Wizard crearWizard(){
		
		wizard = new Wizard();

		datosAcceso = new DatosAcceso(true, rb.getString("registrowizard.dacceso"), companyId, groupId, false, null, rb);
				
		User user = null;
		verificacionEmail = new VerificacionEmail(rb.getString("registrowizard.verificacion"), rb, user);
		
		//Si es nuevo registro o BUCLE con la opción del checkbox no rellenar curso
		//Se crea el paso curso
		if(registro==false&&invitado==false){
			datosEvento = new DatosEvento(rb);
		}
		
		// backPantalla() is read here, during construction, so it depends on registro and invitado
		// already being set.
		datosPersonales = new DatosPersonales(rb.getString("registrowizard.dpersonales"), true, false, false, backPantalla(), null, rb, null);
		datosProfesionales = new DatosProfesionales(rb.getString("registrowizard.dprofesionales"), true, false, null, rb, null);

		resumen = new Resumen(rb.getString("registrowizard.resumen"), true, registro, rb);			
		//Los datos del controlador se rellenan al cargar el controlador.
		
		wizard.addStep(datosAcceso, rb.getString("registrowizard.dacceso"));
		wizard.addStep(verificacionEmail, rb.getString("registrowizard.verificacion"));
		
		//Si es registro no se incluye como paso
		if(registro==false&&invitado==false){
			wizard.addStep(datosEvento, rb.getString("registrowizard.curso"));
		}
		
		wizard.addStep(datosPersonales, rb.getString("registrowizard.dpersonales"));
		wizard.addStep(datosProfesionales, rb.getString("registrowizard.dprofesionales"));
		wizard.addStep(resumen, rb.getString("registrowizard.resumen"));
		
		wizard.getNextButton().setCaption(rb.getString("registrowizard.siguiente"));
		wizard.getNextButton().addStyleName("primary");
		wizard.getBackButton().setCaption(rb.getString("registrowizard.anterior"));
		wizard.getFinishButton().setCaption(rb.getString("registrowizard.finalizar"));
		wizard.getCancelButton().setCaption(rb.getString("registrowizard.cancelar"));
		wizard.setWidth(tamanoPortlet);
		// Sizes the wizard to the height of the active step.
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight()) + "px");

      // A one-cell grid only centres the wizard; the outer VerticalLayout adds a margin around it.
      GridLayout gr = new GridLayout(1,1);
      gr.addComponent(wizard,0,0);
      gr.setComponentAlignment(wizard, Alignment.MIDDLE_CENTER);
      gr.setSizeFull();
      gr.setMargin(true);
      
      
      VerticalLayout window = new VerticalLayout();
      window.addComponent(gr);

      window.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
      window.setMargin(true);;
      window.setSizeUndefined();
      
		
		UtilidadesYConstantesPortlets.bloquearCopyPaste();		
		// Replacing the UI content swaps out the entry layout, which the caller has already
		// hidden.
		subWindow.setContent(window);

		return wizard;
	}

	public PortletRegistroLiveMedUI getSubWindow() {
		return subWindow;
	}
	
	/**
	 * Gives each step the same controller so they all share one set of registration data.
	 */
	public void cargaControlador(Controlador nuevoControlador){
		
		controlador = nuevoControlador;
		
		// datosEvento is built only when registro and invitado are both false, so it is loaded
		// only under the matching condition. Here the controller's esInvitado() stands in for the
		// invitado flag.
		if (registro==false&&controlador.esInvitado()==false){
			datosEvento.cargarControlador(controlador);
		}
		
		datosPersonales.cargarControlador(controlador);
		datosProfesionales.cargarControlador(controlador);
		datosAcceso.cargarControlador(controlador);
		verificacionEmail.cargarControlador(controlador);
		resumen.cargarControlador(controlador);
		
		//Registra el wizard en el controlador
		controlador.addListener(wizard);
		
	}
	
	public DatosPersonales getDatosPersonales(){
		return datosPersonales;
	}
	
	public DatosProfesionales getDatosProfesionales(){
		return datosProfesionales;
	}
	
	public VerificacionEmail getVerificacionEmail(){
		return verificacionEmail;
	}
	
	public DatosAcceso getDatosAcceso(){
		return datosAcceso;
	}
	
	public DatosEvento getDatosEvento(){
		return datosEvento;
	}
	
	public Resumen getResumen(){
		return resumen;
	}
		
	/**
	 * Moves one step and resizes the wizard to the new step's content height.
	 */
	public GeneralStep avanza(){
		// next() runs first, so the height comes from the step just entered; if no step matches,
		// dameActivo returns null and this call fails.
		wizard.next();
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight()) + "px");
		return this.dameActivo();
	}
	
	public GeneralStep retrocede(){
		wizard.back();
		wizard.setHeight(Float.toString(dameActivo().getContent().getHeight()) + "px");
		return this.dameActivo();
	}
	
	/**
	 * The active step. datosEvento may be null, in which case isActive checks a null step.
	 */
	public GeneralStep dameActivo(){
		// Each step is tested in turn and the first active one is returned; null means none of the
		// six steps is active.
		if(wizard.isActive(datosPersonales)){
			return datosPersonales;
		}
		if(wizard.isActive(datosProfesionales)){
			return datosProfesionales;
		}
		if(wizard.isActive(datosAcceso)){
			return datosAcceso;
		}
		if(wizard.isActive(datosEvento)){
			return datosEvento;
		}		
		if(wizard.isActive(verificacionEmail)){
			return verificacionEmail;
		}
		if(wizard.isActive(resumen)){
			return resumen;
		}
		return null;
	}
	
	public long getIdEvento(){
		
		return datosEvento.getIdEvento();
		
	}
	
	/**
	 * True only for the combination that adds the event step. For example, (registro=false,
	 * invitado=false) gives true, while (true, false) and (false, true) give false.
	 */
	public boolean backPantalla(){
		
		boolean backPantalla = false;
		
		if(registro==false&&invitado==false){
			
			backPantalla=true;
		}
		
		return backPantalla;
	}
	
	public boolean isDatosPersonalesPantalla(){
		
		boolean isDatosPersonales = false;
		
		if(wizard.isActive(datosPersonales)){
			isDatosPersonales = true;
		}
		
		return isDatosPersonales;
	}
	
}
