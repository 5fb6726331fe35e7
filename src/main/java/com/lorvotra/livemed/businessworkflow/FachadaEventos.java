/*
 * Looks up an event from a registration code and returns either its start date as text or its
 * name. Both methods find the code record by the code's first five characters, take the first
 * match, and load its Evento; they keep no state.
 */
package com.lorvotra.livemed.businessworkflow;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;

import java.text.SimpleDateFormat;

public class FachadaEventos {
	
	public String getFechaEvento(String codigo) throws SystemException, PortalException {
		// Only the first five characters are used. A shorter code makes substring throw, and no
		// match makes get(0) throw.
		CodigoInscripcion codigoInscripcion = 
				CodigoInscripcionLocalServiceUtil.
				getCodigoInscripcions(codigo.substring(0, 5)).
				get(0);
		Evento evento = EventoLocalServiceUtil.getEvento(codigoInscripcion.getIdEvento());
		SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
		return formato.format(evento.getFechaInicio());
	}
	
	public String getNombreEvento(String codigo) throws SystemException, PortalException {
		CodigoInscripcion codigoInscripcion = 
				CodigoInscripcionLocalServiceUtil.
				getCodigoInscripcions(codigo.substring(0, 5)).
				get(0);
		Evento evento = EventoLocalServiceUtil.getEvento(codigoInscripcion.getIdEvento());
		// Resolves the event exactly as getFechaEvento does.
		return evento.getNombre();
	}
	
}
