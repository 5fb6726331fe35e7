/*
 * Looks up one fiscal-data record by id among the rows Datos loads from DatosFiscales.csv.
 */
package com.lorvotra.servicios.customliferayapi.service;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.DatosFiscales;

/**
 * Datos fiscales de las inscripciones de pago, leídos del fichero de datos.
 */
public class DatosFiscalesLocalServiceUtil
{
	public static DatosFiscales getDatosFiscales(long idDatosFiscales) throws PortalException, SystemException
	{
		// Scans in file order and returns the first match, so a duplicated id resolves to the
		// earlier row; no match throws NoSuchModelException.
		return Datos.lista(DatosFiscales.class).stream()
				.filter(datosFiscales -> datosFiscales.getIdDatosFiscales() == idDatosFiscales)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existen los datos fiscales " + idDatosFiscales));
	}
}
