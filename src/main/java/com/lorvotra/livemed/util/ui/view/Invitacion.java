/*
 * Builds a small Vaadin panel with a text field for an inscription code and validates the entered
 * code against the stored code, its inscription types and their event. A caller places getLayout()
 * in a view, then calls avanza(), which clears old error labels and runs the checks in order:
 * empty field, code format and service lookups in validarCodigo, then the inscription date window.
 * validarCodigo fills the fields that the getters later read (code without hash, event id, course
 * name, date and capacity flags), so those getters only mean something after a validation. On an
 * event screen, setCodigoCurso must supply the screen's event id before validating.
 */
package com.lorvotra.livemed.util.ui.view;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.lorvotra.livemed.util.helper.CodigoInscripcionValidacion;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.Date;
import java.util.List;

public class Invitacion {
	/**
	 * Form column holding the heading label and the text field; error labels are added to and
	 * removed from it.
	 */
	VerticalLayout codigo;
	Label mensajeCodigo;
	Label mensajeCodigoInvalido;
	Label mensajeCodigoVacio;
	Label labelError;

    TextField codigoTexto;
    String codigoFinalInvitacion;
    String stringMensajeCodigoInvalido;
    String stringMensajeCodigoVacio;
    String mensajeError;
    
    
    
    VerticalLayout panel = new VerticalLayout();
    /**
     * -1 until a code parses; then the event id from the code, later overwritten by coincideEvento
     * with the looked-up event's id.
     */
    long idEventoCodigoInscripcion;
    long codigoCurso;
    String codigoSinHash;
    String curso;
    long idCodigoInscripcion;
    boolean fueraDeFechasDeIncripcion;
    boolean pantallaEvento;
    /**
     * Set true when the code's event differs from the screen's; only the constructor sets it back
     * to false.
     */
    boolean codigoIncorrecto;
    /**
     * True when inscription is open, the event has not ended and the code's first inscription type
     * is inactive; read through getAforoCompleto.
     */
    private boolean aforoLimitado;
    
	

	public Invitacion (boolean pantallaEvento) {
		cargarMensajesError(); 

		VerticalLayout fr = formulario();		
		
		fueraDeFechasDeIncripcion = false;
		GridLayout  gr = new GridLayout  ();
		
		gr.addComponent(fr);
		gr.setComponentAlignment(fr, Alignment.MIDDLE_CENTER);
	    gr.setSpacing(true);
	    gr.setMargin(true);
	    
	    this.pantallaEvento = pantallaEvento;	    

	    panel.addComponent(gr);
	    panel.setComponentAlignment(gr, Alignment.MIDDLE_CENTER);
	    
	    panel.setWidth("160px");
	    
	    idEventoCodigoInscripcion = -1;
	    
	    // Relies on codigo and both error labels, which formulario and cargarMensajesError created
	    // above.
	    borrarError();
	    codigoIncorrecto= false;
	}

	private VerticalLayout formulario() {
		codigo = new VerticalLayout();
		Label label = new Label("<p style='size-font:15px'><b>Código de Inscripción</b></p>");
		label.setContentMode(ContentMode.HTML);

	    codigoTexto = new TextField();
	    codigoTexto.setWidth("140px");
	    
	    codigo.addComponent(label);
	    codigo.setComponentAlignment(label, Alignment.MIDDLE_CENTER);
	    
        codigo.addComponent(codigoTexto);
        codigo.setComponentAlignment(codigoTexto, Alignment.MIDDLE_CENTER);
	    
		return codigo;
	}

	protected void cargarMensajesError() {

        mensajeCodigoInvalido = new Label("<span style='color:#ff0000'>El código introducido no es correcto</span>");
        mensajeCodigoInvalido.setContentMode(ContentMode.HTML);
        mensajeCodigoInvalido.setWidth("145px");	
        stringMensajeCodigoInvalido = "El código introducido no es correcto";
        
        mensajeCodigoVacio  = new Label("<span style='color:#ff0000'>El campo código de invitación es requerido</span>");
        mensajeCodigoVacio.setContentMode(ContentMode.HTML);
        mensajeCodigoVacio.setWidth("145px");
        stringMensajeCodigoVacio = "El campo código de invitación es requerido";
	}
	
