/*
 * Serializable bean for one registration type of an event: its yes/no flags, the two organizations
 * a registrant moves between, and the accreditation figures. Datos fills it from
 * TipoInscripcion.csv and skips empty cells, so those fields keep their defaults (false, 0, null,
 * shown as "" by the string getters). Invitation codes reach their types through the id pairs
 * Datos loads from CodigoInscripcionTipoInscripcion.csv, and InscripcionLocalServiceUtil reads the
 * two organization ids when a registration's show status changes.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Tipo de inscripción de un evento: aforo, código requerido, organizaciones y datos del diploma.
 */
public class TipoInscripcion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idTipoInscripcion;
	private long companyId;
	/**
	 * The event this type belongs to, matched by value against Evento ids; no lookup happens here.
	 */
	private long idEvento;
	private String nombre;
	private boolean activo;
	private boolean aforoCompleto;
	private boolean codigoInscripcionRequerido;
	private boolean secreto;
	private boolean presencial;
	private boolean certificadoProvisional;
	/**
	 * Organization for attendees: actualizarOrganizacionesShow removes the user from
	 * idOrganizacionNoShow and adds this one when noShow becomes false, and does the reverse when
	 * it becomes true.
	 */
	private long idOrganizacion;
	/**
	 * Counterpart of idOrganizacion for registrants still marked no-show; a 0 left by an empty CSV
	 * cell is passed on to the organization calls as it is.
	 */
	private long idOrganizacionNoShow;
	private String numeroExpediente;
	/**
	 * Credits and teaching hours are doubles, so a cell such as "1.5" converts to 1.5; an empty
	 * cell leaves 0.0.
	 */
	private double numeroCreditos;
	private double horasLectivas;
	private String targetAcreditacion;

	public long getIdTipoInscripcion()
	{
		return idTipoInscripcion;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion)
	{
		this.idTipoInscripcion = idTipoInscripcion;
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

	public String getNombre()
	{
		return nombre == null ? "" : nombre;
	}

	public void setNombre(String nombre)
	{
		this.nombre = nombre;
	}

	/**
	 * Each boolean has both getX and isX returning the same field; changing one without the other
	 * would make the two kinds of caller disagree.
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

	public boolean getAforoCompleto()
	{
		return aforoCompleto;
	}

	public boolean isAforoCompleto()
	{
		return aforoCompleto;
	}

	public void setAforoCompleto(boolean aforoCompleto)
	{
		this.aforoCompleto = aforoCompleto;
	}

	public boolean getCodigoInscripcionRequerido()
	{
		return codigoInscripcionRequerido;
	}

	public boolean isCodigoInscripcionRequerido()
	{
		return codigoInscripcionRequerido;
	}

	public void setCodigoInscripcionRequerido(boolean codigoInscripcionRequerido)
	{
		this.codigoInscripcionRequerido = codigoInscripcionRequerido;
	}

	public boolean getSecreto()
	{
		return secreto;
	}

	public boolean isSecreto()
	{
		return secreto;
	}

	public void setSecreto(boolean secreto)
	{
		this.secreto = secreto;
	}

	public boolean getPresencial()
	{
		return presencial;
	}

	public boolean isPresencial()
	{
		return presencial;
	}

	public void setPresencial(boolean presencial)
	{
		this.presencial = presencial;
	}

	public boolean getCertificadoProvisional()
	{
		return certificadoProvisional;
	}

	public boolean isCertificadoProvisional()
	{
		return certificadoProvisional;
	}

	public void setCertificadoProvisional(boolean certificadoProvisional)
	{
		this.certificadoProvisional = certificadoProvisional;
	}

	public long getIdOrganizacion()
	{
		return idOrganizacion;
	}

	public void setIdOrganizacion(long idOrganizacion)
	{
		this.idOrganizacion = idOrganizacion;
	}

	public long getIdOrganizacionNoShow()
	{
		return idOrganizacionNoShow;
	}

	public void setIdOrganizacionNoShow(long idOrganizacionNoShow)
	{
		this.idOrganizacionNoShow = idOrganizacionNoShow;
	}

	public String getNumeroExpediente()
	{
		return numeroExpediente == null ? "" : numeroExpediente;
	}

	public void setNumeroExpediente(String numeroExpediente)
	{
		this.numeroExpediente = numeroExpediente;
	}

	public double getNumeroCreditos()
	{
		return numeroCreditos;
	}

	public void setNumeroCreditos(double numeroCreditos)
	{
		this.numeroCreditos = numeroCreditos;
	}

	public double getHorasLectivas()
	{
		return horasLectivas;
	}

	public void setHorasLectivas(double horasLectivas)
	{
		this.horasLectivas = horasLectivas;
	}

	public String getTargetAcreditacion()
	{
		// Like the other text fields, null becomes "" so string operations on the result cannot
		// throw.
		return targetAcreditacion == null ? "" : targetAcreditacion;
	}

	public void setTargetAcreditacion(String targetAcreditacion)
	{
		this.targetAcreditacion = targetAcreditacion;
	}
}
