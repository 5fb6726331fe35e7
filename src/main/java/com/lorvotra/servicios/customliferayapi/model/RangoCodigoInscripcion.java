package com.lorvotra.servicios.customliferayapi.model;

import java.io.Serializable;

/**
 * Rango de números de un código de inscripción, con su patrocinador. Un rango único admite que un mismo código lo usen varias personas; en los demás cada código sirve una sola vez.
 */
public class RangoCodigoInscripcion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long idRangoCodigoInscripcion;
	private long idCodigoInscripcion;
	private long idPatrocinador;
	private int rangoInicio;
	private int rangoFin;
	private boolean unico;

	public long getIdRangoCodigoInscripcion()
	{
		return idRangoCodigoInscripcion;
	}

	public void setIdRangoCodigoInscripcion(long idRangoCodigoInscripcion)
	{
		this.idRangoCodigoInscripcion = idRangoCodigoInscripcion;
	}

	public long getIdCodigoInscripcion()
	{
		return idCodigoInscripcion;
	}

	public void setIdCodigoInscripcion(long idCodigoInscripcion)
	{
		this.idCodigoInscripcion = idCodigoInscripcion;
	}

	public long getIdPatrocinador()
	{
		return idPatrocinador;
	}

	public void setIdPatrocinador(long idPatrocinador)
	{
		this.idPatrocinador = idPatrocinador;
	}

	public int getRangoInicio()
	{
		return rangoInicio;
	}

	public void setRangoInicio(int rangoInicio)
	{
		this.rangoInicio = rangoInicio;
	}

	public int getRangoFin()
	{
		return rangoFin;
	}

	public void setRangoFin(int rangoFin)
	{
		this.rangoFin = rangoFin;
	}

	/**
	 * getUnico, isUnico and esUnico all read the same field.
	 */
	public boolean getUnico()
	{
		return unico;
	}

	public boolean isUnico()
	{
		return unico;
	}

	public void setUnico(boolean unico)
	{
		this.unico = unico;
	}

	/**
	 * Both ends are inclusive: with rangoInicio 100 and rangoFin 199, 100 and 199 are in range and
	 * 200 is not. If rangoInicio is greater than rangoFin, no number is in range.
	 */
	public boolean estaEnRango(int numero)
	{
		return numero >= rangoInicio && numero <= rangoFin;
	}

	/** Un rango único admite el mismo código para varias inscripciones. */
	public boolean esUnico()
	{
		return unico;
	}
}
