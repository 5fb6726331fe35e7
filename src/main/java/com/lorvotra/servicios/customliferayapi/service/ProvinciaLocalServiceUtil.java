/*
 * Reads provinces from the list returned by Datos.lista, filtering it on each call to get one
 * province by id or all provinces of an autonomous community.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.Provincia;

/**
 * Provincias de cada comunidad autónoma, leídas del fichero de datos.
 */
public class ProvinciaLocalServiceUtil
{
	/**
	 * Returns the first match; an unknown id throws NoSuchModelException.
	 */
	public static Provincia getProvincia(String idProvincia) throws PortalException, SystemException
	{
		return Datos.lista(Provincia.class).stream()
				.filter(provincia -> provincia.getIdProvincia().equals(idProvincia))
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe la provincia " + idProvincia));
	}

	public static List<Provincia> getProvincias(String idCAutonoma) throws SystemException
	{
		// Keeps the list's order and yields an empty list for an unknown community.
		return Datos.lista(Provincia.class).stream()
				.filter(provincia -> provincia.getIdCAutonoma().equals(idCAutonoma))
				.collect(Collectors.toList());
	}
}
