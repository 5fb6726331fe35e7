package com.lorvotra.livemed.gestorinscripciones.ui.view;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.vaadin.data.HasValue;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import java.io.Serializable;
import java.util.List;
import org.vaadin.addons.filteringgrid.FilterGrid;

/**
 * Inscription manager view: a filterable grid of LineaGestorInscripciones plus detail panels and
 * action buttons. Components are stored in fields so the filter, reset and clear methods can reach
 * them after the builders run.
 */
public class GestorVisual extends CustomComponent {

	private FilterGrid<LineaGestorInscripciones> tableP;
	private VerticalLayout layoutAcciones;
	private GridLayout layoutImprimirCredencial;
	private GridLayout layoutDatosProfesionales;
	private Button credencialButton;
	private Button darBajaUserButton;
	private Label idUsuario;
	private Label idInscripcion;
	private Label credencialLabel;
	private Label bajaUsuarioLabel;
	private Label tituloAccionesLabel;
	private Label paisPrivLabelCaptionDatosParticulares;
	private Label fijoLabelDatosParticulares;
	private Label nifLabelDatosParticulares;
	private Label movilLabelDatosParticulares;
	private Label nombLabelDatosParticulares;
	private Label emailLabelDatosParticulares;
	private Label localidadLabelDatosParticulares;
	private Label cpLabelDatosParticulares;
	private Label provinciaPrivLabelDatosParticulares;
	private Label callePrivLabelDatosParticulares;
	private Label apellidoLabelDatosParticulares;
	private Label apellido2LabelDatosParticulares;
	private Label nickLabelDatosParticulares;
	private Label localidadCentroLabel;
	private Label localidadCentroText;
	private Label cpCentroLabel;
	private Label cpCentroText;
	private Label provinciaCentroLabel;
	private Label provinciaCentroText;
	private Label paisCentroLabel;
	private Label paisCentroText;
	private Label profesionText;
	private Label profesionLabel;
	private Label especialidadText;
	private Label especialidadLabel;
	private Label calleCentroText;
	private Label calleCentroLabel;
	private Label centroText;
	private Label centroTrabajoLabel;
	private Label residenciaText;
	private Label residenciaLabel;
	private Label cargoText;
	private Label cargoLabel;
	private Label colegiadoText;
	private Label numeroColegiadoLabel;
	private Label tipoInsText;
	private Label formaPagoText;
	private Label codigoIText;
	private Label codigoRText;
	private Label fechaText;
	private Label patrocinadorText;
	private Label eventoText;
	private Label fechaEvento;
	private Label fechaModificacion;
	private Label fechaModificacionText;
	private Label fechaEfectiva;
	private Label fechaConfirmacionAsistencia;
	private Label fechaCancelada;
	private Label fechaPago;
	private Label precioText;
	private CheckBox efectivaCheck;
	private CheckBox showCheck;
	private CheckBox canceladaCheck;
	private CheckBox pagadaCheck;
	private Button sacarDeListaEspera;
	private Label sacarDeListaEsperaLabel;
	private NativeSelect<String> eventoSelect;
	private NativeSelect<String> tipoEvento2Select;
	private NativeSelect<String> tipoEventoSelect;
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> canceladaFiltro;
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	private NativeSelect<String> diplomaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	private TextField nombreTextCampoBusqueda;
	private TextField apellidoTextCampoBusqueda;
	private TextField emailTextCampoBusqueda;
	private TextField nickTextCampoBusqueda;
	/**
	 * Total used as the denominator of the grid caption. It is only read here, so the caption
	 * shows whatever value it holds when a filter changes.
	 */
	private int recuentoTotal;

