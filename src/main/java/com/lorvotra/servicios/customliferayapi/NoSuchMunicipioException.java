package com.lorvotra.servicios.customliferayapi;

import com.liferay.portal.NoSuchModelException;

/**
 * No hay municipio con ese id en esa provincia.
 */
public class NoSuchMunicipioException extends NoSuchModelException
{
	/**
	 * Serializable through its parent exception, hence the version id.
	 */
	private static final long serialVersionUID = 1L;

	public NoSuchMunicipioException(String mensaje)
	{
		super(mensaje);
	}
}
