package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;

/**
 * Tipos de inscripción de los eventos, leídos del fichero de datos.
 */
public class TipoInscripcionLocalServiceUtil
{
	/**
	 * The first entry with that id wins. An unknown id throws NoSuchModelException instead of
	 * returning null.
	 */
	public static TipoInscripcion getTipoInscripcion(long idTipoInscripcion) throws PortalException, SystemException
	{
		return Datos.lista(TipoInscripcion.class).stream()
				.filter(tipoInscripcion -> tipoInscripcion.getIdTipoInscripcion() == idTipoInscripcion)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe el tipo de inscripción " + idTipoInscripcion));
	}

	/**
	 * Every type of the event, whatever its code requirement or active flag. An unknown event
	 * gives an empty list.
	 */
	public static List<TipoInscripcion> getTipoInscripcions(long idEvento) throws SystemException
	{
		return Datos.lista(TipoInscripcion.class).stream()
				.filter(tipoInscripcion -> tipoInscripcion.getIdEvento() == idEvento)
				.collect(Collectors.toList());
	}

	/** Tipos de inscripción de un evento que piden (o no) código de inscripción. */
	public static List<TipoInscripcion> getTipoInscripcions(long idEvento, boolean codigoInscripcionRequerido) throws SystemException
	{
		return Datos.lista(TipoInscripcion.class).stream()
				.filter(tipoInscripcion -> tipoInscripcion.getIdEvento() == idEvento
						&& tipoInscripcion.getCodigoInscripcionRequerido() == codigoInscripcionRequerido)
				.collect(Collectors.toList());
	}

	/** Tipos de inscripción de la instancia que piden (o no) código y están (o no) activos. */
	public static List<TipoInscripcion> getTipoInscripcions(boolean codigoInscripcionRequerido, boolean activo, long companyId) throws SystemException
	{
		// All three conditions must hold. Results are limited to the given companyId, so types of
		// other instances never appear.
		return Datos.lista(TipoInscripcion.class).stream()
				.filter(tipoInscripcion -> tipoInscripcion.getCompanyId() == companyId
						&& tipoInscripcion.getCodigoInscripcionRequerido() == codigoInscripcionRequerido
						&& tipoInscripcion.getActivo() == activo)
				.collect(Collectors.toList());
	}

	/** Tipos de inscripción ligados a un código de inscripción. */
	public static List<TipoInscripcion> getCodigoInscripcionTipoInscripcions(long idCodigoInscripcion) throws SystemException
	{
		// Ids with no type in the file are dropped without error. The result keeps file order, not
		// the order of ids, and an id listed twice still yields one type.
		List<Long> ids = Datos.getIdsTipoInscripcion(idCodigoInscripcion);
		return Datos.lista(TipoInscripcion.class).stream()
				.filter(tipoInscripcion -> ids.contains(tipoInscripcion.getIdTipoInscripcion()))
				.collect(Collectors.toList());
	}
}