	/**
	 * Builds the label/value grid for professional and workplace data. Captions go in column 0 and
	 * values in column 1, and each value starts as a single space.
	 */
	private GridLayout buildLayoutDatosProfesionales() {

		layoutDatosProfesionales = new GridLayout();
		// 425px is the 175px caption column plus the 250px value column.
		layoutDatosProfesionales.setWidth("425px");
		layoutDatosProfesionales.setHeight("-1px");
		layoutDatosProfesionales.setMargin(false);
		layoutDatosProfesionales.setSpacing(true);
		// The grid is 2 columns by 11 rows, matching the label/value pairs at rows 0 to 10. A new
		// pair needs setRows raised first, because adding a component at a cell outside the grid
		// throws an exception.
		layoutDatosProfesionales.setColumns(2);
		layoutDatosProfesionales.setRows(11);

		profesionLabel = new Label();
		profesionLabel.setCaption("Profesión:");
		profesionLabel.setWidth("175px");
		profesionLabel.setHeight("-1px");
		profesionLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(profesionLabel, 0, 0);

		profesionText = new Label();
		profesionText.setWidth("250px");
		profesionText.setHeight("-1px");
		profesionText.setValue(" ");
		layoutDatosProfesionales.addComponent(profesionText, 1, 0);

		especialidadLabel = new Label();
		especialidadLabel.setCaption("Especialidad:");
		especialidadLabel.setWidth("175px");
		especialidadLabel.setHeight("-1px");
		especialidadLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(especialidadLabel, 0, 1);

		especialidadText = new Label();
		especialidadText.setWidth("250px");
		especialidadText.setHeight("-1px");
		especialidadText.setValue(" ");
		layoutDatosProfesionales.addComponent(especialidadText, 1, 1);

		residenciaLabel = new Label();
		residenciaLabel.setCaption("Residente:");
		residenciaLabel.setWidth("175px");
		residenciaLabel.setHeight("-1px");
		residenciaLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(residenciaLabel, 0, 2);

		residenciaText = new Label();
		residenciaText.setWidth("250px");
		residenciaText.setHeight("-1px");
		residenciaText.setValue(" ");
		layoutDatosProfesionales.addComponent(residenciaText, 1, 2);

		cargoLabel = new Label();
		cargoLabel.setCaption("Cargo:");
		cargoLabel.setWidth("175px");
		cargoLabel.setHeight("-1px");
		cargoLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(cargoLabel, 0, 3);

		cargoText = new Label();
		cargoText.setWidth("250px");
		cargoText.setHeight("-1px");
		cargoText.setValue(" ");
		layoutDatosProfesionales.addComponent(cargoText, 1, 3);

		numeroColegiadoLabel = new Label();
		numeroColegiadoLabel.setCaption("Nº Colegiado:");
		numeroColegiadoLabel.setWidth("175px");
		numeroColegiadoLabel.setHeight("-1px");
		numeroColegiadoLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(numeroColegiadoLabel, 0, 4);

		colegiadoText = new Label();
		colegiadoText.setWidth("250px");
		colegiadoText.setHeight("-1px");
		colegiadoText.setValue(" ");
		layoutDatosProfesionales.addComponent(colegiadoText, 1, 4);

		centroTrabajoLabel = new Label();
		centroTrabajoLabel.setCaption("Centro Trabajo:");
		centroTrabajoLabel.setWidth("175px");
		centroTrabajoLabel.setHeight("-1px");
		centroTrabajoLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(centroTrabajoLabel, 0, 5);

		centroText = new Label();
		centroText.setWidth("250px");
		centroText.setHeight("-1px");
		centroText.setValue(" ");
		layoutDatosProfesionales.addComponent(centroText, 1, 5);

		calleCentroLabel = new Label();
		calleCentroLabel.setCaption("Calle:");
		calleCentroLabel.setWidth("175px");
		calleCentroLabel.setHeight("-1px");
		calleCentroLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(calleCentroLabel, 0, 6);

		calleCentroText = new Label();
		calleCentroText.setWidth("250px");
		calleCentroText.setHeight("-1px");
		calleCentroText.setValue(" ");
		// Address values are rendered as plain text, so any markup in stored data shows literally
		// instead of being interpreted.
		calleCentroText.setContentMode(ContentMode.TEXT);
		layoutDatosProfesionales.addComponent(calleCentroText, 1, 6);

		localidadCentroLabel = new Label();
		localidadCentroLabel.setCaption("Localidad:");
		localidadCentroLabel.setWidth("175px");
		localidadCentroLabel.setHeight("-1px");
		localidadCentroLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(localidadCentroLabel, 0, 7);

		localidadCentroText = new Label();
		localidadCentroText.setWidth("250px");
		localidadCentroText.setHeight("-1px");
		localidadCentroText.setValue(" ");
		localidadCentroText.setContentMode(ContentMode.TEXT);
		layoutDatosProfesionales.addComponent(localidadCentroText, 1, 7);

		provinciaCentroLabel = new Label();
		provinciaCentroLabel.setCaption("Provincia:");
		provinciaCentroLabel.setWidth("175px");
		provinciaCentroLabel.setHeight("-1px");
		provinciaCentroLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(provinciaCentroLabel, 0, 8);

		provinciaCentroText = new Label();
		provinciaCentroText.setWidth("250px");
		provinciaCentroText.setHeight("-1px");
		provinciaCentroText.setValue(" ");
		provinciaCentroText.setContentMode(ContentMode.TEXT);
		layoutDatosProfesionales.addComponent(provinciaCentroText, 1, 8);

		paisCentroLabel = new Label();
		paisCentroLabel.setCaption("Pais:");
		paisCentroLabel.setWidth("175px");
		paisCentroLabel.setHeight("-1px");
		paisCentroLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(paisCentroLabel, 0, 9);

		paisCentroText = new Label();
		paisCentroText.setWidth("250px");
		paisCentroText.setHeight("-1px");
		paisCentroText.setValue(" ");
		paisCentroText.setContentMode(ContentMode.TEXT);
		layoutDatosProfesionales.addComponent(paisCentroText, 1, 9);

		cpCentroLabel = new Label();
		cpCentroLabel.setCaption("Codigo Postal:");
		cpCentroLabel.setWidth("175px");
		cpCentroLabel.setHeight("-1px");
		cpCentroLabel.setValue(" ");
		layoutDatosProfesionales.addComponent(cpCentroLabel, 0, 10);

		cpCentroText = new Label();
		cpCentroText.setWidth("250px");
		cpCentroText.setHeight("-1px");
		cpCentroText.setValue(" ");
		cpCentroText.setContentMode(ContentMode.TEXT);
		layoutDatosProfesionales.addComponent(cpCentroText, 1, 10);

		return layoutDatosProfesionales;
	}

	
	/**
	 * Wraps the action grid under an HTML title. The builder assigns layoutImprimirCredencial, and
	 * the result is added here.
	 */
	private VerticalLayout buildLayoutAcciones() {

		layoutAcciones = new VerticalLayout();
		layoutAcciones.setWidth("-1px");
		layoutAcciones.setHeight("-1px");
		layoutAcciones.setMargin(false);
		layoutAcciones.setSpacing(true);

		tituloAccionesLabel = new Label();
		tituloAccionesLabel.setWidth("-1px");
		tituloAccionesLabel.setHeight("-1px");
		tituloAccionesLabel.setValue("<span style=\"font-size:14px\"><b><u>Acciones</b></u></span>");
		// HTML mode is used only for this fixed title string. Data values elsewhere use text mode.
		tituloAccionesLabel.setContentMode(ContentMode.HTML);
		layoutAcciones.addComponent(tituloAccionesLabel);

		layoutImprimirCredencial = buildLayoutImprimirCredencial();
		layoutAcciones.addComponent(layoutImprimirCredencial);

		return layoutAcciones;
	}

