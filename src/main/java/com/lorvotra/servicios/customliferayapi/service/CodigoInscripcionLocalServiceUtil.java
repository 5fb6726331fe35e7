package com.lorvotra.servicios.customliferayapi.service;

import java.util.List;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.livemed.util.helper.CodigoInscripcionValidacion;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;

/**
 * Servicio de los códigos de inscripción (invitaciones), leídos del fichero de datos (ver {@link Datos}).
 */
public class CodigoInscripcionLocalServiceUtil
{
	/**
	 * Throws NoSuchModelException when no row has the id. With duplicate ids, the first row in
	 * file order wins.
	 */
	public static CodigoInscripcion getCodigoInscripcion(long idCodigoInscripcion) throws PortalException, SystemException
	{
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigo.getIdCodigoInscripcion() == idCodigoInscripcion)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe el código de inscripción " + idCodigoInscripcion));
	}

	/** El código de inscripción cuyo prefijo empieza el código de invitación dado. */
	public static CodigoInscripcion getCodigoInscripcion(String codigoInvitacion) throws PortalException, SystemException
	{
		// Only the invitation is uppercased, so a stored prefix with lowercase letters never
		// matches. The first match in file order wins: if "AB" is listed before "ABC", it takes
		// every "ABC..." code.
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigoInvitacion.toUpperCase().startsWith(codigo.getPrefijo()))
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe código de inscripción para " + codigoInvitacion));
	}

	/**
	 * Unlike the lookup by invitation, these lists compare the prefix ignoring case.
	 */
	public static List<CodigoInscripcion> getCodigoInscripcions(String prefijo) throws SystemException
	{
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigo.getPrefijo().equalsIgnoreCase(prefijo))
				.collect(Collectors.toList());
	}

	public static List<CodigoInscripcion> getCodigoInscripcions(String prefijo, boolean activo) throws SystemException
	{
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigo.getPrefijo().equalsIgnoreCase(prefijo) && codigo.getActivo() == activo)
				.collect(Collectors.toList());
	}

	public static List<CodigoInscripcion> getCodigoInscripcions(String prefijo, long idEvento) throws SystemException
	{
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigo.getPrefijo().equalsIgnoreCase(prefijo) && codigo.getIdEvento() == idEvento)
				.collect(Collectors.toList());
	}

	public static List<CodigoInscripcion> getCodigoInscripcions(long idEvento) throws SystemException
	{
		return Datos.lista(CodigoInscripcion.class).stream()
				.filter(codigo -> codigo.getIdEvento() == idEvento)
				.collect(Collectors.toList());
	}

	/** Tipos de inscripción ligados a un código de inscripción. */
	public static List<TipoInscripcion> getTipoInscripcions(long idCodigoInscripcion) throws SystemException
	{
		return TipoInscripcionLocalServiceUtil.getCodigoInscripcionTipoInscripcions(idCodigoInscripcion);
	}

	// Métodos de negocio (is...): servicios2

	/**
	 * Un código de invitación es válido si su prefijo existe, su número cae en un rango del código,
	 * lleva detrás el hash que le corresponde y, si el rango no es único, nadie lo ha usado aún
	 * (ver {@link CodigoInscripcionValidacion}).
	 */
	public static boolean isCodigoValido(String codigoInvitacion) throws PortalException, SystemException
	{
		// All checks and lookups are done by CodigoInscripcionValidacion; this method only passes
		// the code on.
		return new CodigoInscripcionValidacion(codigoInvitacion).esCorrecto();
	}
}
