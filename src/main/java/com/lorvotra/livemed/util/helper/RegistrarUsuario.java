/*
 * Registers a portal user from a Usuario and reports the outcome as an integer code. It keeps the
 * created or existing user and an error text for later getUser and getError calls.
 * registrarUsuario calls crearUser, adds the new user to the organization named livemedRegistrados
 * and, when there is no invitation code, sends a registration confirmation email. Failures in that
 * follow-up step are only printed and do not change the result.
 */
package com.lorvotra.livemed.util.helper;

import com.liferay.portal.DuplicateUserEmailAddressException;
import com.liferay.portal.GroupFriendlyURLException;
import com.liferay.portal.ReservedUserEmailAddressException;
import com.liferay.portal.ReservedUserScreenNameException;
import com.liferay.portal.UserScreenNameException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.service.UserServiceUtil;

import java.util.Date;
import java.util.Locale;

public class RegistrarUsuario {

	private User user;
	private String error;
	
	/**
	 * getError returns this empty text unless a SystemException or a generic PortalException was
	 * caught.
	 */
	public RegistrarUsuario() {
		error = "";
	}
	
	/**
	 * 
	 * @param usuario
	 * @param companyId
	 * @param locale
	 * @return 1 si se crea el usuario, -1 si ya le tenemos, -2 si el correo no es valido,
	 *         -3 si el nombre de usuario no es valido, 0 en caso de error
	 */
	public int registrarUsuario(Usuario usuario, long companyId, Locale locale) {
		try {
			user = crearUser(usuario, companyId, locale);
			try {
				AnadirOrganizacion anadir = new AnadirOrganizacion();
				long idOrganizacionRegistrados = OrganizationLocalServiceUtil.getOrganization(companyId, "livemedRegistrados").getOrganizationId();
				anadir.anadirOrganizacion(user.getUserId(), idOrganizacionRegistrados);
				// A user who registers with an invitation code gets no confirmation email here.
				if (usuario.getCodigoInvitacion().isEmpty()) {
					EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(), usuario.getLastName(), usuario.getEmailAddress());
					enviar.enviarEmailConfirmacionRegistroSinCodigo(usuario.getSegundoApellido());
				}
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			// crearUser dereferences the user returned by addUser before returning it, so a
			// returned user is non-null and this yields 1.
			if (user != null) {
				return 1;
			} else {
				return 0;
			}
		} catch (DuplicateUserEmailAddressException e) {
			try {
				// On a duplicate address the existing account is loaded, so getUser returns it
				// along with -1; if that lookup fails, user keeps its previous value.
				user = UserLocalServiceUtil.getUserByEmailAddress(companyId, usuario.getEmailAddress());
			} catch (PortalException e1) {
				e1.printStackTrace();
			} catch (SystemException e1) {
				e1.printStackTrace();
			}
			return -1;
		} catch (ReservedUserEmailAddressException e) {
			e.printStackTrace();
			return -2;
		} catch (UserScreenNameException e) {
			e.printStackTrace();
			return -3;
		} catch (ReservedUserScreenNameException e) {
			e.printStackTrace();
			return -3;
		} catch (GroupFriendlyURLException e) {
			e.printStackTrace();
			return -3;
		} catch (SystemException e) {
			e.printStackTrace();
			error = e.toString();
			return 0;
		} catch (PortalException e) {
			e.printStackTrace();
			error = e.toString();
			return 0;
		}
	}
	
	public String getError() {
		return error;
	}

	private User crearUser(Usuario usuario, long companyId, Locale locale) throws PortalException, SystemException {
		ServiceContext serviceContext = usuario.crearServiceContext();
		long[] groupIds = new long[0];
		long[] organizationIds = new long[0];
		long[] roleIds = new long[0];
		long[] userGroupIds = new long[0];
		User user = null;
		// The password is passed twice, as the password and its confirmation; the birthday month
		// is reduced by one because addUser takes a zero-based month, so March stored as 3 is sent
		// as 2.
		user = UserServiceUtil.addUser(companyId, false, usuario.getPassword(), usuario.getPassword(), false, 
				usuario.getScreenName(), usuario.getEmailAddress(), 0L, "", locale, usuario.getFirstName(), "", usuario.getLastName(), 
				0, 0, usuario.isMale(), usuario.getBirthdayMonth() - 1, usuario.getBirthdayDay(), usuario.getBirthdayYear(), 
				"", groupIds, organizationIds, roleIds, userGroupIds, false, serviceContext);
		// The verified flag and the status are set on the returned model and saved by the
		// updateUser call below.
		user.setEmailAddressVerified(true);
		user.setStatus(0);
		System.out.println("Actualiza la fecha de notificacion x registro");
		Date fechaUltimaNotificacion = new Date();
		user.getExpandoBridge().setAttribute("fechaUltimaNotificacion",fechaUltimaNotificacion);
		UserLocalServiceUtil.updateUser(user);
		return user;
	}
	
	public User getUser() {
		return user;
	}
}
