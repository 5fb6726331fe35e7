/*
 * Adds a user to, or removes a user from, a Liferay organization through UserLocalServiceUtil. The
 * organization comes either as an id or from an invitation code. In the second case the method
 * looks up the active registration code for the code's prefix, picks an organization id from that
 * code's registration types, then makes the same membership call as the direct overload.
 */
package com.lorvotra.livemed.util.helper;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.service.UserLocalServiceUtil;

import java.util.List;

public class AnadirOrganizacion {

	public void anadirOrganizacion(long idUser, long idOrga) throws PortalException, SystemException {
		UserLocalServiceUtil.addOrganizationUsers(idOrga, new long[] {idUser});
	}
	
	public long anadirOrganizacion(long idUser, String codigoInvitacion) throws PortalException, SystemException {
		// Only the first five characters, upper-cased, select the registration code; an input
		// shorter than five characters makes substring throw StringIndexOutOfBoundsException.
		String codigo = codigoInvitacion.substring(0, 5).toUpperCase();
		long idOrganizacion = 0;
		try {
			List<CodigoInscripcion> listaCodigos = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigo, true);
			if (listaCodigos.isEmpty())
				throw new PortalException("No hay un código de inscripción activo con el prefijo " + codigo);
			CodigoInscripcion codigoInscripcion = listaCodigos.get(0);
			List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
			// With one type, its organization is used; with two, the first one that requires a
			// registration code wins; any other count leaves the id at 0.
			if (listaTipoInscripcion.size()==1) {
				idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
			} else if (listaTipoInscripcion.size()==2) {
				if (listaTipoInscripcion.get(0).getCodigoInscripcionRequerido()) {
					 idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
				} else if (listaTipoInscripcion.get(1).getCodigoInscripcionRequerido()) {
					idOrganizacion = listaTipoInscripcion.get(1).getIdOrganizacionNoShow();
				}
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
		// Zero also results when the lookup throws a SystemException, so every failure to resolve
		// an organization ends here as a PortalException and no membership is added.
		if (idOrganizacion == 0)
			throw new PortalException("El código " + codigo + " no da la organización del usuario");
		UserLocalServiceUtil.addOrganizationUsers(idOrganizacion, new long[] {idUser});
		return idOrganizacion;
	}
	
	public void eliminarOrganizacion(long idUser, long idOrga) throws PortalException, SystemException {
		UserLocalServiceUtil.unsetOrganizationUsers(idOrga, new long[] {idUser});
	}
	
}
