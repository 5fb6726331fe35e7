/*
 * Bean with the billing details of a paid registration: a name or company name, two surnames, a
 * tax identifier and a postal address. Each string getter maps a null field to an empty string, so
 * a partly filled record can be displayed or concatenated without null checks, while the setters
 * store null as given.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Datos de facturación de una inscripción de pago.
 */
public class DatosFiscales implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier of this billing record; Inscripcion has a long field of the same name.
	 */
	private long idDatosFiscales;
	private long companyId;
	private String nombreORazonSocial;
	private String primerApellido;
	private String segundoApellido;
	private String nifNieCif;
	private String calle;
	private String cp;
	private String localidad;
	private String provincia;

	public long getIdDatosFiscales()
	{
		return idDatosFiscales;
	}

	public void setIdDatosFiscales(long idDatosFiscales)
	{
		this.idDatosFiscales = idDatosFiscales;
	}

	public long getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}

	public String getNombreORazonSocial()
	{
		return nombreORazonSocial == null ? "" : nombreORazonSocial;
	}

	public void setNombreORazonSocial(String nombreORazonSocial)
	{
		this.nombreORazonSocial = nombreORazonSocial;
	}

	public String getPrimerApellido()
	{
		return primerApellido == null ? "" : primerApellido;
	}

	public void setPrimerApellido(String primerApellido)
	{
		this.primerApellido = primerApellido;
	}

	public String getSegundoApellido()
	{
		return segundoApellido == null ? "" : segundoApellido;
	}

	public void setSegundoApellido(String segundoApellido)
	{
		this.segundoApellido = segundoApellido;
	}

	/**
	 * No format check is made on this value here; any string, or null, is stored.
	 */
	public String getNifNieCif()
	{
		return nifNieCif == null ? "" : nifNieCif;
	}

	public void setNifNieCif(String nifNieCif)
	{
		this.nifNieCif = nifNieCif;
	}

	public String getCalle()
	{
		return calle == null ? "" : calle;
	}

	public void setCalle(String calle)
	{
		this.calle = calle;
	}

	/**
	 * The postal code is kept as text, so leading zeros survive.
	 */
	public String getCp()
	{
		return cp == null ? "" : cp;
	}

	public void setCp(String cp)
	{
		this.cp = cp;
	}

	public String getLocalidad()
	{
		return localidad == null ? "" : localidad;
	}

	public void setLocalidad(String localidad)
	{
		this.localidad = localidad;
	}

	public String getProvincia()
	{
		// Province is free text here, not an id as in Evento.
		return provincia == null ? "" : provincia;
	}

	public void setProvincia(String provincia)
	{
		this.provincia = provincia;
	}
}
