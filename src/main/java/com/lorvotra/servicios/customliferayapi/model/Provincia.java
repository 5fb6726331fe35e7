/*
 * Serializable province bean linked to its autonomous community by idCAutonoma and filled from
 * Provincia.csv; lists of provinces sort by name through compareTo.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Provincia de una comunidad autónoma; se ordenan por nombre.
 */
public class Provincia implements Serializable, Comparable<Provincia>
{
	private static final long serialVersionUID = 1L;

	private String idProvincia;
	private String idCAutonoma;
	private String nombreProvincia;

	public String getIdProvincia()
	{
		return idProvincia == null ? "" : idProvincia;
	}

	public void setIdProvincia(String idProvincia)
	{
		this.idProvincia = idProvincia;
	}

	public String getIdCAutonoma()
	{
		return idCAutonoma == null ? "" : idCAutonoma;
	}

	public void setIdCAutonoma(String idCAutonoma)
	{
		this.idCAutonoma = idCAutonoma;
	}

	public String getNombreProvincia()
	{
		return nombreProvincia == null ? "" : nombreProvincia;
	}

	public void setNombreProvincia(String nombreProvincia)
	{
		this.nombreProvincia = nombreProvincia;
	}

	@Override
	public int compareTo(Provincia otra)
	{
		// Compares through the getter, so a null name counts as "" and sorts first;
		// String.compareTo is case- and accent-sensitive, so "Álava" (Á is U+00C1) sorts after
		// "Zamora" (Z is U+005A).
		return getNombreProvincia().compareTo(otra.getNombreProvincia());
	}
}