	/**
	 * Three action rows: credential printing, removing from the waiting list, and deregistering
	 * the user. setRows(3) must grow if another action row is added.
	 */
	private GridLayout buildLayoutImprimirCredencial() {

		layoutImprimirCredencial = new GridLayout();
		// 480px holds the 250px caption column plus the auto-sized button column.
		layoutImprimirCredencial.setWidth("480px");
		layoutImprimirCredencial.setHeight("-1px");
		layoutImprimirCredencial.setMargin(false);
		layoutImprimirCredencial.setSpacing(true);
		layoutImprimirCredencial.setColumns(2);
		layoutImprimirCredencial.setRows(3);

		credencialLabel = new Label();
		credencialLabel.setCaption("Imprimir Credencial:");
		credencialLabel.setWidth("250px");
		credencialLabel.setHeight("-1px");
		credencialLabel.setValue(" ");
		layoutImprimirCredencial.addComponent(credencialLabel, 0, 0);

		credencialButton = new Button();
		credencialButton.setCaption("Imprimir Credencial");
		credencialButton.setWidth("-1px");
		credencialButton.setHeight("-1px");
		layoutImprimirCredencial.addComponent(credencialButton, 1, 0);
		
		// Unlike the other caption labels in this layout, this one gets no " " value.
		sacarDeListaEsperaLabel = new Label();
		sacarDeListaEsperaLabel.setCaption("Sacar de la lista de espera");
		sacarDeListaEsperaLabel.setWidth("250px");
		sacarDeListaEsperaLabel.setHeight("-1px");
		layoutImprimirCredencial.addComponent(sacarDeListaEsperaLabel, 0, 1);
		
		// This button takes its caption from the constructor, while the other buttons use
		// setCaption.
		sacarDeListaEspera = new Button("Sacar de la lista de espera");
		sacarDeListaEspera.setWidth("-1px");
		sacarDeListaEspera.setHeight("-1px");
		layoutImprimirCredencial.addComponent(sacarDeListaEspera, 1, 1);		

		bajaUsuarioLabel = new Label();
		bajaUsuarioLabel.setCaption("Dar de baja usuario:");
		bajaUsuarioLabel.setWidth("250px");
		bajaUsuarioLabel.setHeight("-1px");
		bajaUsuarioLabel.setValue(" ");
		layoutImprimirCredencial.addComponent(bajaUsuarioLabel, 0, 2);

		darBajaUserButton = new Button();
		darBajaUserButton.setCaption("Dar de baja");
		darBajaUserButton.setWidth("-1px");
		darBajaUserButton.setHeight("-1px");
		layoutImprimirCredencial.addComponent(darBajaUserButton, 1, 2);


		return layoutImprimirCredencial;
	}

