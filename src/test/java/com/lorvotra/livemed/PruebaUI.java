package com.lorvotra.livemed;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.http.HttpServletRequest;

import com.liferay.portal.kernel.util.WebKeys;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.vaadin.server.DefaultDeploymentConfiguration;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.Page;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinServletService;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.ui.grid.GridServerRpc;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.UI;

/**
 * Runs a screen server-side as the launcher serves it: the portal (host stand-in) with the Sakai
 * stand-in on a free port of 127.0.0.1, and the UI initialised with the ThemeDisplay the portal
 * hands a request of the signed-in user. Components are found in the UI and its windows.
 */
public final class PruebaUI {

	private static String urlBase;

	private PruebaUI() {
	}

	/** Starts the launcher once (mail in a temporary folder) and returns its base URL. */
	public static synchronized String arrancarPortal() throws Exception {
		// The launcher starts once per JVM and every test class reuses its URL. The method is
		// synchronized so two callers cannot start two servers.
		if (urlBase == null) {
			// The mail folder is set before the launcher starts, so each run gets a fresh, empty
			// folder.
			System.setProperty("livemed.correo.dir", Files.createTempDirectory("correo").toString());
			// Port 0 lets the system pick a free port. The port actually used is read back from
			// the server's URI.
			org.eclipse.jetty.server.Server servidor = stubs.host.Lanzador.arrancar(0);
			// Drops the trailing slash so that base + pagina, where pagina starts with '/', has a
			// single slash.
			urlBase = servidor.getURI().toString().replaceAll("/$", "");
		}
		return urlBase;
	}

	/** The UI of the page, initialised for the user with that e-mail ("" for the guest). */
	public static <T extends UI> T abrir(Class<T> clase, String pagina, String correo) throws Exception {
		String base = arrancarPortal();
		VaadinServletService servicio = new VaadinServletService(new VaadinServlet(),
				new DefaultDeploymentConfiguration(clase, new Properties()));
		servicio.init();
		VaadinSession sesion = new VaadinSession(servicio) {
			private static final long serialVersionUID = 1L;
			private final Lock cerrojo = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return cerrojo;
			}
		};
		// The test thread holds the session lock from here on, as a request thread would. Vaadin
		// expects the lock to be held while UI state changes. esperarAlTemporizador releases it
		// only briefly.
		sesion.lock();
		VaadinService.setCurrent(servicio);
		VaadinSession.setCurrent(sesion);
		// An empty e-mail selects the instance's default (guest) user.
		User usuario = correo.isEmpty() ? UserLocalServiceUtil.getDefaultUser(stubs.host.Portal.COMPANY_ID)
				: UserLocalServiceUtil.getUserByEmailAddress(stubs.host.Portal.COMPANY_ID, correo);
		HttpServletRequest http = (HttpServletRequest) Proxy.newProxyInstance(PruebaUI.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, metodo, argumentos) -> {
					switch (metodo.getName()) {
					case "getScheme":
						return "http";
					case "getServerName":
						return "127.0.0.1";
					case "getServerPort":
						return Integer.valueOf(base.substring(base.lastIndexOf(':') + 1));
					case "getContextPath":
						return "";
					default:
						return metodo.getReturnType() == boolean.class ? false : null;
					}
				});
		ThemeDisplay themeDisplay = stubs.host.Portal.themeDisplay(http, pagina, usuario);
		VaadinRequest peticion = (VaadinRequest) Proxy.newProxyInstance(PruebaUI.class.getClassLoader(),
				new Class<?>[] { VaadinRequest.class }, (proxy, metodo, argumentos) -> {
					switch (metodo.getName()) {
					case "getAttribute":
						// The ThemeDisplay is returned under the plain name and under
						// WebKeys.THEME_DISPLAY, so either lookup finds it.
						return "THEME_DISPLAY".equals(argumentos[0]) || WebKeys.THEME_DISPLAY.equals(argumentos[0]) ? themeDisplay : null;
					case "getParameter": // the page's address, as Vaadin's client sends it
						return "v-loc".equals(argumentos[0]) ? base + pagina : null;
					case "getLocale":
						return stubs.host.Portal.LOCALE;
					case "getService":
						return servicio;
					default:
						return metodo.getReturnType() == boolean.class ? false : null;
					}
				});
		// The UI class needs a public no-argument constructor.
		T ui = clase.newInstance();
		ui.setSession(sesion);
		UI.setCurrent(ui);
		// This UI gets id 1 in its own session.
		ui.doInit(peticion, 1, null);
		return ui;
	}

	/** Every component of the type in the UI and its windows, in layout order. */
	public static <T extends Component> List<T> buscar(UI ui, Class<T> tipo) {
		List<T> encontrados = new ArrayList<>();
		buscar(ui, tipo, encontrados);
		return encontrados;
	}

	/**
	 * Depth first, each component before its children, so results come in layout order. The
	 * index-based lookups in the tests depend on that order.
	 */
	private static <T extends Component> void buscar(HasComponents padre, Class<T> tipo, List<T> encontrados) {
		for (Iterator<Component> hijos = padre.iterator(); hijos.hasNext();) {
			Component hijo = hijos.next();
			if (tipo.isInstance(hijo))
				encontrados.add(tipo.cast(hijo));
			if (hijo instanceof HasComponents)
				buscar((HasComponents) hijo, tipo, encontrados);
		}
	}

	/** The visible button with that caption. */
	public static Button boton(UI ui, String caption) {
		// The first visible match wins. Hidden buttons with the same caption are skipped.
		for (Button boton : buscar(ui, Button.class))
			if (caption.equals(boton.getCaption()) && boton.isVisible())
				return boton;
		throw new AssertionError("no button " + caption);
	}

	/** Clicks a row of the grid as the browser does. */
	public static <T> void pulsarFila(Grid<T> grid, T fila) {
		// The click goes through the grid's server RPC with the row's key from the grid's own key
		// mapper. The same listeners therefore run as for a browser click.
		ServerRpcManager.getRpcProxy(grid, GridServerRpc.class).itemClick(
				grid.getDataCommunicator().getKeyMapper().key(fila), null, new MouseEventDetails(), 0);
	}

	/** The URL of the last Page.open of the UI, or null. */
	public static String paginaAbierta(UI ui) throws Exception {
		// Reads Page's private list of opened resources by reflection. The last entry is the most
		// recent Page.open.
		Field lista = Page.class.getDeclaredField("openList");
		lista.setAccessible(true);
		List<?> abiertas = (List<?>) lista.get(ui.getPage());
		if (abiertas.isEmpty())
			return null;
		Object ultima = abiertas.get(abiertas.size() - 1);
		Field recurso = ultima.getClass().getDeclaredField("resource");
		recurso.setAccessible(true);
		return ((ExternalResource) recurso.get(ultima)).getURL();
	}
}
