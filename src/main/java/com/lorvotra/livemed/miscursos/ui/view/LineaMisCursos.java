/*
 * Holds one row of a user's course list as eight strings, indexed 0 to 7 in the field comments.
 * Values are set through the constructor or the setters and returned unchanged, with no validation
 * or conversion. Implementing Serializable lets instances travel with serialized session state;
 * every field is a String, so the whole row serializes.
 */
package com.lorvotra.livemed.miscursos.ui.view;

import java.io.Serializable;

public class LineaMisCursos implements Serializable{

	private static final long serialVersionUID = 1L;

	// 0 -> Id
	String id;
	// 1 -> Curso
	String curso;
	// 2 -> CodigoReserva
	String codigoReserva;
	// 3 -> CodigoInscripcion
	String codigoInscripcion;
	// 4 -> Efectiva
	String efectiva;
	// 5 -> Asistencia
	String asistencia;
	// 6 -> Diploma
	String diploma;
	// 7 -> FechaSolicitud
	String fechaSolicitud;
	
	 
	/**
	 * Arguments follow indices 0 to 7; since all are Strings, a swapped pair compiles but
	 * mislabels the columns, and nulls are stored as given.
	 */
	public LineaMisCursos(String id, String curso, String codigoReserva,
			String codigoInscripcion, String efectiva, String asistencia,
			String diploma, String fechaSolicitud) {
		super();
		this.id = id;
		this.curso = curso;
		this.codigoReserva = codigoReserva;
		this.codigoInscripcion = codigoInscripcion;
		this.efectiva = efectiva;
		this.asistencia = asistencia;
		this.diploma = diploma;
		this.fechaSolicitud = fechaSolicitud;
	}

	
	
	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getCurso() {
		return curso;
	}

	public String getCodigoReserva() {
		return codigoReserva;
	}

	public String getCodigoInscripcion() {
		return codigoInscripcion;
	}

	public String getEfectiva() {
		return efectiva;
	}

	public String getAsistencia() {
		return asistencia;
	}

	public String getDiploma() {
		return diploma;
	}
	
	/**
	 * The request date stays as text, so comparing two rows by it compares characters, not dates.
	 */
	public String getFechaSolicitud() {
		return fechaSolicitud;
	}

	public void setCurso(String curso) {
		this.curso = curso;
	}

	public void setCodigoReserva(String codigoReserva) {
		this.codigoReserva = codigoReserva;
	}

	public void setCodigoInscripcion(String codigoInscripcion) {
		this.codigoInscripcion = codigoInscripcion;
	}

	public void setEfectiva(String efectiva) {
		this.efectiva = efectiva;
	}

	public void setAsistencia(String asistencia) {
		this.asistencia = asistencia;
	}

	public void setDiploma(String diploma) {
		this.diploma = diploma;
	}
	
	public void setFechaSolicitud(String fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}
}
