/*
 * Builds a Vaadin form step that collects a user's personal and contact data, including an
 * identity-document section that is editable during registration and otherwise shown as a
 * read-only text field. The constructor lays out the upper personal block, then the lower contact
 * block, adds the form to the inherited panel and finally calls bindUsuario, which binds the
 * fields to a Usuario through one shared Binder and ends by calling bindDatosContacto for the
 * address fields. Value-change listeners on the issuing country, the document type and the address
 * country reconfigure the dependent fields and rerun those binding methods, so the validators that
 * apply depend on the current selections. onAdvance clears the error labels and validates the
 * binder, and cargarDatos fills the form from a Usuario. The getters read the values back, and
 * getNifNie composes the document string.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Binder;
import com.vaadin.data.BinderValidationStatus;
import com.vaadin.data.ValueProvider;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.server.Setter;
import com.vaadin.server.UserError;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.shared.ui.ValueChangeMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PopupView;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.tuple.Pair;

/**
 * A wizard step: onBack answers from the back flag, and onAdvance answers from binder validation.
 */
public class DatosPersonales extends GeneralStep {
	
    /**
     * Shared by every binding method, so a field bound from any of them is checked by the single
     * validate call in comprueboValidaciones.
     */
    private Binder<Usuario> binder ; 
	/**
	 * Last document type picked in tipoNIF. campoNIF resets it to empty, and the tipoNIF listener
	 * updates it.
	 */
	private String tipoDocumento;
	private HorizontalLayout datosPersonalesRes;
	private FormLayout datosPersonales;
	private HorizontalLayout nif;
	private VerticalLayout mensajesErrorPersonales;
	private VerticalLayout mensajesErrorContacto;
	private TextField nombre;
	private TextField primerApellido;
	private TextField segundoApellido;
	private TextField nifNumero;
	private TextField codigoPostal;
	private TextField movil;
	private TextField fijo;
	private TextField dniLabel;
	private TextField estado;
	private TextField ciudad;
	private TextArea calle;
	private RadioButtonGroup<String> genero;
	private ComboBox<String> tipoNIF;
	private ComboBox<String> provincia;
	private ComboBox<String> localidad;
	private ComboBox<String> nifLetra;
	private ComboBox<String> pais;
	private ComboBox<String> paisEmisor;
	private String errorCalle;
	private String errorNombre;
	private String errorNombreLargo;
	private String errorNombreNumero;
	private String errorPrimerApellido;
	private String errorPrimerApellidoNumero;
	private String errorSegundoApellidoNumero;
	private String PaisEmisorError;
	private String tipoNifError;
	private String numNifError;
	private String letraNifError;
	private String digitoControlError;
	private String nifNoValidoError;
	private String CPerror;
	private String provinciaError;
	private String localidadError;
	private String movilError;
	private String errorFecha;
	private String errorNifNumero;
	private String errorCPNumero;
	private Label avisoNIF;
	private String errorGenero;
	private String errorFechaValida;
	private String errorCiudad;
	private String PaisError;
	private String errorEstado;
	private String movilNoReal;
    /**
     * Right-hand value of getControlNIFYPrimeraLetraDoc for the current country and type. The
     * control-letter validator reads it when it runs, not when it is bound.
     */
    private String primeraLetraDoc; 
	/**
	 * When true, the document section is editable and bindUsuario also binds the issuing country,
	 * type, number and letter.
	 */
	private boolean registro;
	private boolean back;
	/**
	 * When true, comprueboValidaciones still reports the result but shows no error label or
	 * notification.
	 */
	private boolean miscursos;
	private Button buttonGuardar;
	private List<String> generos;
	/**
	 * Filled in the constructor with years as strings, from ANYO_INICIAL down to ANYO_LIMITE.
	 */
	private List<String> numAnyos = new ArrayList<String>();
	private static final int EDAD_MAX = 80;
	private static final int EDAD_MIN = 20;
	/**
	 * Read once when the class loads, so both year bounds below stay fixed for the life of the
	 * JVM. For a current year Y they are Y-80 and Y-20, which gives 61 entries in numAnyos.
	 */
	private static Calendar fecha = new GregorianCalendar();
	private static final int ANYO_LIMITE = fecha.get(Calendar.YEAR) - EDAD_MAX;
	private static final int ANYO_INICIAL = fecha.get(Calendar.YEAR) - EDAD_MIN;
	private ResourceBundle rb;
	private Usuario usuario;
	private DateField fechaNacimiento;
	/**
	 * Postal-code length bounds. They are set by the address-country listener before it calls
	 * bindDatosContacto, and until then they keep the int default 0.
	 */
	int longCpmax;
	int longCpmin;
	private PopupView pop;
    /**
     * Controls whether bindUsuario binds the control-letter combo. The tipoNIF listener sets it to
     * false when the letter does not apply, and no shown code sets it back.
     */
    private boolean DocIdControl;

	// CONSTRUCTOR
	public DatosPersonales(String caption, boolean registro, boolean perfil, boolean miscursos, boolean back,
						   Button guardar, ResourceBundle rb, Usuario usuario) {
		super(rb);
		this.caption = caption;
		this.registro = registro;
		this.back = back;
		this.miscursos = miscursos;
		this.tipoDocumento = "";
		this.buttonGuardar = guardar;
		this.rb = rb;
		this.usuario = usuario;
		// Created here, not in campoNIF, so it exists in every mode. bindUsuario binds it only
		// when registro is set.
		this.paisEmisor = new ComboBox();
		this.binder = new Binder();
		
		// Counts down so the most recent allowed year comes first.
		for (int i = ANYO_INICIAL; i >= ANYO_LIMITE; i--) {
			numAnyos.add(Integer.toString(i));
		}

		// The localized women's label is listed first, so it is shown first in the radio group.
		// The getters and the binding compare values against these same bundle strings.
		generos = Arrays.asList(rb.getString("datospersonales.dpersonales.genero.mujer"), rb.getString("datospersonales.dpersonales.genero.hombre"));
		// FORMULARIO DATOS PERSONALES
		this.datosPersonales = new FormLayout();

		if (!registro) {
			datosPersonales.addStyleName("light");
		}

		datosPersonales.setWidth("100%");

		// The upper block must be built first, because it sets the field order in the layout and
		// creates the document fields that bindUsuario binds.
		formularioSuperior();

		formularioInferior();

		// Set before bindUsuario so that the first binding pass includes the control-letter combo
		// in registration mode.
		DocIdControl = true;
		panel.addComponent(datosPersonales);

		// Runs last because it binds fields created by both form methods.
		bindUsuario();
	}

