// Stand-in for the Liferay portal's users (host program): the portal's user, contact and expando tables
// kept in memory, seeded from portal.properties and grown by registration. It answers the members of
// UserLocalService, UserService and ContactLocalService that the project calls. Every look-up hands out a
// fresh copy of the user (as the portal does); updateUser writes it back. Expando attributes are stored
// at once, as the portal's ExpandoBridge does.
package stubs.host;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import com.liferay.portal.ContactBirthdayException;
import com.liferay.portal.DuplicateUserEmailAddressException;
import com.liferay.portal.DuplicateUserScreenNameException;
import com.liferay.portal.NoSuchContactException;
import com.liferay.portal.NoSuchUserException;
import com.liferay.portal.UserEmailAddressException;
import com.liferay.portal.UserPasswordException;
import com.liferay.portal.UserScreenNameException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.Organization;
import com.liferay.portal.model.User;
import com.liferay.portal.security.auth.Authenticator;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portlet.expando.model.ExpandoBridge;

/**
 * Each user lives in one Registro, whose campos, contacto and expando maps back the User, Contact
 * and ExpandoBridge proxies built by Delegado, while membership is a set of organisation ids
 * checked against Organizaciones. Unlike the portal, only one company is modelled: the companyId
 * argument is ignored when users are found by email address or screen name, searched,
 * authenticated or added.
 */
public class Usuarios
{
	/** Expando columns of type date; every other column holds text and reads "" while unset. */
	static final Set<String> COLUMNAS_FECHA = new TreeSet<String>(java.util.Arrays.asList("fechaUltimaNotificacion"));

	private final Map<Long, Registro> registros = new TreeMap<Long, Registro>();
	private final Organizaciones organizaciones;
	private long siguienteId = 20500;

	Usuarios(Organizaciones organizaciones)
	{
		this.organizaciones = organizaciones;
	}

	static final class Registro
	{
		final Map<String, Object> campos = new HashMap<String, Object>();
		final Map<String, Object> contacto = new HashMap<String, Object>();
		final Map<String, Serializable> expando = new HashMap<String, Serializable>();
		final Set<Long> organizaciones = new TreeSet<Long>();

		long id()
		{
			return (Long) campos.get("userId");
		}
	}

	synchronized Registro nuevoRegistro(long userId)
	{
		Registro registro = new Registro();
		registro.campos.put("userId", userId);
		registro.campos.put("companyId", Portal.COMPANY_ID);
		registro.campos.put("contactId", userId + 1);
		registro.campos.put("uuid", java.util.UUID.randomUUID().toString());
		registro.campos.put("languageId", "es_ES");
		registro.campos.put("timeZoneId", "Europe/Madrid");
		registro.campos.put("createDate", new Date());
		registro.campos.put("modifiedDate", new Date());
		registro.campos.put("status", WorkflowConstants.STATUS_APPROVED);
		registro.contacto.put("contactId", userId + 1);
		registro.contacto.put("userId", userId);
		registro.contacto.put("companyId", Portal.COMPANY_ID);
		registros.put(userId, registro);
		siguienteId = Math.max(siguienteId, userId + 2);
		return registro;
	}

	synchronized Registro fetchRegistro(long userId)
	{
		return registros.get(userId);
	}

	private Registro registro(long userId) throws NoSuchUserException
	{
		Registro registro = registros.get(userId);
		if (registro == null)
		{
			throw new NoSuchUserException("No User exists with the primary key " + userId);
		}
		return registro;
	}

	private Registro buscar(String campo, String valor)
	{
		for (Registro registro : registros.values())
		{
			Object propio = registro.campos.get(campo);
			if (propio != null && valor != null && propio.toString().equalsIgnoreCase(valor.trim()))
			{
				return registro;
			}
		}
		return null;
	}

	User usuario(Registro registro)
	{
		Map<String, Object> valores = new HashMap<String, Object>(registro.campos);
		return Delegado.modelo(User.class, valores, new UsuarioCalculado(registro, valores));
	}

	Contact contacto(Registro registro)
	{
		return Delegado.modelo(Contact.class, new HashMap<String, Object>(registro.contacto), null);
	}

	/** The members of a user that the portal works out rather than stores. */
	public class UsuarioCalculado
	{
		private final Registro registro;
		private final Map<String, Object> valores;

