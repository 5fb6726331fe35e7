/*
 * Holds one sponsor row as a plain serializable bean, filled property by property through its
 * setters when Datos reads Patrocinador.csv.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Patrocinador de los rangos de códigos de inscripción.
 */
public class Patrocinador implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idPatrocinador;
	private long companyId;
	private String nombre;

	public long getIdPatrocinador()
	{
		return idPatrocinador;
	}

	public void setIdPatrocinador(long idPatrocinador)
	{
		this.idPatrocinador = idPatrocinador;
	}

	public long getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}

	public String getNombre()
	{
		// Datos never sets empty CSV cells, so nombre can stay null; the getter turns that into ""
		// so callers need no null check.
		return nombre == null ? "" : nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}
}
