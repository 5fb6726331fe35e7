// Stand-in for the Sakai LMS: the SOAP web services under /sakai-axis/ (SakaiLogin.jws,
// SakaiPortalLogin.jws, SakaiScript.jws) that SakaiServices calls through Axis 1.4. It reads each
// RPC/encoded request (operation and positional arguments), answers from EstadoSakai with an
// xsi:typed return value, and refuses bad credentials or sessions with a SOAP fault.
package stubs.sakai;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.sakai.EstadoSakai.FalloSakai;
import stubs.sakai.EstadoSakai.UsuarioSakai;

class ServletAxisSakai extends HttpServlet {

	private static final String SOBRE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String INSTANCIA = "http://www.w3.org/2001/XMLSchema-instance";

	private final EstadoSakai estado;
	private final String secretoPortal;

	ServletAxisSakai(EstadoSakai estado, String secretoPortal) {
		this.estado = estado;
		this.secretoPortal = secretoPortal;
	}

	@Override
	protected void doPost(HttpServletRequest peticion, HttpServletResponse respuesta) throws IOException {
		String operacion;
		List<String> argumentos = new ArrayList<>();
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Element cuerpo = (Element) fabrica.newDocumentBuilder().parse(peticion.getInputStream())
					.getElementsByTagNameNS(SOBRE, "Body").item(0);
			Element llamada = primerElemento(cuerpo.getFirstChild());
			operacion = llamada.getLocalName();
			for (Element argumento = primerElemento(llamada.getFirstChild()); argumento != null; argumento = primerElemento(argumento.getNextSibling()))
				argumentos.add("true".equals(argumento.getAttributeNS(INSTANCIA, "nil")) ? null : argumento.getTextContent());
		} catch (Exception e) {
			escribir(respuesta, HttpServletResponse.SC_BAD_REQUEST, fallo("Client", "Peticion SOAP ilegible: " + e.getMessage()));
			return;
		}
		try {
			Object valor = ejecutar(String.valueOf(peticion.getPathInfo()), operacion, argumentos);
			String tipo = valor instanceof Boolean ? "xsd:boolean" : "xsd:string";
			escribir(respuesta, HttpServletResponse.SC_OK, "<ns1:" + operacion + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:sakai-axis\">"
					+ "<" + operacion + "Return xsi:type=\"" + tipo + "\">" + StringEscapeUtils.escapeXml10(String.valueOf(valor)) + "</" + operacion + "Return>"
					+ "</ns1:" + operacion + "Response>");
		} catch (FalloSakai e) {
			escribir(respuesta, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, fallo("Server.userException", e.getMessage()));
		}
	}

	private Object ejecutar(String servicio, String operacion, List<String> a) throws FalloSakai {
		String llamada = servicio + "#" + operacion + "/" + a.size();
		switch (llamada) {
		case "/SakaiLogin.jws#login/2":
			return estado.login(a.get(0), a.get(1));
		case "/SakaiPortalLogin.jws#login/2":
			if (a.get(1) == null || !a.get(1).equals(secretoPortal))
				throw new FalloSakai("Unable to login: secreto de portal incorrecto");
			return estado.abrirSesion(a.get(0));
		case "/SakaiScript.jws#deleteUser/1":
			// The code sends only the user's eid here, with no session.
			estado.borrarUsuario(a.get(0));
			return "success";
		}
		if (!servicio.equals("/SakaiScript.jws"))
			throw new FalloSakai("No such operation: " + llamada);
		estado.comprobarAdministrador(a.isEmpty() ? null : a.get(0));
		switch (llamada) {
		case "/SakaiScript.jws#addNewUser/7":
			return estado.crearUsuario(a.get(1), a.get(2), a.get(3), a.get(4), a.get(5), a.get(6));
		case "/SakaiScript.jws#addMemberToSiteWithRole/4":
			estado.anadirASitio(a.get(1), a.get(2), a.get(3));
			return "success";
		case "/SakaiScript.jws#getUserId/2":
			return estado.usuario(a.get(1)).id;
		case "/SakaiScript.jws#addMemberToGroup/4":
			return estado.anadirAGrupo(a.get(2), a.get(3));
		case "/SakaiScript.jws#removeMemberFromAuthzGroup/3":
			estado.quitarDeGrupoOSitio(a.get(1), a.get(2));
			return "success";
		case "/SakaiScript.jws#checkForUserInAuthzGroup/3":
			// The answer is the text "true" or "false", typed xsd:string by doPost, whereas
			// Sakai's checkForUserInAuthzGroup returns an xsd:boolean.
			return String.valueOf(estado.esMiembro(a.get(1), a.get(2)));
		case "/SakaiScript.jws#changeUserEmail/3":
			// This also renames the user's eid to the new e-mail, moving its sessions and site
			// roles; Sakai's changeUserEmail sets only the e-mail and keeps the eid.
			estado.cambiarEmail(a.get(1), a.get(2));
			return "success";
		case "/SakaiScript.jws#changeUserName/4":
			UsuarioSakai usuario = estado.usuario(a.get(1));
			usuario.nombre = a.get(2);
			usuario.apellidos = a.get(3);
			return "success";
		case "/SakaiScript.jws#changeUserPassword/3":
			// The new password is stored as given, with no check on its form, whereas Sakai
			// applies its password policy.
			estado.usuario(a.get(1)).password = a.get(2);
			return "success";
		default:
			throw new FalloSakai("No such operation: " + llamada);
		}
	}

	private static Element primerElemento(Node nodo) {
		while (nodo != null && nodo.getNodeType() != Node.ELEMENT_NODE)
			nodo = nodo.getNextSibling();
		return (Element) nodo;
	}

	private static String fallo(String codigo, String mensaje) {
		return "<soapenv:Fault><faultcode>soapenv:" + codigo + "</faultcode><faultstring>"
				+ StringEscapeUtils.escapeXml10(mensaje) + "</faultstring></soapenv:Fault>";
	}

	private static void escribir(HttpServletResponse respuesta, int estadoHttp, String cuerpo) throws IOException {
		respuesta.setStatus(estadoHttp);
		respuesta.setContentType("text/xml; charset=utf-8");
		respuesta.getWriter().write("<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOBRE
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"" + INSTANCIA + "\"><soapenv:Body>"
				+ cuerpo + "</soapenv:Body></soapenv:Envelope>");
	}
}
