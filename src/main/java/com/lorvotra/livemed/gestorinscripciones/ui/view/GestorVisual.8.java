package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

/**
 * Read-only view of one enrolment. It shows personal data in a two-column grid of caption labels
 * and value labels, and an operational-data block with a save button. Every label starts as a
 * single space, so whoever fills the view must overwrite each value label by its field.
 */
@SuppressWarnings("serial")
public class GestorVisual extends CustomComponent {
	private VerticalLayout mainLayoutDatosOperativos;
	private GridLayout layoutDatosOperativos;
	private Button guardar;
	private GridLayout layoutDatosPersonales;
	private Label idInscripcion;
	private Label tituloDatosOperativos;
	private Label nombreLabel;
	private Label apellido1Label;
	private Label emailLabelCaptionDatosParticulares;
	private Label emailLabelDatosParticulares;
	private Label apellido2LabelCaptionDatosParticulares;
	private Label apellido2LabelDatosParticulares;
	private Label provinciaPrivLabelCaptionDatosParticulares;
	private Label provinciaPrivLabelDatosParticulares;
	private Label localidadLabelCaptionDatosParticulares;
	private Label localidadLabelDatosParticulares;
	private Label paisPrivLabelCaptionDatosParticulares;
	private Label paisPrivLabelDatosParticulares;
	private Label cpLabelCaptionDatosParticulares;
	private Label cpLabelDatosParticulares;
	private Label callePrivLabelCaptionDatosParticulares;
	private Label callePrivLabelDatosParticulares;
	private Label nifLabel;
	private Label movilLabel;
	private Label fijoLabel;
	private Label fijoLabelDatosParticulares;
	private Label movilLabelDatosParticulares;
	private Label nombLabelDatosParticulares;
	private Label apellidoLabelDatosParticulares;
	private Label apellido2LabelDatosParticulares;
	private Label nifLabelDatosParticulares;
	private Label nickLabelCaptionDatosParticulares;
	private Label nickLabelDatosParticulares;
	
	
	
	
	/**
	 * Builds the 13-row personal-data grid and stores each label in its field so the values can be
	 * set later. The grid and all its labels are replaced on every call, so any earlier references
	 * go stale.
	 */
	private GridLayout buildLayoutDatosPersonales() {
		// layoutDatosPersonales GridLayout
		layoutDatosPersonales = new GridLayout();
		// The 425px width is the sum of the column widths, 175px for captions plus 250px for
		// values.
		layoutDatosPersonales.setWidth("425px");
		// In Vaadin, "-1px" means an undefined size, so the grid's height grows with its 13 rows.
		layoutDatosPersonales.setHeight("-1px");
		layoutDatosPersonales.setMargin(false);
		layoutDatosPersonales.setSpacing(true);
		// Column 0 holds the caption labels and column 1 the value labels. Each row pairs one
		// caption with one value.
		layoutDatosPersonales.setColumns(2);
		// Rows 0 to 12 are all used. A new field needs this count raised, because GridLayout
		// rejects a position outside its declared rows and columns.
		layoutDatosPersonales.setRows(13);
		
		// nombreLabel
		nombreLabel = new Label();
		nombreLabel.setCaption("Nombre   :     ");
		nombreLabel.setWidth("175px");
		nombreLabel.setHeight("-1px");
		nombreLabel.setValue(" ");
		layoutDatosPersonales.addComponent(nombreLabel, 0, 0);
		
		// nombLabelDatosParticulares
		nombLabelDatosParticulares = new Label();
		nombLabelDatosParticulares.setWidth("250px");
		nombLabelDatosParticulares.setHeight("-1px");
		nombLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(nombLabelDatosParticulares, 1, 0);
		
		// apellido1Label
		apellido1Label = new Label();
		apellido1Label.setCaption("Apellido1:");
		apellido1Label.setWidth("175px");
		apellido1Label.setHeight("-1px");
		apellido1Label.setValue(" ");
		layoutDatosPersonales.addComponent(apellido1Label, 0, 1);
		
		// apellidoLabelDatosParticulares
		apellidoLabelDatosParticulares = new Label();
		apellidoLabelDatosParticulares.setWidth("250px");
		apellidoLabelDatosParticulares.setHeight("-1px");
		apellidoLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(apellidoLabelDatosParticulares, 1, 1);
		
		// apellido2LabelCaptionDatosParticulares
		apellido2LabelCaptionDatosParticulares = new Label();
		apellido2LabelCaptionDatosParticulares.setCaption("Apellido2:");
		apellido2LabelCaptionDatosParticulares.setWidth("175px");
		apellido2LabelCaptionDatosParticulares.setHeight("-1px");
		apellido2LabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(apellido2LabelCaptionDatosParticulares, 0, 2);
		
		// apellido2LabelDatosParticulares
		apellido2LabelDatosParticulares = new Label();
		apellido2LabelDatosParticulares.setWidth("250px");
		apellido2LabelDatosParticulares.setHeight("-1px");
		apellido2LabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(apellido2LabelDatosParticulares, 1, 2);
		
		// emailLabelCaptionDatosParticulares
		emailLabelCaptionDatosParticulares = new Label();
		emailLabelCaptionDatosParticulares.setCaption("Email:");
		emailLabelCaptionDatosParticulares.setWidth("175px");
		emailLabelCaptionDatosParticulares.setHeight("-1px");
		emailLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(emailLabelCaptionDatosParticulares, 0, 3);
		
		// emailLabelDatosParticulares
		emailLabelDatosParticulares = new Label();
		emailLabelDatosParticulares.setWidth("250px");
		emailLabelDatosParticulares.setHeight("-1px");
		emailLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(emailLabelDatosParticulares, 1, 3);
		
		// nifLabel
		nifLabel = new Label();
		nifLabel.setCaption("Nif/Nie:");
		nifLabel.setWidth("175px");
		nifLabel.setHeight("-1px");
		nifLabel.setValue(" ");
		layoutDatosPersonales.addComponent(nifLabel, 0, 4);
		
		// nifLabelDatosParticulares
		nifLabelDatosParticulares = new Label();
		nifLabelDatosParticulares.setWidth("250px");
		nifLabelDatosParticulares.setHeight("-1px");
		nifLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(nifLabelDatosParticulares, 1, 4);
		
		// movilLabel
		movilLabel = new Label();
		movilLabel.setCaption("Teléfono Móvil:");
		movilLabel.setWidth("175px");
		movilLabel.setHeight("-1px");
		movilLabel.setValue(" ");
		layoutDatosPersonales.addComponent(movilLabel, 0, 5);
		
		// movilLabelDatosParticulares
		movilLabelDatosParticulares = new Label();
		movilLabelDatosParticulares.setWidth("250px");
		movilLabelDatosParticulares.setHeight("-1px");
		movilLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(movilLabelDatosParticulares, 1, 5);
		
		// fijoLabel
		fijoLabel = new Label();
		fijoLabel.setCaption("Teléfono Fijo:");
		fijoLabel.setWidth("175px");
		fijoLabel.setHeight("-1px");
		fijoLabel.setValue(" ");
		layoutDatosPersonales.addComponent(fijoLabel, 0, 6);
		
		// fijoLabelDatosParticulares
		fijoLabelDatosParticulares = new Label();
		fijoLabelDatosParticulares.setWidth("250px");
		fijoLabelDatosParticulares.setHeight("-1px");
		fijoLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(fijoLabelDatosParticulares, 1, 6);
		
		// nickLabelCaptionDatosParticulares
		nickLabelCaptionDatosParticulares = new Label();
		nickLabelCaptionDatosParticulares.setCaption("Nick:");
		nickLabelCaptionDatosParticulares.setWidth("175px");
		nickLabelCaptionDatosParticulares.setHeight("-1px");
		nickLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(nickLabelCaptionDatosParticulares, 0, 7);
		
		// nickLabelDatosParticulares
		nickLabelDatosParticulares = new Label();
		nickLabelDatosParticulares.setWidth("250px");
		nickLabelDatosParticulares.setHeight("-1px");
		nickLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(nickLabelDatosParticulares, 1, 7);
		
		// callePrivLabelCaptionDatosParticulares
		callePrivLabelCaptionDatosParticulares = new Label();
		callePrivLabelCaptionDatosParticulares.setCaption("Calle:");
		callePrivLabelCaptionDatosParticulares.setWidth("175px");
		callePrivLabelCaptionDatosParticulares.setHeight("-1px");
		callePrivLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(callePrivLabelCaptionDatosParticulares, 0, 8);
		
		// callePrivLabelDatosParticulares
		callePrivLabelDatosParticulares = new Label();
		callePrivLabelDatosParticulares.setWidth("250px");
		callePrivLabelDatosParticulares.setHeight("-1px");
		callePrivLabelDatosParticulares.setValue(" ");
		// The address value labels render their value as HTML. Anything placed in them is
		// interpreted as markup rather than shown as plain text.
		callePrivLabelDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(callePrivLabelDatosParticulares, 1, 8);
		
		// localidadLabelCaptionDatosParticulares
		localidadLabelCaptionDatosParticulares = new Label();
		localidadLabelCaptionDatosParticulares.setCaption("Localidad:");
		localidadLabelCaptionDatosParticulares.setWidth("175px");
		localidadLabelCaptionDatosParticulares.setHeight("-1px");
		localidadLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(localidadLabelCaptionDatosParticulares, 0, 9);
		
		// localidadLabelDatosParticulares
		localidadLabelDatosParticulares = new Label();
		localidadLabelDatosParticulares.setWidth("250px");
		localidadLabelDatosParticulares.setHeight("-1px");
		localidadLabelDatosParticulares.setValue(" ");
		// Like the street, locality, province, country and postal-code values, this label uses
		// HTML content mode. The identity and contact values above it stay in plain text.
		localidadLabelDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(localidadLabelDatosParticulares, 1, 9);
		
		// provinciaPrivLabelCaptionDatosParticulares
		provinciaPrivLabelCaptionDatosParticulares = new Label();
		provinciaPrivLabelCaptionDatosParticulares.setCaption("Provincia:");
		provinciaPrivLabelCaptionDatosParticulares.setWidth("175px");
		provinciaPrivLabelCaptionDatosParticulares.setHeight("-1px");
		provinciaPrivLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(provinciaPrivLabelCaptionDatosParticulares, 0, 10);
		
		// provinciaPrivLabelDatosParticulares
		provinciaPrivLabelDatosParticulares = new Label();
		provinciaPrivLabelDatosParticulares.setWidth("250px");
		provinciaPrivLabelDatosParticulares.setHeight("-1px");
		provinciaPrivLabelDatosParticulares.setValue(" ");
		provinciaPrivLabelDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(provinciaPrivLabelDatosParticulares, 1, 10);
		
		// paisPrivLabelDatosParticulares
		paisPrivLabelDatosParticulares = new Label();
		paisPrivLabelDatosParticulares.setCaption("Pais:");
		paisPrivLabelDatosParticulares.setWidth("175px");
		paisPrivLabelDatosParticulares.setHeight("-1px");
		paisPrivLabelDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(paisPrivLabelDatosParticulares, 0, 11);
		
		// paisPrivLabelCaptionDatosParticulares
		paisPrivLabelCaptionDatosParticulares = new Label();
		paisPrivLabelCaptionDatosParticulares.setWidth("250px");
		paisPrivLabelCaptionDatosParticulares.setHeight("-1px");
		paisPrivLabelCaptionDatosParticulares.setValue(" ");
		paisPrivLabelCaptionDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(paisPrivLabelCaptionDatosParticulares, 1, 11);
		
		// cpLabelCaptionDatosParticulares
		cpLabelCaptionDatosParticulares = new Label();
		cpLabelCaptionDatosParticulares.setCaption("Código Postal:");
		cpLabelCaptionDatosParticulares.setWidth("175px");
		cpLabelCaptionDatosParticulares.setHeight("-1px");
		cpLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(cpLabelCaptionDatosParticulares, 0, 12);
		
		// cpLabelDatosParticulares
		cpLabelDatosParticulares = new Label();
		cpLabelDatosParticulares.setWidth("250px");
		cpLabelDatosParticulares.setHeight("-1px");
		cpLabelDatosParticulares.setValue(" ");
		cpLabelDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(cpLabelDatosParticulares, 1, 12);
		
		return layoutDatosPersonales;
	}

	
	
