// Stand-in for the Liferay portal's Html and Language utilities (host program): the implementations that
// the portal sets into HtmlUtil and LanguageUtil, handing escaping on to commons-lang3 and language ids
// on to LocaleUtil; texts come from the project's content.Language bundles.
package stubs.host;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;

import com.liferay.portal.kernel.util.LocaleUtil;

@SuppressWarnings("deprecation")
public class Textos
{
	private static final Locale[] IDIOMAS = {LocaleUtil.SPAIN, LocaleUtil.US};

	// ---- Html ----

	public String escape(String texto)
	{
		return texto == null ? null : StringEscapeUtils.escapeHtml4(texto).replace("'", "&#39;");
	}

	/**
	 * Ignores the mode: every mode gets HTML escaping, unlike Liferay, which escapes attributes,
	 * CSS, JavaScript and URLs each its own way.
	 */
	public String escape(String texto, int tipo)
	{
		return escape(texto);
	}

	public String unescape(String texto)
	{
		return texto == null ? null : StringEscapeUtils.unescapeHtml4(texto);
	}

	public String stripHtml(String texto)
	{
		return texto == null ? null : texto.replaceAll("<[^>]*>", "");
	}

	// ---- Language ----

	public String getLanguageId(Locale locale)
	{
		return LocaleUtil.toLanguageId(locale);
	}

	public Locale getLocale(String languageId)
	{
		return LocaleUtil.fromLanguageId(languageId, false);
	}

	public boolean isAvailableLocale(Locale locale)
	{
		for (Locale idioma : IDIOMAS)
		{
			if (idioma.equals(locale))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isAvailableLocale(String languageId)
	{
		return isAvailableLocale(getLocale(languageId));
	}

	public String get(Locale locale, String clave)
	{
		return get(locale, clave, clave);
	}

	public String get(Locale locale, String clave, String porDefecto)
	{
		try
		{
			return ResourceBundle.getBundle("content.Language", locale).getString(clave);
		}
		catch (MissingResourceException e)
		{
			return porDefecto;
		}
	}

	public String format(Locale locale, String patron, Object argumento)
	{
		return format(locale, patron, new Object[] {argumento});
	}

	public String format(Locale locale, String patron, Object[] argumentos)
	{
		return java.text.MessageFormat.format(get(locale, patron), argumentos);
	}
}
