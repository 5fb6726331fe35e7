/*
 * Builds a Vaadin form step for a user's professional data and workplace address, fills it from a
 * Usuario, and validates it through one Binder<Usuario>. The constructor builds the profession
 * block, then the workplace block, then binds the fields; callers either load values with
 * cargarDatos or read them back through the getters. Picking a profession refills the specialty
 * selector from ProfesionLocalServiceUtil, and for ID_PROFESION_MEDICOS or ID_PROFESION_ENFERMEROS
 * it shows that selector and rebinds. Picking a country switches between province/locality combos
 * and free-text state/city fields, then calls bindPais to rebuild the address rules. Most field
 * listeners enable and highlight the save button when one was passed in, and onAdvance clears old
 * error labels before running the binder validation.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Profesion;
import com.lorvotra.servicios.customliferayapi.service.ProfesionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Binder;
import com.vaadin.data.BinderValidationStatus;
import com.vaadin.data.ValueProvider;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.server.Setter;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.shared.ui.ValueChangeMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.TwinColSelect;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

public class DatosProfesionales extends GeneralStep {
	
	/**
	 * Holds every field binding of this step; bindUsuario, bindPais and the profession listener
	 * add and remove bindings on it as the form changes, and comprueboValidaciones validates
	 * through it.
	 */
	Binder<Usuario> binder;

	private static final String ID_PROFESION_MEDICOS = "211";
	private static final String ID_PROFESION_ENFERMEROS = "212";
	private static final String ID_PROFESION_VETERINARIOS = "213";
	private static final String ID_PROFESION_FARMACEUTICOS = "214";
	
	private static final String ID_PROFESION_ODONTOLOGOEST = "2151";
	private static final String ID_PROFESION_FISIOTERAPEUTAS = "2152";
	private static final String ID_PROFESION_DENTISNUT = "2153";
	private static final String ID_PROFESION_LOGOPEDAS = "2154";
	private static final String ID_PROFESION_OPTICOS = "2155";
	private static final String ID_PROFESION_TERAPOC = "2156";
	private static final String ID_PROFESION_PODOLOGOS = "2157";
	private static final String ID_PROFESION_SALUDHIGIENE = "2158";
	private static final String ID_PROFESIONSALUDNCLASIF = "2159";
	
	/**
	 * Item ids of the profession combo, in display order; the captions shown for them are resolved
	 * per locale in cargaProfesiones.
	 */
	private static final List<String> PROFESIONES = Arrays.asList(ID_PROFESION_MEDICOS, ID_PROFESION_ENFERMEROS,
			ID_PROFESION_VETERINARIOS, ID_PROFESION_FARMACEUTICOS, ID_PROFESION_ODONTOLOGOEST, ID_PROFESION_FISIOTERAPEUTAS,
			ID_PROFESION_DENTISNUT, ID_PROFESION_LOGOPEDAS, ID_PROFESION_OPTICOS, ID_PROFESION_TERAPOC, ID_PROFESION_PODOLOGOS,
			ID_PROFESION_SALUDHIGIENE, ID_PROFESIONSALUDNCLASIF);
	

	/**
	 * Hidden until the profession combo holds ID_PROFESION_MEDICOS or ID_PROFESION_ENFERMEROS; its
	 * items are display names, mapped back to ids through hashmapEspecialidades.
	 */
	private TwinColSelect<String> especialidadMedicos;

	private TextField cargo, numeroColegiado, centro, codigoPostal, estado, ciudad;
	private TextArea calle;
	
	private String errorProfesion, errorEspecialidad, errorCalle, provinciaError, localidadError,	errorProvinciaTexto, errorCiudad, paisError, 
			errorCentro, errorResidente, errorCP, errorCPAlfa;
	
	private ComboBox<String> profesion, provincia, localidad, pais;
	
	private VerticalLayout mostrarErroresProfesionales, mostrarErroresCentroTrabajo;
	
	private FormLayout  datosProfesionales;
	/**
	 * registro leaves the profession combo editable; miscursos suppresses the error label and
	 * notification in comprueboValidaciones but not the validation result.
	 */
	private boolean registro, miscursos;
	private Button buttonGuardar;
	/**
	 * Only stored and returned through getCont and setCont here.
	 */
	private int cont;
	private ResourceBundle rb;
	private Usuario usuario;
	/**
	 * Static, so every new instance replaces the list built from its own bundle in
	 * formularioSuperior.
	 */
	private static List<String> residente;
	private RadioButtonGroup<String> Residente;
	
	// LONGITUD DEL CODIGO POSTAL, SE ACTUALIZA CON LOS VALORES DE LONGMIN Y LONGMAX DEL PAIS SELECCIONADO
	private Integer longCpmax = 5;
	/**
	 * Read by bindPais when it builds the postal code length validator, so they must be updated
	 * before bindPais runs.
	 */
	private Integer longCpmin = 5;
	
	/**
	 * Maps each specialty display name, trimmed, to its profession id; rebuilt on every profession
	 * change and read by getEspecialidad.
	 */
	private HashMap<String, String> hashmapEspecialidades;
	
	/**
	 * Loads most error texts from the bundle; provinciaError and localidadError are not loaded
	 * here because bindPais picks their keys per country.
	 */
	@Override
	protected void cargarMensajesError(ResourceBundle rb) {
		errorProfesion = rb.getString("datosprofesionales.lbl.profesion.requerido");
		errorEspecialidad = rb.getString("datosprofesionales.lbl.especialidad.requerido");
		errorResidente = rb.getString("datosprofesionales.lbl.residente.requerido");
		errorCentro = rb.getString("datosprofesionales.lbl.nombre.requerido");
		paisError = rb.getString("datosprofesionales.lbl.pais.requerido");
		errorProvinciaTexto = rb.getString("datosprofesionales.lbl.estado.requerido");
		errorCiudad = rb.getString("datosprofesionales.lbl.ciudad.requerido");
		errorCalle = rb.getString("datosprofesionales.lbl.calle.requerido");
		errorCP = rb.getString("datosprofesionales.lbl.cp.requerido");
		errorCPAlfa = rb.getString("datosprofesionales.lbl.cp.numero");
		
		
	}
	
	/**
	 * Builds both form halves before bindUsuario, because the bindings need every field to exist;
	 * the save button is stored last and every listener checks it for null.
	 */
	public DatosProfesionales(String caption, boolean registro, boolean miscursos, Button guardar, ResourceBundle rb, Usuario usuario) {
		super(rb);
		this.registro=registro;
		this.caption = caption;
		this.miscursos = miscursos;
		this.rb = rb;
		this.usuario = usuario;
		binder = new Binder<Usuario>();
		datosProfesionales = new FormLayout();
		// Outside registration the form gets the "light" style.
		if(!registro) {
			datosProfesionales.addStyleName("light");
		}
		
		datosProfesionales.setWidth("100%");
		formularioSuperior();
		formularioInferior();
		panel.addComponent(datosProfesionales);
		bindUsuario();
		
		buttonGuardar = guardar;
	}

	private void formularioSuperior() {

		mostrarErroresProfesionales = new VerticalLayout();
		profesion = new ComboBox<String>(rb.getString("datosprofesionales.dprofesionales.profesion"));
		profesion.focus();
		profesion.setWidth("90%");
		// Runs on every profession change, including the value set by cargarDatos, so the
		// specialty items exist before cargarDatos selects any of them.
		profesion.addValueChangeListener(e -> {
				
			//Rellenamos las especialidades de la profesion seleccionada
			rellenarProfesionesTextField(profesion.getValue());
			
			//Por defecto el campo de especialidades sale oculto, si selecciono medicos o enfermeros se debe mostrar con sus respectivos valores.
			//Si selecciono cualquier otra profesion voy a ocultar el campo especialidad
			if(profesion.getValue()==null) {
				// With no profession the specialty binding is dropped so its required check cannot
				// block validation.
				especialidadMedicos.setVisible(false);
				binder.removeBinding(especialidadMedicos);
			}else if(profesion.getValue().equals(ID_PROFESION_MEDICOS) || profesion.getValue().equals(ID_PROFESION_ENFERMEROS)) {
				especialidadMedicos.setVisible(true);
				// removeSomeBindings clears the other bindings so the following bindUsuario call,
				// which now sees the selector visible, binds everything again together with the
				// required specialty.
				removeSomeBindings();
				bindUsuario();
			} else {
				especialidadMedicos.setVisible(false);
				binder.removeBinding(especialidadMedicos);
			}
			
			});

		// Both modes load the same items; outside registration the combo is also made read-only.
		if (registro) {
			cargaProfesiones(profesion);
		} else {
			profesion.setReadOnly(true);
			cargaProfesiones(profesion);
		}
		
		especialidadMedicos = new TwinColSelect<String>(rb.getString("datosprofesionales.dprofesionales.especialidad"));
		especialidadMedicos.setWidth("100%");
		especialidadMedicos.setVisible(false);
		
		// In edit mode only, this listener both enables and disables the save button, unlike the
		// others, which only enable it.
		if (!registro) {
			especialidadMedicos.addValueChangeListener(e -> {
				// The selection's ids, as getEspecialidad gives them, are compared with the stored ids,
				// both wrapped in brackets. This only matches when the stored text uses the same ", "
				// separators and the same order as the set iteration.
				String especialidadUsuario = "[" + usuario.getEspecialidad() + "]";
				String especialidadWizard = "[" + getEspecialidad() + "]";
				if (buttonGuardar != null && !especialidadUsuario.equals(especialidadWizard)) {
					buttonGuardar.setEnabled(true);
					buttonGuardar.addStyleName("primary");
				} else if (buttonGuardar != null && especialidadUsuario.equals(especialidadWizard)) {
					buttonGuardar.setEnabled(false);
					buttonGuardar.removeStyleName("primary");
				}
				
			});
		}
		
		// The two localized labels are the radio items; isResidente and the binder convert between
		// them and Usuario's boolean by comparing against the same bundle keys.
		residente = Arrays.asList(rb.getString("datosprofesionales.dprofesionales.residente"),
				rb.getString("datosprofesionales.dprofesionales.noresidente"));
		Residente = new  RadioButtonGroup<String>(rb.getString("datosprofesionales.dprofesionales.residencia"));
		Residente.setItems(residente);
		Residente.setWidth("90%");
		Residente.addStyleName("horizontal");
		Residente.addValueChangeListener(e -> {
				// Enables save when the selected label differs from the stored residency, e.g.
				// stored resident and "no resident" chosen.
				if (buttonGuardar != null && ((usuario.isResidente() && !Residente.getValue()
						.equalsIgnoreCase(rb.getString("datosprofesionales.dprofesionales.residente"))) || (!usuario.isResidente() && !Residente.getValue()
								.equalsIgnoreCase(rb.getString("datosprofesionales.dprofesionales.noresidente"))))) {
					buttonGuardar.setEnabled(true);
					buttonGuardar.addStyleName("primary");
				}
				// Also enables save whenever the user's last change date is before
				// FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE, so those users can save a
				// residency value at all.
				if (buttonGuardar != null && (UtilidadesYConstantesPortlets.FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE.after(usuario.getFechaMod()))) {
					buttonGuardar.setEnabled(true);
					buttonGuardar.addStyleName("primary");
				}
			});
		

		cargo = new TextField(rb.getString("datosprofesionales.dprofesionales.cargo"));
		cargo.setWidth("90%");
		// TIMEOUT mode fires value changes after a pause in typing, so the save button lights up
		// without waiting for the field to lose focus.
		cargo.setValueChangeMode(ValueChangeMode.TIMEOUT);
		cargo.addValueChangeListener(e -> {
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		numeroColegiado = new TextField(rb.getString("datosprofesionales.dprofesionales.numerocolegiado"));
		numeroColegiado.setMaxLength(30);
		numeroColegiado.setWidth("90%");
		numeroColegiado.setValueChangeMode(ValueChangeMode.TIMEOUT);
		numeroColegiado.addValueChangeListener(e -> {
				if (buttonGuardar != null) {
					buttonGuardar.setEnabled(true);
					buttonGuardar.addStyleName("primary");
				}
			});

		Label titulo = new Label();
		titulo.setWidth("100%");
		titulo.setValue(rb.getString("datosprofesionales.dprofesionales"));
		titulo.addStyleName("colored");
		titulo.addStyleName("h3");
		datosProfesionales.addComponent(titulo);
		datosProfesionales.setComponentAlignment(titulo, Alignment.MIDDLE_CENTER);

		datosProfesionales.addComponent(profesion);
		datosProfesionales.addComponent(especialidadMedicos);
		datosProfesionales.addComponent(Residente);
		datosProfesionales.addComponent(cargo);
		datosProfesionales.addComponent(numeroColegiado);
	}

	/**
	 * Captions come from the profession name returned by ProfesionLocalServiceUtil: it is split on
	 * ",", the part containing the bundle locale text (such as "es_ES") is split on "-", and the
	 * second piece is shown, so "es_ES-X" gives "X".
	 */
	private void cargaProfesiones(ComboBox<String> profesion) {
		profesion.setItems(PROFESIONES);
		
		ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String apply(String item) {

				try {
					String[] profDef;
					String profesion = ProfesionLocalServiceUtil.getProfesion(item).getNombreProfesion();
					String[] ArrayProf = profesion.split(",");
					for (String prof : ArrayProf) {
						if (prof.contains(rb.getLocale().toString())) {
							profDef = prof.split("-");
							return profDef[1];
						}
					}

				} catch (PortalException | SystemException e) {
					// On a lookup failure, or when no part matches the locale, the caption becomes
					// null.
					e.printStackTrace();
				}

				return null;
			}
		};

		profesion.setItemCaptionGenerator(icg);

	}

	private void formularioInferior() {
		mostrarErroresCentroTrabajo = new VerticalLayout();
		centro = new TextField(rb.getString("datosprofesionales.nombrecentrodetrabajo"));
		centro.setWidth("90%");
		centro.setValueChangeMode(ValueChangeMode.TIMEOUT);
		centro.addValueChangeListener(e -> {
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
			});
		codigoPostal = new TextField(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.cpostal"));
		// Starting length; replaced below by a locale rule and later by the selected country's
		// maximum.
		codigoPostal.setMaxLength(5);
		codigoPostal.setWidth("90%");
		codigoPostal.setValueChangeMode(ValueChangeMode.TIMEOUT);
		codigoPostal.addValueChangeListener(e -> {
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
			});
		
		pais = new ComboBox<>(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.pais"));
		pais.setWidth("90%");
		pais.addValueChangeListener(e -> {
			// Only a non-null country different from the stored one enables save; rellenarPaises
			// adds a second listener to this same combo.
			if (pais.getValue() != null && buttonGuardar != null && !usuario.getCentroPais().equals(pais.getValue())) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
			});
		calle = new TextArea(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.direccion"));

		//Carga del combo de paises
		rellenarPaises();
					
		//Actualizacion combo provincias y comunidades por pais
		provincia = new ComboBox<>(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.provinciaMarruecos"));
		provincia.setWidth("90%");
		provincia.setVisible(false);
		
		provincia.addValueChangeListener(event -> {
				if (provincia.getValue() != null && buttonGuardar != null
						&& !usuario.getCentroProvincia().equals(provincia.getValue())) {
					buttonGuardar.setEnabled(true);
					buttonGuardar.addStyleName("primary");
				}
			});
		
		localidad = new ComboBox<>(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.localidadEspana"));
		localidad.setWidth("90%");
		localidad.setVisible(false);
		localidad.setEnabled(false);
		localidad.addValueChangeListener(event -> {
			if (localidad.getValue() != null && buttonGuardar != null
					&& !usuario.getCentroLocalidad().equals(localidad.getValue())) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});
		
		estado = new TextField(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.estado"));
		estado.setWidth("90%");
		estado.setVisible(false);
		estado.setValueChangeMode(ValueChangeMode.TIMEOUT);
		estado.addValueChangeListener(event -> {
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});
		
		ciudad = new TextField(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.cuidad"));
		ciudad.setWidth("90%");
		ciudad.setVisible(false);
		ciudad.setValueChangeMode(ValueChangeMode.TIMEOUT);
		ciudad.addValueChangeListener(event -> {
			
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});
		

		// Calls rellenarProvinciasPais with ID_PAIS_ESPANA before any country is chosen, then
		// again with the combo value when that value passes esPaisDistribucionTerritorialConocida.
		rellenarProvinciasPais(provincia, localidad, UtilidadesYConstantesPortlets.ID_PAIS_ESPANA);
		try {
			if (!Validator.isNull(pais.getValue())
					&& UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(pais.getValue())) {
				rellenarProvinciasPais(provincia, localidad, pais.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		codigoPostal.setVisible(true);
		//Longitud maxima del codigo postal segun el idioma
		if(rb.getLocale().toString().equalsIgnoreCase("pt_PT")){
			codigoPostal.setMaxLength(10);
		}else{
			codigoPostal.setMaxLength(5);
		}
		// Province, locality, state and city stay hidden until a country choice shows either the
		// combo pair or the text pair.
		provincia.setVisible(false);
		estado.setVisible(false);
		localidad.setVisible(false);
		ciudad.setVisible(false);

		calle.setWidth("90%");
		calle.setHeight("90px");
		calle.setValueChangeMode(ValueChangeMode.TIMEOUT);
		calle.addValueChangeListener(e -> {
			if (buttonGuardar != null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
			});
		Label titulo = new Label();
		titulo.setWidth("100%");
		titulo.setValue(rb.getString("datosprofesionales.centrodetrabajo"));
		titulo.addStyleName("colored");
		titulo.addStyleName("h3");
		datosProfesionales.addComponent(titulo);
		datosProfesionales.setComponentAlignment(titulo, Alignment.MIDDLE_CENTER);

		datosProfesionales.addComponent(centro);
		datosProfesionales.addComponent(pais);
		datosProfesionales.addComponent(provincia);
		datosProfesionales.addComponent(localidad);
		datosProfesionales.addComponent(estado);
		datosProfesionales.addComponent(ciudad);
		datosProfesionales.addComponent(calle);
		datosProfesionales.addComponent(codigoPostal);
		
		// Target of mostrarError for every validation message of this step.
		datosProfesionales.addComponent(mostrarErroresCentroTrabajo);
		
	}

	private void rellenarProfesionesTextField(String idProfesion) {
		rellenarEspecialidades(idProfesion);
	}

	/**
	 * Lists the specialties of idProfesion sorted alphabetically, then puts ids 2111 or 211266
	 * first and 2112 second; e.g. names C, A, B plus those two as G and O give G, O, A, B, C.
	 */
	private void rellenarEspecialidades(String idProfesion) {
		hashmapEspecialidades = new HashMap<>();
		String especialidadMedicinaGeneral = "";
		String especialidadOtrasEspecialidades = "";
		List<String> listaEspecialidades = new ArrayList<>();

		try {
			List<Profesion> lista = ProfesionLocalServiceUtil.getProfesiones(idProfesion);
			for (Profesion prof : lista) {
				String[] nombreProf = prof.getNombreProfesion().split(",");
				for (String nom : nombreProf) {
					// Same locale lookup as the profession captions: the name part containing the
					// locale text is split on "-" and piece 1 is used.
					if (nom.contains(rb.getLocale().toString())) {

						String[] nomEspec = nom.split("-");
						// La medicina general y otras especialidades son las que van al principio en las
						// especialidades de medicos
						if (prof.getIdProfesion().equals("2111") || prof.getIdProfesion().equals("211266")) {// Medicina General
							especialidadMedicinaGeneral = nomEspec[1];
						} else if (prof.getIdProfesion().equals("2112")) {// Otras especialidades Medicos
							especialidadOtrasEspecialidades = nomEspec[1];
						} else {
							listaEspecialidades.add(nomEspec[1].trim());
						}

						// Every matching specialty, including the two placed first, is recorded so
						// getEspecialidad can turn a chosen name back into its id.
						hashmapEspecialidades.put(nomEspec[1].trim(), prof.getIdProfesion());
					}
				}
			}

			Collections.sort(listaEspecialidades);
			
			if (!especialidadMedicinaGeneral.equals("")) {
				listaEspecialidades.add(0, especialidadMedicinaGeneral);
			}
			if (!especialidadOtrasEspecialidades.equals("")) {
				listaEspecialidades.add(1, especialidadOtrasEspecialidades);
			}

			especialidadMedicos.setItems(listaEspecialidades);

			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {

					return item;
				}
			};

			especialidadMedicos.setItemCaptionGenerator(icg);

		} catch (SystemException e) {
			// On a service failure the selector keeps its previous items.
			e.printStackTrace();
		}
		
	}

	/**
	 * Empties both error containers so messages from an earlier attempt do not pile up.
	 */
	@Override
	protected void eliminarEtiquetarError() {

		mostrarErroresProfesionales.removeAllComponents();
		mostrarErroresCentroTrabajo.removeAllComponents();
	}

	public String getProfesion() {

		return profesion.getValue();

	}

	public ComboBox<String> getComboLocalidad() {

		return localidad;

	}

	/**
	 * Turns the selected names into stored ids: the set text "[A, B]" is stripped of its brackets,
	 * split on ",", trimmed, and each name is looked up in hashmapEspecialidades; with ids 11 and
	 * 12 the result is "11, 12".
	 */
	public String getEspecialidad() {
		
		String especialidades="";
		String especialidadEs="";
		especialidadEs = especialidadMedicos.getValue().toString().substring(1, especialidadMedicos.getValue().toString().length() - 1);
		
		String[] especialidadesEscogidas = especialidadEs.split(",");
		
		for(String esp: especialidadesEscogidas) {
			esp = esp.trim();
			for (Map.Entry<String, String> entry : hashmapEspecialidades.entrySet()) {
                if (entry.getKey().equals(esp)) {
                	especialidades = especialidades + entry.getValue() + ", "; 
                }
            }
		}
		
		// Cuts the trailing ", " left by the loop; an empty selection gives "[]", which yields no
		// match and so "".
		if(especialidades.length()>0) {
			return especialidades.substring(0, especialidades.length()-2);
		}
			
		return "";

	}

	public String getCargo() {

		return cargo.getValue();

	}

	public String getNumeroColegiado() {

		return numeroColegiado.getValue();

	}

	public String getCentroNombre() {

		return centro.getValue();

	}

	public String getCentroCalle() {

		return calle.getValue();

	}

	public String getCentroCP() {

		return codigoPostal.getValue();

	}

	/**
	 * Gives "" instead of the raw value whenever Validator.isNull holds for the selection.
	 */
	public String getCentroProvincia() {

		if (Validator.isNull(provincia.getValue())) {
			return "";
		}
		return provincia.getValue();
	}

	public String getCentroLocalidad() {

		if (Validator.isNull(localidad.getValue())) {
			return "";
		}
		return localidad.getValue();
	}

	/**
	 * Returns the panel that holds this step's form, as used by validarDatosProfesionales to
	 * reselect the tab.
	 */
	public Layout getLayout() {

		return panel;

	}

	/**
	 * Fills the form from a stored user; the order matters because setting profesion and pais
	 * fires listeners that refill or reset the dependent fields.
	 */
	public void cargarDatos(Usuario usuario) {
		
		profesion.setValue(usuario.getProfesion());
		// Locked after loading, so a stored profession cannot be changed here.
		profesion.setReadOnly(true);
		
		String especialidades = usuario.getEspecialidad();
		
		if(especialidades.length()>0) {
			// Spaces are removed so "11, 12" splits into the ids "11" and "12", each then looked
			// up for its locale name and selected.
			especialidades = especialidades.replaceAll(" ", "");
			
			String[] especArray = especialidades.split(",");
			
			//Se escogen las especialidades una de una
			for(String espec: especArray) {
				
				try {
					String[] profesion;
					String prof = ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion();
					profesion = prof.split(",");
					
					for (String nom : profesion) {
						if (nom.contains(rb.getLocale().toString())) {
							String[] nomEspec = nom.split("-");
							especialidadMedicos.select(nomEspec[1]);
						}
					}
				} catch (PortalException e) {
					e.printStackTrace();
				} catch (SystemException e) {
					e.printStackTrace();
				}
			}	
		}
		
		// Residency is only loaded for users changed after
		// FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE; older users keep an empty choice, which
		// the required binding rejects until they pick one.
		if (usuario.getFechaMod().after(UtilidadesYConstantesPortlets.FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE)) {
			if (usuario.isResidente()) {
				Residente.setValue(rb.getString("datosprofesionales.dprofesionales.residente"));
			} else {
				Residente.setValue(rb.getString("datosprofesionales.dprofesionales.noresidente"));
			}
		}
		
		cargo.setValue(usuario.getCargo());
		numeroColegiado.setValue(usuario.getNumeroColegiado());
		centro.setValue(usuario.getCentroNombre());
		codigoPostal.setValue(usuario.getCentroCP());

		
		// Setting pais here fires the rellenarPaises listener, which refills and clears province
		// and locality, so both must be set after it.
		if (UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(usuario.getCentroPais())) {
			pais.setValue(usuario.getCentroPais());

			// Province and locality are loaded only when both are stored; otherwise only the
			// country and street are filled.
			if (!usuario.getCentroProvincia().equals("") && !usuario.getCentroLocalidad().equals("")) {
				provincia.setValue(usuario.getCentroProvincia());
				localidad.setValue(usuario.getCentroLocalidad());
				
				String provinciaS = usuario.getCentroProvincia();
				// Pads a one-digit province id to two digits, "7" to "07", overwriting the
				// unpadded value set just above.
				if (provinciaS.length() == 1) {
					provinciaS = "0".concat(provinciaS);
				}
//				Carga de la provincia con un 0 a la izquierda si es de un digito
				provincia.setValue(provinciaS);
				
				String localidadS = usuario.getCentroLocalidad();
				  // Pads a locality id to three digits: "5" becomes "005" and "42" becomes "042".
				  if (localidadS.length() == 1) {
					  localidadS = "00".concat(localidadS); 
				  } 
				  if (localidadS.length() == 2) { 
					  localidadS = "0".concat(localidadS); } 
				  
				localidad.setValue(localidadS);
				
				// The locality combo starts disabled and is enabled only when a locality value was
				// loaded.
				if (!localidad.isEmpty()) {
					localidad.setEnabled(true);
				}
			}
			calle.setValue(usuario.getCentroCalle());

		} else {
			// The country is set before estado and ciudad because its listener blanks those text
			// fields for countries without a known distribution.
			pais.setValue(usuario.getCentroPais());
			provincia.setVisible(false);
			provincia.setEnabled(false);
			estado.setValue(usuario.getCentroProvinciaTexto());
			estado.setVisible(true);
			estado.setEnabled(true);
			localidad.setVisible(false);
			localidad.setEnabled(false);
			ciudad.setValue(usuario.getCentroLocalidadTexto());
			ciudad.setVisible(true);
			ciudad.setEnabled(true);
			calle.setValue(usuario.getCentroCalle());
		}
		
	}

	public String getCentroLocalidadTexto() {

		return ciudad.getValue();

	}

	public String getCentroProvinciaTexto() {

		return estado.getValue();

	}

	public String getCentroPais() {

		return pais.getValue();

	}
	
	
	/**
	 * Loads country ids with names from UtilidadesYConstantesPortlets and adds the listener that
	 * reshapes the address block on each country change.
	 */
	protected void rellenarPaises() {
		
		
		ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String apply(String item) {
						
				return UtilidadesYConstantesPortlets.GetNombrePais(item);
			}
		};

		pais.setItems(UtilidadesYConstantesPortlets.GetIdpaises());
		pais.setItemCaptionGenerator(icg);
		
							
		pais.addValueChangeListener(event -> {
			
				if (event.getValue() != null) {
					

					if (UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(event.getValue())) {
						// Countries with a known distribution get combos captioned per country and
						// refilled for it, with any previous selection cleared.
						Pair<String, String> captionProvinciaLocalidad = UtilidadesYConstantesPortlets
								.getCaptionProvinciaLocalidad(event.getValue());
						provincia.setCaption(rb.getString(captionProvinciaLocalidad.getLeft()));
						localidad.setCaption(rb.getString(captionProvinciaLocalidad.getRight()));
						rellenarProvinciasPais(provincia, localidad, event.getValue());

						provincia.setSelectedItem(null);
						localidad.setSelectedItem(null);
						provincia.setVisible(true);
						provincia.setEnabled(true);
						localidad.setVisible(true);
						estado.setVisible(false);
						ciudad.setVisible(false);

					} else {
						provincia.setVisible(false);
						localidad.setVisible(false);

						estado.setVisible(true);
						estado.setEnabled(true);
						ciudad.setVisible(true);
						ciudad.setEnabled(true);
						// Free-text fields are blanked so a value from the previous country does
						// not carry over.
						estado.setValue("");
						ciudad.setValue("");
						
					}
					codigoPostal.setVisible(true);
					// The new bounds are stored before bindPais below, which builds the postal
					// code length validator from longCpmin and longCpmax.
					Pair<Integer, Integer> minMaxCP = UtilidadesYConstantesPortlets.getMinMaxLengthCP(event.getValue());
					longCpmin = minMaxCP.getLeft();
					longCpmax =minMaxCP.getRight();
					codigoPostal.setMaxLength(longCpmax);
				} else {
					provincia.setVisible(false);
					provincia.setEnabled(false);
					localidad.setVisible(false);
					localidad.setEnabled(false);
					ciudad.setVisible(false);
					ciudad.setEnabled(false);
					estado.setVisible(false);
					estado.setEnabled(false);
				}
				// Se actualizan las validaciones segun el pais seleccionado
				bindPais();
			});
		
		
		
	}
	
	/**
	 * Clears earlier error labels, then validates; the result decides whether the step can be
	 * left.
	 */
	@Override
	public boolean onAdvance() {
		
		eliminarEtiquetarError();
		
		return comprueboValidaciones();
		
	}
	
	/**
	 * When validation fails, the tab holding the given step's layout is selected so the user sees
	 * the errors.
	 */
	public boolean validarDatosProfesionales(TabSheet tab, DatosProfesionales pestañaDatosProfesionales) {
		boolean validado = false;
		if(!(validado= onAdvance() )) {
			tab.setSelectedTab(pestañaDatosProfesionales.getLayout());
		}
		return validado;
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		
		this.controlador = controlador;
		
	}

	public int getCont() {
		return cont;
	}

	public void setCont(int cont) {
		this.cont = cont;
	}

	/**
	 * True only when the selected label equals the bundle's resident text.
	 */
	public boolean isResidente() {
		
		if (Residente.getValue().equals(rb.getString("datosprofesionales.dprofesionales.residente"))) {
			return true;
		}

		return false;

	}

	/**
	 * Shows the message twice: as a red HTML label in the given container and as a warning
	 * notification without the color markup.
	 */
	private void mostrarError(VerticalLayout formulario, String mensajeError) {
		
		Label label = new Label("<span style='color:#ff0000'>" + mensajeError + "</span>");
		label.setWidth("100%");
		label.setContentMode(ContentMode.HTML);
		formulario.addComponent(label);
		UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(label.getValue()),
				Notification.Type.WARNING_MESSAGE);
		
	}

	/**
	 * Bind de los campos de usuario que forma el <b>step</b>. Hay que modificar
	 * esta parte a la hora de mejorar las validaciones.
	 * <p>
	 * Segun el país vincula Provincia/Localidad o Estado/Ciudad
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void bindUsuario() {
		
		// The profession is always required.
		binder.forField(profesion).asRequired(errorProfesion).bind(Usuario::getProfesion, Usuario::setProfesion);

		// At construction the selector is hidden, so the specialty binding is only added when the
		// profession listener calls this again for ID_PROFESION_MEDICOS or
		// ID_PROFESION_ENFERMEROS.
		if(especialidadMedicos.isVisible()) {
			  
			binder.forField(especialidadMedicos).asRequired(errorEspecialidad).bind(
					new ValueProvider<Usuario, Set<String>>() {
						private static final long serialVersionUID = 1L;

						@Override
						public Set<String> apply(Usuario usuario) {
							// Reads the stored text split on ",", so "11, 12" gives the items "11"
							// and " 12".
							return new HashSet<>(Arrays.asList(usuario.getEspecialidad().split(",")));
						}
					}, new Setter<Usuario, Set<String>>() {
						private static final long serialVersionUID = 1L;

						@Override
						public void accept(Usuario usuario, Set<String> set) {
							String especialidad = "";
							for (String st : set) {
								// Writes each selected item followed by ", ", so {"A"} is stored
								// as "A, ".
								especialidad = especialidad.concat(st + ", ");
							}
							usuario.setEspecialidad(especialidad);
						}
					});
			
		}
		
		// Converts Usuario's boolean into one of the two localized labels and back; any label
		// other than the resident text stores false.
		binder.forField(Residente).asRequired(errorResidente).bind(new ValueProvider<Usuario, String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public String apply(Usuario usuario) {

				if (usuario.isResidente()) {
					return rb.getString("datosprofesionales.dprofesionales.residente");
				}
				return rb.getString("datosprofesionales.dprofesionales.noresidente");
			}
		}, new Setter<Usuario, String>() {
			private static final long serialVersionUID = 1L;

			@Override
			public void accept(Usuario usuario, String residente) {
				if (residente.equals(rb.getString("datosprofesionales.dprofesionales.residente"))) {
					usuario.setResidente(true);
				} else {
					usuario.setResidente(false);
				}
			}
		});
		
		// Position and registration number have no required check; the workplace name and country
		// do.
		binder.forField(cargo).bind(Usuario::getCargo, Usuario::setCargo);
		binder.forField(numeroColegiado).bind(Usuario::getNumeroColegiado, Usuario::setNumeroColegiado);
		binder.forField(centro).asRequired(errorCentro).bind(Usuario::getCentroNombre, Usuario::setCentroNombre);
		
		binder.forField(pais).asRequired(paisError).bind(Usuario::getCentroPais, Usuario::setCentroPais);
		
		// The address rules depend on the current country, so they are built by bindPais.
		bindPais();
		
	}

	@Override
	public boolean comprueboValidaciones() {
		
		// Validates every current binding; when miscursos is false and something fails, only the
		// first error message is shown, always in the workplace error container.
		BinderValidationStatus<Usuario> valStatus = binder.validate();
		if (!miscursos && !valStatus.isOk()) {
			mostrarError(mostrarErroresCentroTrabajo,
					valStatus.getValidationErrors().get(0).getErrorMessage());
		}
		
		return valStatus.isOk();
		
	}
	
	/**
	 * Doy valor al <b>Bind</b> en función del país selccionado
	 * 
	 */
	
	@SuppressWarnings("unchecked")
	public void bindPais() {
		
		//Se eliminan los bindings que dependen del pais
		
		binder.removeBinding(provincia);
		// Dropping these first keeps repeated country changes from stacking old rules on top of
		// new ones.
		binder.removeBinding(localidad);
		binder.removeBinding(estado);
		binder.removeBinding(ciudad);
		binder.removeBinding(codigoPostal);
		binder.removeBinding(calle);
		
		// A null country falls to the free-text branch, so state and city become required.
		if (pais.getValue()!=null && UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(pais.getValue())) {
			Pair<String, String> errorProvinciaLocalidad = UtilidadesYConstantesPortlets
					.getDatosProfesionalesErrorProvinciaLocalidad(pais.getValue());

			// The error keys come from the country, so these two messages are refreshed on every
			// rebuild.
			provinciaError = rb.getString(errorProvinciaLocalidad.getLeft());
			localidadError = rb.getString(errorProvinciaLocalidad.getRight());
			binder.forField(provincia).asRequired(provinciaError).bind(Usuario::getCentroProvincia,
					Usuario::setCentroProvincia);
			binder.forField(localidad).asRequired(localidadError).bind(Usuario::getCentroLocalidad,
					Usuario::setCentroLocalidad);
			

		} else {
			binder.forField(estado).asRequired(errorProvinciaTexto).bind(Usuario::getCentroProvinciaTexto,
					Usuario::setCentroProvinciaTexto);
			
			  
			  binder.forField(ciudad).asRequired( errorCiudad) .bind(Usuario::getCentroLocalidadTexto, Usuario::setCentroLocalidadTexto);
			 
		}

		// The street is required for every country.
		binder.forField(calle).asRequired(errorCalle).bind(Usuario::getCentroCalle, Usuario::setCentroCalle);
		
		// Solo en estos paises se exige que el codigo postal sea numerico
		if(pais.getValue()!=null && (pais.getValue().equals(UtilidadesYConstantesPortlets.ID_PAIS_ESPANA)||
				pais.getValue().equals(UtilidadesYConstantesPortlets.ID_PAIS_MARRUECOS))) {
			binder.forField(codigoPostal).asRequired(errorCP)
					.withValidator(new StringLengthValidator(errorCPAlfa, longCpmin, longCpmax))
					.withValidator(valor -> {
						return UtilidadesYConstantesPortlets.digitosOK(valor);
					}, errorCPAlfa).bind(usuario -> {
						return usuario.getDirPrivCP();
					},
							(usuario, dirPrivCP) -> {
								usuario.setDirPrivCP(dirPrivCP);
							});
			
		} else {
			
			binder.forField(codigoPostal).asRequired(errorCP)
			.withValidator(new StringLengthValidator(errorCPAlfa, longCpmin, longCpmax)).bind(usuario -> {
				return usuario.getDirPrivCP();
			},
					(usuario, dirPrivCP) -> {
						usuario.setDirPrivCP(dirPrivCP);
					});
			
		}
		
	}

	@SuppressWarnings("unused")
	private void bindEspecialidad() {
		
		binder.removeBinding(provincia);
		binder.removeBinding(localidad);
		binder.removeBinding(estado);
		binder.removeBinding(ciudad);
		binder.removeBinding(codigoPostal);
		binder.removeBinding(calle);
		binder.removeBinding(Residente);
		binder.removeBinding(cargo);
		binder.removeBinding(numeroColegiado);
		binder.removeBinding(centro);
		binder.removeBinding(pais);

		binder.forField(especialidadMedicos).asRequired(errorEspecialidad).bind(
				new ValueProvider<Usuario, Set<String>>() {
					private static final long serialVersionUID = 1L;

					@Override
					public Set<String> apply(Usuario usuario) {
						return new HashSet<>(Arrays.asList(usuario.getEspecialidad().split(", ")));
					}
				}, new Setter<Usuario, Set<String>>() {
					private static final long serialVersionUID = 1L;

					@Override
					public void accept(Usuario usuario, Set<String> set) {
						String especialidad = "";
						for (String st : set) {
							especialidad = especialidad.concat(st + ", ");
						}
						usuario.setEspecialidad(especialidad);
					}
				});
		

	}

	/**
	 * Removes every binding except profession and specialty, so the bindUsuario call that follows
	 * in the profession listener binds each of them once more.
	 */
	private void removeSomeBindings() {
		
		binder.removeBinding(Residente);
		binder.removeBinding(provincia);
		binder.removeBinding(localidad);
		binder.removeBinding(estado);
		binder.removeBinding(ciudad);
		binder.removeBinding(codigoPostal);
		binder.removeBinding(calle);
		binder.removeBinding(cargo);
		binder.removeBinding(numeroColegiado);
		binder.removeBinding(centro);
		binder.removeBinding(pais);

	}

}
