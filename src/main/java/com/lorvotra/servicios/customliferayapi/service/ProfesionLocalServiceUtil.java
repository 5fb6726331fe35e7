/*
 * Scans the list from Datos.lista to find one profession by id, or the specialities whose parent
 * id equals a given profession id.
 */
package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.Profesion;

/**
 * Profesiones y sus especialidades, leídas del fichero de datos.
 */
public class ProfesionLocalServiceUtil
{
	/**
	 * No match ends in NoSuchModelException rather than null.
	 */
	public static Profesion getProfesion(String idProfesion) throws PortalException, SystemException
	{
		return Datos.lista(Profesion.class).stream()
				.filter(profesion -> profesion.getIdProfesion().equals(idProfesion))
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe la profesión " + idProfesion));
	}

	/** Especialidades de una profesión. */
	public static List<Profesion> getProfesiones(String idProfesionPadre) throws SystemException
	{
		// The argument is the receiver of equals, so entries with a null parent never match, while
		// a null argument throws NullPointerException.
		return Datos.lista(Profesion.class).stream()
				.filter(profesion -> idProfesionPadre.equals(profesion.getIdProfesionPadre()))
				.collect(Collectors.toList());
	}
}
