package com.lorvotra.livemed.businessworkflow;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.lorvotra.livemed.util.helper.AnadirOrganizacion;
import com.lorvotra.livemed.util.helper.CodigoInscripcionValidacion;
import com.lorvotra.livemed.util.helper.RealizarInscripcion;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FachadaInscripciones{

	public static final int SIN_DATOS = 100;
	public static final int CODIGO_INVALIDO = 50;
	public static final int FUERA_DE_FECHAS = 75;
	public static final int AFORO_COMPLETO = 200;
	public static final int YA_INSCRITO = 150;
	public static final int ERROR = -100;
	public static final int OK = 0;
	public static final int DUPLICADA = 25;
	
	private long companyId;
	private long groupId;
	// Si la inscripción se hace al registrarse: elige la plantilla del correo de confirmación
	private boolean registro;
	
	public FachadaInscripciones(long companyId, long groupId) {
		this.companyId = companyId;
		this.groupId = groupId;
	}

	public FachadaInscripciones(long companyId, long groupId, boolean registro) {
		this(companyId, groupId);
		this.registro = registro;
	}

	public void cancelarInscripcion(Inscripcion inscripcion) throws PortalException, SystemException {
		//Obtenemos las dos organizaciones asociadas a la inscripción
		long idOrganizacionShow = TipoInscripcionLocalServiceUtil.
				getTipoInscripcion(inscripcion.getIdTipoInscripcion()).
				getIdOrganizacion();
		// Both organizations come from the same registration type. One is for attendance and one
		// for no-show, and the user is removed from both.
		long idOrganizacionNoShow = TipoInscripcionLocalServiceUtil.
				getTipoInscripcion(inscripcion.getIdTipoInscripcion()).
				getIdOrganizacionNoShow();
		//Eliminamos esas organizaciones al usuario inscrito
		AnadirOrganizacion anadir = new AnadirOrganizacion();
		anadir.eliminarOrganizacion(inscripcion.getCongresistaUserId(),idOrganizacionShow);
		anadir.eliminarOrganizacion(inscripcion.getCongresistaUserId(),idOrganizacionNoShow);
		
		//Buscamos información sobre las demás inscripciones del usuario
		//para comprobar si la que cancelamos es la única
		long userId = inscripcion.getCongresistaUserId();
		// Loaded before this registration is marked cancelled, so it is left out of the active ones.
		List<Inscripcion> listaInscripcionesDelUsuarioCancelado = InscripcionLocalServiceUtil.
				getInscripcionesCongresista(userId,companyId);
		List<Inscripcion> listaInscripcionesSinCanceladas = new ArrayList<Inscripcion>();
		for(Inscripcion inscripcionAux:listaInscripcionesDelUsuarioCancelado){
			if(!inscripcionAux.getCancelada() && inscripcionAux.getIdInscripcion()!=inscripcion.getIdInscripcion())
				listaInscripcionesSinCanceladas.add(inscripcionAux);
		}
		// getOrganization looks the organization up by name. The zero check only matters if that
		// call returns an id of zero instead of throwing.
		long idOrganizacionRegistrados = 0;
		idOrganizacionRegistrados = OrganizationLocalServiceUtil
				.getOrganization(this.companyId, "livemedRegistrados")
				.getOrganizationId();
		//Si la inscripción cancelada es la única solo tiene q reaccinar la orga registrados si no ya la tiene
		if(idOrganizacionRegistrados!=0 && listaInscripcionesSinCanceladas.size()<=0){
			anadir.anadirOrganizacion(inscripcion.getCongresistaUserId(), idOrganizacionRegistrados);
			NotificacionesYStrings.ShowMsgWithLvl(
					"FachadaInscripciones.cacelarInscripcion añade a registrados",
					NotificacionesYStrings.DEBUG_MEDIO,
					this.getClass().getName(), 
					null);
			
		}else if (idOrganizacionRegistrados!=0 && listaInscripcionesSinCanceladas.size()>0){
			NotificacionesYStrings.ShowMsgWithLvl(
					"FachadaInscripciones.cacelarInscripcion no añade a registrados",
					NotificacionesYStrings.DEBUG_MEDIO,
					this.getClass().getName(), 
					null);
			
		}else //Si no se encuentra la organizacion Registrados se muestra mensaje de error
			NotificacionesYStrings.ShowMsgWithLvl(
					"FachadaInscripciones.cacelarInscripcion",
					NotificacionesYStrings.ERROR,
					this.getClass().getName(), 
					null);
		
		//Por último se modifica la inscripción para que se registre como cancelada
		inscripcion.setCancelada(true);
		inscripcion.setEfectiva(false);
		// Clearing both codes frees the cancelled registration from any later code lookup.
		inscripcion.setCodigoInscripcion("");
		inscripcion.setCodigoReserva("");
		inscripcion.setFechaCancelacion(new Date());
		inscripcion.setFechaModificacion(new Date());
		inscripcion.setFechaEfectiva(null);
		inscripcion.setAsistenciaConfirmada(false);
		inscripcion.setFechaConfirmacionAsistencia(null);
		inscripcion.setFechaModificacion(new Date());
		inscripcion.setNoShow(true);
		inscripcion.setWithDerechoCertificado(false);
		// This saves every field set above at once. If a lookup above throws, nothing is saved.
		InscripcionLocalServiceUtil.updateInscripcion(inscripcion);
	}

	
	public int nuevaInscripcion(String codigo, User usuario) throws SystemException{
		// Order matters in this chain: empty or null input returns SIN_DATOS, then a bad code
		// returns CODIGO_INVALIDO, then closed dates return FUERA_DE_FECHAS, then a full event
		// returns AFORO_COMPLETO.
		if(Validator.isNull(codigo) || codigo.equals("")){
			return SIN_DATOS;
		}else{
			CodigoInscripcion codigoInscripcion = buscarCodigoInscripcion(codigo);

			// Codes shorter than five characters already come back null from
			// buscarCodigoInscripcion, so the five-character prefix RealizarInscripcion takes
			// always exists.
			if(codigoInscripcion==null || !isCodigoValido(codigo)){
				return CODIGO_INVALIDO;
			}else{ 
				
				//Si las fechas de inscripcion en el evento correspondiente al código han pasado sale un mensaje de FUERA DE FECHAS
				if(isFueraDeFechas(codigoInscripcion.getIdEvento())){
					return FUERA_DE_FECHAS;
				}
				
				//Si ya está completo, sale un mensaje al usuario con el error de AFORO COMPLETO
				if(!isActivo(codigo)){
					return AFORO_COMPLETO;
				}
		
				// si no hay problemas se procede a registrar al usuario en el evento:
//				realizar inscripción
				NotificacionesYStrings.ShowMsgWithLvl("FachadaInscripciones.nuevaInscripcion Vamos a intentar la inscripcion",NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
				// The whole code is passed on, in upper case, and stays in the registration, so a
				// single-use code counts as used (CodigoInscripcionValidacion.esUsado).
				RealizarInscripcion realizarInscripcion = new RealizarInscripcion(RealizarInscripcion.livemed,registro);
				Inscripcion inscripcionRealizada = realizarInscripcion.realizarInscripcion(
						usuario,
						this.companyId,
						this.groupId,
						codigo.toUpperCase());
				// mostrar resultado
				try{
					// A null result means either a duplicate or a failure. getDuplicada tells the
					// two apart, so it must be checked after realizarInscripcion has run.
					if (inscripcionRealizada!=null){
						return OK;
					}else if (realizarInscripcion.getDuplicada()){
						return DUPLICADA;
					}else{					
						return ERROR;
					}
				}catch (Exception e) {
					NotificacionesYStrings.ShowMsgWithLvl("Si realizada, sin nombre de curso",NotificacionesYStrings.ERROR, this.getClass().getName(), e);
					return ERROR;
				}
			}
		}
	}
	
	/**
	 * Same flow as nuevaInscripcion without the isActivo check, so an inactive registration type
	 * can still be registered here.
	 */
	public int nuevaInscripcionAforoCompleto(String codigo, User usuario) throws SystemException{
		System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto1");
		if(Validator.isNull(codigo) || codigo.equals("")){
			System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto2");
			return SIN_DATOS;
		}else{
			CodigoInscripcion codigoInscripcion = buscarCodigoInscripcion(codigo);

			if(codigoInscripcion==null || !isCodigoValido(codigo)){
				System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto3");
				return CODIGO_INVALIDO;
			}else{
				
//				Si las fechas de inscripcion en el evento correspondiente al código han pasado sale un mensaje de FUERA DE FECHAS
				if(isFueraDeFechas(codigoInscripcion.getIdEvento())){
					System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto4");
					return FUERA_DE_FECHAS;
				}
		
				// si no hay problemas se procede a registrar al usuario en el evento:
				// realizar inscripción
				NotificacionesYStrings.ShowMsgWithLvl("FachadaInscripciones.nuevaInscripcion Vamos a intentar la inscripcion",NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
				RealizarInscripcion realizarInscripcion = new RealizarInscripcion(RealizarInscripcion.livemed,registro);
				Inscripcion inscripcionRealizada = realizarInscripcion.realizarInscripcion(
						usuario,
						this.companyId,
						this.groupId,
						codigo.toUpperCase());
				// mostrar resultado
				System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto5");
				try{
					if (inscripcionRealizada!=null){
						System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto6");
						return OK;
					}else if (realizarInscripcion.getDuplicada()){
						System.out.println("FachadaInscripciones.nuevaInscripcionAforoCompleto7");
						return DUPLICADA;
					}else{					
						return ERROR;
					}
				}catch (Exception e) {
					NotificacionesYStrings.ShowMsgWithLvl("Si realizada, sin nombre de curso",NotificacionesYStrings.ERROR, this.getClass().getName(), e);
					return ERROR;
				}
			}
		}
	}
	
	// Busca el código de inscripción por sus cinco primeros caracteres; null si no existe
	private CodigoInscripcion buscarCodigoInscripcion(String codigo) throws SystemException {
		// Shorter codes return null here, which the callers report as CODIGO_INVALIDO instead of
		// failing on substring.
		if(codigo.length() < 5){
			return null;
		}
		List<CodigoInscripcion> codigosInscripcion = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigo.substring(0, 5));
		if(codigosInscripcion.isEmpty()){
			return null;
		}
		return codigosInscripcion.get(0);
	}
	
	private boolean isFueraDeFechas(long idEvento){
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isFueraDeFechas",NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// Starts as true so that any failure while loading the event counts as outside the dates.
		boolean fueraDeFechas = true;
		try {
			Evento evento = EventoLocalServiceUtil.getEvento(idEvento);
			
			// Both bounds are strict. At exactly the start or end instant, registration counts as
			// outside the window.
			if(evento.getFechaInicioInscripcion().before(new Date()) 
					&& evento.getFechaFinInscripcion().after(new Date())){
				fueraDeFechas = false;
			}else{
				fueraDeFechas = true;
			}
			
			
		} catch (SystemException e) {
			NotificacionesYStrings.ShowMsgWithLvl("view.validarcodigo ",NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		} catch (Exception e) {
			NotificacionesYStrings.ShowMsgWithLvl("view.validarcodigo ",NotificacionesYStrings.ERROR, this.getClass().getName(), e);
		}
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isFueraDeFechas retorno:" + fueraDeFechas,NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		return fueraDeFechas;
	}
	
	private boolean isCodigoValido(String codigo) {
		NotificacionesYStrings.ShowMsgWithLvl("presenter.validarcodigo",NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		CodigoInscripcionValidacion codigoValidacion = new CodigoInscripcionValidacion(codigo);
		System.out.println("codigo valido: " + codigoValidacion.esCorrecto());
		return codigoValidacion.esCorrecto();
	}
	
	/**
	 * Nos permite determinar si el tipo de inscripcion de un código está activo.
	 * Se necesita un código que se traducira en el codigo 
	 * del tipo de inscripcion para saber si esta desactivada
	 * o no desactivada
	 * 
	 * @param codigo el código de inscripción para un congreso
	 * @return si el tipo de inscripcion esta o no esta activo*/
	private boolean isActivo(String codigo)
	{
		NotificacionesYStrings.ShowMsgWithLvl("miscursos.presenter.isActivo",NotificacionesYStrings.DEBUG_ALTO, this.getClass().getName(), null);
		// The id comes from CodigoInscripcionValidacion, not from the code found in
		// buscarCodigoInscripcion.
		CodigoInscripcionValidacion codigoValidacion = new CodigoInscripcionValidacion(codigo);
		long idCodigoInscripcion = codigoValidacion.getIdCodigoInscripcion();
		List<TipoInscripcion> tipoInscripcion = null;
		System.out.println("idCodigoInscripcion: "+idCodigoInscripcion);
		try 
		{
			// Buscamos el tipo de inscripcion al que pertenece nuestro código
			tipoInscripcion = TipoInscripcionLocalServiceUtil.getCodigoInscripcionTipoInscripcions(idCodigoInscripcion);
			System.out.println("tamaño de la lista: "+tipoInscripcion.size());
			System.out.println("isActivo: "+tipoInscripcion.get(0).isActivo());
			
			// Only the first registration type linked to the code is checked. An empty list throws
			// here, because only SystemException is caught.
			return tipoInscripcion.get(0).isActivo();
		} 
		catch (SystemException e) 
		{
			// When the lookup fails, the type is treated as inactive, so the caller reports
			// AFORO_COMPLETO.
			NotificacionesYStrings.ShowMsgWithLvl("error al calcular aforo completo",NotificacionesYStrings.ERROR, this.getClass().getName(), e);
			return false;
		}
	}
	
}
