// Stand-in for the Liferay portal (host program): one java.lang.reflect.Proxy helper that answers the
// portal's service and model interfaces. A service is answered by a plain object holding methods of the
// same name and parameter types; a model (User, Contact, DLFolder ...) by a map of its property values
// (getX / isX read "x", setX writes it) plus an optional object with the members that are worked out.
// A member that neither answers fails with UnsupportedOperationException naming it.
package stubs.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public final class Delegado
{
	private Delegado()
	{
	}

	public static <T> T servicio(Class<T> interfaz, Object implementacion)
	{
		return interfaz.cast(Proxy.newProxyInstance(Delegado.class.getClassLoader(), new Class<?>[] {interfaz},
				new Manejador(interfaz, implementacion, null)));
	}

	public static <T> T modelo(Class<T> interfaz, Map<String, Object> valores, Object calculados)
	{
		return interfaz.cast(Proxy.newProxyInstance(Delegado.class.getClassLoader(), new Class<?>[] {interfaz},
				new Manejador(interfaz, calculados, valores)));
	}

	/** The map of property values behind a model made by {@link #modelo}. */
	public static Map<String, Object> valores(Object modelo)
	{
		return ((Manejador) Proxy.getInvocationHandler(modelo)).valores;
	}

	private static final class Manejador implements InvocationHandler
	{
		private final Class<?> interfaz;
		private final Object implementacion;
		private final Map<String, Object> valores;

		Manejador(Class<?> interfaz, Object implementacion, Map<String, Object> valores)
		{
			this.interfaz = interfaz;
			this.implementacion = implementacion;
			this.valores = valores;
		}

		@Override
		public Object invoke(Object proxy, Method metodo, Object[] argumentos) throws Throwable
		{
			Object[] args = argumentos == null ? new Object[0] : argumentos;
			Method propio = buscar(metodo);
			if (propio != null)
			{
				try
				{
					return propio.invoke(implementacion, args);
				}
				catch (InvocationTargetException e)
				{
					throw e.getCause();
				}
			}
			String nombre = metodo.getName();
			if (nombre.equals("equals") && args.length == 1)
			{
				// Two models are equal only when they share one value map, so two fetches of one
				// record are unequal and hash apart, unlike Liferay models, which compare by
				// primary key.
				return proxy == args[0] || (valores != null && args[0] != null && Proxy.isProxyClass(args[0].getClass())
						&& Proxy.getInvocationHandler(args[0]) instanceof Manejador && valores(args[0]) == valores);
			}
			if (nombre.equals("hashCode") && args.length == 0)
			{
				return System.identityHashCode(valores != null ? valores : proxy);
			}
			if (nombre.equals("toString") && args.length == 0)
			{
				return interfaz.getSimpleName() + (valores != null ? valores.toString() : "");
			}
			if (valores != null)
			{
				if (args.length == 0 && nombre.startsWith("get") && nombre.length() > 3)
				{
					return leer(propiedad(nombre.substring(3)), metodo.getReturnType());
				}
				if (args.length == 0 && nombre.startsWith("is") && nombre.length() > 2)
				{
					return leer(propiedad(nombre.substring(2)), metodo.getReturnType());
				}
				if (args.length == 1 && nombre.startsWith("set") && nombre.length() > 3)
				{
					valores.put(propiedad(nombre.substring(3)), args[0]);
					return null;
				}
			}
			throw new UnsupportedOperationException(interfaz.getName() + "." + nombre
					+ " is not provided by the host stand-in (stubs.host)");
		}

		private Method buscar(Method metodo)
		{
			if (implementacion == null)
			{
				return null;
			}
			try
			{
				Method propio = implementacion.getClass().getMethod(metodo.getName(), metodo.getParameterTypes());
				if (propio.getDeclaringClass() == Object.class)
				{
					return null;
				}
				propio.setAccessible(true);
				return propio;
			}
			catch (NoSuchMethodException e)
			{
				return null;
			}
		}

		private Object leer(String clave, Class<?> tipo)
		{
			Object valor = valores.get(clave);
			if (valor != null)
			{
				return valor;
			}
			if (tipo == String.class)
			{
				return "";
			}
			if (tipo == boolean.class)
			{
				return false;
			}
			if (tipo == int.class)
			{
				return 0;
			}
			if (tipo == long.class)
			{
				return 0L;
			}
			if (tipo == double.class)
			{
				return 0d;
			}
			return null;
		}

		private static String propiedad(String nombre)
		{
			return Character.toLowerCase(nombre.charAt(0)) + nombre.substring(1);
		}
	}
}
