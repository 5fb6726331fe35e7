/*
 * Bean for a training event of a given event type. It holds ids, descriptive text, and a location
 * given as an address, a postal code and province and municipality ids. It also holds two date
 * windows, one for the event itself and one for registration. The string getters return empty text
 * for null, while the date getters return the stored Date, which may be null.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Evento de formación (curso, congreso...) de un tipo de evento.
 */
public class Evento implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idEvento;
	private long companyId;
	private long groupId;
	private long idTipoEvento;
	private String nombre;
	private String descripcion;
	private String idioma;
	private String direccion;
	/**
	 * Named cP, so the accessors read getCP and setCP.
	 */
	private String cP;
	/**
	 * Province and municipality are string ids, the same types as the matching fields in
	 * Municipio.
	 */
	private String idProvincia;
	private String idMunicipio;
	/**
	 * No order between the start, end and registration dates is enforced here; the setters store
	 * any value, including null.
	 */
	private Date fechaInicio;
	private Date fechaFin;
	private Date fechaInicioInscripcion;
	private Date fechaFinInscripcion;

	public long getIdEvento()
	{
		return idEvento;
	}

	public void setIdEvento(long idEvento)
	{
		this.idEvento = idEvento;
	}

	public long getCompanyId()
	{
		return companyId;
	}

	public void setCompanyId(long companyId)
	{
		this.companyId = companyId;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public long getIdTipoEvento()
	{
		return idTipoEvento;
	}

	public void setIdTipoEvento(long idTipoEvento)
	{
		this.idTipoEvento = idTipoEvento;
	}

	public String getNombre()
	{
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

	public String getIdioma()
	{
		return idioma == null ? "" : idioma;
	}

	public void setIdioma(String idioma)
	{
		this.idioma = idioma;
	}

	public String getDireccion()
	{
		return direccion == null ? "" : direccion;
	}

	public void setDireccion(String direccion)
	{
		this.direccion = direccion;
	}

	public String getCP()
	{
		return cP == null ? "" : cP;
	}

	public void setCP(String cP)
	{
		this.cP = cP;
	}

	public String getIdProvincia()
	{
		return idProvincia == null ? "" : idProvincia;
	}

	public void setIdProvincia(String idProvincia)
	{
		this.idProvincia = idProvincia;
	}

	public String getIdMunicipio()
	{
		return idMunicipio == null ? "" : idMunicipio;
	}

	public void setIdMunicipio(String idMunicipio)
	{
		this.idMunicipio = idMunicipio;
	}

	/**
	 * The returned Date is the stored instance, so changing it changes this event. The same holds
	 * for the other three date getters.
	 */
	public Date getFechaInicio()
	{
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio)
	{
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin()
	{
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin)
	{
		this.fechaFin = fechaFin;
	}

	public Date getFechaInicioInscripcion()
	{
		return fechaInicioInscripcion;
	}

	public void setFechaInicioInscripcion(Date fechaInicioInscripcion)
	{
		this.fechaInicioInscripcion = fechaInicioInscripcion;
	}

	public Date getFechaFinInscripcion()
	{
		return fechaFinInscripcion;
	}

	public void setFechaFinInscripcion(Date fechaFinInscripcion)
	{
		this.fechaFinInscripcion = fechaFinInscripcion;
	}
}
