package com.lorvotra.servicios.customliferayapi.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.workflow.WorkflowConstants;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ContactLocalServiceUtil;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.documentlibrary.model.DLFileEntry;
import com.liferay.portlet.documentlibrary.model.DLFolder;
import com.liferay.portlet.documentlibrary.service.DLFileEntryLocalServiceUtil;
import com.liferay.portlet.documentlibrary.service.DLFolderLocalServiceUtil;
import com.lorvotra.livemed.businessworkflow.FachadaInscripciones;
import com.lorvotra.livemed.util.helper.AnadirOrganizacion;
import com.lorvotra.livemed.util.helper.CodigosSakai;
import com.lorvotra.livemed.util.helper.EnviarEmail;
import com.lorvotra.livemed.util.helper.RegistrarUsuario;
import com.lorvotra.livemed.util.helper.SakaiServices;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;

/**
 * Servicio de las inscripciones: las inscripciones se crean en tiempo de ejecución y se guardan
 * en memoria (ver {@link Datos}).
 */
public class InscripcionLocalServiceUtil
{
	/** Formato de cada lectura en {@link Inscripcion#getLecturas()}; las lecturas van separadas por comas. */
	public static final String FORMATO_LECTURA = "yyyy-MM-dd HH:mm:ss";

	/** Inscripción nueva y vacía con su id; no se guarda hasta updateInscripcion. */
	public static Inscripcion crearNuevaInscripcion() throws SystemException
	{
		// The id is reserved now, but only updateInscripcion stores the inscription.
		return Datos.nuevaInscripcion();
	}

	public static Inscripcion getInscripcion(long idInscripcion) throws PortalException, SystemException
	{
		// Returns a copy, so changes to it are not stored until updateInscripcion.
		Inscripcion inscripcion = Datos.inscripcion(idInscripcion);
		if (inscripcion == null)
			throw new NoSuchModelException("No existe la inscripción " + idInscripcion);
		return inscripcion;
	}

	/** La inscripción con ese id, o null si no existe. */
	public static Inscripcion fetchInscripcion(long idInscripcion) throws SystemException
	{
		return Datos.inscripcion(idInscripcion);
	}

	public static Inscripcion updateInscripcion(Inscripcion inscripcion) throws SystemException
	{
		return Datos.guardarInscripcion(inscripcion);
	}

	/**
	 * Results are sorted by id, as Datos.inscripciones returns them.
	 */
	public static List<Inscripcion> getAllInscripciones(long idEvento, boolean cancelada, long companyId) throws SystemException
	{
		return Datos.inscripciones().stream()
				.filter(inscripcion -> inscripcion.getIdEvento() == idEvento && inscripcion.getCancelada() == cancelada
						&& inscripcion.getCompanyId() == companyId)
				.collect(Collectors.toList());
	}

	/** Todas las inscripciones (canceladas o no) de un congresista. */
	public static List<Inscripcion> getInscripcionesCongresista(long congresistaUserId, long companyId) throws SystemException
	{
		return Datos.inscripciones().stream()
				.filter(inscripcion -> inscripcion.getCongresistaUserId() == congresistaUserId
						&& inscripcion.getCompanyId() == companyId)
				.collect(Collectors.toList());
	}

	public static List<Inscripcion> getInscripcionesCongresistaCancelada(long congresistaUserId, long companyId, boolean cancelada) throws SystemException
	{
		return Datos.inscripciones().stream()
				.filter(inscripcion -> inscripcion.getCongresistaUserId() == congresistaUserId
						&& inscripcion.getCompanyId() == companyId && inscripcion.getCancelada() == cancelada)
				.collect(Collectors.toList());
	}

	/** Inscripciones de un congresista en un evento, canceladas o no. */
	public static List<Inscripcion> getInscripcionesCanceladasUsuarioCongresista(long congresistaUserId, long idEvento, boolean cancelada, long companyId) throws SystemException
	{
		return Datos.inscripciones().stream()
				.filter(inscripcion -> inscripcion.getCongresistaUserId() == congresistaUserId
						&& inscripcion.getIdEvento() == idEvento && inscripcion.getCancelada() == cancelada
						&& inscripcion.getCompanyId() == companyId)
				.collect(Collectors.toList());
	}

	/**
	 * Inscripciones de un evento hechas con un código de invitación: las que guardan un código que
	 * empieza por el código sin hash (prefijo y número; el hash va detrás).
	 */
	public static List<Inscripcion> getInscripcionesEventoCodigoInscripcion(long idEvento, String codigoSinHash) throws SystemException
	{
		// Matches by case-insensitive prefix and ignores companyId and cancellation. A shorter
		// number also matches longer ones: "AB12" finds a stored "AB123..." code.
		return Datos.inscripciones().stream()
				.filter(inscripcion -> inscripcion.getIdEvento() == idEvento && inscripcion.getCodigoInscripcion() != null
						&& inscripcion.getCodigoInscripcion().toUpperCase().startsWith(codigoSinHash.toUpperCase()))
				.collect(Collectors.toList());
	}

	public static int getNumLecturas(Inscripcion inscripcion)
	{
		String lecturas = inscripcion.getLecturas();
		// Zero for null or empty. Otherwise there is one reading per comma-separated entry, so two
		// dates joined by a comma give 2.
		return lecturas == null || lecturas.isEmpty() ? 0 : lecturas.split(",").length;
	}

