/*
 * Serializable bean for one profession or specialty, filled from Profesion.csv through its
 * setters; a specialty points to its parent through idProfesionPadre.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Profesión o especialidad (hija de su profesión). El nombre lleva las traducciones: "es_ES-Médicos,pt_PT-Médicos".
 */
public class Profesion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String idProfesion;
	private String idProfesionPadre;
	private String nombreProfesion;
	private int gdfdepr_idProfesion;

	public String getIdProfesion()
	{
		return idProfesion == null ? "" : idProfesion;
	}

	public void setIdProfesion(String idProfesion)
	{
		this.idProfesion = idProfesion;
	}

	public String getIdProfesionPadre()
	{
		// A top-level profession whose parent cell is empty yields "" here rather than null.
		return idProfesionPadre == null ? "" : idProfesionPadre;
	}

	public void setIdProfesionPadre(String idProfesionPadre)
	{
		this.idProfesionPadre = idProfesionPadre;
	}

	public String getNombreProfesion()
	{
		// Returns the whole stored string with every locale-prefixed translation; nothing here
		// picks one language.
		return nombreProfesion == null ? "" : nombreProfesion;
	}

	public void setNombreProfesion(String nombreProfesion)
	{
		this.nombreProfesion = nombreProfesion;
	}

	public int getGdfdepr_idProfesion()
	{
		return gdfdepr_idProfesion;
	}

	public void setGdfdepr_idProfesion(int gdfdepr_idProfesion)
	{
		this.gdfdepr_idProfesion = gdfdepr_idProfesion;
	}
}
