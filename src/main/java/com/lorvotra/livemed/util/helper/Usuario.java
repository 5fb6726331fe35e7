/*
 * Holds the user data collected by the registration and profile forms, and moves it to and from a
 * Liferay User. cargarUsuario fills the fields from a User and its expando bridge.
 * crearServiceContext goes the other way: it packs the expando-backed fields into a ServiceContext
 * for creating the user. Both methods use the same expando keys, so a key renamed in one must be
 * renamed in the other, including the keys that differ from the field name. The other members are
 * plain accessors, and the three birthday getters derive day, month and year from fechaNacimiento.
 */
package com.lorvotra.livemed.util.helper;

import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portlet.expando.model.ExpandoBridge;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Datos del usuario que recogen los formularios de registro y de perfil. Los datos que el portal
 * no guarda en el usuario se guardan como atributos expando, con los nombres que usa el perfil.
 * Los textos nunca son null (los campos de Vaadin no admiten null); el mes de nacimiento va de 1 a 12.
 */
public class Usuario implements Serializable {

	/**
	 * Version checked when a serialized instance is read back; it must change if a field change
	 * breaks compatibility with stored forms.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Copied from the portal user on load; no expando attribute carries it, so crearServiceContext
	 * does not send it.
	 */
	private long companyId;
	/**
	 * Text fields start as empty strings, so a fresh instance bound to a form shows blanks rather
	 * than null.
	 */
	private String screenName = "";
	private String emailAddress = "";
	/**
	 * Set and read only through its accessors; neither cargarUsuario nor crearServiceContext
	 * touches it.
	 */
	private String password = "";
	/**
	 * Unlike password, this round-trips through the expando attribute of the same name.
	 */
	private String passwordEnClaro = "";
	private String firstName = "";
	private String lastName = "";
	private String segundoApellido = "";
	/**
	 * Starts null and stays null when the portal user has no birthday; the three birthday getters
	 * need it set.
	 */
	private LocalDate fechaNacimiento;
	private boolean male;
	/**
	 * paisEmisor, tipoNif and letraNif are held here only: neither cargarUsuario nor
	 * crearServiceContext reads or writes them.
	 */
	private String paisEmisor = "";
	private String tipoNif = "";
	private String nifNie = "";
	private String letraNif = "";
	private String dirPrivCalle = "";
	private String dirPrivCP = "";
	private String dirPrivPais = "";
	private String dirPrivProvincia = "";
	private String dirPrivLocalidad = "";
	private String dirPrivProvinciaTexto = "";
	private String dirPrivLocalidadTexto = "";
	private String telefonoMovil = "";
	private String telefonoFijo = "";
	private String profesion = "";
	private String especialidad = "";
	/**
	 * Stored in the expando under the key isResidente, not residente.
	 */
	private boolean residente;
	private String cargo = "";
	private String numeroColegiado = "";
	private String centroNombre = "";
	private String centroCalle = "";
	private String centroCP = "";
	private String centroPais = "";
	private String centroProvincia = "";
	private String centroLocalidad = "";
	/**
	 * These two are stored under the keys dirCentroProvinciaTexto and dirCentroLocalidadTexto,
	 * which do not match the field names.
	 */
	private String centroProvinciaTexto = "";
	private String centroLocalidadTexto = "";
	/**
	 * Neither code is loaded from or written to the portal user by this class.
	 */
	private String codigoInvitacion = "";
	private String codigoReserva = "";
	/**
	 * Epoch time 0 until a load finds a modification date, so getFechaMod never returns null.
	 */
	private Date fechaMod = new Date(0);

