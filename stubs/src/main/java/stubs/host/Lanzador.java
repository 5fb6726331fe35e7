// Stand-in for the Liferay portal (host program): the launcher. It starts embedded Jetty on 127.0.0.1
// (port from the system property launcher.port, 8080 by default) and serves each of the project's
// portlet UIs through a VaadinServlet (productionMode off, so the valoOHMY theme is compiled from its SCSS
// on the fly), Vaadin's static files at /VAADIN/*, the document library at /documents/*, and the Sakai
// stand-in; the portal filter hands every UI request its ThemeDisplay. The screens' pages load jQuery
// (webjar org.webjars:jquery, served at /webjars/*), as the portal's pages do.
package stubs.host;

import java.io.File;
import java.net.URL;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.ServletException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.vaadin.server.BootstrapFragmentResponse;
import com.vaadin.server.BootstrapListener;
import com.vaadin.server.BootstrapPageResponse;
import com.vaadin.server.VaadinServlet;

import stubs.sakai.SakaiStandIn;

public final class Lanzador
{
	/** Page path of each UI, and its class. */
	public static final Map<String, String> PANTALLAS = new LinkedHashMap<String, String>();

	static
	{
		PANTALLAS.put("/registro", "com.lorvotra.livemed.registroyperfil.ui.view.PortletRegistroLiveMedUI");
		PANTALLAS.put("/perfil", "com.lorvotra.livemed.registroyperfil.ui.view.PortletGestionPerfilLiveMedUI");
		PANTALLAS.put("/miscursos", "com.lorvotra.livemed.miscursos.ui.view.PortletMisCursosUI");
		PANTALLAS.put("/gestorinscripciones",
				"com.lorvotra.livemed.gestorinscripciones.ui.view.PortletGestorInscripcionesUI");
		PANTALLAS.put("/videosync", "com.lorvotra.livemed.VideoSync.ui.view.PortletVideoSyncLiveMedUI");
		PANTALLAS.put("/verificacioncsv", "com.lorvotra.livemed.verificacioncsv.PortletVerificacionCSV");
	}

	private Lanzador()
	{
	}

	/** A screen's servlet, whose pages load jQuery as the portal's pages do. */
	public static class ServletPantalla extends VaadinServlet
	{
		@Override
		protected void servletInitialized() throws ServletException
		{
			getService().addSessionInitListener(evento -> evento.getSession().addBootstrapListener(new BootstrapListener()
			{
				@Override
				public void modifyBootstrapFragment(BootstrapFragmentResponse respuesta)
				{
				}

				@Override
				public void modifyBootstrapPage(BootstrapPageResponse respuesta)
				{
					respuesta.getDocument().head().appendElement("script").attr("src", "/webjars/jquery/3.7.1/jquery.min.js");
				}
			}));
		}
	}

	public static void main(String[] args) throws Exception
	{
		Server servidor = arrancar(Integer.getInteger("launcher.port", 8080));
		String base = "http://127.0.0.1:" + ((ServerConnector) servidor.getConnectors()[0]).getLocalPort();
		System.out.println();
		System.out.println("LiveMed is running (host stand-in). Screens:");
		for (Map.Entry<String, String> pantalla : PANTALLAS.entrySet())
		{
			String url = base + pantalla.getKey()
					+ (pantalla.getKey().equals("/videosync") ? "/livemededucation-cardiologia-tema-introduccion" : "");
			System.out.println("  " + url + (disponible(pantalla.getValue()) ? "" : "   (not built yet)"));
		}
		System.out.println("Sign in: add ?usuario=<e-mail> to a page URL, e.g. " + base
				+ "/miscursos?usuario=usuario@livemed.local (users in stubs/src/main/resources/stubs/host/portal.properties)");
		System.out.println("Documents: " + base + "/documents/<groupId>/<folderId>/<title> from "
				+ Portal.getBiblioteca().getRaiz());
		System.out.println("Mail: messages are written to " + Portal.getCorreo().getCarpeta());
		System.out.println("Sakai stand-in: " + base + "/portal/site/<siteId>");
		System.out.println("Stop with Ctrl+C.");
		servidor.join();
	}

	/** Starts everything on 127.0.0.1 at the given port (0: a free one) and returns the running server. */
	public static Server arrancar(int puerto) throws Exception
	{
		Portal.iniciar();
		Server servidor = new Server();
		ServerConnector conector = new ServerConnector(servidor);
		conector.setHost("127.0.0.1");
		conector.setPort(puerto);
		conector.open();
		servidor.addConnector(conector);
		String base = "http://127.0.0.1:" + conector.getLocalPort();

		ServletContextHandler contexto = new ServletContextHandler(ServletContextHandler.SESSIONS);
		contexto.setContextPath("/");
		// The build's classes folder as the context's files, so that Vaadin finds the theme's SCSS as a real
		// file and keeps its compiled CSS beside it between runs.
		URL temas = Lanzador.class.getClassLoader().getResource("VAADIN/themes");
		if (temas != null && temas.getProtocol().equals("file"))
		{
			contexto.setResourceBase(new File(temas.toURI()).getParentFile().getParent());
		}
		for (Map.Entry<String, String> pantalla : PANTALLAS.entrySet())
		{
			if (!disponible(pantalla.getValue()))
			{
				continue;
			}
			ServletHolder holder = new ServletHolder(pantalla.getKey().substring(1), ServletPantalla.class);
			holder.setInitParameter("UI", pantalla.getValue());
			holder.setInitParameter("productionMode", "false");
			contexto.addServlet(holder, pantalla.getKey() + "/*");
			contexto.addFilter(new FilterHolder(new FiltroPortal()), pantalla.getKey() + "/*",
					EnumSet.of(DispatcherType.REQUEST));
		}
		ServletHolder estaticos = new ServletHolder("vaadin-estaticos", VaadinServlet.class);
		estaticos.setInitParameter("productionMode", "false");
		contexto.addServlet(estaticos, "/VAADIN/*");
		ServletHolder webjars = new ServletHolder("webjars", DefaultServlet.class);
		webjars.setInitParameter("resourceBase", Lanzador.class.getClassLoader().getResource("META-INF/resources/webjars").toExternalForm());
		webjars.setInitParameter("pathInfoOnly", "true");
		contexto.addServlet(webjars, "/webjars/*");
		contexto.addServlet(new ServletHolder("documentos", Portal.getBiblioteca().new Documentos()), "/documents/*");
		SakaiStandIn.instalar(contexto, base);

		servidor.setHandler(contexto);
		servidor.setStopAtShutdown(true);
		servidor.start();
		return servidor;
	}

	private static boolean disponible(String clase)
	{
		try
		{
			Class.forName(clase, false, Lanzador.class.getClassLoader());
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}
}
