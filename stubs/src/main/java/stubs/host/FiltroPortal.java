// Stand-in for the Liferay portal's request handling (host program): puts the ThemeDisplay the portal
// hands a portlet on every request, under both names a portlet asks for it (WebKeys.THEME_DISPLAY and
// "THEME_DISPLAY"). Sign-in stand-in: "?usuario=<e-mail>"
// on a page URL signs that user in for the HTTP session ("?usuario=" alone signs out); otherwise the
// user is the portal's default (guest) user. For Vaadin's requests the page is the one the browser shows
// (Vaadin's v-loc parameter), so the layout's friendly URL is the page's, e.g.
// /livemededucation-<tema>-tema-<capitulo>.
// As a portlet request does, the request answers the portal's locale (the ThemeDisplay's), not the
// browser's.
package stubs.host;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;

public class FiltroPortal implements Filter
{
	@Override
	public void init(FilterConfig configuracion)
	{
		Portal.iniciar();
	}

	@Override
	public void doFilter(ServletRequest peticion, ServletResponse respuesta, FilterChain cadena)
			throws IOException, ServletException
	{
		HttpServletRequest request = (HttpServletRequest) peticion;
		String pedida = request.getRequestURL() + (request.getQueryString() != null ? "?" + request.getQueryString() : "");
		String pagina = request.getParameter("v-loc");
		URI uri;
		try
		{
			uri = URI.create(pagina != null ? pagina : pedida);
		}
		catch (IllegalArgumentException e)
		{
			uri = URI.create(pedida);
		}
		HttpSession sesion = request.getSession(true);
		try
		{
			String correo = parametro(uri.getRawQuery(), "usuario");
			if (correo != null)
			{
				// Any e-mail listed in the data signs in without a password, unlike the portal's
				// login.
				User elegido = correo.isEmpty() ? null : UserLocalServiceUtil.fetchUserByEmailAddress(Portal.COMPANY_ID, correo);
				if (elegido == null && !correo.isEmpty())
				{
					System.err.println("[portal] no user with e-mail " + correo + "; the guest user stays");
				}
				sesion.setAttribute(WebKeys.USER_ID, elegido == null ? null : elegido.getUserId());
			}
			Long userId = (Long) sesion.getAttribute(WebKeys.USER_ID);
			User usuario = userId != null ? UserLocalServiceUtil.fetchUser(userId) : null;
			if (usuario == null)
			{
				usuario = UserLocalServiceUtil.getDefaultUser(Portal.COMPANY_ID);
			}
			String ruta = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			ThemeDisplay themeDisplay = Portal.themeDisplay(request, ruta, usuario);
			request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
			request.setAttribute("THEME_DISPLAY", themeDisplay);
		}
		catch (IOException | ServletException | RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		cadena.doFilter(new HttpServletRequestWrapper(request)
		{
			@Override
			public Locale getLocale()
			{
				return Portal.LOCALE;
			}

			@Override
			public Enumeration<Locale> getLocales()
			{
				return Collections.enumeration(Collections.singletonList(Portal.LOCALE));
			}
		}, respuesta);
	}

	private static String parametro(String consulta, String nombre) throws IOException
	{
		if (consulta == null)
		{
			return null;
		}
		for (String par : consulta.split("&"))
		{
			String[] partes = par.split("=", 2);
			if (URLDecoder.decode(partes[0], "UTF-8").equals(nombre))
			{
				return partes.length > 1 ? URLDecoder.decode(partes[1], "UTF-8").trim() : "";
			}
		}
		return null;
	}

	@Override
	public void destroy()
	{
	}
}
