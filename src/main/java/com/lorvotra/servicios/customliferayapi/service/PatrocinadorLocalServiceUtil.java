/*
 * Looks up sponsors by a linear scan of the list from Datos.lista: one sponsor by its numeric id,
 * or every sponsor of a company.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.Patrocinador;

/**
 * Patrocinadores, leídos del fichero de datos.
 */
public class PatrocinadorLocalServiceUtil
{
	/**
	 * With duplicate ids the earliest entry in the list wins; no match raises
	 * NoSuchModelException.
	 */
	public static Patrocinador getPatrocinador(long idPatrocinador) throws PortalException, SystemException
	{
		return Datos.lista(Patrocinador.class).stream()
				.filter(patrocinador -> patrocinador.getIdPatrocinador() == idPatrocinador)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe el patrocinador " + idPatrocinador));
	}

	/**
	 * Returns an empty list, not an exception, when the company has no sponsors.
	 */
	public static List<Patrocinador> getPatrocinadors(long companyId) throws SystemException
	{
		return Datos.lista(Patrocinador.class).stream()
				.filter(patrocinador -> patrocinador.getCompanyId() == companyId)
				.collect(Collectors.toList());
	}
}
