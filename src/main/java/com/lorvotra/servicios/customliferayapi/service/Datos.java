package com.lorvotra.servicios.customliferayapi.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.converters.DateConverter;

import com.lorvotra.servicios.customliferayapi.model.CAutonoma;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.DatosFiscales;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.FormaPago;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.Municipio;
import com.lorvotra.servicios.customliferayapi.model.Patrocinador;
import com.lorvotra.servicios.customliferayapi.model.Profesion;
import com.lorvotra.servicios.customliferayapi.model.Provincia;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.opencsv.CSVReaderHeaderAware;
import com.opencsv.exceptions.CsvValidationException;

/**
 * Datos del servicio en memoria. Las entidades fijas (eventos, tipos, códigos, territorios...) se
 * leen la primera vez que se usan de un fichero CSV por entidad, en el paquete
 * {@code com/lorvotra/servicios/customliferayapi/datos/} de los recursos (cabecera = nombres de las
 * propiedades; fechas como yyyy-MM-dd HH:mm). Las inscripciones se crean en tiempo de ejecución y
 * se guardan aquí, con un contador para sus ids; Inscripcion.csv puede sembrar algunas.
 */
public final class Datos
{
	private static final String CARPETA = "/com/lorvotra/servicios/customliferayapi/datos/";

	private static final Class<?>[] ENTIDADES = { Evento.class, TipoEvento.class, TipoInscripcion.class,
			CodigoInscripcion.class, RangoCodigoInscripcion.class, Patrocinador.class, DatosFiscales.class,
			FormaPago.class, CAutonoma.class, Provincia.class, Municipio.class, Profesion.class };

	/**
	 * Null until the first lista call. It is assigned only after every file has been read, so a
	 * failed load leaves it null and the next call tries again.
	 */
	private static Map<Class<?>, List<?>> entidades;
	/** Pares (idCodigoInscripcion, idTipoInscripcion) de CodigoInscripcionTipoInscripcion.csv. */
	private static List<long[]> codigosTipos;

	/**
	 * A concurrent map, because inscripciones, inscripcion, nuevaInscripcion and
	 * guardarInscripcion are not synchronized; only the first load is.
	 */
	private static final Map<Long, Inscripcion> inscripciones = new ConcurrentHashMap<>();
	private static final AtomicLong contadorInscripciones = new AtomicLong();
	private static boolean inscripcionesCargadas;

	private Datos()
	{
	}

	/** Todas las entidades fijas de una clase, en el orden del fichero. */
	@SuppressWarnings("unchecked")
	public static synchronized <T> List<T> lista(Class<T> clase)
	{
		// Every fixed entity is loaded on the first call. A class not listed in ENTIDADES,
		// Inscripcion included, gets null from the map.
		if (entidades == null)
		{
			Map<Class<?>, List<?>> leidas = new HashMap<>();
			// The lists are unmodifiable, so callers must copy them before sorting or removing in
			// place.
			for (Class<?> entidad : ENTIDADES)
				leidas.put(entidad, Collections.unmodifiableList(leer(entidad)));
			codigosTipos = new ArrayList<>();
			for (Map<String, String> fila : filas("CodigoInscripcionTipoInscripcion"))
				codigosTipos.add(new long[] { Long.parseLong(fila.get("idCodigoInscripcion")),
						Long.parseLong(fila.get("idTipoInscripcion")) });
			entidades = leidas;
		}
		return (List<T>) entidades.get(clase);
	}

	/** Ids de los tipos de inscripción ligados a un código de inscripción. */
	public static synchronized List<Long> getIdsTipoInscripcion(long idCodigoInscripcion)
	{
		// Called only to make sure codigosTipos has been loaded.
		lista(CodigoInscripcion.class);
		List<Long> ids = new ArrayList<>();
		for (long[] par : codigosTipos)
			if (par[0] == idCodigoInscripcion)
				ids.add(par[1]);
		return ids;
	}

	/** Copias de todas las inscripciones guardadas, por id. */
	public static List<Inscripcion> inscripciones()
	{
		cargarInscripciones();
		List<Inscripcion> lista = new ArrayList<>();
		for (Inscripcion inscripcion : inscripciones.values())
			lista.add(inscripcion.clone());
		lista.sort((a, b) -> Long.compare(a.getIdInscripcion(), b.getIdInscripcion()));
		return lista;
	}