    /**
     * Returns false at the first failing check, adding the matching red label to the form and
     * recording its text and label for getMensajeError and getLabelError; a closed date window
     * reuses the invalid-code message.
     */
    protected boolean comprueboValidaciones() {
    	try{    	
	        if (Validator.isNull( codigoTexto.getValue())) {
	            codigo.addComponent(mensajeCodigoVacio);
	            mensajeError = stringMensajeCodigoVacio;
	            labelError = mensajeCodigoVacio;
	            return false;
	        }	        
	        if (!validarCodigo() || codigoIncorrecto) {            	
		            codigo.addComponent(mensajeCodigoInvalido);      
		            mensajeError = stringMensajeCodigoInvalido;	
		            labelError = mensajeCodigoInvalido;
		            return false;
	        }	        
	        if (getfueraDeFechasDeIncripcion()) {
	        	codigo.addComponent(mensajeCodigoInvalido);      
	            mensajeError = stringMensajeCodigoInvalido;	
	            labelError = mensajeCodigoInvalido;
	            return false;
	        }	        
	        return true;
	    } catch (StringIndexOutOfBoundsException e) {
	    	return false;
	    }
    }
    	
    
	public boolean validarCodigo() {

        	
        	try{    
	        	String codigo = codigoTexto.getValue().toUpperCase();        	
	        	CodigoInscripcionValidacion codigoValidacion;
	        	
	        	codigoValidacion = new CodigoInscripcionValidacion(codigo);
				// Reset on every call so a previous code's capacity flag does not carry over.
				aforoLimitado = false;

				// A malformed code returns here before the ids and codigoSinHash are replaced, so
				// they keep their earlier values.
				if ( !codigoValidacion.esCorrecto() )
					return false;
				
				
				codigoSinHash = codigoValidacion.getCodigoInvitacionSinHash();
				idCodigoInscripcion = codigoValidacion.getIdCodigoInscripcion();
				idEventoCodigoInscripcion = codigoValidacion.getIdEvento();
				
				try { 
					CodigoInscripcion codigoInscripcion = CodigoInscripcionLocalServiceUtil.getCodigoInscripcion(idCodigoInscripcion);
					
					List<TipoInscripcion> tipoInscripcion = TipoInscripcionLocalServiceUtil
									  .getCodigoInscripcionTipoInscripcions(idCodigoInscripcion);
					
					// The event comes from the first inscription type; an empty list throws, and
					// the catch below turns that into false.
					Evento evento = EventoLocalServiceUtil.getEvento(tipoInscripcion.get(0).getIdEvento());
					// En la pantalla de un evento codigoCurso es el de la pantalla (setCodigoCurso), con el que se compara el del código
					if (!pantallaEvento)
						codigoCurso = evento.getIdEvento();

					// Both bounds are strict: inscription counts as open only after the start and
					// before the end.
					if( evento.getFechaInicioInscripcion().before(new Date())
					&& evento.getFechaFinInscripcion().after(new Date()) ) {
						fueraDeFechasDeIncripcion = false;
					} else {
						fueraDeFechasDeIncripcion = true;
					}
					
					if ( pantallaEvento && !coincideEvento(evento.getIdEvento()) ) 
						codigoIncorrecto = true;

						
					if ( !fueraDeFechasDeIncripcion &&  evento.getFechaFin().after(new Date())){

						aforoLimitado = !tipoInscripcion.get(0).isActivo();
					}
					
					curso = evento.getNombre();
					
					// Only the code's active flag decides this result; date and event mismatches
					// reach the caller through the flags set above.
					return codigoInscripcion.isActivo();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				
        	} catch (StringIndexOutOfBoundsException e) {
        		return false;
        	}
        	
    }
	
	
	public void eliminarEtiquetarError() {
	 	codigo.removeComponent(mensajeCodigoInvalido);
		codigo.removeComponent(mensajeCodigoVacio);
    }
	
    public String getCodigoInvitacionFinal(){
    	
    	return codigoSinHash;
    }
    
    public boolean getfueraDeFechasDeIncripcion( ){
    	return fueraDeFechasDeIncripcion;
    }
    
    	
	public boolean getAforoCompleto() {
		return aforoLimitado;
	}

	public void setCodigoInvitacionFinal (String codigo){
		codigoTexto.setValue(codigo);
	}
	
	public String getCodigoTexto (){
		return codigoTexto.getValue();
	}
	
	public String getCurso() {
		return curso;
	}
	
	public Component getLayout() {
		return panel;
	}
	
	/**
	 * Stores id as the code's event and compares both ids as decimal strings, which matches
	 * numeric equality, e.g. 42 and 42 give "42" equals "42", true.
	 */
	public boolean coincideEvento( long id ) {
		idEventoCodigoInscripcion = id;
		String cadenaCurso = String.valueOf(codigoCurso);
	    String cadenaEvento = String.valueOf( idEventoCodigoInscripcion );
	    return cadenaCurso.equals(cadenaEvento);
	}
	
	public boolean avanza() {
		eliminarEtiquetarError();
		return comprueboValidaciones();
	}
	
	public void borrarCodigo() {
		codigoTexto.setValue("");
	}
	
	public void borrarError() {
		eliminarEtiquetarError();
	}

	public long getIdEvento() {
		return idEventoCodigoInscripcion;
	}

	public void setVisible(boolean b) {
		panel.setVisible(b);
		
	}

	public String getMensajeError() {
		return mensajeError;
	}

	public Label getLabelError(){
		return labelError;
	}
	
	
	public long getCodigoCurso() {
		return codigoCurso;
	}

	public void setCodigoCurso(long idCurso) {
		this.codigoCurso = idCurso;
	}

}
