// Stand-in for the Liferay 6.2 portal (host program) that would load the project's portlets: it installs a
// BeanLocator into PortalBeanLocatorUtil so that the real *ServiceUtil classes of portal-service find the
// stand-in's services (users, organizations, groups, document library, mail), sets the Html and Language
// implementations into HtmlUtil and LanguageUtil, holds the portal's data (one company, one site, the
// users of portal.properties) and builds the ThemeDisplay that the portal hands each request.
package stubs.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import com.liferay.mail.service.MailService;
import com.liferay.portal.NoSuchGroupException;
import com.liferay.portal.kernel.bean.BeanLocator;
import com.liferay.portal.kernel.bean.BeanLocatorException;
import com.liferay.portal.kernel.bean.PortalBeanLocatorUtil;
import com.liferay.portal.kernel.language.Language;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.kernel.util.Html;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.model.Company;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.Group;
import com.liferay.portal.model.Layout;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ContactLocalService;
import com.liferay.portal.service.GroupLocalService;
import com.liferay.portal.service.OrganizationLocalService;
import com.liferay.portal.service.UserLocalService;
import com.liferay.portal.service.UserService;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.portlet.documentlibrary.service.DLAppLocalService;
import com.liferay.portlet.documentlibrary.service.DLAppService;
import com.liferay.portlet.documentlibrary.service.DLFileEntryLocalService;
import com.liferay.portlet.documentlibrary.service.DLFolderLocalService;

public final class Portal
{
	public static final long COMPANY_ID = 10154;
	public static final long GROUP_ID = 10180;
	public static final Locale LOCALE = LocaleUtil.SPAIN;

	private static final long COMPANY_GROUP_ID = 10193;
	private static final String DATOS = "/stubs/host/portal.properties";

	private static Usuarios usuarios;
	private static Organizaciones organizaciones;
	private static Biblioteca biblioteca;
	private static Correo correo;
	private static Company company;
	private static Group group;

	private Portal()
	{
	}

	/** Installs the portal's services and data; later calls do nothing. */
	public static synchronized void iniciar()
	{
		if (usuarios != null)
		{
			return;
		}
		organizaciones = new Organizaciones();
		Usuarios nuevos = new Usuarios(organizaciones);
		organizaciones.setUsuarios(nuevos);
		cargarDatos(nuevos);
		biblioteca = new Biblioteca(new File(System.getProperty("livemed.biblioteca.dir", "stubs/biblioteca")).getAbsoluteFile());
		correo = new Correo(new File(System.getProperty("livemed.correo.dir", "target/correo")).getAbsoluteFile());

		Map<String, Object> valoresCompany = new HashMap<String, Object>();
		valoresCompany.put("companyId", COMPANY_ID);
		valoresCompany.put("primaryKey", COMPANY_ID);
		valoresCompany.put("webId", "livemed.local");
		valoresCompany.put("mx", "livemed.local");
		valoresCompany.put("virtualHostname", "127.0.0.1");
		valoresCompany.put("groupId", COMPANY_GROUP_ID);
		valoresCompany.put("name", "LiveMed");
		valoresCompany.put("active", true);
		company = Delegado.modelo(Company.class, valoresCompany, new CompanyCalculada(nuevos));

		Map<String, Object> valoresGroup = new HashMap<String, Object>();
		valoresGroup.put("groupId", GROUP_ID);
		valoresGroup.put("primaryKey", GROUP_ID);
		valoresGroup.put("companyId", COMPANY_ID);
		valoresGroup.put("name", "LiveMed");
		valoresGroup.put("descriptiveName", "LiveMed");
		valoresGroup.put("friendlyURL", "/livemed");
		valoresGroup.put("site", true);
		valoresGroup.put("active", true);
		group = Delegado.modelo(Group.class, valoresGroup, null);

		final Map<String, Object> servicios = new LinkedHashMap<String, Object>();
		servicios.put(UserLocalService.class.getName(), Delegado.servicio(UserLocalService.class, nuevos));
		servicios.put(UserService.class.getName(), Delegado.servicio(UserService.class, nuevos));
		servicios.put(ContactLocalService.class.getName(), Delegado.servicio(ContactLocalService.class, nuevos));
		servicios.put(OrganizationLocalService.class.getName(),
				Delegado.servicio(OrganizationLocalService.class, organizaciones));
		servicios.put(GroupLocalService.class.getName(), Delegado.servicio(GroupLocalService.class, new Grupos()));
		servicios.put(DLFolderLocalService.class.getName(), Delegado.servicio(DLFolderLocalService.class, biblioteca));
		servicios.put(DLFileEntryLocalService.class.getName(),
				Delegado.servicio(DLFileEntryLocalService.class, biblioteca));
		servicios.put(DLAppService.class.getName(), Delegado.servicio(DLAppService.class, biblioteca.new Aplicacion()));
		servicios.put(DLAppLocalService.class.getName(),
				Delegado.servicio(DLAppLocalService.class, biblioteca.new Aplicacion()));
		servicios.put(MailService.class.getName(), Delegado.servicio(MailService.class, correo));
		// Only the services put above are registered, so a lookup of any other service through its
		// *ServiceUtil fails with BeanLocatorException from Localizador.locate, where the real
		// portal would answer it.
		PortalBeanLocatorUtil.setBeanLocator(new Localizador(servicios));

		desplegarFuentes();
		new HtmlUtil().setHtml(Delegado.servicio(Html.class, new Textos()));
		new LanguageUtil().setLanguage(Delegado.servicio(Language.class, new Textos()));
		usuarios = nuevos;
	}