	/**
	 * Carga los datos de un usuario del portal y sus atributos expando.
	 */
	public void cargarUsuario(User user) {
		// Identity fields are overwritten with whatever the User returns, replacing the empty
		// defaults.
		companyId = user.getCompanyId();
		screenName = user.getScreenName();
		emailAddress = user.getEmailAddress();
		firstName = user.getFirstName();
		lastName = user.getLastName();
		// A null modified date leaves the previous value, which is the epoch for a fresh instance.
		if (user.getModifiedDate() != null) {
			fechaMod = user.getModifiedDate();
		}
		// isMale and getBirthday declare portal exceptions. A failure is printed and loading goes
		// on, so whichever of male and fechaNacimiento was not yet assigned keeps its previous
		// value.
		try {
			male = user.isMale();
			Date birthday = user.getBirthday();
			if (birthday != null) {
				// Calendar.getInstance uses the JVM default time zone, so the extracted day is the
				// birthday's date in that zone.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(birthday);
				// Calendar months run from 0 to 11, hence the + 1. For example, a March birthday
				// gives MONTH 2, which becomes LocalDate month 3.
				fechaNacimiento = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
			}
		} catch (PortalException | SystemException e) {
			e.printStackTrace();
		}

		// GetterUtil.getString turns a missing (null) attribute into an empty string, which keeps
		// the text fields non-null. GetterUtil.getBoolean gives false for a missing isResidente.
		ExpandoBridge expando = user.getExpandoBridge();
		segundoApellido = GetterUtil.getString(expando.getAttribute("segundoApellido"));
		nifNie = GetterUtil.getString(expando.getAttribute("nifNie"));
		passwordEnClaro = GetterUtil.getString(expando.getAttribute("passwordEnClaro"));
		telefonoMovil = GetterUtil.getString(expando.getAttribute("telefonoMovil"));
		telefonoFijo = GetterUtil.getString(expando.getAttribute("telefonoFijo"));
		dirPrivCalle = GetterUtil.getString(expando.getAttribute("dirPrivCalle"));
		dirPrivCP = GetterUtil.getString(expando.getAttribute("dirPrivCP"));
		dirPrivPais = GetterUtil.getString(expando.getAttribute("dirPrivPais"));
		dirPrivProvincia = GetterUtil.getString(expando.getAttribute("dirPrivProvincia"));
		dirPrivLocalidad = GetterUtil.getString(expando.getAttribute("dirPrivLocalidad"));
		dirPrivProvinciaTexto = GetterUtil.getString(expando.getAttribute("dirPrivProvinciaTexto"));
		dirPrivLocalidadTexto = GetterUtil.getString(expando.getAttribute("dirPrivLocalidadTexto"));
		profesion = GetterUtil.getString(expando.getAttribute("profesion"));
		especialidad = GetterUtil.getString(expando.getAttribute("especialidad"));
		residente = GetterUtil.getBoolean(expando.getAttribute("isResidente"));
		cargo = GetterUtil.getString(expando.getAttribute("cargo"));
		numeroColegiado = GetterUtil.getString(expando.getAttribute("numeroColegiado"));
		centroNombre = GetterUtil.getString(expando.getAttribute("centroNombre"));
		centroCalle = GetterUtil.getString(expando.getAttribute("centroCalle"));
		centroCP = GetterUtil.getString(expando.getAttribute("centroCP"));
		centroPais = GetterUtil.getString(expando.getAttribute("centroPais"));
		centroProvincia = GetterUtil.getString(expando.getAttribute("centroProvincia"));
		centroLocalidad = GetterUtil.getString(expando.getAttribute("centroLocalidad"));
		// The centre texts are read from the dirCentro... keys, the same keys crearServiceContext
		// writes, so a user saved and reloaded gets its values back.
		centroProvinciaTexto = GetterUtil.getString(expando.getAttribute("dirCentroProvinciaTexto"));
		centroLocalidadTexto = GetterUtil.getString(expando.getAttribute("dirCentroLocalidadTexto"));
	}

