/*
 * Read-only queries over the events Datos loads from Evento.csv: one event by id, or all events of
 * one type.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.Evento;

/**
 * Eventos, leídos del fichero de datos.
 */
public class EventoLocalServiceUtil
{
	public static Evento getEvento(long idEvento) throws PortalException, SystemException
	{
		// The first Datos.lista call loads every CSV; later lookups are linear scans, and an
		// unknown id throws NoSuchModelException rather than returning null.
		return Datos.lista(Evento.class).stream()
				.filter(evento -> evento.getIdEvento() == idEvento)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe el evento " + idEvento));
	}

	/** Eventos de un tipo de evento. */
	public static List<Evento> getEventos(long idTipoEvento) throws SystemException
	{
		// An unmatched type yields an empty list, not an exception; results keep file order.
		return Datos.lista(Evento.class).stream()
				.filter(evento -> evento.getIdTipoEvento() == idTipoEvento)
				.collect(Collectors.toList());
	}
}
