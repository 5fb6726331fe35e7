/*
 * Serializable event-type bean scoped by companyId and filled from TipoEvento.csv through its
 * setters; EventoLocalServiceUtil.getEventos selects events by this type's id.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Tipo de evento; los tipos forman un árbol por su supertipo (0 = sin padre).
 */
public class TipoEvento implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idTipoEvento;
	private long companyId;
	/**
	 * A primitive long, so an empty supertype cell in the CSV leaves 0 and the type becomes a
	 * root.
	 */
	private long idSupertipo;
	private String nombre;
	private String identificador;

	public long getIdTipoEvento()
	{
		return idTipoEvento;
	}

	public void setIdTipoEvento(long idTipoEvento)
	{
		this.idTipoEvento = idTipoEvento;
	}

	public long getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}

	public long getIdSupertipo()
	{
		return idSupertipo;
	}

	public void setIdSupertipo(long idSupertipo)
	{
		this.idSupertipo = idSupertipo;
	}

	public String getNombre()
	{
		return nombre == null ? "" : nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public String getIdentificador()
	{
		// Both text fields fall back to "", so callers get "" rather than null when a row leaves
		// either cell empty.
		return identificador == null ? "" : identificador;
	}

	public void setIdentificador(String identificador)
	{
		this.identificador = identificador;
	}
}
