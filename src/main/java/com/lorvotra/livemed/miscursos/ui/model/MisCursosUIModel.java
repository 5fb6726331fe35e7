package com.lorvotra.livemed.miscursos.ui.model;

import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.model.User;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.List;

/**
 * Clase Modelo del caso de uso Mis Cursos.
 * Mantiene las inscripciones del usuario y notifica sus cambios a los observadores.
 */
public class MisCursosUIModel  implements Serializable {

	//Serial version
	private static final long serialVersionUID = 1L;
	
	//Propiedades del modelo
	public static final String PROPERTY_INSCRIPCIONS = "inscripcions";
	public static final String PROPERTY_SELECTED_INSCRIPCION = "selectedInscripcion";
	
    //Id de companhia
    private long companyId;
    
    //Id de grupo
    private long groupId;
    
    //Notifier
	private final PropertyChangeSupport notifier = new PropertyChangeSupport(this);
	
	//Inscripcion
	private Inscripcion selectedInscripcion;
	
	private List<Inscripcion> inscripcions;
    
    /**
     * Registra un listener usando un notifier de soporte.
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener){
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.addPropertyChangeListener",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
        notifier.addPropertyChangeListener(listener);
    }
    /**
     * Des-registra un listener usando un notifier de soporte.
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.removePropertyChangeListener",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
        notifier.removePropertyChangeListener(listener);
    }
    /**
     * Consigue el objeto de dominio Inscripcion seleccionado.
     * @return Devuelve la Inscripcion seleccionada.
     */
    public Inscripcion getSelectedInscripcion() {
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.getSelectedInscripcion",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
        return selectedInscripcion;
    }
    /**
     * Establece la Inscripcion seleccionada a partir de su id.
     * Notifica al resto del sistema con los observadores.
     * @param selectedId
     */
    public void setSelectedInscripcion(long selectedId) {
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.setSelectedInscripcion",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
    	Inscripcion oldValue = this.selectedInscripcion;
    	// If no inscription has selectedId the previous selection is kept, and if several match
    	// the last one wins. The list must already be set by setInscripcions or
    	// updateInscripcions, since a null list throws NullPointerException here.
    	for(Inscripcion i:inscripcions){
    		if(i.getIdInscripcion()==selectedId){
    			this.selectedInscripcion = i;
    		}
    	}
        // PropertyChangeSupport skips the event when old and new values are equal and non-null, so
        // reselecting the same inscription notifies nobody.
        notifier.firePropertyChange(PROPERTY_SELECTED_INSCRIPCION, oldValue, this.selectedInscripcion);
    }

    public List<Inscripcion> getInscripcions() {
    	NotificacionesYStrings.ShowMsgWithLvl("MisCursosPrincipalView.getInscripcions",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
        return inscripcions;
    }
    
    public void setInscripcions(List<Inscripcion> lista) {
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.setInscripcions",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
    	List<Inscripcion> oldValue = inscripcions ;
        this.inscripcions = lista;
        notifier.firePropertyChange(PROPERTY_INSCRIPCIONS, oldValue, lista);
    }
	
    public void updateInscripcions() {
    	NotificacionesYStrings.ShowMsgWithLvl("modelo.updateInscripcion",
				NotificacionesYStrings.DEBUG_ALTO,getClass().getName(),null);
    	List<Inscripcion> listaInscripciones = null;
		try {
			// Needs setUserInfo to have run first, because both usuario and companyId are read
			// here. Any exception is logged at ERROR level and leaves the current list unchanged.
			listaInscripciones =InscripcionLocalServiceUtil.getInscripcionesCongresista(usuario.getUserId(), companyId);
			setInscripcions(listaInscripciones);
			// The null old value forces a second event, so listeners hear about every reload.
			// setInscripcions stays silent when the fetched list equals the current one.
			notifier.firePropertyChange(PROPERTY_INSCRIPCIONS, null, this.inscripcions);
		}catch(Exception e){
			NotificacionesYStrings.ShowMsgWithLvl("modelo.updateInscripcion",
					NotificacionesYStrings.ERROR,getClass().getName(),e);
		}
    }
    
	private User usuario;
	
	/**
	 * Must be called before updateInscripcions.
	 */
	public void setUserInfo(User user, long companyId, long groupId) {
		this.usuario = user;
		this.companyId = companyId;
		this.groupId = groupId;
	}
}
