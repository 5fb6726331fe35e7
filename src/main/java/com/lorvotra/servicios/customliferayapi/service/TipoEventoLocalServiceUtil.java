/*
 * Looks up event types in the list that Datos.lista returns for TipoEvento, either a single one by
 * its id or all those whose supertype id matches. Neither method caches anything, so each call
 * scans the whole list again.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;

/**
 * Tipos de evento, leídos del fichero de datos.
 */
public class TipoEventoLocalServiceUtil
{
	/**
	 * Returns the first match in list order, so if two entries share an id the earlier one wins.
	 * When nothing matches it throws NoSuchModelException naming the id and never returns null.
	 */
	public static TipoEvento getTipoEvento(long idTipoEvento) throws PortalException, SystemException
	{
		return Datos.lista(TipoEvento.class).stream()
				.filter(tipoEvento -> tipoEvento.getIdTipoEvento() == idTipoEvento)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe el tipo de evento " + idTipoEvento));
	}

	/** Subtipos de un tipo de evento. */
	public static List<TipoEvento> getTipoEventos(long idSupertipo) throws SystemException
	{
		// A supertype with no children gives an empty list, not an exception, and the results keep
		// the order of the data list.
		return Datos.lista(TipoEvento.class).stream()
				.filter(tipoEvento -> tipoEvento.getIdSupertipo() == idSupertipo)
				.collect(Collectors.toList());
	}
}