	/** Fecha de la lectura i (desde 0) de la inscripción. */
	public static Date getLecturaDate(Inscripcion inscripcion, int i) throws ParseException
	{
		// Uses a new formatter on every call, since SimpleDateFormat instances must not be shared
		// across threads. Parsing uses the JVM default time zone. An index outside 0 to
		// getNumLecturas - 1 throws ArrayIndexOutOfBoundsException.
		return new SimpleDateFormat(FORMATO_LECTURA).parse(inscripcion.getLecturas().split(",")[i]);
	}

	/** Reemplaza las lecturas de la inscripción (no la guarda). */
	public static void setLecturasDates(Inscripcion inscripcion, List<Date> lecturas)
	{
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_LECTURA);
		// Keeps the order of the list. An empty list stores the empty string, which getNumLecturas
		// counts as zero.
		inscripcion.setLecturas(lecturas.stream().map(formato::format).collect(Collectors.joining(",")));
	}

	// Métodos de negocio (bw..., is..., has...): servicios2. Unen las pantallas con las clases que
	// ya hacen el trabajo (FachadaInscripciones, RealizarInscripcion, RegistrarUsuario, EnviarEmail,
	// SakaiServices, AnadirOrganizacion, UtilidadesYConstantesPortlets.calcularHash).

	/** Secretos de los códigos de verificación (diplomas, credenciales, correo), ajustes del proyecto. */
	private static final String FICHERO_SECRETOS = "/com/lorvotra/servicios/customliferayapi/secretos.properties";
	/**
	 * Hash lengths for diploma and credential codes and for email codes. A checker must use the
	 * same length as the code that generated the hash.
	 */
	private static final int LONGITUD_HASH_DOCUMENTO = 4;
	private static final int LONGITUD_HASH_EMAIL = 6;
	/** Carpetas de la biblioteca de documentos del sitio (en su raíz). */
	private static final String CARPETA_DIPLOMAS = "Diplomas";
	private static final String CARPETA_LECTURAS = "Lecturas";
	/** Cada línea del fichero de lecturas: código de reserva;fecha y hora de la lectura. */
	private static final String FORMATO_FICHERO_LECTURAS = "dd/MM/yyyy HH:mm:ss";
	/** Quien no ha revisado sus datos desde esta fecha (16/09/2015) recibe el aviso, como en Aviso. */
	private static final Date FECHA_AVISO_ACTUALIZACION = new GregorianCalendar(2015, Calendar.SEPTEMBER, 16).getTime();

	/**
	 * Loaded once by getSecreto and never reloaded.
	 */
	private static Properties secretos;

	/**
	 * Inscribe al usuario con un código de invitación por FachadaInscripciones, que con
	 * RealizarInscripcion guarda la inscripción, le añade a la organización no-show, le da de alta en
	 * Sakai y le envía el correo. Si el tipo de inscripción no tiene plazas, la inscripción se hace
	 * igualmente, en lista de espera.
	 *
	 * @return 0 inscrito, 1 código vacío, incorrecto o fuera de fechas, 2 aforo completo (inscrito en
	 *         lista de espera), 3 ya inscrito, 4 error
	 */
	public static int bwRealizarInscripcion(String codigoInvitacion, long userId, boolean registro, long companyId, long groupId)
			throws PortalException, SystemException, IOException
	{
		// getUser throws PortalException for an unknown user before the facade is built.
		User usuario = UserLocalServiceUtil.getUser(userId);
		FachadaInscripciones fachada = new FachadaInscripciones(companyId, groupId, registro);
		int respuesta = fachada.nuevaInscripcion(codigoInvitacion, usuario);
		// When the type is full, the call is retried through the waiting-list path. Only an OK
		// from that retry becomes 2; any other result from it falls through to the switch below.
		if (respuesta == FachadaInscripciones.AFORO_COMPLETO)
		{
			respuesta = fachada.nuevaInscripcionAforoCompleto(codigoInvitacion, usuario);
			if (respuesta == FachadaInscripciones.OK)
				return 2;
		}
		switch (respuesta)
		{
			case FachadaInscripciones.OK:
				return 0;
			case FachadaInscripciones.SIN_DATOS:
			case FachadaInscripciones.CODIGO_INVALIDO:
			case FachadaInscripciones.FUERA_DE_FECHAS:
				return 1;
			case FachadaInscripciones.YA_INSCRITO:
			case FachadaInscripciones.DUPLICADA:
				return 3;
			default:
				return 4;
		}
	}

	public static void bwCancelarInscripcion(long idInscripcion, long companyId) throws PortalException, SystemException
	{
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		// Uses the group of the inscription, not the caller's group.
		new FachadaInscripciones(companyId, inscripcion.getGroupId()).cancelarInscripcion(inscripcion);
	}

	/**
	 * Da de alta al usuario en el portal con RegistrarUsuario (organización livemedRegistrados y, sin
	 * código de invitación, el correo de confirmación) y le pone los atributos expando del contexto.
	 *
	 * @param birthdayMonth mes de nacimiento de 0 a 11
	 * @return 1, el usuario creado
	 * @throws PortalException si no se ha creado el usuario (correo ya usado o no válido, nombre de
	 *         usuario no válido, error)
	 */
	public static int bwRegistrarUsuario(String codigoInvitacion, ServiceContext serviceContext, String password, String screenName,
			String emailAddress, String firstName, String lastName, boolean male, int birthdayMonth, int birthdayYear, int birthdayDay,
			long companyId, long groupId, Locale locale, ResourceBundle rb) throws PortalException, SystemException, IOException
	{
		Usuario usuario = new Usuario();
		usuario.setCompanyId(companyId);
		usuario.setCodigoInvitacion(codigoInvitacion);
		usuario.setPassword(password);
		usuario.setScreenName(screenName);
		usuario.setEmailAddress(emailAddress);
		usuario.setFirstName(firstName);
		usuario.setLastName(lastName);
		usuario.setSegundoApellido(GetterUtil.getString(serviceContext.getExpandoBridgeAttributes().get("segundoApellido")));
		usuario.setMale(male);
		// birthdayMonth is zero-based here, so 0 becomes January. An impossible date such as 31
		// February throws DateTimeException before anything is registered.
		usuario.setFechaNacimiento(LocalDate.of(birthdayYear, birthdayMonth + 1, birthdayDay));

		RegistrarUsuario registrar = new RegistrarUsuario();
		int resultado = registrar.registrarUsuario(usuario, companyId, locale);
		if (resultado != 1)
			throw new PortalException("No se ha dado de alta al usuario " + emailAddress + " (" + resultado + ") " + registrar.getError());
		User user = registrar.getUser();
		// Expando attributes can only be applied once the user exists; they are then saved with
		// updateUser.
		user.setExpandoBridgeAttributes(serviceContext);
		UserLocalServiceUtil.updateUser(user);
		return resultado;
	}

	/**
	 * Guarda los datos personales que el perfil edita (los expando ya los ha puesto la pantalla),
	 * cuenta los datos como revisados y cambia el nombre del usuario en Sakai, donde su id es el correo
	 * que tenía.
	 *
	 * @param birthdayMonth mes de nacimiento de 1 a 12
	 */
	public static void bwActualizarUsuario(User user, String emailAntiguo, String firstName, String lastName, String segundoApellido,
			int birthdayDay, int birthdayMonth, int birthdayYear, boolean male) throws PortalException, SystemException
	{
		Contact contact = user.getContact();
		// birthdayMonth is one-based here, unlike in bwRegistrarUsuario. GregorianCalendar is
		// lenient, so 31 February 2000 becomes 2 March 2000.
		contact.setBirthday(new GregorianCalendar(birthdayYear, birthdayMonth - 1, birthdayDay).getTime());
		contact.setMale(male);
		ContactLocalServiceUtil.updateContact(contact);

		user.setFirstName(firstName);
		user.setLastName(lastName);
		user.getExpandoBridge().setAttribute("segundoApellido", segundoApellido);
		// The updateUser inside this call also saves the first and last name set above; nothing
		// else in this method persists them.
		actualizarFechaUltimaNotificacionActualizacionDatos(user);

		SakaiServices sakaiServices = new SakaiServices();
		// Sakai finds the user by the old address. The surname sent is lastName and
		// segundoApellido joined by one space, even when segundoApellido is empty.
		sakaiServices.changeUserNameSakai(sakaiServices.adminLogin(), emailAntiguo, firstName, lastName + " " + segundoApellido);
	}

	/**
	 * Envía a la dirección el código que la verifica; si ya la usa otro usuario, le envía en su lugar
	 * el aviso de correo en uso (del perfil si es un cambio de correo), sin decírselo a la pantalla.
	 *
	 * @return 0 código enviado, 1 correo en uso (aviso enviado), 2 dirección no válida
	 */
	public static int bwEmailVerificacionDireccionCorreoElectronico(String emailAddress, long companyId, long groupId, String idioma,
			boolean cambio) throws SystemException
	{
		// An invalid address returns here, before any lookup or mail.
		if (!Validator.isEmailAddress(emailAddress))
			return 2;
		EnviarEmail enviar = new EnviarEmail(emailAddress);
		if (UserLocalServiceUtil.fetchUserByEmailAddress(companyId, emailAddress) != null)
		{
			if (cambio)
				enviar.enviarEmailCorreoEnUsoPerfil();
			else
				enviar.enviarEmailCorreoEnUsoLivemed();
			return 1;
		}
		// The code is a 6-character hash of the address keyed by secreto.email.
		// isDireccionCorreoElectronicoVerificado must use the same key and length.
		enviar.enviarEmailValidacionEmailLivemed(
				UtilidadesYConstantesPortlets.calcularHash(emailAddress, getSecreto("secreto.email"), LONGITUD_HASH_EMAIL));
		return 0;
	}

	/** Si el código es el que bwEmailVerificacionDireccionCorreoElectronico envió a esa dirección. */
	public static boolean isDireccionCorreoElectronicoVerificado(String emailAddress, String codigo)
	{
		return UtilidadesYConstantesPortlets.isHashCorrecto(emailAddress, codigo, getSecreto("secreto.email"), LONGITUD_HASH_EMAIL);
	}

	/** Cambia el correo (ya verificado) del usuario en el portal y en Sakai. */
	public static void bwCambiarEmail(User usuario, String emailAddress) throws PortalException, SystemException
	{
		// Read before the change, because Sakai identifies the user by the old address. The portal
		// is saved first, so an exception from SakaiServices leaves only the portal changed.
		String emailAnterior = usuario.getEmailAddress();
		usuario.setEmailAddress(emailAddress);
		usuario.setEmailAddressVerified(true);
		UserLocalServiceUtil.updateUser(usuario);

		SakaiServices sakaiServices = new SakaiServices();
		sakaiServices.changeUserEmailSakai(sakaiServices.adminLogin(), emailAnterior, emailAddress);
	}

	// Cosntruye la direccion de salto a cursos en funcion del evento incribcion seleccionada
	public static String bwAccederCursoLMS(User usuario, long idInscripcion) throws PortalException, SystemException
	{
		// El login en el portal de Sakai del usuario
		String retornoLogin = new SakaiServices().portalLogin(usuario.getEmailAddress());

		NotificacionesYStrings.ShowMsgWithLvl("presenter.obtenerRutaRedireccion", NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		//Obtenemos el evento
		Evento evento = inscripcion.getEvento();
		//Cogemos el codigo de la inscripcion
		String codigoInscripcion = inscripcion.getCodigoInscripcion();
		//En caso de que no venga el codigo y no pueda sacarlo nos vamos al codigo vacio
		if(codigoInscripcion.length()>=5){
				// Only the first five characters reach CodigosSakai, and only in the Master
				// Program branch. A shorter code becomes the empty string.
				codigoInscripcion = codigoInscripcion.substring(0, 5);			
		}else{
			codigoInscripcion="";
		}
		
		// Event names are matched exactly and case-sensitively. This stays empty when no branch
		// matches.
		String siteCursoSakai = "";
		//aqui vamos a hacer todos los ifs para coger las direcciones
		
		if (evento.getNombre().equals("Programa PREP 2015")){
				siteCursoSakai="/portal/site/11413b02-61d9-4531-b9e3-9ea1c0ede804";
		}else if(evento.getNombre().equals("Programa AAP 2015 Bilbao")||
				evento.getNombre().equals("Programa AAP 2015 Madrid")||
				evento.getNombre().equals("Programa AAP 2015 M\u00e1laga")||
				evento.getNombre().equals("Programa AAP 2015 Oviedo")||
				evento.getNombre().equals("Programa AAP 2015 Santiago de Compostela")||
				evento.getNombre().equals("Programa AAP 2015 Sevilla")||
				evento.getNombre().equals("Programa AAP 2015 Valencia")||
				evento.getNombre().equals("Programa AAP 2015 Valladolid")||
				evento.getNombre().equals("Programa AAP 2015 Zaragoza")||
				evento.getNombre().equals("Programa AAP 2015 Barcelona")){
			
			siteCursoSakai="/portal/site/d16aab83-c568-4064-8a0d-f62696764c7d";
		}
		else if(evento.getNombre().equals("Master Program Aparato Digestivo")||
				evento.getNombre().equals("Master Program Cardiolog\u00eda")||
				evento.getNombre().equals("Master Program Manejo Dolor")||
				evento.getNombre().equals("Master Program Enfermedades Infecciosas")||
				evento.getNombre().equals("Master Program Aspectos M\u00e9dicos-Legales")||
				evento.getNombre().equals("Master Program Salud Mujer")||
				evento.getNombre().equals("Master Program Patolog\u00eda Nefrourol\u00f3gica")||
				evento.getNombre().equals("Master Program Salud Mental")||
				evento.getNombre().equals("Master Program Urgencias")||
				evento.getNombre().equals("Master Program Medicina Geri\u00e1trica")){
			
			// Only the "Master Program" events derive the site from the enrolment code prefix.
			// Every other branch uses a fixed site path.
			siteCursoSakai="/portal/site/"+CodigosSakai.CastPrefijoToCursoMP(codigoInscripcion);
		}
			
		else{
			 if(evento.getNombre().equals("Curso Core Curriculum 2015")){
				 System.out.println("*************** CC *************************");
				siteCursoSakai="/portal/site/8cb9fec0-e120-4684-a187-830ae14e1311";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Master SEGG 2015")){
				System.out.println("*************** MSEGG *************************");
				siteCursoSakai="/portal/site/bda8dc0b-2858-44be-8e46-81b75e989b99";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}	
			else if (evento.getNombre().equals("Programa EFC")){
				System.out.println("*************** EFCAA *************************");
				siteCursoSakai="/portal/site/ab2a0199-cebd-493c-a037-eafac64d20fb";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Programa EFC Vol. 1")){
				System.out.println("*************** EFCAB *************************");
				siteCursoSakai="/portal/site/4e91c642-27a7-4988-ac2b-51ace6758b41";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			else if (evento.getNombre().equals("Programa EFC Vol. 2")){
				System.out.println("*************** EFCAC *************************");
				siteCursoSakai="/portal/site/ab2a0199-cebd-493c-a037-eafac64d20fb";
				System.out.println("http://elearning.cursos.example"+siteCursoSakai);
			}
			
		}
			
		
		NotificacionesYStrings.ShowMsgWithLvl("presenter.obtenerRutaRedireccion retorno: http://elearning.cursos.example"+siteCursoSakai, NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
		
		// When no event name matches, the result is just the base address followed by
		// retornoLogin, with no site path.
		return System.getProperty("livemed.sakai.url", "http://elearning.cursos.example")+siteCursoSakai+retornoLogin;
	}

	// Determina si se puede cancelar una inscripcion en base a su evento
	public static boolean isCancelable(long idInscripcion) throws PortalException, SystemException
	{
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		// A code passes the check below only if it contains "AP" or "PERRO", does not start with
		// "SEMAP", and contains neither "EFC" nor "MP". For example, "XAP01" passes, but "SEMAP01"
		// and "APMP1" do not.
		boolean esCancelable = false;
		// Se mira si el codigo de inscripcion viene vacio o tiene un prefijo cancelable
		if( !Validator.isNull(inscripcion.getCodigoInscripcion()) && !inscripcion.getCodigoInscripcion().equals("") && (inscripcion.getCodigoInscripcion().contains("AP") || inscripcion.getCodigoInscripcion().contains("PERRO")) && !inscripcion.getCodigoInscripcion().startsWith("SEMAP") && !inscripcion.getCodigoInscripcion().contains("EFC") && !inscripcion.getCodigoInscripcion().contains("MP") ){
			try {
			NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable entra en el if", NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
			// Even when the code passes, cancelling is allowed only while the event start is
			// strictly after now. If the event lookup fails, the exception is logged and
			// esCancelable stays false.
			esCancelable  = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getFechaInicio().after(new Date());
			} catch (PortalException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.ERROR, InscripcionLocalServiceUtil.class.getName(), e);
			} catch (SystemException e) {
				NotificacionesYStrings.ShowMsgWithLvl("presenter.isCancelable", NotificacionesYStrings.ERROR, InscripcionLocalServiceUtil.class.getName(), e);
			}
		}else{
			esCancelable = false;
		}

	
		return esCancelable;
	}

	// Determinar en que casos es posible imprimir el diploma: con derecho a certificado y con la
	// plantilla del diploma del evento en la biblioteca de documentos
	public static boolean hasDerechoACertificado(long idInscripcion, long groupId) throws PortalException, SystemException
	{
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isImprimibleDiploma", NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
		// True only when the inscription has the right to a certificate and the Diplomas folder
		// holds a template named after the event id.
		return getPlantillaDiploma(idInscripcion, groupId) != null;
	}

	// Determina si se puede acceder a la web de formacion
	public static boolean hasFormacionOnline(long idInscripcion) throws PortalException, SystemException
	{
		NotificacionesYStrings.ShowMsgWithLvl("presenter.isAccesibleFormacion", NotificacionesYStrings.DEBUG_ALTO, InscripcionLocalServiceUtil.class.getName(), null);
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		// Enabled only when the enrolment is not cancelled and its event did not end before the
		// fixed cutoff built here. GregorianCalendar months are zero-based, so (2015, 1, 1) is 1
		// February 2015, not 1 January. An event ending on that day or later still counts as
		// accessible.
		return !inscripcion.isCancelada() && !inscripcion.getEvento().getFechaFin().before(new GregorianCalendar(2015, 1, 1).getTime());
	}

	/**
	 * Las pantallas muestran el aviso de actualizar los datos cuando esto devuelve false: devuelve
	 * true si el usuario ha recibido el aviso (o revisado sus datos) después del 16/09/2015, y false
	 * si nunca lo ha recibido o fue antes (la regla de Aviso, con el expando fechaUltimaNotificacion).
	 */
	public static boolean isNecesarioNotificarActualizacionDatos(User user)
	{
		Date fechaUltimaNotificacion = (Date) user.getExpandoBridge().getAttribute("fechaUltimaNotificacion");
		// A missing attribute counts as never notified, and the attribute must hold a Date or the
		// cast throws. A date exactly on FECHA_AVISO_ACTUALIZACION counts as notified, since only
		// earlier dates fail. That cutoff is midnight in the JVM default time zone.
		return fechaUltimaNotificacion != null && !fechaUltimaNotificacion.before(FECHA_AVISO_ACTUALIZACION);
	}

	public static void actualizarFechaUltimaNotificacionActualizacionDatos(User user) throws SystemException
	{
		user.getExpandoBridge().setAttribute("fechaUltimaNotificacion", new Date());
		// Saves the whole user object, so any other unsaved change made to it is persisted too.
		UserLocalServiceUtil.updateUser(user);
	}

	/** Hash (4 caracteres en minúscula) del código de verificación "DI" + id + hash de un diploma. */
	public static String getHashDiploma(long idInscripcion)
	{
		return UtilidadesYConstantesPortlets.calcularHash(String.valueOf(idInscripcion), getSecreto("secreto.diploma"),
				LONGITUD_HASH_DOCUMENTO);
	}

	/** @param codigo el código de un diploma sin "DI", en minúsculas: id de la inscripción y hash */
	public static boolean isHashDiplomaCorrecto(String codigo)
	{
		return isHashDocumentoCorrecto(codigo, "secreto.diploma");
	}

	/** @param codigo el código de una credencial: "CR", id de la inscripción y hash */
	public static boolean bwComprobarCredencial(String codigo)
	{
		// Drops as many leading characters as PREF_CREDENCIAL has, without checking them, then
		// lowercases the rest. A code shorter than the prefix throws
		// StringIndexOutOfBoundsException.
		return isHashDocumentoCorrecto(codigo.substring(UtilidadesYConstantesPortlets.PREF_CREDENCIAL.length()).toLowerCase(),
				"secreto.credencial");
	}

	private static boolean isHashDocumentoCorrecto(String idYHash, String secreto)
	{
		// The last four characters are the hash and the rest is the id, so "1234abcd" splits into
		// "1234" and "abcd". With four or fewer characters there would be no id.
		if (idYHash.length() <= LONGITUD_HASH_DOCUMENTO)
			return false;
		int finId = idYHash.length() - LONGITUD_HASH_DOCUMENTO;
		return UtilidadesYConstantesPortlets.isHashCorrecto(idYHash.substring(0, finId), idYHash.substring(finId), getSecreto(secreto),
				LONGITUD_HASH_DOCUMENTO);
	}

	/**
	 * Plantilla PDF del diploma de la inscripción: el fichero "idEvento.pdf" de la carpeta Diplomas
	 * del sitio. Null si la inscripción no tiene derecho a certificado o su evento no tiene plantilla.
	 */
	public static DLFileEntry getPlantillaDiploma(long idInscripcion, long groupId) throws PortalException, SystemException
	{
		// This lookup is outside the try, so an unknown inscription still throws instead of
		// returning null.
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		if (!inscripcion.getWithDerechoCertificado())
			return null;
		try
		{
			DLFolder carpeta = DLFolderLocalServiceUtil.getFolder(groupId, 0, CARPETA_DIPLOMAS);
			return DLFileEntryLocalServiceUtil.getFileEntry(groupId, carpeta.getFolderId(), inscripcion.getIdEvento() + ".pdf");
		}
		catch (PortalException e)
		{
			// Any PortalException, such as a missing Diplomas folder or a missing template, means
			// there is no diploma.
			return null;
		}
	}

	/**
	 * Carga las lecturas (pases por el control de acceso) del fichero "idEvento.csv" de la carpeta
	 * Lecturas del sitio: una por línea, "código de reserva;dd/MM/yyyy HH:mm:ss". Cada lectura se añade
	 * a la inscripción no cancelada del evento con ese código de reserva, salvo si ya la tiene o cae
	 * fuera de las fechas del evento. Si el fichero no tiene ese formato no se carga nada.
	 *
	 * @return el resultado, para mostrarlo al gestor
	 */
	public static String bwAnadirLecturas(long groupId, long idEvento) throws PortalException, SystemException, ParseException
	{
		int procesadas = 0;
		int cargadas = 0;
		// The event is looked up before the file is read, so an unknown event throws instead of
		// returning a message.
		Evento evento = EventoLocalServiceUtil.getEvento(idEvento);
		// The file is read fully, then parsed fully, and only then applied, so a bad line anywhere
		// stops the load before any inscription changes.
		List<String> lineas = new ArrayList<String>();
		try
		{
			DLFolder carpeta = DLFolderLocalServiceUtil.getFolder(groupId, 0, CARPETA_LECTURAS);
			DLFileEntry fichero = DLFileEntryLocalServiceUtil.getFileEntry(groupId, carpeta.getFolderId(), idEvento + ".csv");
			try (BufferedReader lector = new BufferedReader(new InputStreamReader(fichero.getContentStream(), StandardCharsets.UTF_8)))
			{
				String linea;
				while ((linea = lector.readLine()) != null)
					if (!linea.trim().isEmpty())
						lineas.add(linea);
			}
		}
		catch (PortalException | IOException e)
		{
			// The counters are still 0 here; the message keeps the same shape as the success
			// message.
			return "No existe el archivo que contiene las lecturas, " + procesadas + " inscripciones procesadas, " + cargadas + " lecturas cargadas";
		}

		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FICHERO_LECTURAS);
		// Non-lenient, so impossible dates such as 31/02/2015 are rejected instead of rolling
		// over.
		formato.setLenient(false);
		Map<String, List<Date>> lecturasPorCodigo = new HashMap<String, List<Date>>();
		try
		{
			for (String linea : lineas)
			{
				String[] campos = linea.split(";");
				// A line with no semicolon throws ArrayIndexOutOfBoundsException, which is caught
				// below as a format error. Fields after the second are ignored.
				Date fecha = formato.parse(campos[1].trim());
				// Codes are uppercased on both sides so that matching ignores case.
				String codigoReserva = campos[0].trim().toUpperCase();
				if (!lecturasPorCodigo.containsKey(codigoReserva))
					lecturasPorCodigo.put(codigoReserva, new ArrayList<Date>());
				lecturasPorCodigo.get(codigoReserva).add(fecha);
			}
		}
		catch (ParseException | ArrayIndexOutOfBoundsException e)
		{
			return "El archivo no tiene el formato correcto, no se han cargado las lecturas, " + procesadas + " inscripciones procesadas, "
					+ cargadas + " lecturas cargadas";
		}

		// Only non-cancelled inscriptions of the event's company are updated.
		for (Inscripcion inscripcion : getAllInscripciones(idEvento, false, evento.getCompanyId()))
		{
			// GetterUtil.getString turns a null reserve code into the empty string, so such an
			// inscription matches a line whose code is empty.
			List<Date> nuevas = lecturasPorCodigo.get(GetterUtil.getString(inscripcion.getCodigoReserva()).toUpperCase());
			if (nuevas == null)
				continue;
			List<Date> lecturas = getLecturas(inscripcion);
			// Both checks apply to each reading. A reading already stored, or repeated in the
			// file, is added only once, and days outside the event are dropped without notice.
			for (Date fecha : nuevas)
				if (!lecturas.contains(fecha) && isDentroDelEvento(fecha, evento))
				{
					lecturas.add(fecha);
					cargadas++;
				}
			Collections.sort(lecturas);
			setLecturasDates(inscripcion, lecturas);
			inscripcion.setFechaModificacion(new Date());
			updateInscripcion(inscripcion);
			// The inscription is counted and saved even when none of its readings were new.
			procesadas++;
		}
		return "Lecturas guardadas correctamente, " + procesadas + " inscripciones procesadas, " + cargadas + " lecturas cargadas";
	}

	/**
	 * Marca show las inscripciones no canceladas del evento con alguna lectura, y les da derecho a
	 * certificado si tienen al menos minLecturas lecturas contando solo las separadas de la anterior
	 * contada por la franja de horas y minutos (vacía, 0).
	 *
	 * @return si alguna inscripción tiene derecho a certificado
	 */
	public static boolean bwMarcarShowyDerechoSegunLecturas(long idEvento, long companyId, int minLecturas, String horas, String minutos)
			throws SystemException, PortalException
	{
		// Minimum gap in milliseconds: horas "1" and minutos "30" give (60 + 30) * 60 * 1000 =
		// 5400000. Empty or non-numeric text counts as 0, so with both empty every reading counts.
		long franja = (GetterUtil.getInteger(horas) * 60L + GetterUtil.getInteger(minutos)) * 60 * 1000;
		boolean derechoMarcado = false;
		for (Inscripcion inscripcion : getAllInscripciones(idEvento, false, companyId))
		{
			List<Date> lecturas = getLecturas(inscripcion);
			if (lecturas.isEmpty())
				continue;
			Collections.sort(lecturas);
			int contadas = 0;
			Date ultimaContada = null;
			// The gap is measured from the last counted reading, not from the previous reading.
			// With a one-hour gap, readings at 9:00, 9:20 and 10:05 count 9:00 and 10:05, which
			// gives 2.
			for (Date lectura : lecturas)
				if (ultimaContada == null || lectura.getTime() - ultimaContada.getTime() >= franja)
				{
					contadas++;
					ultimaContada = lectura;
				}
			// Read before setNoShow(false), so organizations change only for inscriptions that
			// were no-show.
			boolean eraNoShow = inscripcion.isNoShow();
			inscripcion.setNoShow(false);
			// This only grants the right. An inscription below minLecturas keeps any right it
			// already had.
			if (contadas >= minLecturas)
			{
				inscripcion.setWithDerechoCertificado(true);
				derechoMarcado = true;
			}
			inscripcion.setFechaModificacion(new Date());
			// Saved before actualizarOrganizacionesShow, which reads isNoShow from this object.
			// That is now false, so the user moves to the attendee organization.
			updateInscripcion(inscripcion);
			if (eraNoShow)
				actualizarOrganizacionesShow(inscripcion);
		}
		return derechoMarcado;
	}

	/**
	 * Guarda lo que el gestor ha cambiado de una inscripción; marcarla cancelada la cancela como
	 * FachadaInscripciones.cancelarInscripcion.
	 *
	 * @param notificar el formulario del gestor siempre pasa false; aquí no se avisa al usuario
	 * @throws SystemException "Error lecturas" si alguna lectura cae fuera de las fechas del evento
	 */
	public static void bwGuardarCambiosGestorInscripciones(long companyId, long idInscripcion, boolean withDerechoCertificado,
			boolean efectiva, boolean pagada, boolean show, boolean cancelada, boolean asistenciaConfirmada, boolean notificar,
			List<Date> lecturas, String notas) throws SystemException, PortalException
	{
		Inscripcion inscripcion = getInscripcion(idInscripcion);
		Evento evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
		// All readings are checked before anything changes, so a reading outside the event leaves
		// the inscription untouched.
		for (Date lectura : lecturas)
			if (!isDentroDelEvento(lectura, evento))
				throw new SystemException("Error lecturas");

		Date ahora = new Date();
		// A date is stamped only when its flag changes from false to true. These checks must run
		// before the setters below overwrite the flags.
		if (efectiva && !inscripcion.isEfectiva())
			inscripcion.setFechaEfectiva(ahora);
		if (asistenciaConfirmada && !inscripcion.isAsistenciaConfirmada())
			inscripcion.setFechaConfirmacionAsistencia(ahora);
		if (pagada && !inscripcion.isPagada())
			inscripcion.setFechaPago(ahora);
		// The stored noShow is the old show value negated, so this is true when the requested show
		// differs. For example, stored noShow true with show true is a change.
		boolean cambiaShow = show == inscripcion.isNoShow();
		inscripcion.setEfectiva(efectiva);
		inscripcion.setAsistenciaConfirmada(asistenciaConfirmada);
		inscripcion.setPagada(pagada);
		inscripcion.setNoShow(!show);
		inscripcion.setWithDerechoCertificado(withDerechoCertificado);
		inscripcion.setNotasBackOffice(notas);
		setLecturasDates(inscripcion, lecturas);
		inscripcion.setFechaModificacion(ahora);

		if (cancelada && !inscripcion.isCancelada())
		{
			// This path returns before updateInscripcion and actualizarOrganizacionesShow. The
			// edits made above are passed to cancelarInscripcion on the same object.
			new FachadaInscripciones(companyId, inscripcion.getGroupId()).cancelarInscripcion(inscripcion);
			return;
		}
		updateInscripcion(inscripcion);
		if (cambiaShow)
			actualizarOrganizacionesShow(inscripcion);
	}

	/**
	 * Saca de la lista de espera una inscripción de aforo completo: pasa a efectiva y con la asistencia
	 * confirmada, como las que se hacen con plazas libres.
	 *
	 * @return 0 hecho, 1 si estaba cancelada o ya era efectiva
	 */
	public static int bwSacarDeListaEspera(Inscripcion inscripcion) throws SystemException
	{
		// Changes and saves the object passed in. An inscription that is already effective is left
		// as it is, dates included.
		if (inscripcion.isCancelada() || inscripcion.isEfectiva())
			return 1;
		Date ahora = new Date();
		inscripcion.setEfectiva(true);
		inscripcion.setFechaEfectiva(ahora);
		inscripcion.setAsistenciaConfirmada(true);
		inscripcion.setFechaConfirmacionAsistencia(ahora);
		inscripcion.setFechaModificacion(ahora);
		updateInscripcion(inscripcion);
		return 0;
	}

	/**
	 * Bloquea al usuario en el portal y lo borra de Sakai (su id es su correo).
	 *
	 * @return "Error..." si no se ha podido bloquear, "Advertencia..." si Sakai no lo ha borrado, o el
	 *         resultado
	 */
	public static String bwDarBajaUsuario(long userId)
	{
		User user;
		try
		{
			user = UserLocalServiceUtil.getUser(userId);
			// Only the status changes in the portal; the user is not deleted there. Sakai is
			// called only after this save succeeds.
			user.setStatus(WorkflowConstants.STATUS_INACTIVE);
			UserLocalServiceUtil.updateUser(user);
		}
		catch (PortalException | SystemException e)
		{
			return "Error al dar de baja al usuario " + userId + ": " + e.getMessage();
		}
		String respuestaSakai = new SakaiServices().darDeBajaUsuario(user.getEmailAddress());
		// A null reply, or any reply containing "Error", counts as a Sakai failure.
		if (respuestaSakai == null || respuestaSakai.contains("Error"))
			return "Advertencia: el usuario " + user.getEmailAddress() + " se ha dado de baja en el portal pero no en Sakai";
		return "Usuario " + user.getEmailAddress() + " dado de baja";
	}

	/** Si el usuario está activo en el portal (se le puede dar de baja). */
	public static boolean isUsuarioBloqueable(User user)
	{
		// True only for approved users. Any other status gives false, as does null.
		return user != null && user.getStatus() == WorkflowConstants.STATUS_APPROVED;
	}

	/** Lecturas de la inscripción como lista de fechas que se puede modificar. */
	private static List<Date> getLecturas(Inscripcion inscripcion) throws SystemException
	{
		List<Date> lecturas = new ArrayList<Date>();
		try
		{
			for (int i = 0; i < getNumLecturas(inscripcion); i++)
				lecturas.add(getLecturaDate(inscripcion, i));
		}
		catch (ParseException e)
		{
			throw new SystemException("Lecturas mal guardadas en la inscripción " + inscripcion.getIdInscripcion(), e);
		}
		return lecturas;
	}

	/** Si la lectura cae en alguno de los días del evento. */
	private static boolean isDentroDelEvento(Date lectura, Evento evento)
	{
		LocalDate dia = aLocalDate(lectura);
		// Compares calendar days in the JVM default time zone and ignores the time. For an event
		// from 10 to 12 March, 12 March at 23:59 is inside and 13 March at 00:00 is not.
		return !dia.isBefore(aLocalDate(evento.getFechaInicio())) && !dia.isAfter(aLocalDate(evento.getFechaFin()));
	}

	private static LocalDate aLocalDate(Date fecha)
	{
		return fecha.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/**
	 * Pasa al usuario de la organización no-show de su tipo de inscripción a la de asistentes, o al
	 * revés, según la inscripción (RealizarInscripcion le pone en la no-show al inscribirse).
	 */
	private static void actualizarOrganizacionesShow(Inscripcion inscripcion) throws PortalException, SystemException
	{
		TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcion.getIdTipoInscripcion());
		// When the inscription is no-show, the user leaves the attendee organization and joins the
		// no-show one; otherwise the reverse happens.
		long idOrganizacionAnterior = inscripcion.isNoShow() ? tipoInscripcion.getIdOrganizacion() : tipoInscripcion.getIdOrganizacionNoShow();
		long idOrganizacionNueva = inscripcion.isNoShow() ? tipoInscripcion.getIdOrganizacionNoShow() : tipoInscripcion.getIdOrganizacion();
		AnadirOrganizacion anadir = new AnadirOrganizacion();
		anadir.eliminarOrganizacion(inscripcion.getCongresistaUserId(), idOrganizacionAnterior);
		anadir.anadirOrganizacion(inscripcion.getCongresistaUserId(), idOrganizacionNueva);
	}

	private static synchronized String getSecreto(String clave)
	{
		// secretos.properties is loaded once, on first use, under the class lock. A key that is
		// absent gives null.
		if (secretos == null)
		{
			Properties leidos = new Properties();
			try (InputStream entrada = InscripcionLocalServiceUtil.class.getResourceAsStream(FICHERO_SECRETOS))
			{
				leidos.load(entrada);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("No se puede leer " + FICHERO_SECRETOS, e);
			}
			secretos = leidos;
		}
		return secretos.getProperty(clave);
	}
}