	private void anularFiltros(boolean resetearBusquedaPorUsuario, boolean resetearBusquedaPorEvento) {

		// Trace message at level 10, with no extra argument.
		UtilidadesYConstantesPortlets.ShowMsgWithLvl("Principio anular filtros", 10, null);

		// The user-search reset and the event reset are independent. The diploma, attendance and
		// cancelled filters below are reset in every call.
		if (resetearBusquedaPorUsuario) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("Resetea usuario", 10, null);
			nombreTextCampoBusqueda.setValue("");
			apellidoTextCampoBusqueda.setValue("");
			emailTextCampoBusqueda.setValue("");
			nickTextCampoBusqueda.setValue("");
		}
		if (resetearBusquedaPorEvento) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("Resetea evento", 10, null);
			// Values are cleared before the selects are disabled. tipoEventoSelect stays enabled
			// because it is the starting point for picking an event again.
			eventoSelect.setValue(null);
			tipoEventoSelect.setValue(null);
			tipoEvento2Select.setValue(null);
			eventoSelect.setEnabled(false);
			tipoEvento2Select.setEnabled(false);
		}

		// The empty string is chosen as an explicit item, not as a cleared value.
		diplomaFiltro.setSelectedItem("");
		asistenciaFiltro.setSelectedItem("");
		// The cancelled filter resets to "NO", not to empty, so cancelled inscriptions stay hidden
		// after a reset.
		canceladaFiltro.setSelectedItem("NO");
		// These three selects only get their empty-selection caption set. Any value they already
		// hold is kept.
		tipoEfectivaFiltro.setEmptySelectionCaption("Todos");
		patrocinadorFiltro.setEmptySelectionCaption("Todos");
		tipoInscripcionFiltro.setEmptySelectionCaption("Todos");


	}

	/**
	 * Blanks every detail field and unticks every checkbox, so no data from the previous
	 * inscription is left on screen. All these fields must already be built, or the call throws a
	 * NullPointerException.
	 */
	private void borrarFormularios() {

		callePrivLabelDatosParticulares.setValue("");
		provinciaPrivLabelDatosParticulares.setValue("");
		localidadLabelDatosParticulares.setValue("");
		cpLabelDatosParticulares.setValue("");
		paisPrivLabelCaptionDatosParticulares.setValue("");
		emailLabelDatosParticulares.setValue("");
		apellido2LabelDatosParticulares.setValue("");
		apellidoLabelDatosParticulares.setValue("");
		nombLabelDatosParticulares.setValue("");
		movilLabelDatosParticulares.setValue("");
		nifLabelDatosParticulares.setValue("");
		fijoLabelDatosParticulares.setValue("");

		nickLabelDatosParticulares.setValue("");
		idUsuario.setValue("");

		// Professional-data values are cleared to "", while their builder starts them at " ".
		localidadCentroText.setValue("");
		cpCentroText.setValue("");
		provinciaCentroText.setValue("");
		paisCentroText.setValue("");
		especialidadText.setValue("");
		calleCentroText.setValue("");
		centroText.setValue("");
		residenciaText.setValue("");
		cargoText.setValue("");
		colegiadoText.setValue("");

		idInscripcion.setValue("");
		tipoInsText.setValue("");
		formaPagoText.setValue("");
		this.codigoIText.setValue("");
		this.codigoRText.setValue("");
		this.fechaText.setValue("");
		patrocinadorText.setValue("");
		// Checkboxes reset to false rather than null.
		efectivaCheck.setValue(false);
		showCheck.setValue(false);
		canceladaCheck.setValue(false);
		pagadaCheck.setValue(false);
		eventoText.setValue("");
		fechaEvento.setValue("");
		fechaModificacion.setValue("");
		fechaModificacionText.setValue("");
		fechaEfectiva.setValue("");
		fechaConfirmacionAsistencia.setValue("");
		fechaCancelada.setValue("");
		fechaPago.setValue("");
		precioText.setValue("");

	}

	// Counts the rows currently shown by the grid, up to the first 1000
	private int contarFilas() {
		List<LineaGestorInscripciones> filas = null;

		// The count goes through the data communicator, so it sees the grid's current filters. A
		// fetch of up to 1000 items runs on every filter change.
		filas = tableP.getDataCommunicator().fetchItemsWithRange(0, 1000);

		return filas.size();

	}

	/**
	 * Each call returns a new listener instance, so each field gets its own listener.
	 */
	private HasValue.ValueChangeListener<String> listenerFiltros() {
		// The intersection cast makes the lambda Serializable, because Vaadin may serialize the
		// session with its components and listeners. A plain lambda would make that serialization
		// fail.
		return (HasValue.ValueChangeListener<String> & Serializable) (event -> {

			// Rebuilds the caption as "shown/total" on each filter change. Because contarFilas
			// stops at 1000, a filter matching 1500 of 2000 rows reads "1000/2000".
			tableP.setCaption("LISTADO INSCRIPCIONES:" + contarFilas() + "/" + recuentoTotal);

		});
	}

	/**
	 * Text fields made here recount the caption on every value change. The resets in anularFiltros
	 * can therefore trigger one recount per cleared field.
	 */
	private TextField textFieldConFiltro() {
		TextField textField = new TextField();
		textField.addValueChangeListener(listenerFiltros());
		return textField;
	}


}
