// Stand-in for the Liferay portal's organizations (host program): the organizations of the company,
// read from portal.properties ("organizacion.<id>=<name>"), answering the members of
// OrganizationLocalService that the project calls. Membership is kept by Usuarios.
package stubs.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.liferay.portal.NoSuchOrganizationException;
import com.liferay.portal.model.Organization;
import com.liferay.portal.model.OrganizationConstants;

public class Organizaciones
{
	private final Map<Long, String> nombres = new TreeMap<Long, String>();
	private Usuarios usuarios;

	void anadir(long organizationId, String nombre)
	{
		nombres.put(organizationId, nombre);
	}

	void setUsuarios(Usuarios usuarios)
	{
		this.usuarios = usuarios;
	}

	/**
	 * Each call builds a new model holding only id, company, parent, name and type; any other
	 * getter gives Delegado's empty default, not a stored value as in Liferay.
	 */
	private Organization organizacion(long organizationId)
	{
		Map<String, Object> valores = new HashMap<String, Object>();
		valores.put("organizationId", organizationId);
		valores.put("primaryKey", organizationId);
		valores.put("companyId", Portal.COMPANY_ID);
		valores.put("parentOrganizationId", OrganizationConstants.DEFAULT_PARENT_ORGANIZATION_ID);
		valores.put("name", nombres.get(organizationId));
		valores.put("type", OrganizationConstants.TYPE_REGULAR_ORGANIZATION);
		return Delegado.modelo(Organization.class, valores, null);
	}

	public synchronized Organization fetchOrganization(long organizationId)
	{
		return nombres.containsKey(organizationId) ? organizacion(organizationId) : null;
	}

	public Organization getOrganization(long organizationId) throws NoSuchOrganizationException
	{
		Organization organizacion = fetchOrganization(organizationId);
		if (organizacion == null)
		{
			throw new NoSuchOrganizationException("No Organization exists with the primary key " + organizationId);
		}
		return organizacion;
	}

	/**
	 * The companyId argument is ignored: the name is matched ignoring case against every
	 * organization of the file, first in id order. Liferay looks the name up within the given
	 * company.
	 */
	public synchronized Organization fetchOrganization(long companyId, String name)
	{
		for (Map.Entry<Long, String> entrada : nombres.entrySet())
		{
			if (entrada.getValue().equalsIgnoreCase(name))
			{
				return organizacion(entrada.getKey());
			}
		}
		return null;
	}

	public Organization getOrganization(long companyId, String name) throws NoSuchOrganizationException
	{
		Organization organizacion = fetchOrganization(companyId, name);
		if (organizacion == null)
		{
			throw new NoSuchOrganizationException("No Organization exists with the key {companyId=" + companyId
					+ ", name=" + name + "}");
		}
		return organizacion;
	}

	public long getOrganizationId(long companyId, String name)
	{
		Organization organizacion = fetchOrganization(companyId, name);
		return organizacion == null ? 0 : organizacion.getOrganizationId();
	}

	public synchronized List<Organization> getOrganizations(int start, int end)
	{
		List<Organization> lista = new ArrayList<Organization>();
		for (long organizationId : nombres.keySet())
		{
			lista.add(organizacion(organizationId));
		}
		return start < 0 || end < 0 ? lista : lista.subList(Math.min(start, lista.size()), Math.min(end, lista.size()));
	}

	public List<Organization> getUserOrganizations(long userId) throws com.liferay.portal.NoSuchUserException
	{
		return usuarios.getUserOrganizations(userId);
	}

}
