/*
 * Selects from the list returned by Datos.lista the registration code ranges whose code id equals
 * the given one.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;

/**
 * Rangos de los códigos de inscripción, leídos del fichero de datos.
 */
public class RangoCodigoInscripcionLocalServiceUtil
{
	public static List<RangoCodigoInscripcion> getRangoCodigoInscripcions(long idCodigoInscripcion) throws SystemException
	{
		// Compares longs with == and returns an empty list when no range has that code id.
		return Datos.lista(RangoCodigoInscripcion.class).stream()
				.filter(rango -> rango.getIdCodigoInscripcion() == idCodigoInscripcion)
				.collect(Collectors.toList());
	}
}