		UsuarioCalculado(Registro registro, Map<String, Object> valores)
		{
			this.registro = registro;
			this.valores = valores;
		}

		public Contact getContact()
		{
			synchronized (Usuarios.this)
			{
				return contacto(registro);
			}
		}

		public Date getBirthday()
		{
			synchronized (Usuarios.this)
			{
				return (Date) registro.contacto.get("birthday");
			}
		}

		public boolean getMale()
		{
			synchronized (Usuarios.this)
			{
				return Boolean.TRUE.equals(registro.contacto.get("male"));
			}
		}

		public boolean isMale()
		{
			return getMale();
		}

		public Locale getLocale()
		{
			return LocaleUtil.fromLanguageId((String) valores.get("languageId"), false);
		}

		public TimeZone getTimeZone()
		{
			return TimeZone.getTimeZone((String) valores.get("timeZoneId"));
		}

		public ExpandoBridge getExpandoBridge()
		{
			return Delegado.servicio(ExpandoBridge.class, new Expando(registro));
		}

		public void setExpandoBridgeAttributes(ServiceContext serviceContext)
		{
			getExpandoBridge().setAttributes(serviceContext);
		}

		public long[] getOrganizationIds()
		{
			synchronized (Usuarios.this)
			{
				long[] ids = new long[registro.organizaciones.size()];
				int i = 0;
				for (long id : registro.organizaciones)
				{
					ids[i++] = id;
				}
				return ids;
			}
		}

		public List<Organization> getOrganizations()
		{
			List<Organization> lista = new ArrayList<Organization>();
			for (long id : getOrganizationIds())
			{
				lista.add(organizaciones.fetchOrganization(id));
			}
			return lista;
		}
	}

	/** A user's expando attributes (the portal's ExpandoBridge over the expando tables). */
	public class Expando
	{
		private final Registro registro;

		Expando(Registro registro)
		{
			this.registro = registro;
		}

		public Serializable getAttribute(String nombre)
		{
			synchronized (Usuarios.this)
			{
				Serializable valor = registro.expando.get(nombre);
				// An unset attribute reads "" unless its name is a date column, and the name is
				// never checked against defined columns; the portal's bridge returns the column's
				// default value instead.
				if (valor == null && !COLUMNAS_FECHA.contains(nombre))
				{
					return "";
				}
				return valor;
			}
		}

		/**
		 * The permission flag is ignored here and in the other overloads that take it; the
		 * portal's bridge checks expando column permissions when it is true.
		 */
		public Serializable getAttribute(String nombre, boolean comprobarPermisos)
		{
			return getAttribute(nombre);
		}

		public Map<String, Serializable> getAttributes()
		{
			synchronized (Usuarios.this)
			{
				return new HashMap<String, Serializable>(registro.expando);
			}
		}

		public Map<String, Serializable> getAttributes(boolean comprobarPermisos)
		{
			return getAttributes();
		}

		public Map<String, Serializable> getAttributes(Collection<String> nombres)
		{
			Map<String, Serializable> atributos = new HashMap<String, Serializable>();
			for (String nombre : nombres)
			{
				atributos.put(nombre, getAttribute(nombre));
			}
			return atributos;
		}

		public java.util.Enumeration<String> getAttributeNames()
		{
			synchronized (Usuarios.this)
			{
				return java.util.Collections.enumeration(new ArrayList<String>(registro.expando.keySet()));
			}
		}

		public void setAttribute(String nombre, Serializable valor)
		{
			synchronized (Usuarios.this)
			{
				registro.expando.put(nombre, valor);
			}
		}

		public void setAttribute(String nombre, Serializable valor, boolean comprobarPermisos)
		{
			setAttribute(nombre, valor);
		}

		public void setAttributes(Map<String, Serializable> atributos)
		{
			if (atributos != null)
			{
				for (Map.Entry<String, Serializable> atributo : atributos.entrySet())
				{
					setAttribute(atributo.getKey(), atributo.getValue());
				}
			}
		}

		public void setAttributes(Map<String, Serializable> atributos, boolean comprobarPermisos)
		{
			setAttributes(atributos);
		}

		public void setAttributes(ServiceContext serviceContext)
		{
			setAttributes(serviceContext.getExpandoBridgeAttributes());
		}

