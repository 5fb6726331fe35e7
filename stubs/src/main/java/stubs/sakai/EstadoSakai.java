// Stand-in for the Sakai LMS: its state in memory (users with their passwords, sessions, and the
// members of sites and groups), read and changed by the stand-in's SOAP and portal servlets.
package stubs.sakai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class EstadoSakai {

	static class UsuarioSakai {
		final String id = UUID.randomUUID().toString();
		String eid;
		String nombre;
		String apellidos;
		String email;
		String tipo;
		String password;

		UsuarioSakai(String eid, String password) {
			this.eid = eid;
			this.password = password;
		}
	}

	/** A refused request; the SOAP servlet answers it with a fault. */
	static class FalloSakai extends Exception {
		FalloSakai(String mensaje) {
			super(mensaje);
		}
	}

	private final String administradorId;
	private final Map<String, UsuarioSakai> usuariosPorEid = new HashMap<>();
	/** Session id to the eid of its user. */
	private final Map<String, String> sesiones = new HashMap<>();
	/** Site id to the eids of its members and their roles. */
	private final Map<String, Map<String, String>> miembrosSitio = new HashMap<>();
	/** Group id to the (internal) ids of its members. */
	private final Map<String, Set<String>> miembrosGrupo = new HashMap<>();

	EstadoSakai(String administradorId, String administradorPassword) {
		this.administradorId = administradorId;
		usuariosPorEid.put(administradorId, new UsuarioSakai(administradorId, administradorPassword));
		// The seeded portal user 20101 (stubs.host portal.properties) has the seeded registration 1 (event 2,
		// AAP): on a real system she got her account when she registered, with her e-mail as id, in the AAP site.
		crearUsuario("usuario@livemed.local", "Lucía", "García Pérez", "usuario@livemed.local", "AAP", "CHANGE_ME_PASSWORD");
		miembrosSitio.computeIfAbsent("d16aab83-c568-4064-8a0d-f62696764c7d", clave -> new HashMap<>()).put("usuario@livemed.local", "Student");
	}

	synchronized String login(String eid, String password) throws FalloSakai {
		UsuarioSakai usuario = usuariosPorEid.get(eid);
		if (usuario == null || password == null || !password.equals(usuario.password))
			throw new FalloSakai("Unable to login: usuario o contrasena incorrectos");
		return abrirSesion(eid);
	}

	synchronized String abrirSesion(String eid) throws FalloSakai {
		if (!usuariosPorEid.containsKey(eid))
			throw new FalloSakai("Unable to login: no existe el usuario " + eid);
		String sesion = UUID.randomUUID().toString();
		// Sessions stay open until their user is deleted and never time out, unlike Sakai, which
		// ends a session after a period of inactivity.
		sesiones.put(sesion, eid);
		return sesion;
	}

	/** The user of an open session, or null. */
	synchronized UsuarioSakai usuarioDeSesion(String sesion) {
		String eid = sesion == null ? null : sesiones.get(sesion);
		return eid == null ? null : usuariosPorEid.get(eid);
	}

	synchronized void comprobarAdministrador(String sesion) throws FalloSakai {
		if (sesion == null || !administradorId.equals(sesiones.get(sesion)))
			throw new FalloSakai("Session " + sesion + " is not active or is not an administrator's");
	}

	synchronized String crearUsuario(String eid, String nombre, String apellidos, String email, String tipo, String password) {
		if (eid == null || usuariosPorEid.containsKey(eid))
			return "Error: el usuario " + eid + " ya existe";
		UsuarioSakai usuario = new UsuarioSakai(eid, password);
		usuario.nombre = nombre;
		usuario.apellidos = apellidos;
		usuario.email = email;
		usuario.tipo = tipo;
		usuariosPorEid.put(eid, usuario);
		return "success";
	}

	synchronized UsuarioSakai usuario(String eid) throws FalloSakai {
		UsuarioSakai usuario = usuariosPorEid.get(eid);
		if (usuario == null)
			throw new FalloSakai("No existe el usuario " + eid);
		return usuario;
	}

	synchronized void borrarUsuario(String eid) throws FalloSakai {
		UsuarioSakai usuario = usuario(eid);
		usuariosPorEid.remove(eid);
		sesiones.values().removeIf(eid::equals);
		for (Map<String, String> miembros : miembrosSitio.values())
			miembros.remove(eid);
		for (Set<String> miembros : miembrosGrupo.values())
			miembros.remove(usuario.id);
	}

	/** Changes the user's e-mail, and its eid to the new e-mail with its sessions and site memberships. */
	synchronized void cambiarEmail(String eid, String email) throws FalloSakai {
		UsuarioSakai usuario = usuario(eid);
		if (!email.equals(eid) && usuariosPorEid.containsKey(email))
			throw new FalloSakai("Ya existe el usuario " + email);
		usuario.email = email;
		// The eid is renamed to the new e-mail here, unlike Sakai's changeUserEmail, which changes
		// only the e-mail and keeps the eid.
		usuario.eid = email;
		usuariosPorEid.put(email, usuariosPorEid.remove(eid));
		sesiones.replaceAll((sesion, eidSesion) -> eid.equals(eidSesion) ? email : eidSesion);
		for (Map<String, String> miembros : miembrosSitio.values())
			if (miembros.containsKey(eid))
				miembros.put(email, miembros.remove(eid));
	}

	synchronized void anadirASitio(String sitio, String eid, String rol) throws FalloSakai {
		usuario(eid);
		miembrosSitio.computeIfAbsent(sitio, clave -> new HashMap<>()).put(eid, rol);
	}

	synchronized boolean anadirAGrupo(String grupo, String id) {
		boolean existe = usuariosPorEid.values().stream().anyMatch(usuario -> usuario.id.equals(id));
		if (!existe || grupo == null || grupo.isEmpty())
			return false;
		miembrosGrupo.computeIfAbsent(grupo, clave -> new HashSet<>()).add(id);
		return true;
	}

	/** Removes the user from the site or group with that id. */
	synchronized void quitarDeGrupoOSitio(String eid, String grupoOSitio) throws FalloSakai {
		UsuarioSakai usuario = usuario(eid);
		miembrosSitio.getOrDefault(grupoOSitio, new HashMap<>()).remove(eid);
		miembrosGrupo.getOrDefault(grupoOSitio, new HashSet<>()).remove(usuario.id);
	}

	/** The user's role in the site, or null when not a member. */
	synchronized String rolEnSitio(String sitio, String eid) {
		return miembrosSitio.getOrDefault(sitio, new HashMap<>()).get(eid);
	}

	synchronized boolean esMiembro(String grupoOSitio, String eid) {
		UsuarioSakai usuario = usuariosPorEid.get(eid);
		return usuario != null && (rolEnSitio(grupoOSitio, eid) != null
				|| miembrosGrupo.getOrDefault(grupoOSitio, new HashSet<>()).contains(usuario.id));
	}
}
