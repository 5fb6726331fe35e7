/*
 * Holds one registration record as twenty-five strings, numbered 0 to 24 in the field comments,
 * for the registration manager views. The record is filled once through the constructor, and each
 * field has its own getter and setter, all of which store and return values as given, with no
 * validation, trimming or null checks. The one exception is getProfesion, which translates the
 * stored profession code through UtilidadesYConstantesPortlets each time it is read. Because of
 * that, profesion is the one field where what goes in through setProfesion or the constructor can
 * differ from what comes back out.
 */
package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;

/**
 * Fields have default access, so classes in the same package can read and write the raw values
 * directly, including the untranslated profession that getProfesion would otherwise convert.
 */
public class LineaGestorInscripciones {
	// 0 Id Inscripcion
	String id;
	// 1 Nombre
	String nombre;
	// 2 Apellido1
	String apellido1;
	// 3 Apellido2
	String apellido2;
	// 4 -> Nif
	String nif;
	// 5 -> Email
	String email;
	// 6 -> Nick
	String nick;
	// 7 -> Localidad
	String localidad;
	// 8 -> Provincia
	String provincia;
	// 9 -> Cp
	String cp;
	// 10 -> Calle
	String calle;
	// 11 -> CentroLoc
	String centroLoc;
	// 12 -> CentroProv
	String centroProv;
	// 13 -> CentroCp
	String centroCp;
	// 14 -> Curso
	String curso;
	// 15 -> TipoInscripcion Online Presencial
	String tipoInscripcion;
	// 16 -> CodigoInscripcion
	String codigoInscripcion;
	// 17 -> CodigoReserva
	String codigoReserva;
	// 18 -> Fecha
	String fechaSolicitud;
	// 19 -> Efectiva
	String efectiva;
	// 20 -> Cancelada
	String cancelada;
	// 21 -> Asistencia
	String asistencia;
	// 22 -> Diploma
	String diploma;
	// 23 -> Patrocinador
	String patrocinador;
	// 24 -> ProfesionDescripcion
	String profesion;
	
    /**
     * Parameters follow the indices 0 to 24 of the field comments and are all Strings, so swapping
     * two arguments compiles without complaint but puts values in the wrong columns; callers must
     * keep this exact order. Null arguments are stored unchanged.
     */
    public LineaGestorInscripciones(String id, String nombre, String apellido1,
			String apellido2, String nif, String email, String nick,
			String localidad, String provincia, String cp, String calle,
			String centroLoc, String centroProv, String centroCp, String curso,
			String tipoInscripcion, String codigoInscripcion,
			String codigoReserva, String fechaSolicitud, String efectiva,
			String cancelada, String asistencia, String diploma,
			String patrocinador, String profesion) {
		super();
		// Each assignment copies the reference as passed; no default replaces a null or empty
		// string.
		this.id = id;
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.apellido2 = apellido2;
		this.nif = nif;
		this.email = email;
		this.nick = nick;
		this.localidad = localidad;
		this.provincia = provincia;
		this.cp = cp;
		this.calle = calle;
		this.centroLoc = centroLoc;
		this.centroProv = centroProv;
		this.centroCp = centroCp;
		this.curso = curso;
		this.tipoInscripcion = tipoInscripcion;
		this.codigoInscripcion = codigoInscripcion;
		this.codigoReserva = codigoReserva;
		this.fechaSolicitud = fechaSolicitud;
		this.efectiva = efectiva;
		this.cancelada = cancelada;
		this.asistencia = asistencia;
		this.diploma = diploma;
		this.patrocinador = patrocinador;
		this.profesion = profesion;
	}

		

	/**
	 * The id is kept as text, so callers that need a numeric key must parse it themselves and
	 * handle a malformed value.
	 */
	public String getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public String getApellido1() {
		return apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}

	public String getNif() {
		return nif;
	}

	public String getEmail() {
		return email;
	}

	public String getNick() {
		return nick;
	}

	public String getLocalidad() {
		return localidad;
	}

	public String getProvincia() {
		return provincia;
	}

	public String getCp() {
		return cp;
	}

	public String getCalle() {
		return calle;
	}

	public String getCentroLoc() {
		return centroLoc;
	}

	public String getCentroProv() {
		return centroProv;
	}

	public String getCentroCp() {
		return centroCp;
	}
		
	public String getCurso() {
		return curso;
	}
	
	public String getTipoInscripcion() {
		return tipoInscripcion;
	}

	public String getCodigoInscripcion() {
		return codigoInscripcion;
	}

	public String getCodigoReserva() {
		return codigoReserva;
	}
	
	/**
	 * The request date is plain text; no parsing, format or time zone is applied here, so sorting
	 * by this value compares characters, not dates.
	 */
	public String getFechaSolicitud() {
		return fechaSolicitud;
	}

	/**
	 * The status values efectiva, cancelada, asistencia and diploma are all held as text, so
	 * whatever encoding the code building the row used is what the getters return.
	 */
	public String getEfectiva() {
		return efectiva;
	}

	public String getCancelada() {
		return cancelada;
	}

	public String getAsistencia() {
		return asistencia;
	}

	public String getDiploma() {
		return diploma;
	}

	public String getPatrocinador() {
		return patrocinador;
	}

	public String getProfesion() {
		// Translation happens on every call, not at construction, so a later setProfesion takes
		// effect on the next read, and a null or unknown code is handed to getProfesionES as it
		// is.
		return UtilidadesYConstantesPortlets.getProfesionES(profesion);
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public void setCentroLoc(String centroLoc) {
		this.centroLoc = centroLoc;
	}

	public void setCentroProv(String centroProv) {
		this.centroProv = centroProv;
	}

	public void setCentroCp(String centroCp) {
		this.centroCp = centroCp;
	}
	
	public void setCurso(String curso) {
		this.curso = curso;
	}
	
	public void setTipoInscripcion(String tipoInscripcion) {
		this.tipoInscripcion = tipoInscripcion;
	}

	public void setCodigoInscripcion(String codigoInscripcion) {
		this.codigoInscripcion = codigoInscripcion;
	}

	public void setCodigoReserva(String codigoReserva) {
		this.codigoReserva = codigoReserva;
	}
	
	public void setFechaSolicitud(String fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}

	public void setEfectiva(String efectiva) {
		this.efectiva = efectiva;
	}

	public void setCancelada(String cancelada) {
		this.cancelada = cancelada;
	}

	public void setAsistencia(String asistencia) {
		this.asistencia = asistencia;
	}

	public void setDiploma(String diploma) {
		this.diploma = diploma;
	}

	public void setPatrocinador(String patrocinador) {
		this.patrocinador = patrocinador;
	}

	/**
	 * Stores the raw code; translation happens only on read in getProfesion.
	 */
	public void setProfesion(String profesion) {
		this.profesion = profesion;
	}
}
