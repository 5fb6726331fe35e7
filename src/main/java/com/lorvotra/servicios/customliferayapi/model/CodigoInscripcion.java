/*
 * Bean for an event's registration code, plus two lookups that reach outside the bean.
 * getTipoInscripcions asks the local service for the registration types tied to this code's id.
 * existeRango scans every stored range for one that belongs to this code and contains a given
 * number. The string getters return empty text for null.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;
import java.util.List;

import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.Datos;

/**
 * Código de inscripción (invitación) de un evento: prefijo de letras y frase secreta del hash.
 */
public class CodigoInscripcion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idCodigoInscripcion;
	private long companyId;
	private long idEvento;
	private String prefijo;
	private String fraseHash;
	private boolean activo;

	public long getIdCodigoInscripcion()
	{
		return idCodigoInscripcion;
	}

	public void setIdCodigoInscripcion(long idCodigoInscripcion)
	{
		this.idCodigoInscripcion = idCodigoInscripcion;
	}

	public long getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}

	public long getIdEvento()
	{
		return idEvento;
	}

	public void setIdEvento(long idEvento)
	{
		this.idEvento = idEvento;
	}

	public String getPrefijo()
	{
		return prefijo == null ? "" : prefijo;
	}

	public void setPrefijo(String prefijo)
	{
		this.prefijo = prefijo;
	}

	public String getFraseHash()
	{
		return fraseHash == null ? "" : fraseHash;
	}

	public void setFraseHash(String fraseHash)
	{
		this.fraseHash = fraseHash;
	}

	/**
	 * getActivo and isActivo read the same flag, so callers can use either accessor style.
	 */
	public boolean getActivo()
	{
		return activo;
	}

	public boolean isActivo()
	{
		return activo;
	}

	public void setActivo(boolean activo)
	{
		this.activo = activo;
	}

	/** Tipos de inscripción ligados a este código. */
	public List<TipoInscripcion> getTipoInscripcions() throws SystemException
	{
		// The lookup uses only idCodigoInscripcion, so it needs the id set; the other fields play
		// no part.
		return CodigoInscripcionLocalServiceUtil.getTipoInscripcions(idCodigoInscripcion);
	}

	/** Rango de este código que contiene el número, o null si ninguno lo contiene. */
	public RangoCodigoInscripcion existeRango(int numero)
	{
		// This is a linear scan over all ranges in list order. The first range of this code whose
		// estaEnRango accepts the number is returned, so when ranges overlap, the earliest in the
		// list wins.
		for (RangoCodigoInscripcion rango : Datos.lista(RangoCodigoInscripcion.class))
			if (rango.getIdCodigoInscripcion() == idCodigoInscripcion && rango.estaEnRango(numero))
				return rango;
		return null;
	}
}