		public void setAttributes(ServiceContext serviceContext, boolean comprobarPermisos)
		{
			setAttributes(serviceContext);
		}

		public long getCompanyId()
		{
			return Portal.COMPANY_ID;
		}
	}

	// ---- UserLocalService ----

	public synchronized User getUser(long userId) throws NoSuchUserException
	{
		return usuario(registro(userId));
	}

	public synchronized User fetchUser(long userId)
	{
		Registro registro = registros.get(userId);
		return registro == null ? null : usuario(registro);
	}

	public synchronized User fetchUserByEmailAddress(long companyId, String emailAddress)
	{
		Registro registro = buscar("emailAddress", emailAddress);
		return registro == null ? null : usuario(registro);
	}

	public User getUserByEmailAddress(long companyId, String emailAddress) throws NoSuchUserException
	{
		User usuario = fetchUserByEmailAddress(companyId, emailAddress);
		if (usuario == null)
		{
			throw new NoSuchUserException("No User exists with the key {companyId=" + companyId + ", emailAddress="
					+ emailAddress + "}");
		}
		return usuario;
	}

	public synchronized User fetchUserByScreenName(long companyId, String screenName)
	{
		Registro registro = buscar("screenName", screenName);
		return registro == null ? null : usuario(registro);
	}

	public User getUserByScreenName(long companyId, String screenName) throws NoSuchUserException
	{
		User usuario = fetchUserByScreenName(companyId, screenName);
		if (usuario == null)
		{
			throw new NoSuchUserException("No User exists with the key {companyId=" + companyId + ", screenName="
					+ screenName + "}");
		}
		return usuario;
	}

	public synchronized User getDefaultUser(long companyId) throws NoSuchUserException
	{
		for (Registro registro : registros.values())
		{
			if (Boolean.TRUE.equals(registro.campos.get("defaultUser")))
			{
				return usuario(registro);
			}
		}
		throw new NoSuchUserException("No default user for company " + companyId);
	}

	public synchronized List<User> getUsers(int start, int end)
	{
		List<User> lista = new ArrayList<User>();
		for (Registro registro : registros.values())
		{
			lista.add(usuario(registro));
		}
		return tramo(lista, start, end);
	}

	public synchronized User updateUser(User user)
	{
		Registro registro = registros.get(user.getUserId());
		if (registro == null)
		{
			registro = nuevoRegistro(user.getUserId());
		}
		registro.campos.putAll(Delegado.valores(user));
		registro.campos.put("modifiedDate", new Date());
		return usuario(registro);
	}

	public synchronized User updatePassword(long userId, String password1, String password2, boolean passwordReset)
			throws NoSuchUserException, UserPasswordException
	{
		if (Validator.isNull(password1) || !password1.equals(password2))
		{
			throw new UserPasswordException(UserPasswordException.PASSWORDS_DO_NOT_MATCH);
		}
		Registro registro = registro(userId);
		// The password is kept as given and compared as is at login, with no password policy
		// applied; the portal encrypts it and validates it against the company's policy.
		registro.campos.put("password", password1);
		registro.campos.put("passwordEncrypted", false);
		registro.campos.put("passwordReset", passwordReset);
		return usuario(registro);
	}

	public User updatePassword(long userId, String password1, String password2, boolean passwordReset,
			boolean silentUpdate) throws NoSuchUserException, UserPasswordException
	{
		return updatePassword(userId, password1, password2, passwordReset);
	}

	public synchronized User updateEmailAddress(long userId, String password, String emailAddress1,
			String emailAddress2) throws NoSuchUserException, UserEmailAddressException,
			DuplicateUserEmailAddressException
	{
		Registro registro = registro(userId);
		if (emailAddress1 == null || !emailAddress1.equalsIgnoreCase(emailAddress2)
				|| !Validator.isEmailAddress(emailAddress1.trim()))
		{
			throw new UserEmailAddressException();
		}
		Registro otro = buscar("emailAddress", emailAddress1);
		if (otro != null && otro != registro)
		{
			throw new DuplicateUserEmailAddressException();
		}
		registro.campos.put("emailAddress", emailAddress1.trim().toLowerCase());
		registro.contacto.put("emailAddress", emailAddress1.trim().toLowerCase());
		return usuario(registro);
	}

