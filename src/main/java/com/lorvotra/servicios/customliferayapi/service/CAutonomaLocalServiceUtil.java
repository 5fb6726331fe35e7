package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.CAutonoma;

/**
 * Comunidades autónomas (regiones) de cada país, leídas del fichero de datos.
 */
public class CAutonomaLocalServiceUtil
{
	/**
	 * Exact, case-sensitive match on the country id. Results keep the order of the CSV file.
	 */
	public static List<CAutonoma> getCAutonomas(String idPais) throws SystemException
	{
		return Datos.lista(CAutonoma.class).stream()
				.filter(cAutonoma -> cAutonoma.getIdPais().equals(idPais))
				.collect(Collectors.toList());
	}
}
