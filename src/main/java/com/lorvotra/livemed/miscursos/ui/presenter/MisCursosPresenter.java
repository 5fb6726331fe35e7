package com.lorvotra.livemed.miscursos.ui.presenter;

import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.livemed.businessworkflow.FachadaEventos;
import com.lorvotra.livemed.businessworkflow.FachadaInscripciones;
import com.lorvotra.livemed.miscursos.ui.model.MisCursosUIModel;
import com.lorvotra.livemed.miscursos.ui.view.MisCursosPrincipalView;
import com.lorvotra.livemed.util.helper.CodigosSakai;
import com.lorvotra.livemed.util.helper.SakaiServices;
import com.lorvotra.livemed.util.ui.view.Idioma;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;

public class MisCursosPresenter implements Serializable {

	protected MisCursosPrincipalView view;
	protected MisCursosUIModel model = new MisCursosUIModel();
	private User usuario;
	private long companyId;
	private long groupId;
	private SakaiServices sakaiServices;
	private String retornoLogin;
	FachadaEventos fachadaEventos = new FachadaEventos();
	FachadaInscripciones fachadaInscripciones;

	// Internacionalizacion
	private ResourceBundle rb = ResourceBundle.getBundle("com.lorvotra.livemed.miscursos.textos_miscursos_view",
			Idioma.getLocale());

	// Enlace de la vista al presentador
	public void setView(MisCursosPrincipalView view) {
		// The model is handed to the view before the user info is set on it. The constructor has
		// already stored usuario, companyId and groupId, so setView must run after construction.
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.setView", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		this.view = view;
		view.setModel(model);

		model.setUserInfo(usuario, companyId, groupId);
	}

	// Constructor del presentador
	public MisCursosPresenter(User usuario, long companyId, long groupId) {
		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.constructor", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		this.usuario = usuario;
		this.companyId = companyId;
		this.groupId = groupId;
		// fachadaInscripciones needs the company and group, so it is created here rather than at
		// the field declaration like fachadaEventos.
		fachadaInscripciones = new FachadaInscripciones(companyId, groupId);
	}

