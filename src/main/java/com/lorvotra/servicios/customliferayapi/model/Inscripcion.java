/*
 * Registration of an attendee in an event. It holds ids for the event, registration type, billing
 * data and payment method, status flags, and a date for each status change. generarCodigoReserva
 * draws a random six-character code that no stored registration already has, and getEvento looks
 * up the event by id. clone copies the mutable dates, while equality and hashing go by
 * idInscripcion alone. The string getters return empty text for null.
 */
package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Date;
import java.util.List;

import com.lorvotra.servicios.customliferayapi.service.Datos;

/**
 * Inscripción de un congresista en un evento.
 */
public class Inscripcion implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private long idInscripcion;
	private long companyId;
	private long groupId;
	private long congresistaUserId;
	private long idEvento;
	private long idTipoInscripcion;
	private long idDatosFiscales;
	private long idFormaPago;
	private String codigoInscripcion;
	private String codigoReserva;
	/**
	 * Stored as a double, so amounts carry binary floating-point rounding.
	 */
	private double precioEfectivo;
	private boolean efectiva;
	private boolean cancelada;
	private boolean noShow;
	private boolean pagada;
	private boolean asistenciaConfirmada;
	private boolean withDerechoCertificado;
	private Date fechaSolicitud;
	private Date fechaModificacion;
	private Date fechaEfectiva;
	private Date fechaConfirmacionAsistencia;
	private Date fechaCancelacion;
	private Date fechaPago;
	private String notasBackOffice;
	private String lecturas;

	public long getIdInscripcion()
	{
		return idInscripcion;
	}

	public void setIdInscripcion(long idInscripcion)
	{
		this.idInscripcion = idInscripcion;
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

	public long getCongresistaUserId()
	{
		return congresistaUserId;
	}

	public void setCongresistaUserId(long congresistaUserId)
	{
		this.congresistaUserId = congresistaUserId;
	}

	public long getIdEvento()
	{
		return idEvento;
	}

	public void setIdEvento(long idEvento)
	{
		this.idEvento = idEvento;
	}

	public long getIdTipoInscripcion()
	{
		return idTipoInscripcion;
	}

	public void setIdTipoInscripcion(long idTipoInscripcion)
	{
		this.idTipoInscripcion = idTipoInscripcion;
	}

	public long getIdDatosFiscales()
	{
		return idDatosFiscales;
	}

	public void setIdDatosFiscales(long idDatosFiscales)
	{
		this.idDatosFiscales = idDatosFiscales;
	}

	public long getIdFormaPago()
	{
		return idFormaPago;
	}

	public void setIdFormaPago(long idFormaPago)
	{
		this.idFormaPago = idFormaPago;
	}

	public String getCodigoInscripcion()
	{
		return codigoInscripcion == null ? "" : codigoInscripcion;
	}

	public void setCodigoInscripcion(String codigoInscripcion)
	{
		this.codigoInscripcion = codigoInscripcion;
	}

	public String getCodigoReserva()
	{
		return codigoReserva == null ? "" : codigoReserva;
	}

	public void setCodigoReserva(String codigoReserva)
	{
		this.codigoReserva = codigoReserva;
	}

	public double getPrecioEfectivo()
	{
		return precioEfectivo;
	}

	public void setPrecioEfectivo(double precioEfectivo)
	{
		this.precioEfectivo = precioEfectivo;
	}

	public boolean getEfectiva()
	{
		return efectiva;
	}

	public boolean isEfectiva()
	{
		return efectiva;
	}

	public void setEfectiva(boolean efectiva)
	{
		this.efectiva = efectiva;
	}

	public boolean getCancelada()
	{
		return cancelada;
	}

	public boolean isCancelada()
	{
		return cancelada;
	}

	public void setCancelada(boolean cancelada)
	{
		this.cancelada = cancelada;
	}

	public boolean getNoShow()
	{
		return noShow;
	}

	public boolean isNoShow()
	{
		return noShow;
	}

	public void setNoShow(boolean noShow)
	{
		this.noShow = noShow;
	}

	public boolean getPagada()
	{
		return pagada;
	}

	public boolean isPagada()
	{
		return pagada;
	}

	public void setPagada(boolean pagada)
	{
		this.pagada = pagada;
	}

	public boolean getAsistenciaConfirmada()
	{
		return asistenciaConfirmada;
	}

	public boolean isAsistenciaConfirmada()
	{
		return asistenciaConfirmada;
	}

	public void setAsistenciaConfirmada(boolean asistenciaConfirmada)
	{
		this.asistenciaConfirmada = asistenciaConfirmada;
	}

	public boolean getWithDerechoCertificado()
	{
		return withDerechoCertificado;
	}

	public boolean isWithDerechoCertificado()
	{
		return withDerechoCertificado;
	}

	public void setWithDerechoCertificado(boolean withDerechoCertificado)
	{
		this.withDerechoCertificado = withDerechoCertificado;
	}

	public Date getFechaSolicitud()
	{
		return fechaSolicitud;
	}

	public void setFechaSolicitud(Date fechaSolicitud)
	{
		this.fechaSolicitud = fechaSolicitud;
	}

	public Date getFechaModificacion()
	{
		return fechaModificacion;
	}

	public void setFechaModificacion(Date fechaModificacion)
	{
		this.fechaModificacion = fechaModificacion;
	}

	public Date getFechaEfectiva()
	{
		return fechaEfectiva;
	}

	public void setFechaEfectiva(Date fechaEfectiva)
	{
		this.fechaEfectiva = fechaEfectiva;
	}

	public Date getFechaConfirmacionAsistencia()
	{
		return fechaConfirmacionAsistencia;
	}

	public void setFechaConfirmacionAsistencia(Date fechaConfirmacionAsistencia)
	{
		this.fechaConfirmacionAsistencia = fechaConfirmacionAsistencia;
	}

	public Date getFechaCancelacion()
	{
		return fechaCancelacion;
	}

	public void setFechaCancelacion(Date fechaCancelacion)
	{
		this.fechaCancelacion = fechaCancelacion;
	}

	public Date getFechaPago()
	{
		return fechaPago;
	}

	public void setFechaPago(Date fechaPago)
	{
		this.fechaPago = fechaPago;
	}

	public String getNotasBackOffice()
	{
		return notasBackOffice == null ? "" : notasBackOffice;
	}

	public void setNotasBackOffice(String notasBackOffice)
	{
		this.notasBackOffice = notasBackOffice;
	}

	public String getLecturas()
	{
		return lecturas == null ? "" : lecturas;
	}

	public void setLecturas(String lecturas)
	{
		this.lecturas = lecturas;
	}

	/**
	 * 34 symbols: the 25 letters without O and the digits 1 to 9, so neither O nor 0 ever appears
	 * in a code.
	 */
	private static final String CARACTERES_CODIGO_RESERVA = "ABCDEFGHIJKLMNPQRSTUVWXYZ123456789";
	/**
	 * Six positions give 34^6 = 1,544,804,416 possible codes.
	 */
	private static final int LONGITUD_CODIGO_RESERVA = 6;
	/**
	 * One SecureRandom shared by all instances, whose draws are not predictable the way
	 * java.util.Random draws are.
	 */
	private static final SecureRandom ALEATORIO = new SecureRandom();

	/**
	 * Genera el código de reserva que se envía al congresista: seis letras y cifras, distinto del de
	 * las demás inscripciones guardadas.
	 */
	public void generarCodigoReserva()
	{
		// Fetched once before the loop, so the check runs against this snapshot and not against
		// registrations stored after it.
		List<Inscripcion> guardadas = Datos.inscripciones();
		String codigo;
		boolean usado;
		do
		{
			StringBuilder nuevo = new StringBuilder();
			// Each position is an independent uniform pick: nextInt(34) yields 0 to 33, an index
			// into the alphabet.
			for (int i = 0; i < LONGITUD_CODIGO_RESERVA; i++)
				nuevo.append(CARACTERES_CODIGO_RESERVA.charAt(ALEATORIO.nextInt(CARACTERES_CODIGO_RESERVA.length())));
			codigo = nuevo.toString();
			usado = false;
			// The |= keeps scanning the whole list after a match, with the same result as stopping
			// early. Comparison is case-sensitive, and a stored null reads as empty, which never
			// equals a six-character code.
			for (Inscripcion guardada : guardadas)
				usado |= codigo.equals(guardada.getCodigoReserva());
		}
		while (usado);
		// Only the field changes; nothing is persisted here. If this registration is itself in the
		// stored list, its previous code counts as used, so the new code differs from it.
		codigoReserva = codigo;
	}

	/** Evento de la inscripción, o null si no existe. */
	public Evento getEvento()
	{
		// Linear scan of all stored events; it returns the first event with a matching id.
		for (Evento evento : Datos.lista(Evento.class))
			if (evento.getIdEvento() == idEvento)
				return evento;
		return null;
	}

	@Override
	public Inscripcion clone()
	{
		try
		{
			// super.clone copies every field shallowly. Strings are immutable and can be shared,
			// but Date is mutable, so each date gets its own copy and an edit on one object does
			// not show in the other.
			Inscripcion copia = (Inscripcion) super.clone();
			copia.fechaSolicitud = copiar(fechaSolicitud);
			copia.fechaModificacion = copiar(fechaModificacion);
			copia.fechaEfectiva = copiar(fechaEfectiva);
			copia.fechaConfirmacionAsistencia = copiar(fechaConfirmacionAsistencia);
			copia.fechaCancelacion = copiar(fechaCancelacion);
			copia.fechaPago = copiar(fechaPago);
			return copia;
		}
		catch (CloneNotSupportedException e)
		{
			// This cannot occur because the class implements Cloneable; the exception is wrapped
			// unchecked so clone needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private static Date copiar(Date fecha)
	{
		// Null stays null; otherwise the result is a new Date with the same millisecond time.
		return fecha == null ? null : new Date(fecha.getTime());
	}

	@Override
	public boolean equals(Object otro)
	{
		// Identity is the id alone. Two objects with different status but the same id are equal,
		// as are any two unsaved ones whose id is still 0. instanceof also admits subclasses and
		// rejects null.
		return otro instanceof Inscripcion && ((Inscripcion) otro).getIdInscripcion() == idInscripcion;
	}

	@Override
	public int hashCode()
	{
		// Matches equals because it depends only on the id. Long.hashCode folds the high 32 bits
		// into the low ones, so id 5 gives 5.
		return Long.hashCode(idInscripcion);
	}
}