	/** Copia de la inscripción guardada con ese id, o null. */
	public static Inscripcion inscripcion(long idInscripcion)
	{
		cargarInscripciones();
		Inscripcion inscripcion = inscripciones.get(idInscripcion);
		return inscripcion == null ? null : inscripcion.clone();
	}

	/** Inscripción nueva y vacía con el siguiente id (no se guarda hasta guardarInscripcion). */
	public static Inscripcion nuevaInscripcion()
	{
		cargarInscripciones();
		Inscripcion inscripcion = new Inscripcion();
		// The id is taken even if the inscription is never saved, so ids can have gaps.
		inscripcion.setIdInscripcion(contadorInscripciones.incrementAndGet());
		return inscripcion;
	}

	/** Guarda una copia de la inscripción (la crea o la reemplaza) y devuelve otra copia. */
	public static Inscripcion guardarInscripcion(Inscripcion inscripcion)
	{
		cargarInscripciones();
		inscripciones.put(inscripcion.getIdInscripcion(), inscripcion.clone());
		// Keeps the counter at least at the highest saved id. With the counter at 5, saving id 9
		// moves it to 9, so the next new id is 10 and does not clash.
		contadorInscripciones.accumulateAndGet(inscripcion.getIdInscripcion(), Math::max);
		return inscripcion.clone();
	}

	private static synchronized void cargarInscripciones()
	{
		if (!inscripcionesCargadas)
		{
			// Seeds from Inscripcion.csv only once, and the counter starts after the highest
			// seeded id. With no such file nothing is seeded and the first new id is 1.
			for (Inscripcion inscripcion : leer(Inscripcion.class))
			{
				inscripciones.put(inscripcion.getIdInscripcion(), inscripcion);
				contadorInscripciones.accumulateAndGet(inscripcion.getIdInscripcion(), Math::max);
			}
			inscripcionesCargadas = true;
		}
	}

	private static <T> List<T> leer(Class<T> clase)
	{
		ConvertUtilsBean conversores = new ConvertUtilsBean();
		// Date cells are accepted as either yyyy-MM-dd HH:mm or yyyy-MM-dd.
		DateConverter fechas = new DateConverter(null);
		fechas.setPatterns(new String[] { "yyyy-MM-dd HH:mm", "yyyy-MM-dd" });
		conversores.register(fechas, java.util.Date.class);
		BeanUtilsBean beanUtils = new BeanUtilsBean(conversores);
		List<T> lista = new ArrayList<>();
		for (Map<String, String> fila : filas(clase.getSimpleName()))
		{
			try
			{
				T entidad = clase.getDeclaredConstructor().newInstance();
				// Empty cells are skipped, so those properties keep their Java defaults: 0, false
				// or null.
				for (Map.Entry<String, String> celda : fila.entrySet())
					if (!celda.getValue().isEmpty())
						beanUtils.setProperty(entidad, celda.getKey(), celda.getValue());
				lista.add(entidad);
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Fila incorrecta en " + clase.getSimpleName() + ".csv: " + fila, e);
			}
		}
		return lista;
	}

	private static List<Map<String, String>> filas(String nombre)
	{
		List<Map<String, String>> filas = new ArrayList<>();
		InputStream entrada = Datos.class.getResourceAsStream(CARPETA + nombre + ".csv");
		// A missing CSV is not an error; the entity simply has no rows.
		if (entrada == null)
			return filas;
		// The first line is the header, and each row comes back as a map from column name to
		// value.
		try (Reader lector = new InputStreamReader(entrada, StandardCharsets.UTF_8);
				CSVReaderHeaderAware csv = new CSVReaderHeaderAware(lector))
		{
			Map<String, String> fila;
			while ((fila = csv.readMap()) != null)
				filas.add(fila);
		}
		catch (IOException | CsvValidationException e)
		{
			throw new IllegalStateException("No se puede leer " + nombre + ".csv", e);
		}
		return filas;
	}
}