	public static Biblioteca getBiblioteca()
	{
		iniciar();
		return biblioteca;
	}

	public static Correo getCorreo()
	{
		iniciar();
		return correo;
	}

	/**
	 * The ThemeDisplay the portal hands a request for the page at paginaURL (the page's path, e.g.
	 * /videosync/livemededucation-cardio-tema-intro) and the given user: the company, the site group as
	 * layout group and scope group, a layout whose friendly URL is the page's last path segment, the
	 * locale es_ES, and the user with his contact.
	 */
	public static ThemeDisplay themeDisplay(HttpServletRequest request, String paginaURL, User usuario)
			throws Exception
	{
		iniciar();
		String ruta = paginaURL.replaceAll("/+$", "");
		String friendlyURL = ruta.substring(ruta.lastIndexOf('/'));
		Map<String, Object> valoresLayout = new HashMap<String, Object>();
		// Liferay hands the stored page's Layout; this one is built anew on each call from the
		// path. For /videosync/abc/ the trailing slash is removed, friendlyURL is /abc and name is
		// abc. The plid is 10200 plus the absolute value of the hash mod 1000, so it lies in
		// 10200..11199, and it serves as layoutId too.
		valoresLayout.put("plid", 10200L + Math.abs(friendlyURL.hashCode() % 1000));
		valoresLayout.put("primaryKey", valoresLayout.get("plid"));
		valoresLayout.put("groupId", GROUP_ID);
		valoresLayout.put("companyId", COMPANY_ID);
		valoresLayout.put("layoutId", valoresLayout.get("plid"));
		valoresLayout.put("friendlyURL", friendlyURL);
		valoresLayout.put("name", friendlyURL.substring(1));
		valoresLayout.put("type", "portlet");
		Layout layout = Delegado.modelo(Layout.class, valoresLayout, null);

		String portalURL = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
		ThemeDisplay themeDisplay = new ThemeDisplay();
		themeDisplay.setRequest(request);
		themeDisplay.setCompany(company);
		themeDisplay.setUser(usuario);
		themeDisplay.setRealUser(usuario);
		themeDisplay.setSignedIn(!usuario.isDefaultUser());
		themeDisplay.setLayout(layout);
		themeDisplay.setPlid(layout.getPlid());
		themeDisplay.setSiteGroupId(GROUP_ID);
		themeDisplay.setScopeGroupId(GROUP_ID);
		// Locale es_ES and the Europe/Madrid time zone are fixed for every request and user,
		// whereas the portal takes them from the signed-in user or the request.
		themeDisplay.setLocale(LOCALE);
		themeDisplay.setLanguageId(LocaleUtil.toLanguageId(LOCALE));
		themeDisplay.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
		themeDisplay.setServerName(request.getServerName());
		themeDisplay.setServerPort(request.getServerPort());
		themeDisplay.setSecure(request.isSecure());
		themeDisplay.setPortalURL(portalURL);
		themeDisplay.setURLPortal(portalURL);
		themeDisplay.setPathContext(request.getContextPath());
		themeDisplay.setPathMain(request.getContextPath() + "/c");
		themeDisplay.setPathImage(request.getContextPath() + "/image");
		// The theme paths point at the Vaadin theme folder served by the launcher, not at a
		// deployed portal theme.
		themeDisplay.setPathThemeRoot(request.getContextPath() + "/VAADIN/themes/valoOHMY");
		themeDisplay.setPathThemeImages(request.getContextPath() + "/VAADIN/themes/valoOHMY/img");
		themeDisplay.setPathThemeCss(request.getContextPath() + "/VAADIN/themes/valoOHMY");
		themeDisplay.setURLCurrent(paginaURL);
		themeDisplay.setURLHome(portalURL + "/registro");
		return themeDisplay;
	}