	/**
	 * Formulario superior de los datos personales, correspondientes a la información de usuario (nombre, apellidos, sexo ...)
	 */
	private void formularioSuperior() {
		this.mensajesErrorPersonales = new VerticalLayout();

		Label titulo = new Label();
		titulo.setValue(rb.getString("datospersonales.dpersonales"));
		titulo.setWidth("100%");
		titulo.addStyleName("colored");
		titulo.addStyleName("h3");
		datosPersonales.addComponent(titulo);
		datosPersonales.setComponentAlignment(titulo, Alignment.MIDDLE_CENTER);

		// NOMBRE
		nombre = new TextField(rb.getString("datospersonales.dpersonales.nombre"));
		// For the fr_FR locale, focus goes to the first surname instead, matching the
		// surname-first field order used further down.
		if(!rb.getLocale().toString().equalsIgnoreCase("fr_FR")) {
			nombre.focus();
		}
		nombre.setWidth("90%");
		nombre.setValueChangeMode(ValueChangeMode.TIMEOUT);
		// Any edit to the name enables and highlights the save button, when one was passed in.
		nombre.addValueChangeListener(event -> {
			if(buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});
		nombre.setStyleName("campoTexto");

		// PRIMER APELLIDO
		primerApellido = new TextField(rb.getString("datospersonales.dpersonales.primer.apellido"));
		if(rb.getLocale().toString().equalsIgnoreCase("fr_FR")) {
			primerApellido.focus();
		}
		primerApellido.setWidth("90%");
		primerApellido.setValueChangeMode(ValueChangeMode.TIMEOUT);
		primerApellido.addValueChangeListener(event -> {
			if(buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// SEGUNDO APELLIDO
		segundoApellido = new TextField(rb.getString("datospersonales.dpersonales.segundo.apellido"));
		segundoApellido.setWidth("90%");
		segundoApellido.setValueChangeMode(ValueChangeMode.TIMEOUT);
		segundoApellido.addValueChangeListener(event -> {
			if(buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// SEXO
		genero = new RadioButtonGroup<String>(rb.getString("datospersonales.dpersonales.genero"));
		genero.setItems(generos);
		genero.setWidth("90%");
		genero.addStyleName("horizontal");
		// Enables saving only when the picked value differs from the gender stored in
		// usuario.isMale(). Reselecting the current gender leaves the button unchanged.
		genero.addValueChangeListener(event -> {
			if (buttonGuardar!=null && ((usuario.isMale() == false && !genero.getValue().equalsIgnoreCase(rb.getString("datospersonales.dpersonales.genero.mujer"))) ||
					(usuario.isMale() == true && !genero.getValue().equalsIgnoreCase(rb.getString("datospersonales.dpersonales.genero.hombre"))))) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// FECHA NACIMIENTO
		fechaNacimiento = new DateField(rb.getString("datospersonales.dpersonales.fnacimiento"));

		fechaNacimiento.setWidth("90%");

		fechaNacimiento.setComponentError(new UserError(errorFechaValida));
		// Out-of-range and unparsable dates show the same localized message.
		fechaNacimiento.setDateOutOfRangeMessage(errorFechaValida);
		fechaNacimiento.setParseErrorMessage(errorFechaValida);

		LocalDate fechaHoy = LocalDate.now();
		// This is the latest selectable birth date, which is today's date 18 years ago. For
		// example, on 2024-05-10 the range end is 2006-05-10, and on 2024-02-29 it is 2006-02-28.
		LocalDate fechafin = fechaHoy.minusYears(18);

		fechaNacimiento.setRangeEnd(fechafin);

		fechaNacimiento.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});
		// Outside fr_FR the order is name, first surname, second surname; for fr_FR the name moves
		// after both surnames.
		if(!rb.getLocale().toString().equalsIgnoreCase("fr_FR")) {
			datosPersonales.addComponent(nombre);
			datosPersonales.addComponent(primerApellido);
			datosPersonales.addComponent(segundoApellido);
		} else{
			datosPersonales.addComponent(primerApellido);
			datosPersonales.addComponent(segundoApellido);
			datosPersonales.addComponent(nombre);
		}

		datosPersonales.addComponent(fechaNacimiento);
		datosPersonales.addComponent(genero);

		// The notice popup exists only in registration mode, and campoNIF adds it only in that
		// same branch.
		if (registro) {

			HorizontalLayout popcontent = new HorizontalLayout();
			avisoNIF = new Label("<span style='color:#336699'><b>" + rb.getString("datospersonales.texto.documentoidentificativo") + "</b></span>");
			avisoNIF.setContentMode(ContentMode.HTML);
			avisoNIF.setVisible(true);

			popcontent.addComponent(avisoNIF);
			pop = new PopupView("Importante", popcontent);
		}

		// Adds either the editable document row or the read-only document field, depending on
		// registro.
		datosPersonales.addComponent(campoNIF());
	}

	/**
	 * Formulario inferior de los datos personales, correspondientes a la información de contacto del usuario
	 */
	private void formularioInferior() {
		this.mensajesErrorContacto = new VerticalLayout();

		Label titulo = new Label();
		titulo.setValue(rb.getString("datospersonales.dcontacto"));
		titulo.setWidth("100%");
		titulo.addStyleName("colored");
		titulo.addStyleName("h3");
		datosPersonales.addComponent(titulo);
		datosPersonales.setComponentAlignment(titulo, Alignment.MIDDLE_CENTER);

		// CODIGOPOSTAL
		codigoPostal = new TextField(
				rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.cpostal"));
		codigoPostal.setWidth("90%");
		codigoPostal.setValueChangeMode(ValueChangeMode.TIMEOUT);
		codigoPostal.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// PAIS
		pais = new ComboBox(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.pais"));
		pais.setWidth("90%");

		// Enables saving only for a non-null country that differs from the one stored on usuario.
		pais.addValueChangeListener(event -> {
			if (pais.getValue() != null && buttonGuardar!=null && !usuario.getDirPrivPais().equals(pais.getValue())) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// CALLE
		calle = new TextArea(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.direccion"));

		// CARGAR PAISES
		rellenarPaises();

		// PROVINCIA
		provincia = new ComboBox();
		provincia.setWidth("90%");
		// The province combo stays hidden until a country with known territorial distribution is
		// chosen.
		provincia.setVisible(false);

		provincia.addValueChangeListener(event -> {
			if (provincia.getValue() != null && buttonGuardar!=null && !usuario.getDirPrivProvincia().equals(provincia.getValue())) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// LOCALIDAD
		localidad = new ComboBox();
		localidad.setWidth("90%");
		localidad.setVisible(false);
		// Starts disabled, and cargarDatos enables it when it loads a stored address.
		localidad.setEnabled(false);

		localidad.addValueChangeListener(event -> {
			if (localidad.getValue() != null && buttonGuardar!=null && !usuario.getDirPrivLocalidad().equals(localidad.getValue())) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// ESTADO
		estado = new TextField(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.estado"));
		estado.setWidth("90%");
		estado.setValueChangeMode(ValueChangeMode.TIMEOUT);

		estado.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// CIUDAD
		ciudad = new TextField(rb.getString("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.cuidad"));
		ciudad.setWidth("90%");
		ciudad.setVisible(false);
		ciudad.setValueChangeMode(ValueChangeMode.TIMEOUT);

		ciudad.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// TELEFONO MOVIL
		movil = new TextField(rb.getString("datospersonales.dcontacto.telefono.movil"));
		movil.setWidth("90%");
		movil.setValueChangeMode(ValueChangeMode.TIMEOUT);

		movil.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// TELEFONO FIJO
		fijo = new TextField(rb.getString("datospersonales.dcontacto.telefono.fijo"));
		fijo.setWidth("90%");
		fijo.setValueChangeMode(ValueChangeMode.TIMEOUT);
		fijo.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}
		});

		// AÑADIR DIRECCION COMPLETA PESTAÑA DATOS PERSONALES
		codigoPostal.setVisible(true);
		provincia.setVisible(false);
		estado.setVisible(false);
		localidad.setVisible(false);
		ciudad.setVisible(false);
		calle.setWidth("90%");
		calle.setHeight("90px");
		calle.setValueChangeMode(ValueChangeMode.TIMEOUT);

		calle.addValueChangeListener(event -> {
			if (buttonGuardar!=null) {
				buttonGuardar.setEnabled(true);
				buttonGuardar.addStyleName("primary");
			}

		});

		// The province/locality pair and the state/city pair both sit in the layout, and
		// visibility decides which pair the user sees.
		datosPersonales.addComponent(pais);
		datosPersonales.addComponent(provincia);
		datosPersonales.addComponent(localidad);
		datosPersonales.addComponent(estado);
		datosPersonales.addComponent(ciudad);
		datosPersonales.addComponent(calle);
		datosPersonales.addComponent(codigoPostal);
		datosPersonales.addComponent(movil);
		datosPersonales.addComponent(fijo);
		datosPersonales.setSizeFull();
		datosPersonales.setMargin(true);
		datosPersonales.setSpacing(true);
		// comprueboValidaciones writes its error message into this container, which sits below the
		// contact fields.
		datosPersonales.addComponent(mensajesErrorContacto);
	}

	/**
	 * permite eliminar los campos de error
	 */
	@Override
	protected void eliminarEtiquetarError() {
		// Called at the start of onAdvance, so messages from an earlier failed attempt do not
		// accumulate.
		mensajesErrorPersonales.removeAllComponents();
		mensajesErrorContacto.removeAllComponents();
	}

	/**
	 * carga los mensajes de error para el validador del controlador
	 * 
	 * @param rb. Objeto ResourceBundle para internacionalización.
	 */
	@Override
	protected void cargarMensajesError(ResourceBundle rb) {

		// The binding methods pass these strings to asRequired and withValidator when each binding
		// is built, so a binding created before this method runs keeps whatever value the field
		// held at that time.
		errorNombre = rb.getString("datospersonales.lbl.nombre.requerido");
		errorNombreLargo = rb.getString("datospersonales.lbl.nombre.largo");
		errorNombreNumero = rb.getString("datospersonales.lbl.nombre.nonumeros");
		errorPrimerApellido = rb.getString("datospersonales.lbl.papellido.requerido");
		errorPrimerApellidoNumero = rb.getString("datospersonales.lbl.papellido.nonumeros");
		errorSegundoApellidoNumero = rb.getString("datospersonales.lbl.sapellido.nonumeros");
		errorFecha = rb.getString("datospersonales.lbl.fecha.requerido");
		errorFechaValida = rb.getString("datospersonales.lbl.fecha.novalido");
		errorGenero = rb.getString("datospersonales.lbl.genero.requerido");
		PaisEmisorError = rb.getString("datospersonales.lbl.paisEmisor.requerido");
		tipoNifError = rb.getString("datospersonales.lbl.tiponif.requerido");
		numNifError = rb.getString("datospersonales.lbl.numnif.requerido");
		errorNifNumero = rb.getString("datospersonales.lbl.nif.numero");
		letraNifError = rb.getString("datospersonales.lbl.letranif.requerido");
		nifNoValidoError = rb.getString("datospersonales.lbl.nif.novalido");
		digitoControlError = rb.getString("datospersonales.lbl.digitocontrol.requerido");
		PaisError = rb.getString("datospersonales.lbl.pais.requerido");
		errorEstado = rb.getString("datospersonales.lbl.estado.requerido");
		errorCiudad = rb.getString("datospersonales.lbl.ciudad.requerido");
		errorCalle = rb.getString("datospersonales.lbl.calle.requerido");
		CPerror = rb.getString("datospersonales.lbl.cp.requerido");
		errorCPNumero = rb.getString("datospersonales.lbl.cp.numero");
		movilError = rb.getString("datospersonales.lbl.movil.requerido");
		movilNoReal = rb.getString("datospersonales.lbl.movil.noreal");

	}

	/**
	 * indica si se puede volver a la etapa anterior
	 */
	@Override
	public boolean onBack() {
		return back;
	}

	/**
	 * Exposes the locality combo so callers can fill or inspect it directly.
	 */
	public ComboBox<String> getComboLocalidad(){
		return localidad;
	}
	
	/**
	 * @return el getValue de la variable de Nombre.
	 */
	public String getFirstName() {
		return this.nombre.getValue();
	}

	/**
	 * @return true si el usuario es masculino.
	 */
	public boolean getMale() {
		// Compares with the localized men's label, so a gender must be selected before this is
		// called.
		return genero.getValue().equals(rb.getString("datospersonales.dpersonales.genero.hombre"));
	}

	/**
	 * @return el getValue de la variable de primer apellido.
	 */
	public String getLastName() {
		return this.primerApellido.getValue();
	}

	/**
	 * @return el getValue de la variable de segundo apellido.
	 */
	public String getSegundoApellido() {
		return this.segundoApellido.getValue();
	}

	/**
	 * Campo del documento identificativo. En el registro muestra el país emisor,
	 * los tipos de documento según dicho país, el número y la letra de control;
	 * en otro caso muestra el documento en solo lectura.
	 */
	private Component campoNIF() {

		if (registro) {

			nif = new HorizontalLayout();
			nif.setCaption(rb.getString("datospersonales.dpersonales.docid"));

			tipoNIF = new ComboBox();
			tipoNIF.setEnabled(true);
			tipoNIF.setVisible(true);
			

			// Both guards only act if the number and letter fields already exist when this method
			// runs.
			if (!Validator.isNull(nifNumero)) {
				nifNumero.setEnabled(true);
			}

			if (!Validator.isNull(nifLetra)) {
				nifLetra.setEnabled(true);
				nifLetra.setVisible(true);
			}

			paisEmisor.setWidth("100%");
			paisEmisor.setPlaceholder(rb.getString("datospersonales.dpersonales.paisEmisor"));
			// Items are country ids. The caption generator below turns each id into the displayed
			// country name.
			paisEmisor.setItems(UtilidadesYConstantesPortlets.GetIdpaises());

			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;
				@Override
				public String apply(String item) {
					return UtilidadesYConstantesPortlets.GetNombrePais(item);
				}
			};

			paisEmisor.setItemCaptionGenerator(icg);

			// On a new issuing country, the document types are reloaded. If the country has none,
			// a single "other" option is used, and the passport option is always appended last.
			// For example, [NIF, NIE-X] becomes [NIF, NIE-X, passport], and an empty list becomes
			// [other, passport].
			paisEmisor.addValueChangeListener(event -> {
				if (!Validator.isNull(event.getValue())) {

					ArrayList<String> tipoDocumentos = UtilidadesYConstantesPortlets.getTipoDocumentos(paisEmisor.getValue());

					if (tipoDocumentos.size() == 0) {
						tipoDocumentos.add(rb.getString("datospersonales.dpersonales.otro"));
					}

					tipoDocumentos.add(rb.getString("datospersonales.dpersonales.pasaporte"));

					tipoNIF.setItems(tipoDocumentos);
				}

				// Rebuilds the bindings whether or not a country is set, so clearing the combo
				// still refreshes validation.
				bindUsuario();

			});

			nif.addComponent(paisEmisor);

			//Reinicio el tipo de documento 
			tipoDocumento = "";

			//COMBO DEL TIPO DE DOCUMENTO

			//Los tipos de documentos dependen del pais de emision
				
				
			tipoNIF.setVisible(true);
			tipoNIF.setWidth("100%");
			tipoNIF.setPlaceholder(rb.getString("datospersonales.dpersonales.tipoDocumento.prompt"));
			
			//LISTENER
			
			tipoNIF.addValueChangeListener(event -> {
				
				binder.forField(tipoNIF)
		        .asRequired(tipoNifError)
				.bind(Usuario::getTipoNif, Usuario::setTipoNif);
                bindUsuario();
                
				tipoDocumento = event.getValue();
				if (!Validator.isNull(tipoDocumento) && !tipoDocumento.equals("")) {
					
					//Eliminar requerido
					if (tipoDocumento.equals(rb.getString("datospersonales.dpersonales.pasaporte"))
							|| !UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(paisEmisor.getValue())) {
						
						if (nifNumero != null) {
							if (tipoDocumento.equals(rb.getString("datospersonales.dpersonales.pasaporte"))) {
								nifNumero.setPlaceholder(rb.getString("datospersonales.dpersonales.pasaporte"));
							} else {
								nifNumero.setPlaceholder("");
							}

						    nifNumero.setMaxLength(20);

						}

						if (nifLetra != null) {
							nifLetra.setEnabled(false);
							nifLetra.setVisible(false);
							// With the flag false, later bindUsuario calls skip the letter, and
							// its current binding is removed on the next line.
							DocIdControl = false;
							binder.removeBinding(nifLetra);
						}

					} else {

						//Settear numero de dni y control.
						//Add requerido numero y control.


						if (nifNumero != null) {

							// The left value is the number's max length, and the right value is a
							// resource key for the placeholder text.
							Pair<Integer, String> lengthYNumeroDNI = UtilidadesYConstantesPortlets.getMaxLengthNumeroDNI(paisEmisor.getValue(), tipoDocumento);
							nifNumero.setMaxLength(lengthYNumeroDNI.getLeft());
							nifNumero.setPlaceholder(rb.getString(lengthYNumeroDNI.getRight()));

						}

						if (nifLetra != null) {

							// Clears any letter left from a previous type before the letter list
							// is replaced.
							nifLetra.setValue("");

							List<String> letrasNIF = UtilidadesYConstantesPortlets.getLetrasNif(this.paisEmisor.getValue());

							if (letrasNIF != null) {
								
								Pair<String, String> ControlNIFYPrimeraLetraDoc = UtilidadesYConstantesPortlets.getControlNIFYPrimeraLetraDoc(paisEmisor.getValue(), tipoDocumento);
								nifLetra.setWidth("100%");
								nifLetra.setItems(letrasNIF);
								nifLetra.setEnabled(true);
								nifLetra.setVisible(true);
								nifLetra.setPlaceholder(rb.getString(ControlNIFYPrimeraLetraDoc.getLeft()));
								primeraLetraDoc = ControlNIFYPrimeraLetraDoc.getRight();

								// The validator reads nifNumero and primeraLetraDoc when it runs,
								// so a number typed after this binding is made is still checked
								// against the chosen letter.
								binder.forField(nifLetra)
								.asRequired(letraNifError)
								//Compruebo el digito de control teniendo en cuenta la primera letra del documento para ciertos paises
								.withValidator(valor -> UtilidadesYConstantesPortlets.nifCorrecto(primeraLetraDoc, nifNumero.getValue(), valor),
								nifNoValidoError)
								.bind(Usuario::getLetraNif, Usuario::setLetraNif);
								
								
							} else {
								
								//Sin letras de control para el pais no se puede verificar este dato.
								if (nifLetra != null) {
									// Without a letter list for the country the control letter
									// cannot be checked, so the letter field is hidden and left
									// unbound.
									binder.removeBinding(nifLetra);
									nifLetra.setEnabled(false);
									nifLetra.setVisible(false);
									DocIdControl = false;
								}
								
							}
						}
						
						
					}
					
					if (nifNumero != null) {
						// Clears the number on every type change, so a number typed under
						// different length rules is not carried over.
						nifNumero.setValue("");
					}

					
					if (nifLetra != null) {
						
						// Runs only in the registration layout, where nifLetra exists. The call
						// after this block repeats it for every case.
						bindUsuario();
						
					}
					
				}
				//Al final de todo el listener (bindeo lo de nifs)
				bindUsuario();
			});

			nif.addComponent(tipoNIF);

			nifNumero = new TextField();
			nifNumero.setWidth("100%");
			Label raya = new Label();
			raya.setValue(" - ");
			raya.setWidth("10px");

			// The letter combo starts hidden and disabled. Only the type listener shows it, and
			// only for types with a control letter.
			nifLetra = new ComboBox();
			nif.addComponent(nifNumero);
			nif.addComponent(nifLetra);

			nifLetra.setVisible(false);
			nifLetra.setEnabled(false);

			// pop exists here because this branch runs only when registro is set, which is also
			// when formularioSuperior creates it.
			nif.addComponent(pop);

			nif.setWidth("100%");

			return nif;

		} else {

			// Profile mode shows the document read-only, and cargarDatos fills it.
			dniLabel = new TextField(rb.getString("datospersonales.dpersonales.docid"));
			dniLabel.setReadOnly(true);
			dniLabel.addStyleName("borderless");
			dniLabel.setWidth("100%");

			return dniLabel;
		}
	}

	/**
	 * @return la combinacion del documento = paisEmisor-tipo-numero
	 */
	public String getNifNie() {
		String numero = "";
		String tipo = "N/A";
		
		// The result is "paisEmisor-tipo-numero". For a NIF shorter than 8 digits the number is
		// left-padded with zeros; the control letter is appended in both cases. For example,
		// "1234567" with letter "L" becomes "01234567L", and "12345678" with letter "Z" becomes
		// "12345678Z".
		if (tipoNIF.getValue().equals("NIF")) {
			
			// Needs tipoNIF, nifNumero and nifLetra, which exist only in registration mode, and a
			// document type must be selected.
			if(nifNumero.getValue().length() <8) {
				for (int i = 0; i < 8 - nifNumero.getValue().length(); i++) {
					numero = numero.concat("0");
				}
				numero = numero.concat(nifNumero.getValue()) + nifLetra.getValue();
				tipo = tipoNIF.getValue();
				
			} else {
				
				numero = nifNumero.getValue() + nifLetra.getValue();
				tipo = tipoNIF.getValue();
			}
		} else if (tipoNIF.getValue().equals("NIE-X") || tipoNIF.getValue().equals("NIE-Y")
				|| tipoNIF.getValue().equals("NIE-Z")) {
			
			// Takes the letter after the dash as a prefix and stores the type as plain NIE. For
			// example, type NIE-Y with number 1234567 and letter X gives
			// "<country>-NIE-Y1234567X".
			numero = tipoNIF.getValue().split("-")[1] + nifNumero.getValue() + nifLetra.getValue();
			tipo = "NIE";
			
		} else if (tipoNIF.getValue().equals(rb.getString("datospersonales.dpersonales.pasaporte"))) {
			
			// Passports keep the number as typed, and the type becomes PP.
			numero = nifNumero.getValue();
			tipo = "PP";
			
		} else if (tipoNIF.getValue().equals("CC")) {
			
			tipo = tipoNIF.getValue();
			numero = nifNumero.getValue() + nifLetra.getValue().toString();
			
		} else if (tipoNIF.getValue().equals("CIN")) {
			
			numero = nifNumero.getValue();
			tipo = tipoNIF.getValue();
		} else {
			
			// Any other type, such as the localized "other", keeps the initial "N/A" type, giving
			// "<country>-N/A-<number>".
			numero = nifNumero.getValue();
		}

		return paisEmisor.getValue() + "-" + tipo + "-" + numero;
	}
	/**
	 * @return el getValue de la variable de calle.
	 */
	public String getDirPrivCalle() {
		return calle.getValue();
	}

	/**
	 * @return el getValue de la variable de cp.
	 */
	public String getDirPrivCP() {
		return codigoPostal.getValue();
	}

	/**
	 * @return el getValue de la variable de provincia.
	 */
	public String getDirPrivProvincia() {
		return provincia.getValue();
	}

	/**
	 * @return el getValue de la variable de Localidad.
	 */
	public String getDirPrivLocalidad() {
		return localidad.getValue();
	}

	/**
	 * @return el getValue de la variable de pais.
	 */
	public String getDirPrivPais() {
		return pais.getValue();
	}

	/**
	 * @return telefono movil.
	 */
	public String getTelefonoMovil() {
		return movil.getValue();
	}

	/**
	 * @return telefono fijo.
	 */
	public String getTelefonoFijo() {
		return fijo.getValue();
	}

	/**
	 * @return mes de nacimiento.
	 */
	public int getBirthdayMonth() {
		// Needs a birth date to be set. The day and year getters below return 0 only for
		// NumberFormatException.
		return fechaNacimiento.getValue().getMonthValue();
	}

	/**
	 * @return dia de nacimiento.
	 */
	public int getBirthdayDay() {
		try {
			return fechaNacimiento.getValue().getDayOfMonth();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return año de nacimiento.
	 */
	public int getBirthdayYear() {
		try {
			return fechaNacimiento.getValue().getYear();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return fecha de nacimiento.
	 */
	public LocalDate getBirthDay() {
		return  fechaNacimiento.getValue();
	}

	/**
	 * @return layout
	 */
	public Layout getLayout() {
		return panel;
	}

	/**
	 * cargar los datos del usuario en el formulario.
	 */
	public void cargarDatos(Usuario usuario) {
		nombre.setValue(usuario.getFirstName());
		primerApellido.setValue(usuario.getLastName());
		segundoApellido.setValue(usuario.getSegundoApellido());

		if (usuario.isMale()) {
			genero.setValue(rb.getString("datospersonales.dpersonales.genero.hombre"));
		} else {
			genero.setValue(rb.getString("datospersonales.dpersonales.genero.mujer"));
		}


		codigoPostal.setValue(usuario.getDirPrivCP());
		// Setting the country fires the listener from rellenarPaises. That listener clears state
		// and city, fills the provinces and rebinds the contact fields before the code below
		// restores the stored values.
		this.pais.setValue(usuario.getDirPrivPais());

		if (UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(usuario.getDirPrivPais())) {

			rellenarProvinciasPais(this.provincia, this.localidad, usuario.getDirPrivPais());

			provincia.setVisible(true);
			provincia.setEnabled(true);

			// Province and locality are restored only when both stored values are non-empty, so
			// the locality is never set without its province.
			if (!usuario.getDirPrivProvincia().equals("") && !usuario.getDirPrivLocalidad().equals("")) {
				provincia.setValue(usuario.getDirPrivProvincia());
				localidad.setValue(usuario.getDirPrivLocalidad());
			}

			localidad.setVisible(true);
			localidad.setEnabled(true);

			estado.setVisible(false);
			estado.setEnabled(false);

			ciudad.setVisible(false);
			ciudad.setEnabled(false);
		} else {

			provincia.setVisible(false);
			provincia.setEnabled(false);

			// For other countries, the free-text province and locality go into the state and city
			// fields.
			if(usuario.getDirPrivProvinciaTexto().isEmpty()) {
				estado.setValue("");
			}else {
				estado.setValue(usuario.getDirPrivProvinciaTexto());
			}


			localidad.setVisible(false);
			localidad.setEnabled(false);

			if(usuario.getDirPrivLocalidadTexto().isEmpty()) {
				ciudad.setValue("");
			}else {
				ciudad.setValue(usuario.getDirPrivLocalidadTexto());
			}

			ciudad.setVisible(true);
			ciudad.setEnabled(true);

		}

		codigoPostal.setValue(usuario.getDirPrivCP());
		codigoPostal.setVisible(true);

		// Enables the locality whenever it ended up with a value.
		if (!localidad.isEmpty()) {
			localidad.setEnabled(true);
		}

		movil.setValue(usuario.getTelefonoMovil());
		fijo.setValue(usuario.getTelefonoFijo());
		calle.setValue(usuario.getDirPrivCalle());

		fechaNacimiento.setValue(usuario.getFechaNacimiento());

		// Cargo el NIF en solo lectura.
		if(usuario.getNifNie().split("-").length == 3) {
			dniLabel.setValue(usuario.getNifNie().split("-")[2]);
		} else {
			dniLabel.setValue(usuario.getNifNie());
		}

		dniLabel.setReadOnly(true);

	}

	/**
	 * @return lista con los valores de los campos del formulario
	 */
	public ArrayList<String> getDatosPersonales() {

		// Callers read entries by position, so the add order below is the contract, and inserting
		// a value shifts every later index.
		ArrayList<String> datosPersonales = new ArrayList<String>();
		datosPersonales.add(nombre.getValue());
		datosPersonales.add(primerApellido.getValue());
		datosPersonales.add(segundoApellido.getValue());
		datosPersonales.add(tipoNIF.getValue());
		datosPersonales.add(nifNumero.getValue());
		datosPersonales.add(nifLetra.getValue());
		datosPersonales.add(calle.getValue());
		datosPersonales.add(codigoPostal.getValue());
		datosPersonales.add(provincia.getValue());
		datosPersonales.add(pais.getValue());
		datosPersonales.add(localidad.getValue());
		datosPersonales.add(pais.getValue());
		datosPersonales.add(ciudad.getValue());
		datosPersonales.add(estado.getValue());

		return datosPersonales;
	}

	public void setNombre(String string) {
		this.nombre.setValue(string);
	}

	/**
	 * cargar el controllador al modelo.
	 * 
	 * @param controlador.
	 */
	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;
	}

	/**
	 * @return el getValue de la variable de ciudad.
	 */
	public String getDirPrivLocalidadTexto() {
		return ciudad.getValue();
	}

	/**
	 * @return el getValue de la variable de estado.
	 */
	public String getDirPrivProvinciaTexto() {
		return estado.getValue();
	}

	/**
	 * Lógica necesaria para el avance a la siguiente etapa.
	 * 
	 * @return true si las validaciones son correctas
	 */
	@Override
	public boolean onAdvance() {
		eliminarEtiquetarError();
		return comprueboValidaciones(); // compruebo que este todo ok
	}

	public boolean validarDatosPersonales(TabSheet tab, DatosPersonales pestañaDatosPersonales) {
		// onAdvance clears old messages and runs full binder validation.
		boolean validado = onAdvance();
		if (!validado) {
			// On failure, the tab sheet switches to this step's panel so the user sees the
			// reported error.
			tab.setSelectedTab(pestañaDatosPersonales.getLayout());
		}
		return validado;
	}

	/**
	 * Funcion para indicar si se puede volver atras
	 * 
	 * @param isBack
	 *            : boolean con TRUE si se puede volver, FALSE si no
	 */
	public void setBack(boolean isBack) {
		this.back = isBack;
	}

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

		// Every country change also recomputes the postal-code length bounds and rebinds the
		// contact fields at the end, so the validators pick up the new bounds.
		pais.addValueChangeListener(event -> {
			if (event.getValue() != null) {
				if (UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(event.getValue())) {
					// The captions and the province list depend on the country. Clearing both
					// selections afterwards keeps a province or locality from an earlier country
					// from staying selected.
					Pair<String, String> captionProvinciaLocalidad = UtilidadesYConstantesPortlets.getCaptionProvinciaLocalidad(event.getValue());
					this.provincia.setCaption(rb.getString(captionProvinciaLocalidad.getLeft()));
					this.localidad.setCaption(rb.getString(captionProvinciaLocalidad.getRight()));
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

					// The free-text state and city are cleared so values typed for another country
					// are not kept.
					estado.setValue("");
					ciudad.setValue("");
				}

				codigoPostal.setVisible(true);
				
				Pair<Integer, Integer> minMaxCP = UtilidadesYConstantesPortlets.getMinMaxLengthCP(event.getValue());
				longCpmin = minMaxCP.getLeft();
				longCpmax = minMaxCP.getRight();

				// The max length limits typing, while the min/max pair is enforced by the
				// StringLengthValidator built in bindDatosContacto.
				codigoPostal.setMaxLength(longCpmax);
			} else {
				// With no country, all four region fields are hidden and disabled. Only the street
				// and postal code stay visible.
				provincia.setVisible(false);
				provincia.setEnabled(false);

				localidad.setVisible(false);
				localidad.setEnabled(false);

				ciudad.setVisible(false);
				ciudad.setEnabled(false);

				estado.setVisible(false);
				estado.setEnabled(false);
			}
			// Must run after longCpmin and longCpmax are updated, because the length validator
			// copies them when it is built.
			bindDatosContacto();
		});
	}

	public Button getButtonGuardar() {
		return buttonGuardar;
	}

	public void setButtonGuardar(Button buttonGuardar) {
		this.buttonGuardar = buttonGuardar;
	}

	/**
	 * setea los mensajes de error en el dialogo
	 *
	 * @param mensajeError
	 *            mensaje de error a setear
	 */

	private void mostrarError(VerticalLayout formulario, String mensajeError) {

		// The message is placed inside a red HTML span, and the same text, after
		// getMsgWithOutColor, also appears as a warning notification.
		Label label = new Label("<span style='color:#ff0000'>" + mensajeError + "</span>");

		label.setWidth("100%");
		label.setContentMode(ContentMode.HTML);

		formulario.addComponent(label);
		formulario.setComponentAlignment(label, Alignment.BOTTOM_CENTER);
		UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(label.getValue()), Notification.Type.WARNING_MESSAGE);
	}

	@Override
	public boolean comprueboValidaciones() {

		// Runs every binding on the shared binder, including those added by the listeners.
		BinderValidationStatus<Usuario> valStatus = this.binder.validate();

		if(!this.miscursos) {

			if (!valStatus.isOk()) {

				// Only the first validation error is shown, so the user fixes one field at a time.
				mostrarError(mensajesErrorContacto,
						valStatus.getValidationErrors().get(0).getErrorMessage());

				
			}

		}

		return valStatus.isOk();
	}


	private void bindDatosContacto() {

		// Drops the country-dependent bindings so that only the current country's pair of region
		// fields is required.
		this.binder.removeBinding(provincia);
		this.binder.removeBinding(localidad);
		this.binder.removeBinding(estado);
		this.binder.removeBinding(ciudad);
		this.binder.removeBinding(calle);
		this.binder.removeBinding(codigoPostal);
		this.binder.removeBinding(movil);

		this.binder.forField(pais)
		.asRequired(PaisError)
		.bind(Usuario::getDirPrivPais, Usuario::setDirPrivPais);

		// Known-distribution countries require province and locality, with country-specific
		// messages taken from the bundle. Other countries require the free-text state and city.
		if(pais.getValue() != null && UtilidadesYConstantesPortlets.esPaisDistribucionTerritorialConocida(pais.getValue())) {
			Pair<String, String> errorProvinciaLocalidad = UtilidadesYConstantesPortlets.getDatosPersonalesErrorProvinciaLocalidad(pais.getValue());
			provinciaError = rb.getString(errorProvinciaLocalidad.getLeft());
			localidadError = rb.getString(errorProvinciaLocalidad.getRight());


			this.binder.forField(provincia)
			.asRequired(provinciaError)
			.bind(Usuario::getDirPrivProvincia, Usuario::setDirPrivProvincia);

			this.binder.forField(localidad)
			.asRequired(localidadError)
			.bind(Usuario::getDirPrivLocalidad, Usuario::setDirPrivLocalidad);

		}else {


			this.binder.forField(estado)
			.asRequired(errorEstado)
			.bind(Usuario::getDirPrivProvinciaTexto, Usuario::setDirPrivProvinciaTexto);

			this.binder.forField(ciudad)
			.asRequired(errorCiudad)
			.bind(Usuario::getDirPrivLocalidadTexto, Usuario::setDirPrivLocalidadTexto);

		}


		this.binder.forField(calle)
		.asRequired(errorCalle)
		.bind(Usuario::getDirPrivCalle, Usuario::setDirPrivCalle);


		/* Paises en los que ademas se comprueban los digitos del CP */
        if(pais.getValue() != null && (pais.getValue().equals(UtilidadesYConstantesPortlets.ID_PAIS_ESPANA) || pais.getValue().equals(UtilidadesYConstantesPortlets.ID_PAIS_MARRUECOS))) {
		this.binder.forField(codigoPostal)
		.asRequired(CPerror)
		.withValidator(new StringLengthValidator(errorCPNumero, longCpmin, longCpmax))
		.withValidator( valor-> UtilidadesYConstantesPortlets.digitosOK(valor), errorCPNumero)
		.bind(Usuario::getDirPrivCP, Usuario::setDirPrivCP);
        } else {
        	this.binder.forField(codigoPostal)
            .asRequired(CPerror)
            .withValidator(new StringLengthValidator(errorCPNumero, longCpmin, longCpmax))
            //Falta validar si es numerico
            .bind(Usuario::getDirPrivCP, Usuario::setDirPrivCP);
        }


		// At least 7 characters with no upper bound. For example, "12345" fails with movilNoReal
		// and "1234567" passes.
		this.binder.forField(movil)
		.asRequired(movilError)
		.withValidator(new StringLengthValidator(movilNoReal, 7, null))
		.bind(Usuario::getTelefonoMovil, Usuario::setTelefonoMovil);

		// The landline is bound without validators, so it may stay empty.
		this.binder.forField(fijo)
		.bind(Usuario::getTelefonoFijo, Usuario::setTelefonoFijo);
	}


	private void bindUsuario() {


		// Required, at most 50 characters and no digits. An empty name fails asRequired before the
		// length check matters.
		this.binder.forField(nombre)
		.asRequired(errorNombre)
		.withValidator(new StringLengthValidator(errorNombreLargo, 0, 50))
		.withValidator(value -> !UtilidadesYConstantesPortlets.contieneNumeros(value), errorNombreNumero)
		.bind(Usuario::getFirstName, Usuario::setFirstName);

		this.binder.forField(primerApellido)
		.asRequired(errorPrimerApellido)
		.withValidator(value -> !UtilidadesYConstantesPortlets.contieneNumeros(value), errorPrimerApellidoNumero)
		.bind(Usuario::getLastName, Usuario::setLastName);
		
		this.binder.forField(segundoApellido)
		.withValidator(value -> !UtilidadesYConstantesPortlets.contieneNumeros(value), errorSegundoApellidoNumero)
		.bind(Usuario::getSegundoApellido, Usuario::setSegundoApellido);
		
		// getMonthValue is 1-based, so subtracting 1 passes March as 2 to the check.
		this.binder.forField(fechaNacimiento)
		.asRequired(errorFecha)
		.withValidator(valor -> Validator.isDate(fechaNacimiento.getValue().getMonthValue()-1, fechaNacimiento.getValue().getDayOfMonth(), fechaNacimiento.getValue().getYear()), errorFechaValida) 
		.bind(Usuario::getFechaNacimiento, Usuario::setFechaNacimiento);

		this.binder.forField(genero)
		.asRequired(errorGenero)
		.bind(new ValueProvider<Usuario, String>(){

			private static final long serialVersionUID = 1L;

			@Override
			public String apply(Usuario usuario) {
				if(usuario.isMale()) {
					return rb.getString("datospersonales.dpersonales.genero.hombre");
				} else {
					return rb.getString("datospersonales.dpersonales.genero.mujer");
				}
			}

		}, new Setter<Usuario, String>(){

			private static final long serialVersionUID = 1L;

			@Override
			public void accept(Usuario usuario, String genero) {
				if(genero.equals(rb.getString("datospersonales.dpersonales.genero.hombre"))) {
					usuario.setMale(true);
				} else {
					usuario.setMale(false);
				}						
			}

		});

		if(this.registro) {

			this.binder.forField(paisEmisor)
			.asRequired(PaisEmisorError)
			.bind(Usuario::getPaisEmisor, Usuario::setPaisEmisor);

			this.binder.forField(tipoNIF)
			.asRequired(tipoNifError) 
			.bind(Usuario::getTipoNif, Usuario::setTipoNif);
			
			// The setter ignores its argument and reads nifNumero directly, so the bean receives
			// the raw number, not the composed form from getNifNie.
			this.binder.forField(nifNumero)
			.asRequired(numNifError)
			.bind(Usuario::getNifNie, new Setter<Usuario, String>(){

				private static final long serialVersionUID = 1L;

				@Override
				public void accept(Usuario bean, String fieldvalue) {
					bean.setNifNie(nifNumero.getValue());
				}

			});

			// Skipped once the type listener has cleared DocIdControl. For types that use a
			// control letter, the listener binds the letter itself.
			if(DocIdControl) {
			this.binder.forField(nifLetra)
			.asRequired(letraNifError)
			.withValidator( valor-> UtilidadesYConstantesPortlets.nifCorrecto(primeraLetraDoc, nifNumero.getValue(), valor), nifNoValidoError)
			.bind(Usuario::getLetraNif, Usuario::setLetraNif);
			}
		}

		// Runs last so every pass of bindUsuario also refreshes the contact bindings for the
		// current country.
		bindDatosContacto();

	}

}