	/**
	 * Contexto de servicio con los atributos expando del usuario, para darle de alta en el portal.
	 */
	public ServiceContext crearServiceContext() {
		// The new context carries only the expando map; anything else the caller needs on it must
		// be set after this returns.
		ServiceContext serviceContext = new ServiceContext();
		Map<String, Serializable> mapa = new HashMap<String, Serializable>();

		mapa.put("segundoApellido", segundoApellido);
		mapa.put("nifNie", nifNie);
		mapa.put("passwordEnClaro", passwordEnClaro);
		mapa.put("telefonoMovil", telefonoMovil);
		mapa.put("telefonoFijo", telefonoFijo);
		mapa.put("dirPrivCalle", dirPrivCalle);
		mapa.put("dirPrivCP", dirPrivCP);
		mapa.put("dirPrivPais", dirPrivPais);
		mapa.put("dirPrivProvincia", dirPrivProvincia);
		mapa.put("dirPrivLocalidad", dirPrivLocalidad);
		mapa.put("dirPrivProvinciaTexto", dirPrivProvinciaTexto);
		mapa.put("dirPrivLocalidadTexto", dirPrivLocalidadTexto);
		mapa.put("profesion", profesion);
		mapa.put("especialidad", especialidad);
		// The boolean is autoboxed to Boolean, which is Serializable, so it fits the map's value
		// type.
		mapa.put("isResidente", residente);
		mapa.put("cargo", cargo);
		mapa.put("numeroColegiado", numeroColegiado);
		mapa.put("centroNombre", centroNombre);
		mapa.put("centroCalle", centroCalle);
		mapa.put("centroCP", centroCP);
		mapa.put("centroPais", centroPais);
		mapa.put("centroProvincia", centroProvincia);
		mapa.put("centroLocalidad", centroLocalidad);
		// These keys must stay equal to the ones cargarUsuario reads, or the centre texts would be
		// written but not read back.
		mapa.put("dirCentroProvinciaTexto", centroProvinciaTexto);
		mapa.put("dirCentroLocalidadTexto", centroLocalidadTexto);

		// Only the 25 attributes above go into the map. Names, email, screen name, birthday, sex,
		// password and the fields left out of the map are not part of it.
		serviceContext.setExpandoBridgeAttributes(mapa);
		return serviceContext;
	}

	/**
	 * Throws NullPointerException when fechaNacimiento is null, so check getFechaNacimiento first;
	 * the same holds for the month and year getters.
	 */
	public int getBirthdayDay() {
		return fechaNacimiento.getDayOfMonth();
	}

	/**
	 * Returns 1 to 12, the LocalDate month, not the 0-based Calendar month.
	 */
	public int getBirthdayMonth() {
		return fechaNacimiento.getMonthValue();
	}

