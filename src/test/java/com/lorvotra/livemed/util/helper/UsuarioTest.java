package com.lorvotra.livemed.util.helper;

import static org.junit.Assert.assertEquals;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.liferay.portal.model.User;
import com.liferay.portlet.expando.model.ExpandoBridge;

public class UsuarioTest {

	/**
	 * The expando values a profile save writes come back unchanged from a Usuario loaded from the
	 * user, under the same attribute names (the centre's free-text fields are "dirCentro...").
	 */
	@Test
	public void cargarUsuarioYCrearServiceContextConservanLosExpandos() {
		Map<String, Serializable> guardados = new HashMap<String, Serializable>();
		guardados.put("segundoApellido", "Ruiz");
		guardados.put("nifNie", "15-NIF-12345678Z");
		guardados.put("dirPrivPais", "15");
		guardados.put("dirPrivProvincia", "28");
		guardados.put("dirPrivLocalidad", "079");
		guardados.put("centroPais", "3");
		guardados.put("dirCentroProvinciaTexto", "Gironde");
		guardados.put("dirCentroLocalidadTexto", "Bordeaux");
		guardados.put("profesion", "211");
		guardados.put("especialidad", "221, 225");
		guardados.put("isResidente", true);
		ExpandoBridge expando = (ExpandoBridge) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ExpandoBridge.class },
				(proxy, metodo, argumentos) -> guardados.get(argumentos[0]));
		Map<String, Object> campos = new HashMap<String, Object>();
		campos.put("getScreenName", "mruiz");
		campos.put("getBirthday", new GregorianCalendar(1980, GregorianCalendar.MARCH, 7).getTime());
		campos.put("isMale", false);
		campos.put("getCompanyId", 10157L);
		campos.put("getExpandoBridge", expando);
		User user = (User) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { User.class },
				(proxy, metodo, argumentos) -> campos.get(metodo.getName()));

		Usuario usuario = new Usuario();
		usuario.cargarUsuario(user);
		Map<String, Serializable> atributos = usuario.crearServiceContext().getExpandoBridgeAttributes();

		for (String nombre : guardados.keySet()) {
			assertEquals(nombre, guardados.get(nombre), atributos.get(nombre));
		}
		assertEquals("", atributos.get("telefonoMovil"));
		assertEquals(3, usuario.getBirthdayMonth());
	}
}
