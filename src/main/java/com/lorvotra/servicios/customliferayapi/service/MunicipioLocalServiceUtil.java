/*
 * Filters the list from Datos.lista in memory on every call, either to one municipality or to all
 * municipalities of a province; both ids are compared because a municipality id alone may repeat
 * across provinces.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.NoSuchMunicipioException;
import com.lorvotra.servicios.customliferayapi.model.Municipio;

/**
 * Municipios de cada provincia, leídos del fichero de datos. El id de un municipio sólo es único
 * dentro de su provincia.
 */
public class MunicipioLocalServiceUtil
{
	/**
	 * Returns the first entry matching both ids; if none matches, including when an argument is
	 * null, it throws NoSuchMunicipioException.
	 */
	public static Municipio getMunicipio(String idProvincia, String idMunicipio) throws NoSuchMunicipioException, SystemException
	{
		return Datos.lista(Municipio.class).stream()
				.filter(municipio -> municipio.getIdProvincia().equals(idProvincia) && municipio.getIdMunicipio().equals(idMunicipio))
				.findFirst()
				.orElseThrow(() -> new NoSuchMunicipioException("No existe el municipio " + idMunicipio + " en la provincia " + idProvincia));
	}

	public static List<Municipio> getMunicipios(String idProvincia) throws SystemException
	{
		return Datos.lista(Municipio.class).stream()
				.filter(municipio -> municipio.getIdProvincia().equals(idProvincia))
				.collect(Collectors.toList());
	}
}