	/**
	 * The server's copy of the deployed application that the code reads by path: the diploma fonts,
	 * which PdfCredencial loads from &lt;server root&gt;/webapps/LiveMed/WEB-INF/classes/com/lorvotra/livemed/fonts/
	 * (the server root being the working folder up to "/bin"), copied there from the classpath.
	 */
	private static void desplegarFuentes()
	{
		String carpeta = "com/lorvotra/livemed/fonts";
		java.net.URL origen = Portal.class.getClassLoader().getResource(carpeta);
		if (origen == null || !origen.getProtocol().equals("file"))
		{
			return;
		}
		File destino = new File(new File("").getAbsolutePath().split("/bin")[0], "webapps/LiveMed/WEB-INF/classes/" + carpeta);
		try
		{
			File[] fuentes = new File(origen.toURI()).listFiles();
			java.nio.file.Files.createDirectories(destino.toPath());
			for (File fuente : fuentes == null ? new File[0] : fuentes)
			{
				File copia = new File(destino, fuente.getName());
				if (copia.length() != fuente.length())
				{
					java.nio.file.Files.copy(fuente.toPath(), copia.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		catch (IOException | java.net.URISyntaxException e)
		{
			throw new IllegalStateException("Cannot deploy the fonts to " + destino, e);
		}
	}

	private static void cargarDatos(Usuarios nuevos)
	{
		Properties datos = new Properties();
		try (InputStream entrada = Portal.class.getResourceAsStream(DATOS))
		{
			datos.load(new InputStreamReader(entrada, StandardCharsets.UTF_8));
		}
		catch (IOException | NullPointerException e)
		{
			throw new IllegalStateException("Cannot read the portal data " + DATOS, e);
		}
		for (String clave : new TreeSet<String>(datos.stringPropertyNames()))
		{
			String[] partes = clave.split("\\.", 4);
			if (partes[0].equals("organizacion"))
			{
				organizaciones.anadir(Long.parseLong(partes[1]), datos.getProperty(clave));
			}
		}
		for (String clave : new TreeSet<String>(datos.stringPropertyNames()))
		{
			String[] partes = clave.split("\\.", 4);
			if (!partes[0].equals("usuario"))
			{
				continue;
			}
			long userId = Long.parseLong(partes[1]);
			Usuarios.Registro registro = nuevos.fetchRegistro(userId) != null ? nuevos.fetchRegistro(userId)
					: nuevos.nuevoRegistro(userId);
			String valor = datos.getProperty(clave);
			if (partes[2].equals("contacto"))
			{
				registro.contacto.put(partes[3], convertir(Contact.class, partes[3], valor));
			}
			else if (partes[2].equals("expando"))
			{
				registro.expando.put(partes[3], Usuarios.COLUMNAS_FECHA.contains(partes[3]) ? fecha(valor) : valor);
			}
			else if (partes[2].equals("organizaciones"))
			{
				for (String id : valor.split(","))
				{
					registro.organizaciones.add(Long.parseLong(id.trim()));
				}
			}
			else
			{
				registro.campos.put(partes[2], convertir(User.class, partes[2], valor));
				if (partes[2].matches("firstName|lastName|emailAddress"))
				{
					registro.contacto.put(partes[2], valor);
				}
			}
		}
	}

	/** A property value of the data file as the type of the model's getter for it. */
	private static Object convertir(Class<?> modelo, String propiedad, String valor)
	{
		String sufijo = Character.toUpperCase(propiedad.charAt(0)) + propiedad.substring(1);
		Class<?> tipo = String.class;
		for (Method metodo : modelo.getMethods())
		{
			if ((metodo.getName().equals("get" + sufijo) || metodo.getName().equals("is" + sufijo))
					&& metodo.getParameterTypes().length == 0)
			{
				tipo = metodo.getReturnType();
			}
		}
		if (tipo == long.class)
		{
			return Long.parseLong(valor);
		}
		if (tipo == int.class)
		{
			return Integer.parseInt(valor);
		}
		if (tipo == boolean.class)
		{
			return Boolean.parseBoolean(valor);
		}
		if (tipo == Date.class)
		{
			return fecha(valor);
		}
		return valor;
	}

	private static Serializable fecha(String valor)
	{
		try
		{
			return new SimpleDateFormat("yyyy-MM-dd").parse(valor);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Not a date (yyyy-MM-dd): " + valor, e);
		}
	}

	/** The members of the company that the portal works out. */
	public static class CompanyCalculada
	{
		private final Usuarios usuarios;

		CompanyCalculada(Usuarios usuarios)
		{
			this.usuarios = usuarios;
		}

		public User getDefaultUser() throws com.liferay.portal.NoSuchUserException
		{
			return usuarios.getDefaultUser(COMPANY_ID);
		}

		public Locale getLocale()
		{
			return LOCALE;
		}

		public TimeZone getTimeZone()
		{
			return TimeZone.getTimeZone("Europe/Madrid");
		}
	}

	/** GroupLocalService: the one site. */
	public static class Grupos
	{
		/**
		 * Only the one site id is known. Every other id, including the company's own group
		 * (COMPANY_GROUP_ID) and groups the real portal keeps for users or organizations, gives
		 * NoSuchGroupException here, and fetchGroup gives null.
		 */
		public Group getGroup(long groupId) throws NoSuchGroupException
		{
			if (groupId != GROUP_ID)
			{
				throw new NoSuchGroupException("No Group exists with the primary key " + groupId);
			}
			return group;
		}

		public Group fetchGroup(long groupId)
		{
			return groupId == GROUP_ID ? group : null;
		}
	}

	/** The portal's bean locator, handing out the stand-in's services by their interface name. */
	private static final class Localizador implements BeanLocator
	{
		private final Map<String, Object> servicios;

		Localizador(Map<String, Object> servicios)
		{
			this.servicios = servicios;
		}

		@Override
		public ClassLoader getClassLoader()
		{
			return Portal.class.getClassLoader();
		}

		@Override
		public String[] getNames()
		{
			return servicios.keySet().toArray(new String[0]);
		}

		@Override
		public Class<?> getType(String name)
		{
			Object servicio = locate(name);
			return servicio.getClass();
		}

		@Override
		public <T> Map<String, T> locate(Class<T> clase)
		{
			Map<String, T> encontrados = new HashMap<String, T>();
			for (Map.Entry<String, Object> servicio : servicios.entrySet())
			{
				if (clase.isInstance(servicio.getValue()))
				{
					encontrados.put(servicio.getKey(), clase.cast(servicio.getValue()));
				}
			}
			return encontrados;
		}

		@Override
		public Object locate(String name)
		{
			Object servicio = servicios.get(name);
			if (servicio == null)
			{
				throw new BeanLocatorException("The host stand-in (stubs.host.Portal) provides no " + name);
			}
			return servicio;
		}
	}
}
