/*
 * Mediates between the user's registrations screen and the back end. It keeps the user and the
 * company and group ids given at construction, and shares one MisCursosUIModel with the view. It
 * turns view events into calls on the registration and event facades or on
 * InscripcionLocalServiceUtil. Callers construct it, call setView so the view gets the model and
 * the model gets the user data, then call enter to load the registrations. Selection events store
 * the chosen registration in the model, and the cancel, training-access and diploma actions read
 * that selection back. Registration attempts map each facade status code to a localized view
 * message and refresh the model's list on success.
 */
package com.lorvotra.livemed.miscursos.ui.presenter;

import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.livemed.businessworkflow.FachadaEventos;
import com.lorvotra.livemed.businessworkflow.FachadaInscripciones;
import com.lorvotra.livemed.miscursos.ui.model.MisCursosUIModel;
import com.lorvotra.livemed.miscursos.ui.view.MisCursosPrincipalView;
import com.lorvotra.livemed.util.ui.view.Idioma;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;

import java.io.Serializable;
import java.util.List;
import java.util.ResourceBundle;

public class MisCursosPresenter implements Serializable {

	/**
	 * Null until setView runs, so every handler that calls the view needs setView to have been
	 * called first.
	 */
	protected MisCursosPrincipalView view;
	/**
	 * Created with the presenter, so setView hands the view this same instance, and enter and the
	 * refresh calls update it.
	 */
	protected MisCursosUIModel model = new MisCursosUIModel();
	private User usuario;
	private long companyId;
	private long groupId;
	/**
	 * Used only to look up an event's date and name from the typed code, for the messages built
	 * after a registration attempt.
	 */
	FachadaEventos fachadaEventos = new FachadaEventos();
	/**
	 * Built in the constructor from companyId and groupId, so it is bound to the company and group
	 * given there.
	 */
	FachadaInscripciones fachadaInscripciones;

	// Internacionalizacion
	private ResourceBundle rb = ResourceBundle.getBundle("com.lorvotra.livemed.miscursos.textos_miscursos_view",
			Idioma.getLocale());

	// Enlace de la vista al presentador
	public void setView(MisCursosPrincipalView view) {
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.setView", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		this.view = view;
		view.setModel(model);

		// Passes the values stored by the constructor; calling setView again sets the same data on
		// the same model.
		model.setUserInfo(usuario, companyId, groupId);
	}

	// Constructor del presentador
	public MisCursosPresenter(User usuario, long companyId, long groupId) {
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.constructor", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		this.usuario = usuario;
		this.companyId = companyId;
		this.groupId = groupId;
		// companyId and groupId are also kept in fields: enter uses companyId for the lookup and
		// isImprimibleDiploma uses groupId.
		fachadaInscripciones = new FachadaInscripciones(companyId, groupId);
	}