	public int getBirthdayYear() {
		return fechaNacimiento.getYear();
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordEnClaro() {
		return passwordEnClaro;
	}

	public void setPasswordEnClaro(String passwordEnClaro) {
		this.passwordEnClaro = passwordEnClaro;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getSegundoApellido() {
		return segundoApellido;
	}

	public void setSegundoApellido(String segundoApellido) {
		this.segundoApellido = segundoApellido;
	}

	/**
	 * @return la fecha de nacimiento, null (campo de fecha vacío) si no se conoce
	 */
	public LocalDate getFechaNacimiento() {
		return fechaNacimiento;
	}

	public void setFechaNacimiento(LocalDate fechaNacimiento) {
		this.fechaNacimiento = fechaNacimiento;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public String getPaisEmisor() {
		return paisEmisor;
	}

	public void setPaisEmisor(String paisEmisor) {
		this.paisEmisor = paisEmisor;
	}

	public String getTipoNif() {
		return tipoNif;
	}

	public void setTipoNif(String tipoNif) {
		this.tipoNif = tipoNif;
	}

	public String getNifNie() {
		return nifNie;
	}

	public void setNifNie(String nifNie) {
		this.nifNie = nifNie;
	}

	public String getLetraNif() {
		return letraNif;
	}

	public void setLetraNif(String letraNif) {
		this.letraNif = letraNif;
	}

	public String getDirPrivCalle() {
		return dirPrivCalle;
	}

	public void setDirPrivCalle(String dirPrivCalle) {
		this.dirPrivCalle = dirPrivCalle;
	}

	public String getDirPrivCP() {
		return dirPrivCP;
	}

	public void setDirPrivCP(String dirPrivCP) {
		this.dirPrivCP = dirPrivCP;
	}

	public String getDirPrivPais() {
		return dirPrivPais;
	}

	public void setDirPrivPais(String dirPrivPais) {
		this.dirPrivPais = dirPrivPais;
	}

	public String getDirPrivProvincia() {
		return dirPrivProvincia;
	}

	public void setDirPrivProvincia(String dirPrivProvincia) {
		this.dirPrivProvincia = dirPrivProvincia;
	}

	public String getDirPrivLocalidad() {
		return dirPrivLocalidad;
	}

	public void setDirPrivLocalidad(String dirPrivLocalidad) {
		this.dirPrivLocalidad = dirPrivLocalidad;
	}

	public String getDirPrivProvinciaTexto() {
		return dirPrivProvinciaTexto;
	}

	public void setDirPrivProvinciaTexto(String dirPrivProvinciaTexto) {
		this.dirPrivProvinciaTexto = dirPrivProvinciaTexto;
	}

	public String getDirPrivLocalidadTexto() {
		return dirPrivLocalidadTexto;
	}

	public void setDirPrivLocalidadTexto(String dirPrivLocalidadTexto) {
		this.dirPrivLocalidadTexto = dirPrivLocalidadTexto;
	}

	public String getTelefonoMovil() {
		return telefonoMovil;
	}

	public void setTelefonoMovil(String telefonoMovil) {
		this.telefonoMovil = telefonoMovil;
	}

	public String getTelefonoFijo() {
		return telefonoFijo;
	}

	public void setTelefonoFijo(String telefonoFijo) {
		this.telefonoFijo = telefonoFijo;
	}

	public String getProfesion() {
		return profesion;
	}

	public void setProfesion(String profesion) {
		this.profesion = profesion;
	}

	public String getEspecialidad() {
		return especialidad;
	}

	public void setEspecialidad(String especialidad) {
		this.especialidad = especialidad;
	}

	public boolean isResidente() {
		return residente;
	}

	public void setResidente(boolean residente) {
		this.residente = residente;
	}

	public String getCargo() {
		return cargo;
	}

	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	public String getNumeroColegiado() {
		return numeroColegiado;
	}

	public void setNumeroColegiado(String numeroColegiado) {
		this.numeroColegiado = numeroColegiado;
	}

	public String getCentroNombre() {
		return centroNombre;
	}

	public void setCentroNombre(String centroNombre) {
		this.centroNombre = centroNombre;
	}

	public String getCentroCalle() {
		return centroCalle;
	}

	public void setCentroCalle(String centroCalle) {
		this.centroCalle = centroCalle;
	}

	public String getCentroCP() {
		return centroCP;
	}

	public void setCentroCP(String centroCP) {
		this.centroCP = centroCP;
	}

	public String getCentroPais() {
		return centroPais;
	}

	public void setCentroPais(String centroPais) {
		this.centroPais = centroPais;
	}

	public String getCentroProvincia() {
		return centroProvincia;
	}

	public void setCentroProvincia(String centroProvincia) {
		this.centroProvincia = centroProvincia;
	}

	public String getCentroLocalidad() {
		return centroLocalidad;
	}

	public void setCentroLocalidad(String centroLocalidad) {
		this.centroLocalidad = centroLocalidad;
	}

	public String getCentroProvinciaTexto() {
		return centroProvinciaTexto;
	}

	public void setCentroProvinciaTexto(String centroProvinciaTexto) {
		this.centroProvinciaTexto = centroProvinciaTexto;
	}

	public String getCentroLocalidadTexto() {
		return centroLocalidadTexto;
	}

	public void setCentroLocalidadTexto(String centroLocalidadTexto) {
		this.centroLocalidadTexto = centroLocalidadTexto;
	}

	public String getCodigoInvitacion() {
		return codigoInvitacion;
	}

	public void setCodigoInvitacion(String codigoInvitacion) {
		this.codigoInvitacion = codigoInvitacion;
	}

	public void setCodigoReserva(String codigoReserva) {
		this.codigoReserva = codigoReserva;
	}

	/**
	 * There is no setter: only cargarUsuario changes this value, and only when the User has a
	 * modification date.
	 */
	public Date getFechaMod() {
		return fechaMod;
	}
}
