/*
 * Bean for a payment method used by paid registrations, with an id, company id, name and
 * description; the string getters read null as empty.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Forma de pago de las inscripciones de pago.
 */
public class FormaPago implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idFormaPago;
	private long companyId;
	private String nombre;
	private String descripcion;

	public long getIdFormaPago()
	{
		return idFormaPago;
	}

	public void setIdFormaPago(long idFormaPago)
	{
		this.idFormaPago = idFormaPago;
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
		// A null name reads as an empty string, so it can be shown directly in a list.
		return nombre == null ? "" : nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	public String getDescripcion()
	{
		return descripcion == null ? "" : descripcion;
	}

	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}
}