	// Metodo para obtener la lista de inscripciones del usuario
	public void enter() {

		NotificacionesYStrings.ShowMsgWithLvl("MisCursosPresenter.enter", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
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
		// -100 is the default that survives when nuevaInscripcionAforoCompleto throws. In that
		// case the error message is shown once in the catch and again by the -100 branch below.
		int retornoNuevaInscripcion = -100;

		try {
			retornoNuevaInscripcion = fachadaInscripciones.nuevaInscripcionAforoCompleto(codigo, usuario);
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto retorno del metodo: " + retornoNuevaInscripcion, NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		} catch (Exception e) {
			// Genera mensaje de error y registra la excepcion, no trata
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.RealizarInscripcion3", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		}

		// These return codes come from FachadaInscripciones. Both handlers map 100, 50, 75, 150,
		// 25, -100 and 0 to the same messages. Only the other handler also treats 200, and only it
		// logs an unmatched code. Any code not listed here is silently ignored.
		if (retornoNuevaInscripcion == 100) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.vacio", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.vacio"));

		} else if (retornoNuevaInscripcion == 50) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.incorrecto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.incorrecto"));

		} else if (retornoNuevaInscripcion == 75) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.fuerafechas", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

		        String fecha = "";
		        String nombreEvento = "";

				// In this handler a failed event lookup is swallowed without logging, so the
				// out-of-dates message is built with empty name and date.
				try {
					fecha = fachadaEventos.getFechaEvento(codigo);
					nombreEvento = fachadaEventos.getNombreEvento(codigo);
				} catch (Exception e) {
				}
				
			view.mostrarMensajeInscripcionAforoCompleto( rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte1") + nombreEvento + rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte2") + fecha);

		} else if (retornoNuevaInscripcion == 150) {

			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			
		} else if (retornoNuevaInscripcion == -100) {
			NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoInscripcionAforoCompleto No duplicada No realizada", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));

		} else if (retornoNuevaInscripcion == 25) {

			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		
		} else if (retornoNuevaInscripcion == 0) {
			
			NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoInscripcionAforoCompleto inscripcionRealizadaSatisfactoriamente", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);	        
			String fecha = "";
			String nombreEvento = "";

			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoInscripcionAforoCompleto no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 
			
			// The model is refreshed only on success (0), so the list shows the new enrolment
			// before the QR confirmation appears.
			model.updateInscripcions();

			view.mostrarMensajeConfirmacionInscripcionConQR( nombreEvento);
	        
		}
		NotificacionesYStrings.ShowMsgWithLvl("Fin de gestionarEventoInscripcionAforoCompleto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	}

	public void gestionarEventoSolicitudIrAFormacion() {

		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoSolicitudIrAFormacion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// The route is computed from the current selection, so an enrolment must have been
		// selected through gestionarEventoInscripcionSeleccionada first.
		view.setRutaRedireccion(getRutaRedireccion());
	}

	public void gestionarEventoSolicitudImprimirDiploma() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoSolicitudImprimirDiploma", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.showVistaImprimirDiploma();	
	}

	public void gestionarEventoSolicitudCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoSolicitudCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.showVistaCancelarInscripcion();			
	}
	
	public void gestionarEventoSolicitudNuevaInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoSolicitudNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);			
		view.showVistaNuevaInscripcion();
	}	
	
	public void gestionarEventoCerrarVistaNuevaInscripcion(){
		NotificacionesYStrings.ShowMsgWithLvl("presenter.gestionarEventoCerrarVistaNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.descartarVistaNuevaInscripcion();
	}
	
	public void gestionarEventoInscripcionSeleccionada(long inscripcionId) {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoInscripcionSeleccionada", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// The selection must be set first, because the three checks below read
		// model.getSelectedInscripcion().
		model.setSelectedInscripcion(inscripcionId);
		view.setEnableCancelar(isCancelableInscripcion());
		view.setEnableAcessoFormacion(isAccesibleFormacion());
		view.setEnableDiploma(isImprimibleDiploma());
	}
	
	public void gestionarEventoConfirmarCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		Inscripcion inscripcion = model.getSelectedInscripcion();
		try {
			// If cancelling fails, the error is only logged. The list is still refreshed and the
			// dialog closed, so the user gets no error message.
			fachadaInscripciones.cancelarInscripcion(inscripcion);
		} catch (PortalException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		} catch (SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarCancelarInscripcion", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		} 
		model.updateInscripcions();
		view.descartarVistaCancelar();
	}
	
	public void gestionarEventoNoConfirmarCancelarInscripcion() {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoNoConfirmarCancelarInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		view.descartarVistaCancelar();
	}
	
	public void gestionarEventoConfirmarRealizarNuevaInscripcion(String codigo) {
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Same default and double error message as in gestionarEventoInscripcionAforoCompleto when
		// nuevaInscripcion throws.
		int retornoNuevaInscripcion = -100;

		try {
			retornoNuevaInscripcion = fachadaInscripciones.nuevaInscripcion(codigo, usuario);
		} catch (Exception e) {
			// Genera mensaje de error y registra la excepcion, no trata
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.RealizarInscripcion3", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		}

		if (retornoNuevaInscripcion == 100) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.vacio", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.vacio"));

		} else if (retornoNuevaInscripcion == 50) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.incorrecto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			view.mostrarMensajeFinal(rb.getString("miscursos.view.nuevainscripcion.incorrecto"));

		} else if (retornoNuevaInscripcion == 75) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.fuerafechas", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	        String fecha = "";
	        String nombreEvento = "";

			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 

			view.mostrarMensajeInscripcionAforoCompleto(rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte1") + nombreEvento + rb.getString("miscursos.view.nuevainscripcion.fueradefechas.parte2") + fecha);

		} else if (retornoNuevaInscripcion == 200) {

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

			String nombreCurso = "";
			try {
				nombreCurso = fachadaEventos.getNombreEvento(codigo);
			} catch (SystemException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} catch (PortalException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.aforocompleto", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			}

			// A lookup failure leaves nombreCurso empty, and the message is still shown.
			view.mostrarMensajeFinalAforoCompleto( rb.getString("miscursos.view.nuevainscripcion.aforocompleto.parte1") + nombreCurso + " " + rb.getString("miscursos.view.nuevainscripcion.aforocompleto.parte2"));
		
		} else if (retornoNuevaInscripcion == 150) {
			
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);

		} else if (retornoNuevaInscripcion == -100){
			NotificacionesYStrings.ShowMsgWithLvl("No duplicada No realizada", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.error"));
		} else 
			if (retornoNuevaInscripcion == 25 ) {

			view.mostrarMensajeFinal( rb.getString("miscursos.view.nuevainscripcion.yainscrito"));

			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion.yainscrito", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		
		} else if (retornoNuevaInscripcion == 0) {
			
			NotificacionesYStrings.ShowMsgWithLvl("presenter.eventoConfirmarRealizarNuevaInscripcion inscripcionRealizadaSatisfactoriamente", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
        
			String fecha = "";
			String nombreEvento = "";
			
			try {
				fecha = fachadaEventos.getFechaEvento(codigo);
				nombreEvento = fachadaEventos.getNombreEvento(codigo);
			} catch (Exception e) {
				NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se encuentran los datos del evento", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} 
			
			model.updateInscripcions();

			view.mostrarMensajeConfirmacionInscripcionConQR( nombreEvento);
		}else{
			NotificacionesYStrings.ShowMsgWithLvl("gestionarEventoConfirmarRealizarNuevaInscripcion no se trata el evento", NotificacionesYStrings.ERROR, this.getClass().getName(), null);
		}
	NotificacionesYStrings.ShowMsgWithLvl("Fin de gestionarEventoConfirmarRealizarNuevaInscripcion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
	
	}
	
	// Private methods

	// Determinar en que casos es posible imprimir el diploma
	private boolean isImprimibleDiploma() {
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isImprimibleDiploma", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// This reads the flag directly and assumes an enrolment is selected.
		return model.getSelectedInscripcion().getWithDerechoCertificado();
	}
	
	// Determina si se puede acceder a la web de formacion
	private boolean isAccesibleFormacion() {
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isAccesibleFormacion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Enabled only when the enrolment is not cancelled and its event did not end before the
		// fixed cutoff built here. GregorianCalendar months are zero-based, so (2015, 1, 1) is 1
		// February 2015, not 1 January. An event ending on that day or later still counts as
		// accessible.
		return !model.getSelectedInscripcion().isCancelada() && !model.getSelectedInscripcion().getEvento().getFechaFin().before(new GregorianCalendar(2015, 1, 1).getTime());
	}
	
	// Determina si se puede cancelar una inscripcion en base a su evento
	private boolean isCancelableInscripcion() {
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		boolean esCancelable = false;
		// Se mira si el codigo de inscripcion viene vacio o tiene un prefijo cancelable
		if( !Validator.isNull(model.getSelectedInscripcion().getCodigoInscripcion()) && !model.getSelectedInscripcion().getCodigoInscripcion().equals("") && (model.getSelectedInscripcion().getCodigoInscripcion().contains("AP") || model.getSelectedInscripcion().getCodigoInscripcion().contains("PERRO")) && !model.getSelectedInscripcion().getCodigoInscripcion().startsWith("SEMAP") && !model.getSelectedInscripcion().getCodigoInscripcion().contains("EFC") && !model.getSelectedInscripcion().getCodigoInscripcion().contains("MP") ){
			try {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable entra en el if", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
			// Even when the code passes, cancelling is allowed only while the event start is
			// strictly after now. If the event lookup fails, the exception is logged and
			// esCancelable stays false.
			esCancelable  = EventoLocalServiceUtil.getEvento(model.getSelectedInscripcion().getIdEvento()).getFechaInicio().after(new Date());
			} catch (PortalException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			} catch (SystemException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			}
		}else{
			esCancelable = false;
		}

	
		return esCancelable;
	}
	
	// Cosntruye la direccion de salto a cursos en funcion del evento incribcion seleccionada
	private String getRutaRedireccion() {
		if (sakaiServices == null)
			sakaiServices = new SakaiServices();
		
		// The login result is cached in this presenter and appended to every later route. A
		// different selected enrolment reuses the same login string, and it is never refreshed
		// while the presenter lives.
		if (retornoLogin == null){
			// El login en el portal se hace una sola vez y se reutiliza
			retornoLogin = sakaiServices.portalLogin(usuario.getEmailAddress());		
		}
		
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.obtenerRutaRedireccion", NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		Inscripcion inscripcion = model.getSelectedInscripcion();
		//Obtenemos el evento
		Evento evento = inscripcion.getEvento();
		//Cogemos el codigo de la inscripcion
		String codigoInscripcion = inscripcion.getCodigoInscripcion();
		//En caso de que no venga el codigo y no pueda sacarlo nos vamos al codigo vacio
		if(codigoInscripcion.length()>=5){
				codigoInscripcion = codigoInscripcion.substring(0, 5);			
		}else{
			codigoInscripcion="";
		}
		
		String siteCursoSakai = "";
		//aqui vamos a hacer todos los ifs para coger las direcciones
		
		if (evento.getNombre().equals("Programa PREP 2015")){
				siteCursoSakai="/portal/site/11413b02-61d9-4531-b9e3-9ea1c0ede804";
		}else if(evento.getNombre().equals("Programa AAP 2015 Bilbao")||
				evento.getNombre().equals("Programa AAP 2015 Madrid")||
				evento.getNombre().equals("Programa AAP 2015 M\u00e1laga")||
				evento.getNombre().equals("Programa AAP 2015 Oviedo")||
				evento.getNombre().equals("Programa AAP 2015 Santiago de Compostela")||
				evento.getNombre().equals("Programa AAP 2015 Sevilla")||
				evento.getNombre().equals("Programa AAP 2015 Valencia")||
				evento.getNombre().equals("Programa AAP 2015 Valladolid")||
				evento.getNombre().equals("Programa AAP 2015 Zaragoza")||
				evento.getNombre().equals("Programa AAP 2015 Barcelona")){
			
			siteCursoSakai="/portal/site/d16aab83-c568-4064-8a0d-f62696764c7d";
		}
		else if(evento.getNombre().equals("Master Program Aparato Digestivo")||
				evento.getNombre().equals("Master Program Cardiolog\u00eda")||
				evento.getNombre().equals("Master Program Manejo Dolor")||
				evento.getNombre().equals("Master Program Enfermedades Infecciosas")||
				evento.getNombre().equals("Master Program Aspectos M\u00e9dicos-Legales")||
				evento.getNombre().equals("Master Program Salud Mujer")||
				evento.getNombre().equals("Master Program Patolog\u00eda Nefrourol\u00f3gica")||
				evento.getNombre().equals("Master Program Salud Mental")||
				evento.getNombre().equals("Master Program Urgencias")||
				evento.getNombre().equals("Master Program Medicina Geri\u00e1trica")){
			
			// Only the "Master Program" events derive the site from the enrolment code prefix.
			// Every other branch uses a fixed site path.
			siteCursoSakai="/portal/site/"+CodigosSakai.CastPrefijoToCursoMP(codigoInscripcion);
		}
			
		else{
			 if(evento.getNombre().equals("Curso Core Curriculum 2015")){
				 System.out.println("*************** CC *************************");
				siteCursoSakai="/portal/site/8cb9fec0-e120-4684-a187-830ae14e1311";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Master SEGG 2015")){
				System.out.println("*************** MSEGG *************************");
				siteCursoSakai="/portal/site/bda8dc0b-2858-44be-8e46-81b75e989b99";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}	
			else if (evento.getNombre().equals("Programa EFC")){
				System.out.println("*************** EFCAA *************************");
				siteCursoSakai="/portal/site/ab2a0199-cebd-493c-a037-eafac64d20fb";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Programa EFC Vol. 1")){
				System.out.println("*************** EFCAB *************************");
				siteCursoSakai="/portal/site/4e91c642-27a7-4988-ac2b-51ace6758b41";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Programa EFC Vol. 2")){
				System.out.println("*************** EFCAC *************************");
				siteCursoSakai="/portal/site/ab2a0199-cebd-493c-a037-eafac64d20fb";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			
		}
			
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.obtenerRutaRedireccion retorno: http://elearning.cursos.example"+siteCursoSakai, NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		
		// When no event name matches, the result is just the base address followed by
		// retornoLogin, with no site path. This line also depends on getRutaRedireccion having
		// been called with an enrolment selected, because getSelectedInscripcion is dereferenced
		// without a check.
		return System.getProperty("livemed.sakai.url", "http://elearning.cursos.example")+siteCursoSakai+retornoLogin;
	}
}
