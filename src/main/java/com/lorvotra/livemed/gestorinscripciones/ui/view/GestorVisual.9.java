package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.VerticalLayout;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class GestorVisual extends CustomComponent {
	private GridLayout layoutDatosProfesionales;
	private GridLayout layoutDatosOperativos;
	private Label tituloProfesionalesLabel;
	private Button datosFiscalesButton;
	private Label canceladaLabel;
	private Label withLabel;
	private Label tipoInsText;
	private CheckBox confirmacionAsistenciaCheck;
	private Label lecturasText;
	private Label codigoInscripcionLabel;
	private Label precioText;
	private Label notasLabel;
	private CheckBox pagadaCheck;
	private Label fechaCancelada;
	private Label precioLabel;
	private Label tipoLabel;
	private Button masLecturasButton;
	private ArrayList<DateTimeField> fechasLecturas;
	private Label datosFiscalesLabel;
	private CheckBox canceladaCheck;
	private Label patrocinadorLabel;
	private Label efectivaLabel;
	private Label fechaConfirmacionAsistencia;
	private Label fechaPago;
	private TextArea notasText;
	private CheckBox withCheck;
	private Label fechaText;
	private Label codigoRText;
	private Label fechaSolicitudLabel;
	private Label pagadaLabel;
	private ArrayList<Button> eliminarLecturas;
	private Label formaPagoText;
	private Label patrocinadorText;
	private Label showLabel;
	private CheckBox efectivaCheck;
	private Label fechaModificacionText;
	private GridLayout layoutLecturas;
	private Label formaPagoLabel;
	private Label codigoIText;
	private Label codigoReservaLabel;
	private CheckBox showCheck;
	private Label fechaEvento;
	private VerticalLayout mainLayoutDatosProfesionales;
	private Label confirmacionAsistenciaLabel;
	private Label eventoText;
	private Label fechaEfectiva;
	private Label eventoLabel;
	private Label fechaModificacion;
	
	/**
	 * Builds the 3-column, 19-row grid and assigns every field it places. Rows 0 to 18 are each
	 * filled at least once, so adding a component past row 18 needs setRows raised first, since
	 * GridLayout rejects coordinates outside its set size.
	 */
	private GridLayout buildLayoutDatosOperativos() {
		layoutDatosOperativos = new GridLayout();
		// 480px is narrower than one row's widths: 250 + 115 + 115 = 480 before spacing. With
		// spacing on, the columns can overflow the set width.
		layoutDatosOperativos.setWidth("480px");
		// "-1px" means undefined size in Vaadin, so the grid grows with its content instead of
		// taking a fixed height.
		layoutDatosOperativos.setHeight("-1px");
		layoutDatosOperativos.setMargin(false);
		layoutDatosOperativos.setSpacing(true);
		layoutDatosOperativos.setColumns(3);
		// 19 rows cover rows 0 to 18 used below. For example, notasText at (1, 18) is the last one
		// that fits.
		layoutDatosOperativos.setRows(19);
		
		// eventoLabel
		eventoLabel = new Label();
		eventoLabel.setCaption("Evento:");
		eventoLabel.setWidth("250px");
		eventoLabel.setHeight("-1px");
		// A single space keeps each caption-only label rendered with one line of height. This
		// keeps its row aligned with the value beside it.
		eventoLabel.setValue(" ");
		layoutDatosOperativos.addComponent(eventoLabel, 0, 0);
		
		// eventoText
		eventoText = new Label();
		eventoText.setWidth("115px");
		eventoText.setHeight("-1px");
		eventoText.setValue(" ");
		layoutDatosOperativos.addComponent(eventoText, 1, 0);
		
		// fechaEvento
		fechaEvento = new Label();
		fechaEvento.setWidth("115px");
		fechaEvento.setHeight("-1px");
		fechaEvento.setValue(" ");
		layoutDatosOperativos.addComponent(fechaEvento, 2, 0);
		
		// tipoLabel
		tipoLabel = new Label();
		tipoLabel.setCaption("Tipo de Inscripción:");
		tipoLabel.setWidth("250px");
		tipoLabel.setHeight("-1px");
		tipoLabel.setValue(" ");
		layoutDatosOperativos.addComponent(tipoLabel, 0, 1);
		
		// tipoInsText
		tipoInsText = new Label();
		tipoInsText.setWidth("115px");
		tipoInsText.setHeight("-1px");
		tipoInsText.setValue(" ");
		layoutDatosOperativos.addComponent(tipoInsText, 1, 1);
		
		// codigoInscripcionLabel
		codigoInscripcionLabel = new Label();
		codigoInscripcionLabel.setCaption("Código de inscripción:");
		codigoInscripcionLabel.setWidth("250px");
		codigoInscripcionLabel.setHeight("-1px");
		codigoInscripcionLabel.setValue(" ");
		layoutDatosOperativos.addComponent(codigoInscripcionLabel, 0, 2);
		
		// codigoIText
		codigoIText = new Label();
		codigoIText.setWidth("115px");
		codigoIText.setHeight("-1px");
		codigoIText.setValue(" ");
		layoutDatosOperativos.addComponent(codigoIText, 1, 2);
		
		// codigoReservaLabel
		codigoReservaLabel = new Label();
		codigoReservaLabel.setCaption("Código de reserva:");
		codigoReservaLabel.setWidth("250px");
		codigoReservaLabel.setHeight("-1px");
		codigoReservaLabel.setValue(" ");
		layoutDatosOperativos.addComponent(codigoReservaLabel, 0, 3);
		
		// codigoRText
		codigoRText = new Label();
		codigoRText.setWidth("115px");
		codigoRText.setHeight("-1px");
		codigoRText.setValue(" ");
		layoutDatosOperativos.addComponent(codigoRText, 1, 3);
		
		// patrocinadorLabel
		patrocinadorLabel = new Label();
		patrocinadorLabel.setCaption("Patrocinador:");
		patrocinadorLabel.setWidth("250px");
		patrocinadorLabel.setHeight("-1px");
		patrocinadorLabel.setValue(" ");
		layoutDatosOperativos.addComponent(patrocinadorLabel, 0, 4);
		
		// patrocinadorText
		patrocinadorText = new Label();
		patrocinadorText.setWidth("115px");
		patrocinadorText.setHeight("-1px");
		patrocinadorText.setValue(" ");
		layoutDatosOperativos.addComponent(patrocinadorText, 1, 4);
		
		// fechaSolicitudLabel
		fechaSolicitudLabel = new Label();
		fechaSolicitudLabel.setCaption("Fecha de Solicitud:");
		fechaSolicitudLabel.setWidth("250px");
		fechaSolicitudLabel.setHeight("-1px");
		fechaSolicitudLabel.setValue(" ");
		layoutDatosOperativos.addComponent(fechaSolicitudLabel, 0, 5);
		
		// fechaText
		fechaText = new Label();
		fechaText.setWidth("115px");
		fechaText.setHeight("-1px");
		fechaText.setValue(" ");
		layoutDatosOperativos.addComponent(fechaText, 1, 5);
		
		// fechaModificacionText
		fechaModificacionText = new Label();
		fechaModificacionText.setCaption("Fecha última modificación:");
		fechaModificacionText.setWidth("250px");
		fechaModificacionText.setHeight("-1px");
		fechaModificacionText.setValue(" ");
		layoutDatosOperativos.addComponent(fechaModificacionText, 0, 6);
		
		// fechaModificacion
		fechaModificacion = new Label();
		fechaModificacion.setWidth("115px");
		fechaModificacion.setHeight("-1px");
		fechaModificacion.setValue(" ");
		layoutDatosOperativos.addComponent(fechaModificacion, 1, 6);
		
		// efectivaLabel
		efectivaLabel = new Label();
		efectivaLabel.setCaption("Efectiva:");
		efectivaLabel.setWidth("250px");
		efectivaLabel.setHeight("-1px");
		efectivaLabel.setValue(" ");
		layoutDatosOperativos.addComponent(efectivaLabel, 0, 7);
		
		// efectivaCheck
		efectivaCheck = new CheckBox();
		// A blank caption gives the checkbox a caption area the same height as the labels. The
		// checkbox then lines up with the rows next to it.
		efectivaCheck.setCaption(" ");
		efectivaCheck.setWidth("115px");
		efectivaCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(efectivaCheck, 1, 7);
		
		// fechaEfectiva
		fechaEfectiva = new Label();
		fechaEfectiva.setWidth("115px");
		fechaEfectiva.setHeight("-1px");
		fechaEfectiva.setValue(" ");
		layoutDatosOperativos.addComponent(fechaEfectiva, 2, 7);
		
		// confirmacionAsistenciaLabel
		confirmacionAsistenciaLabel = new Label();
		confirmacionAsistenciaLabel.setCaption("Asistencia Confirmada:");
		confirmacionAsistenciaLabel.setWidth("250px");
		confirmacionAsistenciaLabel.setHeight("-1px");
		confirmacionAsistenciaLabel.setValue(" ");
		layoutDatosOperativos.addComponent(confirmacionAsistenciaLabel, 0, 8);
		
		// confirmacionAsistenciaCheck
		confirmacionAsistenciaCheck = new CheckBox();
		confirmacionAsistenciaCheck.setCaption(" ");
		confirmacionAsistenciaCheck.setWidth("115px");
		confirmacionAsistenciaCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(confirmacionAsistenciaCheck, 1, 8);
		
		// fechaConfirmacionAsistencia
		fechaConfirmacionAsistencia = new Label();
		fechaConfirmacionAsistencia.setWidth("115px");
		fechaConfirmacionAsistencia.setHeight("-1px");
		fechaConfirmacionAsistencia.setValue(" ");
		layoutDatosOperativos.addComponent(fechaConfirmacionAsistencia, 2, 8);
		
		// canceladaLabel
		canceladaLabel = new Label();
		canceladaLabel.setCaption("Cancelada:");
		canceladaLabel.setWidth("250px");
		canceladaLabel.setHeight("-1px");
		canceladaLabel.setValue(" ");
		layoutDatosOperativos.addComponent(canceladaLabel, 0, 9);
		
		// canceladaCheck
		canceladaCheck = new CheckBox();
		canceladaCheck.setCaption(" ");
		canceladaCheck.setWidth("115px");
		canceladaCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(canceladaCheck, 1, 9);
		
		// fechaCancelada
		fechaCancelada = new Label();
		fechaCancelada.setWidth("115px");
		fechaCancelada.setHeight("-1px");
		fechaCancelada.setValue(" ");
		layoutDatosOperativos.addComponent(fechaCancelada, 2, 9);
		
		// showLabel
		showLabel = new Label();
		showLabel.setCaption("Show:");
		showLabel.setWidth("250px");
		showLabel.setHeight("-1px");
		showLabel.setValue(" ");
		layoutDatosOperativos.addComponent(showLabel, 0, 10);
		
		// showCheck
		showCheck = new CheckBox();
		showCheck.setCaption(" ");
		showCheck.setWidth("115px");
		showCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(showCheck, 1, 10);
		
		// withLabel
		withLabel = new Label();
		withLabel.setCaption("Con Derecho a Certificado/Acreditación:");
		withLabel.setWidth("250px");
		withLabel.setHeight("-1px");
		withLabel.setValue(" ");
		layoutDatosOperativos.addComponent(withLabel, 0, 11);
		
		// withCheck
		withCheck = new CheckBox();
		withCheck.setCaption(" ");
		withCheck.setWidth("115px");
		withCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(withCheck, 1, 11);
		
		// lecturasText
		lecturasText = new Label();
		lecturasText.setCaption("Lecturas:");
		lecturasText.setWidth("115px");
		lecturasText.setHeight("-1px");
		lecturasText.setValue(" ");
		// The lecturas label is 115px wide, not the 250px used by the other column-0 labels.
		// Column 0 still takes the width of its widest component.
		layoutDatosOperativos.addComponent(lecturasText, 0, 12);
		
		// layoutLecturas
		layoutLecturas = buildLayoutLecturas();
		// The reading layout takes a single cell in column 1. Extra reading rows grow inside that
		// nested grid, so the outer grid keeps its fixed 19 rows.
		layoutDatosOperativos.addComponent(layoutLecturas, 1, 12);
		
		// masLecturasButton
		masLecturasButton = new Button("+");
		// Starts disabled, so no reading row can be added until something enables the button.
		masLecturasButton.setEnabled(false);
		layoutDatosOperativos.addComponent(masLecturasButton, 1, 13);
		
		// pagadaLabel
		pagadaLabel = new Label();
		pagadaLabel.setCaption("Pagada:");
		// The pagada label is also 115px wide, unlike most column-0 labels.
		pagadaLabel.setWidth("115px");
		pagadaLabel.setHeight("-1px");
		pagadaLabel.setValue(" ");
		layoutDatosOperativos.addComponent(pagadaLabel, 0, 14);
		
		// pagadaCheck
		pagadaCheck = new CheckBox();
		pagadaCheck.setCaption(" ");
		pagadaCheck.setWidth("115px");
		pagadaCheck.setHeight("-1px");
		layoutDatosOperativos.addComponent(pagadaCheck, 1, 14);
		
		// fechaPago
		fechaPago = new Label();
		fechaPago.setWidth("115px");
		fechaPago.setHeight("-1px");
		fechaPago.setValue(" ");
		layoutDatosOperativos.addComponent(fechaPago, 2, 14);
		
		// precioLabel
		precioLabel = new Label();
		precioLabel.setCaption("Precio:");
		precioLabel.setWidth("250px");
		precioLabel.setHeight("-1px");
		precioLabel.setValue(" ");
		layoutDatosOperativos.addComponent(precioLabel, 0, 15);
		
		// precioText
		precioText = new Label();
		precioText.setWidth("115px");
		precioText.setHeight("-1px");
		precioText.setValue(" ");
		layoutDatosOperativos.addComponent(precioText, 1, 15);
		
		// formaPagoLabel
		formaPagoLabel = new Label();
		formaPagoLabel.setCaption("Forma de Pago:");
		formaPagoLabel.setWidth("250px");
		formaPagoLabel.setHeight("-1px");
		formaPagoLabel.setValue(" ");
		layoutDatosOperativos.addComponent(formaPagoLabel, 0, 16);
		
		// formaPagoText
		formaPagoText = new Label();
		formaPagoText.setWidth("115px");
		formaPagoText.setHeight("-1px");
		formaPagoText.setValue(" ");
		layoutDatosOperativos.addComponent(formaPagoText, 1, 16);
		
		// datosFiscalesLabel
		datosFiscalesLabel = new Label();
		datosFiscalesLabel.setCaption("Datos Fiscales:");
		datosFiscalesLabel.setWidth("250px");
		datosFiscalesLabel.setHeight("-1px");
		datosFiscalesLabel.setValue(" ");
		layoutDatosOperativos.addComponent(datosFiscalesLabel, 0, 17);
		
		// datosFiscalesButton
		datosFiscalesButton = new Button();
		datosFiscalesButton.setCaption("Ver datos fiscales");
		// Undefined width lets the button size to its caption.
		datosFiscalesButton.setWidth("-1px");
		datosFiscalesButton.setHeight("-1px");
		layoutDatosOperativos.addComponent(datosFiscalesButton, 1, 17);
		
		// notasLabel
		notasLabel = new Label();
		notasLabel.setCaption("Notas:");
		notasLabel.setWidth("250px");
		notasLabel.setHeight("-1px");
		layoutDatosOperativos.addComponent(notasLabel, 0, 18);
		
		// notasText
		notasText = new TextArea();
		notasText.setWidth("250px");
		notasText.setHeight("250px");
		// Starts as empty text rather than a space, so the notes area opens blank for input.
		notasText.setValue("");
		layoutDatosOperativos.addComponent(notasText, 1, 18);
		
		return layoutDatosOperativos;
	}
	
	/**
	 * Must run before anything touches fechasLecturas or eliminarLecturas, because this is where
	 * both lists are created. Calling it again replaces the lists and the grid, dropping any rows
	 * added earlier.
	 */
	private GridLayout buildLayoutLecturas() {
		layoutLecturas = new GridLayout();
		// Two columns leave room for a date field and its delete button on each row. Only the
		// column count is fixed, so the number of rows is left to the grid.
		layoutLecturas.setColumns(2);
		layoutLecturas.setWidth("-1px");
		layoutLecturas.setHeight("-1px");
		layoutLecturas.setMargin(false);
		
		// The two lists start empty, and each DateTimeField is meant to pair with the Button at
		// the same index. Add or remove from both together, or the delete buttons point at the
		// wrong dates.
		fechasLecturas = new ArrayList<DateTimeField>();
		eliminarLecturas = new ArrayList<Button>();
		
		return layoutLecturas;
	}
	
	private VerticalLayout buildMainLayoutDatosProfesionales() {
		mainLayoutDatosProfesionales = new VerticalLayout();
		mainLayoutDatosProfesionales.setWidth("-1px");
		mainLayoutDatosProfesionales.setHeight("-1px");
		mainLayoutDatosProfesionales.setMargin(false);
		
		tituloProfesionalesLabel = new Label();
		tituloProfesionalesLabel.setWidth("-1px");
		tituloProfesionalesLabel.setHeight("-1px");
		// The end tags close in the wrong order for this nesting. The browser's HTML parser
		// corrects it, but any change to this markup should keep the tags balanced.
		tituloProfesionalesLabel.setValue("<span style=\"font-size:14px\"><b><u>Datos Profesionales</b></u></span>");
		// HTML mode is required here, or the markup would show as literal text. The value is a
		// fixed string, so no user input is rendered as HTML.
		tituloProfesionalesLabel.setContentMode(ContentMode.HTML);
		mainLayoutDatosProfesionales.addComponent(tituloProfesionalesLabel);
		
		// layoutDatosProfesionales
		layoutDatosProfesionales = buildLayoutDatosProfesionales();
		mainLayoutDatosProfesionales.addComponent(layoutDatosProfesionales);
		
		return mainLayoutDatosProfesionales;
	}
}