	public User updateEmailAddress(long userId, String password, String emailAddress1, String emailAddress2,
			ServiceContext serviceContext) throws NoSuchUserException, UserEmailAddressException,
			DuplicateUserEmailAddressException
	{
		return updateEmailAddress(userId, password, emailAddress1, emailAddress2);
	}

	public synchronized int authenticateByEmailAddress(long companyId, String emailAddress, String password,
			Map<String, String[]> headerMap, Map<String, String[]> parameterMap, Map<String, Object> resultsMap)
	{
		Registro registro = buscar("emailAddress", emailAddress);
		// Only the stored plain password is compared: there is no lockout, expiry or
		// authentication pipeline, headerMap and parameterMap are ignored, and an unknown address
		// gives FAILURE, where the portal returns Authenticator.DNE.
		if (registro != null && password != null && password.equals(registro.campos.get("password")))
		{
			if (resultsMap != null)
			{
				resultsMap.put("userId", registro.id());
			}
			return Authenticator.SUCCESS;
		}
		return Authenticator.FAILURE;
	}

	/**
	 * The params map is ignored, so filters such as organisation or group membership that the
	 * portal applies through it have no effect here.
	 */
	public synchronized List<User> search(long companyId, String firstName, String middleName, String lastName,
			String screenName, String emailAddress, int status, LinkedHashMap<String, Object> params,
			boolean andSearch, int start, int end, OrderByComparator obc)
	{
		String[][] criterios = {{"firstName", firstName}, {"middleName", middleName}, {"lastName", lastName},
				{"screenName", screenName}, {"emailAddress", emailAddress}};
		List<User> lista = new ArrayList<User>();
		for (Registro registro : registros.values())
		{
			if (Boolean.TRUE.equals(registro.campos.get("defaultUser"))
					|| (status != WorkflowConstants.STATUS_ANY && !Integer.valueOf(status).equals(registro.campos.get("status"))))
			{
				continue;
			}
			boolean alguno = false;
			boolean todos = true;
			boolean hayCriterio = false;
			for (String[] criterio : criterios)
			{
				if (Validator.isNull(criterio[1]))
				{
					continue;
				}
				hayCriterio = true;
				Object valor = registro.campos.get(criterio[0]);
				boolean coincide = valor != null
						&& valor.toString().toLowerCase().contains(criterio[1].trim().toLowerCase());
				alguno |= coincide;
				todos &= coincide;
			}
			if (!hayCriterio || (andSearch ? todos : alguno))
			{
				lista.add(usuario(registro));
			}
		}
		if (obc != null)
		{
			java.util.Collections.sort(lista, obc);
		}
		return tramo(lista, start, end);
	}

	public synchronized void addOrganizationUsers(long organizationId, long[] userIds) throws PortalException
	{
		organizaciones.getOrganization(organizationId);
		for (long userId : userIds)
		{
			registro(userId).organizaciones.add(organizationId);
		}
	}

	public synchronized void unsetOrganizationUsers(long organizationId, long[] userIds) throws NoSuchUserException
	{
		for (long userId : userIds)
		{
			registro(userId).organizaciones.remove(organizationId);
		}
	}

	public synchronized boolean hasOrganizationUser(long organizationId, long userId)
	{
		Registro registro = registros.get(userId);
		return registro != null && registro.organizaciones.contains(organizationId);
	}

	synchronized List<Organization> getUserOrganizations(long userId) throws NoSuchUserException
	{
		List<Organization> lista = new ArrayList<Organization>();
		for (long id : registro(userId).organizaciones)
		{
			lista.add(organizaciones.fetchOrganization(id));
		}
		return lista;
	}

	// ---- UserService ----