	/**
	 * Builds the operational-data block: a title, the grid from buildLayoutDatosOperativos, and
	 * the save button, stacked with spacing and no margin.
	 */
	private VerticalLayout buildMainLayoutDatosOperativos() {
		// mainLayoutDatosOperativos VerticalLayout
		mainLayoutDatosOperativos = new VerticalLayout();
		mainLayoutDatosOperativos.setWidth("-1px");
		mainLayoutDatosOperativos.setHeight("-1px");
		mainLayoutDatosOperativos.setMargin(false);
		mainLayoutDatosOperativos.setSpacing(true);
		
		//idInscripcion
		idInscripcion = new Label();
		
		// tituloDatosOperativos
		tituloDatosOperativos = new Label();
		tituloDatosOperativos.setWidth("-1px");
		tituloDatosOperativos.setHeight("-1px");
		// The title is built once here from idInscripcion's value at this moment. Setting
		// idInscripcion later does not change the title, so the title must be rebuilt or set again
		// once the real ID is known.
		tituloDatosOperativos.setValue("<span style=\"font-size:14px\"><b><u>Datos Operativos Ins"+
		"cripción (ID: "+ idInscripcion.getValue().toString() + ")</b></u></span>");
		// HTML mode is required so the span, bold and underline tags render as formatting instead
		// of showing as literal text.
		tituloDatosOperativos.setContentMode(ContentMode.HTML);
		mainLayoutDatosOperativos.addComponent(tituloDatosOperativos);

		// layoutDatosOperativos
		layoutDatosOperativos = buildLayoutDatosOperativos();
		mainLayoutDatosOperativos.addComponent(layoutDatosOperativos);

		// guardar
		guardar = new Button();
		guardar.setCaption("Guardar");
		// The button starts disabled, and nothing in this class enables it or attaches a click
		// listener. Both must be done by the code that uses this view.
		guardar.setEnabled(false);
		guardar.setWidth("-1px");
		guardar.setHeight("-1px");
		mainLayoutDatosOperativos.addComponent(guardar);
		return mainLayoutDatosOperativos;
	}

	}