	// Metodo para obtener la lista de inscripciones del usuario
	public void enter() {

		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.enter", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Loads the current user's registrations within companyId and replaces the model's list.
		// On SystemException the error is only logged and the model keeps whatever list it had. A
		// null usuario would throw a NullPointerException, which this catch does not cover.
		try {
			// Obtener listado de inscripciones
			List<Inscripcion> listaInscripciones = InscripcionLocalServiceUtil.getInscripcionesCongresista(usuario.getUserId(), companyId);
			// y meterle al modelo su datasource
			model.setInscripcions(listaInscripciones);
		} catch (SystemException e) {
			// Genera mensaje de error y registra la excepcion, no trata
			NotificacionesYStrings.ShowMsgWithLvl("presenter.enter", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		}
	}

	public void gestionarEventoInscripcionAforoCompleto(String codigo) {

		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto", NotificacionesYStrings.DEBUG_MEDIO, this.getClass().getName(), null);
		// Starts as ERROR, so if the facade call throws, the code below still takes the ERROR
		// branch; the catch also shows the error message on the view.
		int retornoNuevaInscripcion = FachadaInscripciones.ERROR;

		try {
			retornoNuevaInscripcion = fachadaInscripciones.nuevaInscripcionAforoCompleto(codigo, usuario);
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto retorno del metodo: " + retornoNuevaInscripcion, NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		} catch (Exception e) {
			// Genera mensaje de error y registra la excepcion, no trata
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.RealizarInscripcion3", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		}

		// Each status code from the facade picks one view message. This method has no
		// AFORO_COMPLETO branch, so that code and any other unmatched code only reach the closing
		// log line.
		if (retornoNuevaInscripcion == FachadaInscripciones.SIN_DATOS) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.vacio", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.vacio"));

		} else if (retornoNuevaInscripcion == FachadaInscripciones.CODIGO_INVALIDO) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.incorrecto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.incorrecto"));

		} else if (retornoNuevaInscripcion == FachadaInscripciones.FUERA_DE_FECHAS) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.fuerafechas", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

		        String fecha = "";
		        String nombreEvento = "";

				// Failures here are swallowed without logging, and the strings stay empty, so the
				// message is still shown with a blank name or date. If the date lookup throws, the
				// name lookup is skipped too. Example: with the date lookup failing, the text is
				// parte1, then an empty name, then parte2, then an empty date.
				try {
					fecha = fachadaEventos.getFechaEvento(codigo);
					nombreEvento = fachadaEventos.getNombreEvento(codigo);
				} catch (Exception e) {
				}
				
			view.mostrarMensajeInscripcionAforoCompleto( rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte1") + nombreEvento + rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte2") + fecha);

		} else if (retornoNuevaInscripcion == FachadaInscripciones.YA_INSCRITO) {

			// YA_INSCRITO and DUPLICADA show the same already-registered text.
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			
		} else if (retornoNuevaInscripcion == FachadaInscripciones.ERROR) {
			NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoInscripcionAforoCompleto No duplicada No realizada", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));

		} else if (retornoNuevaInscripcion == FachadaInscripciones.DUPLICADA) {

			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		
		} else if (retornoNuevaInscripcion == FachadaInscripciones.OK) {
			
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto inscripcionRealizadaSatisfactoriamente", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);	        
			String fecha = "";
			String nombreEvento = "";

			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoInscripcionAforoCompleto no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 
			
			// Refreshes the list before the confirmation, so the new registration is in the model
			// when the QR confirmation appears.
			model.updateInscripcions();

			view.mostrarMensajeConfirmacionInscripcionConQR( nombreEvento);
	        
		}
		NotificacionesYStrings.ShowMsgWithLvl("Fin de gestionarEventoInscripcionAforoCompleto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	}

	public void gestionarEventoSolicitudIrAFormacion() {

		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoSolicitudIrAFormacion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Needs a selected registration in the model. getRutaRedireccion returns an empty string
		// when the service fails, and that empty route is still passed to the view.
		view.setRutaRedireccion(getRutaRedireccion());
	}

	public void gestionarEventoSolicitudImprimirDiploma() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoSolicitudImprimirDiploma", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Only opens the diploma view. Whether the diploma button was enabled was decided at
		// selection time by isImprimibleDiploma.
		view.showVistaImprimirDiploma();	
	}

	public void gestionarEventoSolicitudCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoSolicitudCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Only opens the confirmation view. The cancellation itself happens in
		// gestionarEventoConfirmarCancelarInscripcion, or is dropped in
		// gestionarEventoNoConfirmarCancelarInscripcion.
		view.showVistaCancelarInscripcion();			
	}
	
	public void gestionarEventoSolicitudNuevaInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoSolicitudNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);			
		// Only opens the new-registration view; no facade or model call is made here.
		view.showVistaNuevaInscripcion();
	}	
	
	public void gestionarEventoCerrarVistaNuevaInscripcion(){
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoCerrarVistaNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.descartarVistaNuevaInscripcion();
	}
	
	public void gestionarEventoInscripcionSeleccionada(long inscripcionId) {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoInscripcionSeleccionada", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// The selection must be stored first, because the three checks below read it back from the
		// model. Each check returns false when the service throws, so a failed lookup disables its
		// button rather than enabling it.
		model.setSelectedInscripcion(inscripcionId);
		view.setEnableCancelar(isCancelableInscripcion());
		view.setEnableAccesoFormacion(isAccesibleFormacion());
		view.setEnableDiploma(isImprimibleDiploma());
	}
	
	public void gestionarEventoConfirmarCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Acts on whatever registration is selected in the model, as stored by
		// gestionarEventoInscripcionSeleccionada.
		Inscripcion inscripcion = model.getSelectedInscripcion();
		try {
			fachadaInscripciones.cancelarInscripcion(inscripcion);
		} catch (PortalException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		} catch (SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		} 
		// Runs whether or not the cancellation failed. Errors are only logged, then the list is
		// reloaded and the dialog closed, so the user sees no error message.
		model.updateInscripcions();
		view.descartarVistaCancelar();
	}
	
	public void gestionarEventoNoConfirmarCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoNoConfirmarCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.descartarVistaCancelar();
	}
	
	public void gestionarEventoConfirmarRealizarNuevaInscripcion(String codigo) {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Defaults to ERROR, so a thrown exception is handled by the ERROR branch below after the
		// catch has already shown the error text.
		int retornoNuevaInscripcion = FachadaInscripciones.ERROR;

		try {
			retornoNuevaInscripcion = fachadaInscripciones.nuevaInscripcion(codigo, usuario);
		} catch (Exception e) {
			// Genera mensaje de error y registra la excepcion, no trata
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.RealizarInscripcion3", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		}

		// Unlike gestionarEventoInscripcionAforoCompleto, this mapping also handles AFORO_COMPLETO
		// and logs any unmatched code in the final else.
		if (retornoNuevaInscripcion == FachadaInscripciones.SIN_DATOS) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.vacio", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.vacio"));

		} else if (retornoNuevaInscripcion == FachadaInscripciones.CODIGO_INVALIDO) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.incorrecto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal(rb.getString("miscursos.view.nuevainscripcion.incorrecto"));

		} else if (retornoNuevaInscripcion == FachadaInscripciones.FUERA_DE_FECHAS) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.fuerafechas", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	        String fecha = "";
	        String nombreEvento = "";

			// Lookup failures are logged, and the message is still built with whichever of date
			// and name stayed empty.
			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 

			view.mostrarMensajeInscripcionAforoCompleto(rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte1") + nombreEvento + rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte2") + fecha);

		} else if (retornoNuevaInscripcion == FachadaInscripciones.AFORO_COMPLETO) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

			String nombreCurso = "";
			// Only the event name is needed for this message. Example: if the name lookup fails,
			// the text is parte1 followed by a single space and parte2.
			try {
				nombreCurso = fachadaEventos.getNombreEvento(codigo);
			} catch (SystemException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} catch (PortalException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			}

			view.mostrarMensajeFinalAforoCompleto( rb.getString("miscursos.view.nuevainscripcion.aforocompleto.parte1") + nombreCurso + " " + rb.getString("miscursos.view.nuevainscripcion.aforocompleto.parte2"));
		
		} else if (retornoNuevaInscripcion == FachadaInscripciones.YA_INSCRITO) {
			
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

		} else if (retornoNuevaInscripcion == FachadaInscripciones.ERROR){
			// A plain ERROR return with no exception shows the generic error text once; after a
			// thrown exception it follows the message already shown in the catch.
			NotificacionesYStrings.ShowMsgWithLvl("No duplicada No realizada", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		} else 
			if (retornoNuevaInscripcion == FachadaInscripciones.DUPLICADA ) {

			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		
		} else if (retornoNuevaInscripcion == FachadaInscripciones.OK) {
			
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion inscripcionRealizadaSatisfactoriamente", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
        
			String fecha = "";
			String nombreEvento = "";
			
			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 
			
			// Reloads the list so the new registration is in the model before the QR confirmation
			// is shown.
			model.updateInscripcions();

			view.mostrarMensajeConfirmacionInscripcionConQR( nombreEvento);
		}else{
			NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se trata el evento", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
		}
	NotificacionesYStrings.ShowMsgWithLvl("Fin de gestionarEventoConfirmarRealizarNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	
	}
	
	// Private methods

	// Determinar en que casos es posible imprimir el diploma
	// (la regla vive en InscripcionLocalServiceUtil.hasDerechoACertificado)
	private boolean isImprimibleDiploma() {
		try {
			// Depends on the selected registration and on groupId. A null selection throws a
			// NullPointerException, which this catch does not cover.
			return InscripcionLocalServiceUtil.hasDerechoACertificado(model.getSelectedInscripcion().getIdInscripcion(), groupId);
		} catch (PortalException | SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.isImprimibleDiploma", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			return false;
		}
	}
	
	// Determina si se puede acceder a la web de formacion
	// (la regla vive en InscripcionLocalServiceUtil.hasFormacionOnline)
	private boolean isAccesibleFormacion() {
		try {
			// Returns false on PortalException or SystemException, which leaves training access
			// disabled for the selection.
			return InscripcionLocalServiceUtil.hasFormacionOnline(model.getSelectedInscripcion().getIdInscripcion());
		} catch (PortalException | SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.isAccesibleFormacion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			return false;
		}
	}
	
	// Determina si se puede cancelar una inscripcion en base a su evento
	// (la regla vive en InscripcionLocalServiceUtil.isCancelable)
	private boolean isCancelableInscripcion() {
		try {
			// A service failure is logged and reported as not cancelable, so the cancel button
			// stays disabled.
			return InscripcionLocalServiceUtil.isCancelable(model.getSelectedInscripcion().getIdInscripcion());
		} catch (PortalException | SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			return false;
		}
	}
	
	// Cosntruye la direccion de salto a cursos en funcion del evento incribcion seleccionada
	// (con InscripcionLocalServiceUtil.bwAccederCursoLMS, que abre la sesion del usuario en Sakai)
	private String getRutaRedireccion() {
		try {
			// The service receives the whole User as well as the selected registration id. On
			// failure an empty route is returned instead of null, and
			// gestionarEventoSolicitudIrAFormacion passes it to the view unchanged.
			return InscripcionLocalServiceUtil.bwAccederCursoLMS(usuario, model.getSelectedInscripcion().getIdInscripcion());
		} catch (PortalException | SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.obtenerRutaRedireccion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			return "";
		}
	}
}
