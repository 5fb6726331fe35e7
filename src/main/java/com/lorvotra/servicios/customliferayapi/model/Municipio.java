/*
 * Bean for a municipality, holding its own id, its province id and its name; the getters return
 * empty text for null fields.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Municipio; su id es único dentro de su provincia.
 */
public class Municipio implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * All three fields are strings, so ids with leading zeros keep them.
	 */
	private String idMunicipio;
	private String idProvincia;
	private String nombreMunicipio;

	public String getIdMunicipio()
	{
		return idMunicipio == null ? "" : idMunicipio;
	}

	public void setIdMunicipio(String idMunicipio)
	{
		this.idMunicipio = idMunicipio;
	}

	public String getIdProvincia()
	{
		return idProvincia == null ? "" : idProvincia;
	}

	public void setIdProvincia(String idProvincia)
	{
		this.idProvincia = idProvincia;
	}

	public String getNombreMunicipio()
	{
		return nombreMunicipio == null ? "" : nombreMunicipio;
	}

	public void setNombreMunicipio(String nombreMunicipio)
	{
		this.nombreMunicipio = nombreMunicipio;
	}
}
