// Stand-in for the Sakai LMS: installs the SOAP services (/sakai-axis/*) and the portal pages
// (/portal/*) on the host's Jetty context and points the code's Sakai and e-learning URLs at them.
// Settings (system properties): livemed.sakai.admin.id, livemed.sakai.admin.password and
// livemed.sakai.portal.secret, whose defaults are the values SakaiServices sends.
package stubs.sakai;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public final class SakaiStandIn {

	/** Base URL of the Sakai server, read by SakaiServices, CodigosSakai and MisCursosPresenter. */
	public static final String PROPIEDAD_URL = "livemed.sakai.url";

	private SakaiStandIn() {
	}

	/**
	 * Registers the stand-in's servlets on a context served at the root of urlBase (e.g.
	 * "http://127.0.0.1:8080", no trailing slash) and sets livemed.sakai.url to urlBase. Call it
	 * before the code first uses CodigosSakai, whose URL constant is read once.
	 */
	public static void instalar(ServletContextHandler contexto, String urlBase) {
		EstadoSakai estado = new EstadoSakai(System.getProperty("livemed.sakai.admin.id", "ADMIN_ID"),
				System.getProperty("livemed.sakai.admin.password", "ADMIN_PASSWORD"));
		String secretoPortal = System.getProperty("livemed.sakai.portal.secret", "PORTAL_SECRET");
		contexto.addServlet(new ServletHolder(new ServletAxisSakai(estado, secretoPortal)), "/sakai-axis/*");
		contexto.addServlet(new ServletHolder(new ServletPortalSakai(estado)), "/portal/*");
		System.setProperty(PROPIEDAD_URL, urlBase);
	}
}
