// Stand-in for the Sakai LMS: the portal page /portal/site/<siteId>?sakai.session=<id> that the
// "go to training" job opens. A plain HTML page naming the site, the session's user and whether
// that user is a member of the site; an unknown session is refused.
package stubs.sakai;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

import stubs.sakai.EstadoSakai.UsuarioSakai;

class ServletPortalSakai extends HttpServlet {

	private final EstadoSakai estado;

	ServletPortalSakai(EstadoSakai estado) {
		this.estado = estado;
	}

	@Override
	protected void doGet(HttpServletRequest peticion, HttpServletResponse respuesta) throws IOException {
		String ruta = String.valueOf(peticion.getPathInfo());
		if (!ruta.startsWith("/site/")) {
			respuesta.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String sitio = ruta.substring("/site/".length());
		UsuarioSakai usuario = estado.usuarioDeSesion(peticion.getParameter("sakai.session"));
		respuesta.setContentType("text/html; charset=utf-8");
		String texto;
		if (usuario == null) {
			respuesta.setStatus(HttpServletResponse.SC_FORBIDDEN);
			texto = "<p>Sesi&oacute;n no v&aacute;lida: inicie sesi&oacute;n para entrar en el sitio.</p>";
		} else {
			String rol = estado.rolEnSitio(sitio, usuario.eid);
			texto = "<p>Usuario: " + escapar(usuario.nombre + " " + usuario.apellidos) + " (" + escapar(usuario.eid) + ")</p>"
					+ (rol != null ? "<p>Miembro del sitio con el rol " + escapar(rol) + ".</p>" : "<p>No es miembro de este sitio.</p>");
		}
		respuesta.getWriter().write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Sakai - sitio " + escapar(sitio)
				+ "</title></head><body><h1>Sitio " + escapar(sitio) + "</h1>" + texto + "</body></html>");
	}

	private static String escapar(String texto) {
		return StringEscapeUtils.escapeHtml4(texto);
	}
}
