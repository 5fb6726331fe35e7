/*
 * Finds one payment method by id among the rows Datos reads from FormaPago.csv.
 */
package com.lorvotra.servicios.customliferayapi.service;

import com.liferay.portal.NoSuchModelException;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.lorvotra.servicios.customliferayapi.model.FormaPago;

/**
 * Formas de pago, leídas del fichero de datos.
 */
public class FormaPagoLocalServiceUtil
{
	public static FormaPago getFormaPago(long idFormaPago) throws PortalException, SystemException
	{
		// Linear scan in file order; the first matching row wins and a missing id throws
		// NoSuchModelException.
		return Datos.lista(FormaPago.class).stream()
				.filter(formaPago -> formaPago.getIdFormaPago() == idFormaPago)
				.findFirst()
				.orElseThrow(() -> new NoSuchModelException("No existe la forma de pago " + idFormaPago));
	}
}
