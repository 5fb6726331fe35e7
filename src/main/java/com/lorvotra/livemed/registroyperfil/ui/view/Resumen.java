/*
 * Last wizard step, which shows the event name, a read-only acceptance text and a checkbox that
 * must be ticked before the user can go on. The constructor builds the form and places it in the
 * inherited panel. cargarControlador later fills in the event name and acceptance text from the
 * controller. onAdvance first clears old errors and then validates, so an unticked box shows one
 * red label and a warning notification and blocks the advance.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.vaadin.server.Page;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;

import java.util.ResourceBundle;

public class Resumen extends GeneralStep {

	private Label curso;
	private Label errorAceptar;
	private CheckBox acepto;
	private HorizontalLayout contenedor;
	private FormLayout resumen;
	private VerticalLayout mostrarErrores;
	private TextArea texto;
	/**
	 * When false, the acceptance text area and the checkbox are built but hidden.
	 */
	private boolean conAceptacion;
	private boolean registro;
	private ResourceBundle rb;

	//conAceptacion indica si se muestra el texto de aceptación y la casilla para aceptarlo
	public Resumen(String caption, boolean conAceptacion, boolean registro, ResourceBundle rb) {
		
		// The parent constructor runs first, so the inherited panel exists before the form is
		// added to it.
		super(rb);
		this.caption = caption;
		this.conAceptacion = conAceptacion;
		this.registro = registro;
		this.rb = rb;
		formulario();
		panel.addComponent(resumen);
		panel.setComponentAlignment(resumen, Alignment.MIDDLE_CENTER);
		panel.setSpacing(true);
		panel.setMargin(true);
	}		
	
	private void formulario(){
		
		resumen = new FormLayout();
		
		contenedor = new HorizontalLayout();
		contenedor.setWidth("100%");
		
		texto = new TextArea();
		
		Label titulo = new Label();
		titulo.addStyleName("colored");
		titulo.addStyleName("h2");
		
		if(conAceptacion){
			titulo.setValue(rb.getString("resumen.str.resumenyaceptacion"));
		}else{
			titulo.setValue(rb.getString("resumen.str.resumen"));
		}
		
		texto.setWidth("470px");
		texto.setHeight("200px");
		contenedor.addComponent(texto);
		
		contenedor.setComponentAlignment(texto,Alignment.MIDDLE_CENTER);
		texto.addStyleName("avisoLegal");
		// The CSS rule goes into the current page's styles, so the disabled text area shows black
		// text with no background.
		Page.Styles styles = Page.getCurrent().getStyles();
		styles.add(".avisoLegal {color:#000000; "
		        + " background:none}");
		
		texto.setEnabled(false);
		
		curso = new Label();
		curso.setCaption("Evento");
		
		// In the registration-only flow there is no event, so the event label stays hidden.
		if(registro){
			curso.setVisible(false);
		}
		
		HorizontalLayout layoutAcepto = new HorizontalLayout();
		layoutAcepto.setWidth("100%");
		
		acepto = new CheckBox(rb.getString("resumen.str.acepto"));
		
		layoutAcepto.addComponent(acepto);
		
		layoutAcepto.setComponentAlignment(acepto,Alignment.MIDDLE_CENTER);
		mostrarErrores = new VerticalLayout();			
		
		resumen.addComponent(titulo);
		resumen.addComponent(curso);
		resumen.addComponent(contenedor);
		resumen.addComponent(layoutAcepto);	
		resumen.addComponent(mostrarErrores);		
		resumen.setComponentAlignment(mostrarErrores, Alignment.MIDDLE_CENTER);
		
		if(conAceptacion == false){
			
			contenedor.setVisible(false);
			acepto.setVisible(false);
						
		}
	}

	public void setCurso(String nombreCurso){
		
		curso.setValue(nombreCurso);
	}

	
	@Override
	public void cargarControlador(Controlador controlador){
		this.controlador=controlador;
		
		// These controller values overwrite anything set earlier through setCurso.
		curso.setValue(controlador.getEventoNombre());
		
		texto.setValue(controlador.getMensajeAceptacion());
	}
	
	
	@Override
	protected boolean comprueboValidaciones(){
		
		// On an unticked box, the red label goes into the error area and its text, with the colour
		// markup stripped, is shown as a warning notification.
		if(acepto.getValue()==false){
			
			mostrarErrores.addComponent(errorAceptar);
			mostrarErrores.setComponentAlignment(errorAceptar, Alignment.MIDDLE_CENTER);
			UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(errorAceptar.getValue()), Notification.Type.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void eliminarEtiquetarError(){
		
		mostrarErrores.removeAllComponents();
					
	}		
	
	@Override
	public boolean onAdvance() {
		
		// Clearing first keeps repeated clicks from stacking several copies of the same error
		// label.
		eliminarEtiquetarError();
		return comprueboValidaciones();
	}
	
	@Override
	protected void cargarMensajesError(ResourceBundle rb){

		// The HTML span colours the message red, so ContentMode.HTML is needed for it to render.
		errorAceptar = new Label("<span style='color:#ff0000'>" + rb.getString("resumen.lbl.resumen.aceptar") + "</span>");
		errorAceptar.setContentMode(ContentMode.HTML);
	}
	
}
