/*
 * Plain bean for an autonomous community or region of a country. Its getters turn a null field
 * into an empty string, so callers never see null, while the setters still accept null.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Comunidad autónoma (o región) de un país.
 */
public class CAutonoma implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String idCAutonoma;
	private String idPais;
	private String nombreCAutonoma;

	public String getIdCAutonoma()
	{
		// Because null reads as empty, an unset id compares equal to one that was set to an empty
		// string.
		return idCAutonoma == null ? "" : idCAutonoma;
	}

	public void setIdCAutonoma(String idCAutonoma)
	{
		this.idCAutonoma = idCAutonoma;
	}

	public String getIdPais()
	{
		return idPais == null ? "" : idPais;
	}

	public void setIdPais(String idPais)
	{
		this.idPais = idPais;
	}

	public String getNombreCAutonoma()
	{
		return nombreCAutonoma == null ? "" : nombreCAutonoma;
	}

	public void setNombreCAutonoma(String nombreCAutonoma)
	{
		this.nombreCAutonoma = nombreCAutonoma;
	}
}