	public synchronized User addUser(long companyId, boolean autoPassword, String password1, String password2,
			boolean autoScreenName, String screenName, String emailAddress, long facebookId, String openId,
			Locale locale, String firstName, String middleName, String lastName, int prefixId, int suffixId,
			boolean male, int birthdayMonth, int birthdayDay, int birthdayYear, String jobTitle, long[] groupIds,
			long[] organizationIds, long[] roleIds, long[] userGroupIds, boolean sendEmail,
			ServiceContext serviceContext) throws PortalException
	{
		// Unlike the portal, groupIds, roleIds, userGroupIds, prefixId and suffixId are not
		// stored, and sendEmail sends nothing; of serviceContext only the expando attributes are
		// used.
		String correo = emailAddress == null ? "" : emailAddress.trim().toLowerCase();
		if (!Validator.isEmailAddress(correo))
		{
			throw new UserEmailAddressException();
		}
		if (buscar("emailAddress", correo) != null)
		{
			throw new DuplicateUserEmailAddressException();
		}
		long userId = siguienteId;
		String nombre = autoScreenName ? String.valueOf(userId) : nombreDeUsuario(screenName);
		if (buscar("screenName", nombre) != null)
		{
			throw new DuplicateUserScreenNameException();
		}
		if (!autoPassword && (Validator.isNull(password1) || !password1.equals(password2)))
		{
			throw new UserPasswordException(UserPasswordException.PASSWORDS_DO_NOT_MATCH);
		}
		Date nacimiento;
		try
		{
			GregorianCalendar calendario = new GregorianCalendar(birthdayYear, birthdayMonth, birthdayDay);
			calendario.setLenient(false);
			calendario.get(Calendar.YEAR);
			nacimiento = calendario.getTime();
		}
		catch (IllegalArgumentException e)
		{
			throw new ContactBirthdayException();
		}
		long[] ids = organizationIds == null ? new long[0] : organizationIds;
		for (long organizationId : ids)
		{
			organizaciones.getOrganization(organizationId);
		}
		Registro registro = nuevoRegistro(userId);
		registro.campos.put("screenName", nombre);
		registro.campos.put("emailAddress", correo);
		// With autoPassword the stored password is a random UUID string rather than one made by
		// the portal's password generator.
		registro.campos.put("password", autoPassword ? java.util.UUID.randomUUID().toString() : password1);
		registro.campos.put("passwordEncrypted", false);
		registro.campos.put("firstName", firstName);
		registro.campos.put("middleName", middleName);
		registro.campos.put("lastName", lastName);
		registro.campos.put("jobTitle", jobTitle);
		registro.campos.put("languageId", LocaleUtil.toLanguageId(locale != null ? locale : LocaleUtil.SPAIN));
		registro.campos.put("facebookId", facebookId);
		registro.campos.put("openId", openId);
		registro.contacto.put("firstName", firstName);
		registro.contacto.put("middleName", middleName);
		registro.contacto.put("lastName", lastName);
		registro.contacto.put("emailAddress", correo);
		registro.contacto.put("male", male);
		registro.contacto.put("birthday", nacimiento);
		if (serviceContext != null && serviceContext.getExpandoBridgeAttributes() != null)
		{
			registro.expando.putAll(serviceContext.getExpandoBridgeAttributes());
		}
		for (long organizationId : ids)
		{
			registro.organizaciones.add(organizationId);
		}
		return usuario(registro);
	}

	// ---- ContactLocalService ----

	public synchronized Contact getContact(long contactId) throws NoSuchContactException
	{
		for (Registro registro : registros.values())
		{
			if (Long.valueOf(contactId).equals(registro.contacto.get("contactId")))
			{
				return contacto(registro);
			}
		}
		throw new NoSuchContactException("No Contact exists with the primary key " + contactId);
	}

	public synchronized Contact updateContact(Contact contact) throws NoSuchContactException
	{
		for (Registro registro : registros.values())
		{
			if (Long.valueOf(contact.getContactId()).equals(registro.contacto.get("contactId")))
			{
				registro.contacto.putAll(Delegado.valores(contact));
				return contacto(registro);
			}
		}
		throw new NoSuchContactException("No Contact exists with the primary key " + contact.getContactId());
	}

	// ---- helpers ----

	private static String nombreDeUsuario(String screenName) throws UserScreenNameException
	{
		String nombre = screenName == null ? "" : screenName.trim().toLowerCase();
		if (nombre.isEmpty() || !nombre.matches("[a-z0-9._-]+") || Validator.isNumber(nombre))
		{
			throw new UserScreenNameException();
		}
		return nombre;
	}

	private static <T> List<T> tramo(List<T> lista, int start, int end)
	{
		if (start < 0 || end < 0)
		{
			return lista;
		}
		return new ArrayList<T>(lista.subList(Math.min(start, lista.size()), Math.min(end, lista.size())));
	}
}
