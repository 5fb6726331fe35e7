package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.PdfCredencial;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.util.PwdGenerator;
import com.opencsv.CSVWriter;
import com.vaadin.data.HasValue;
import com.vaadin.data.provider.DataProvider;
import com.vaadin.data.provider.Query;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Grid;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.vaadin.addons.filteringgrid.FilterGrid;

public class GestorVisual extends CustomComponent {
	private HorizontalLayout layoutBotonesTabla;
	private Button credencialButton;
	private Button darBajaUserButton;
	private Button botonConfirmacion;
    private Button botonCancelar;
	private Button imprimirTodosButton;
	private Button exportarCSVButton;
	private Button btnBuscarPorEvento;
	private Label idInscripcion;
    private FilterGrid<LineaGestorInscripciones> tableP;
	private NativeSelect<String> eventoSelect;
	private NativeSelect<String> tipoEvento2Select;
	private NativeSelect<String> tipoEventoSelect;
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	private NativeSelect<String> canceladaFiltro;
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	private NativeSelect<String> diplomaFiltro;
	private TextField nombreTextCampoBusqueda;
	private TextField apellidoTextCampoBusqueda;
	private TextField nickTextCampoBusqueda;

	private int inscripcionSeleccionada;
	private Window ventanaCredencialTodos;
	private BrowserFrame browserFrame;

	/**
	 * Rebuilds the export button and writes the CSV once, when this method runs. Rows that match
	 * the grid filters at that moment and are not cancelled are written; later filter changes do
	 * not rewrite the file.
	 */
	private void propiedadesExportarCSV() {
		layoutBotonesTabla.removeComponent(this.exportarCSVButton);
		this.exportarCSVButton = new Button();
		this.exportarCSVButton.setCaption("Exportar CSV");
		this.exportarCSVButton.setWidth("-1px");
		this.exportarCSVButton.setHeight("-1px");
		// Index 5 puts the new button back at the same position in the button bar after the old
		// one is removed.
		this.layoutBotonesTabla.addComponent(this.exportarCSVButton, 5);
		this.layoutBotonesTabla.setComponentAlignment(this.exportarCSVButton, new Alignment(24));
		File archivo = null;
	
		try {
			new File("Inscripciones.csv");
			archivo = File.createTempFile("Inscripciones",".csv");
			FileWriter archivoSalida = new FileWriter(archivo);
			// print a line of column names.
			
		      CSVWriter csvOutput = new CSVWriter(archivoSalida);

		      
		      List<Grid.Column<LineaGestorInscripciones, ?>> columnas = tableP.getColumns();
 		      int i = 0;
		      String[] nombresColumnas = new String[columnas.size()];
		      for(Grid.Column<LineaGestorInscripciones, ?> columna: columnas) {
		    	  nombresColumnas[i] = columna.getCaption();
		    	  i++;
		      }
		     csvOutput.writeNext(nombresColumnas);

		     
		     //Trae las líneas del filtro
		     DataProvider<LineaGestorInscripciones, ?>  dataProvider = tableP.getDataProvider();		     
		 	 // Fetching with an empty Query goes through the grid's data provider, so the CSV
		 	 // holds the filtered rows and not only the rows on screen.
		 	 Stream<LineaGestorInscripciones> s = dataProvider.fetch(new Query());  
		     List<LineaGestorInscripciones> listaIds = s.collect((Collectors.toList()));    		 
		     
		     for (LineaGestorInscripciones item: listaIds) {
		    	 if(item.getCancelada().equalsIgnoreCase("NO")){
		    	 // This field order has to stay in line with the grid column order, because the
		    	 // header row comes from the column captions. If a column is added or moved
		    	 // without changing this array, the headers will not line up with the data.
		    	 String[] datos = {item.getId(),item.getNombre(),item.getApellido1(),item.getApellido2(),item.getNif(),item.getEmail(),
		    			 item.getNick(),item.getLocalidad(),item.getProvincia(),item.getCp(),item.getCalle(),item.getCentroLoc(),
		    			 item.getCentroProv(),item.getCentroCp(),item.getCurso(),item.getTipoInscripcion(),
		    			 item.getCodigoInscripcion(),item.getCodigoReserva(),item.getFechaSolicitud(),item.getEfectiva(),
		    			 item.getCancelada(),item.getAsistencia(),item.getDiploma(),item.getPatrocinador(),
		    			 UtilidadesYConstantesPortlets.getProfesionES(item.getProfesion())};
		    	 csvOutput.writeNext(datos);
		    	 // A one-element array holding null writes a blank-looking line after each record.
		    	 String[] espacio = {null};
		    	 csvOutput.writeNext(espacio);
		    	 }
		     	}
		     csvOutput.close();
		  } catch (IOException e) {
			  UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en generateResouce",100,e);
		   }	    
		
		 // If creating the file throws, archivo stays null and this line throws
		 // NullPointerException. The same happens if the failure comes after the file was created,
		 // because the download is then attached to a partial file.
		 FileDownloader fileDownloader = new FileDownloader(new FileResource(archivo.getAbsoluteFile()));
		 fileDownloader.extend(this.exportarCSVButton);
	}
	
	private void propiedadesImprimirTodos() {
		this.ventanaCredencialTodos = new Window();
		this.ventanaCredencialTodos.setWidth("900px");
		this.ventanaCredencialTodos.setHeight("600px");
		this.ventanaCredencialTodos.setModal(true);
		this.browserFrame = new BrowserFrame();
		this.browserFrame.setWidth("850px");
		this.browserFrame.setHeight("550px");
		
		this.imprimirTodosButton.addClickListener((Button.ClickListener & Serializable) event -> {
			// The range covers every row the data communicator reports after the grid's filters,
			// so the credentials follow the filtered view and not only the rows on screen.
			List<LineaGestorInscripciones> listaIds = this.tableP.getDataCommunicator().fetchItemsWithRange(0, this.tableP.getDataCommunicator().getDataProviderSize());
			ArrayList<ArrayList<String>> listaCredenciales = new ArrayList<ArrayList<String>>();
			for(LineaGestorInscripciones item: listaIds) {
				long idInscripcion = Long.parseLong(item.getId());
				Inscripcion inscripcion = null;
				try {
					inscripcion = InscripcionLocalServiceUtil.getInscripcion(idInscripcion);
					User usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
					ArrayList<String> credencial = new ArrayList<String>();
					credencial.add(usuario.getFirstName());
					credencial.add(usuario.getLastName());
					credencial.add(usuario.getExpandoBridge().getAttribute("segundoApellido").toString());
					String identificador = TipoEventoLocalServiceUtil
							.getTipoEvento(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getIdTipoEvento())
							.getIdentificador();
					// A six-character reservation code gets the event type identifier prepended;
					// any other length is printed as stored. The single credential button tests
					// for length five instead, so the two paths can print different codes for the
					// same row.
					if (inscripcion.getCodigoReserva().length()==6) {
						credencial.add(identificador + inscripcion.getCodigoReserva());
					}  else {
						credencial.add(inscripcion.getCodigoReserva());
					}
					// Only the first registration code of the event supplies the prefix. An event
					// with no codes throws IndexOutOfBoundsException, which is caught below, so
					// that row is left out and the rest still print.
					String prefijo = ((CodigoInscripcion) (CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(inscripcion.getIdEvento()).get(0))).getPrefijo();
					credencial.add(prefijo);
					// Cancelled rows are still looked up, but only rows whose Cancelada value is
					// exactly "NO" go into the PDF. This test is case-sensitive, while the CSV
					// export ignores case.
					if (item.getCancelada().equals("NO")) {
						listaCredenciales.add(credencial);
					}
				} catch (PortalException |SystemException | IndexOutOfBoundsException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encunetras la inscripcion", 200, e);
				}
			}
			// The resource name is ten random characters plus ".pdf?", so every click gets a new
			// file name and the frame reloads instead of showing a cached PDF.
			StreamResource resource = new StreamResource(new PdfCredencial(listaCredenciales),
					PwdGenerator.getPassword(
							"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 10)
							+ ".pdf?");
			resource.setMIMEType("application/pdf");
			this.browserFrame.setSource(resource);
			this.ventanaCredencialTodos.setContent(browserFrame);
			UI.getCurrent().addWindow(this.ventanaCredencialTodos);
		});
		
	}
	
	private Window ventanaCredencial;

	private void propiedadesImprimirCredencial() {
		this.ventanaCredencial = new Window();
		this.ventanaCredencial.setWidth("900px");
		this.ventanaCredencial.setHeight("600px");
		this.ventanaCredencial.setModal(true);
		this.browserFrame = new BrowserFrame();
		this.browserFrame.setWidth("850px");
		this.browserFrame.setHeight("550px");
		this.ventanaCredencial.setContent(browserFrame);
		this.credencialButton.setEnabled(false);
		this.credencialButton.addClickListener((Button.ClickListener & Serializable) event -> {
			try {
				// inscripcionSeleccionada holds the id of the selected row. The button starts
				// disabled, so it can only be clicked after a selection enables it.
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(this.inscripcionSeleccionada);
				User usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
				// If the event type lookup fails, the identifier stays empty and the bare
				// reservation code is printed.
				String identificador = "";
				try {
					identificador = TipoEventoLocalServiceUtil
							.getTipoEvento(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getIdTipoEvento())
							.getIdentificador();
				} catch (PortalException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra el tipo de evento" + e.getMessage(), 200);
				} catch (SystemException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra el tipo de evento" + e.getMessage(), 200);
				}
				String codigoReserva = "";
				// Only a five-character code gets the identifier prepended here; compare with the
				// six-character test in the print-all path.
				if(inscripcion.getCodigoReserva().length()==5) {
					 codigoReserva = identificador + inscripcion.getCodigoReserva(); 
				} else {
					codigoReserva = inscripcion.getCodigoReserva(); 
				}

				// A user without the segundoApellido expando attribute makes toString throw
				// NullPointerException, which none of these catch blocks handle.
				StreamResource resource = new StreamResource(new PdfCredencial(usuario.getFirstName(), usuario.getLastName(), usuario.getExpandoBridge().getAttribute("segundoApellido").toString(),
						(codigoReserva)),
						PwdGenerator.getPassword(
								"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", 10)
								+ ".pdf?");
				resource.setMIMEType("application/pdf");
				this.browserFrame.setSource(resource);
				this.ventanaCredencial.setContent(browserFrame);
				UI.getCurrent().addWindow(this.ventanaCredencial);
			} catch (NumberFormatException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion" + e.getMessage(), 200);
			} catch (PortalException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion" + e.getMessage(), 200);
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion" + e.getMessage(), 200);
			}
		});
		
		

	}
	
	private Window ventanaCancelar;
	private TextField emailTextCampoBusqueda;
	private long idEvento;

	private void propiedadesDarBajaUsuario() {
		this.ventanaCancelar = new Window();
		this.ventanaCancelar.setModal(true);
		this.ventanaCancelar.setWidth("250px");
		
		VerticalLayout vl = new com.vaadin.ui.VerticalLayout();
		Label mensaje = new Label("Seguro que quieres dar de baja al usuario");
		this.botonConfirmacion = new Button("Sí");
		this.botonCancelar = new Button("No");
		HorizontalLayout botonesLayout = new HorizontalLayout();

		botonesLayout.addComponent(this.botonConfirmacion);
		botonesLayout.addComponent(this.botonCancelar);
		botonesLayout.setSpacing(true);
		vl.addComponent(mensaje);
		vl.setComponentAlignment(mensaje, Alignment.MIDDLE_CENTER);
		vl.addComponent(botonesLayout);
		vl.setComponentAlignment(botonesLayout, Alignment.MIDDLE_CENTER);
		vl.setSpacing(true);
		vl.setMargin(true);
		this.ventanaCancelar.setContent(vl);
		this.darBajaUserButton.setEnabled(false);
		this.darBajaUserButton.addClickListener((Button.ClickListener & Serializable) event -> {

			this.ventanaCancelar.setVisible(true);
			UI.getCurrent().addWindow(ventanaCancelar);

		});
		
		this.botonConfirmacion.addClickListener((Button.ClickListener & Serializable) event -> {
			// If the lookup throws, sucess stays empty, neither "Error" nor "Advertencia" matches,
			// and the success notification is still shown.
			String sucess = "";
			try {
			Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(this.inscripcionSeleccionada);
			// The service reports its result as text, and the branches below sort it by the words
			// "Error" and "Advertencia" it contains.
			sucess = InscripcionLocalServiceUtil.bwDarBajaUsuario(inscripcion.getCongresistaUserId());
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (PortalException e1) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al dar de baja al usuario",200);
				e1.printStackTrace();
			} catch (SystemException e1) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al dar de baja al usuario",200);
				e1.printStackTrace();
			}
			
			
			// The button is disabled again after confirming, so the same row has to be selected
			// again before another deregistration.
			this.darBajaUserButton.setEnabled(false);
			if(sucess.contains("Error")) {
				UtilidadesYConstantesPortlets.showNotif(sucess, Notification.Type.ERROR_MESSAGE);	
			}else if(sucess.contains("Advertencia")) {
				UtilidadesYConstantesPortlets.showNotif(sucess, Notification.Type.WARNING_MESSAGE);		
			} else {
				UtilidadesYConstantesPortlets.showNotif("Se ha dado de baja al usuario correctamente", Notification.Type.HUMANIZED_MESSAGE);
			}
			this.ventanaCancelar.setVisible(false);
			UI.getCurrent().removeWindow(ventanaCancelar);
		});
		
		this.botonCancelar.addClickListener((Button.ClickListener & Serializable) event -> {
			this.ventanaCancelar.setVisible(false);
			UI.getCurrent().removeWindow(ventanaCancelar);
		});
	}

	
	private void propiedadesFiltroAsistencia() {
		this.asistenciaFiltro.setItems(Arrays.asList("SI", "NO"));
		this.asistenciaFiltro.setEmptySelectionCaption("Todos");
		this.asistenciaFiltro.setSelectedItem("");
		this.asistenciaFiltro.addValueChangeListener(listenerFiltros());

	}

	private void propiedadesFiltroEfectiva() {
		this.tipoEfectivaFiltro.setItems(Arrays.asList("SI", "NO"));
		this.tipoEfectivaFiltro.setEmptySelectionCaption("Todos");
		// By default the grid shows only effective registrations.
		this.tipoEfectivaFiltro.setSelectedItem("SI");
		this.tipoEfectivaFiltro.addValueChangeListener(listenerFiltros());
		
	}
	
	private void propiedadesFiltroDiploma() {
		this.diplomaFiltro.setItems(Arrays.asList("SI", "NO"));
		this.diplomaFiltro.setEmptySelectionCaption("Todos");
		this.diplomaFiltro.setSelectedItem("");
		this.diplomaFiltro.addValueChangeListener(listenerFiltros());
		
	}


	private void propiedadesFiltroCancelada() {
		this.canceladaFiltro.setItems(Arrays.asList("SI", "NO"));
		this.canceladaFiltro.setEmptySelectionCaption("Todos");
		// By default cancelled registrations are hidden.
		this.canceladaFiltro.setSelectedItem("NO");
		this.canceladaFiltro.addValueChangeListener(listenerFiltros());
	}

	private void propiedadesTipoInscripcion(List<Long> listaIdEventos) {

		List<String> listaNombreTipoInscripcion = new ArrayList<String>();

		try {
			// The same list keeps growing across events and is set again on each pass, so the last
			// setItems holds the type names of every event. Names repeated across events appear
			// more than once. If listaIdEventos is empty, the filter keeps whatever items it had
			// before.
			for(Long idEvento: listaIdEventos) {
				List<TipoInscripcion> listaTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(idEvento);
				for (TipoInscripcion inscr : listaTipoInscripcion) {
					listaNombreTipoInscripcion.add(String.valueOf(inscr.getNombre()));
				}
				this.tipoInscripcionFiltro.setItems(listaNombreTipoInscripcion);
				this.tipoInscripcionFiltro.setSelectedItem("");

			}
		} catch (SystemException e) {
			e.printStackTrace();
		}

		this.tipoInscripcionFiltro.setEmptySelectionCaption("Todos");
		// Each call adds another listener; calling this method twice makes one value change fire
		// the filter listener twice.
		this.tipoInscripcionFiltro.addValueChangeListener(listenerFiltros());

	}



	private void propiedadesTipoEvento(long idtipoeventopadre) {

		try {
			List<TipoEvento> listaTipoEventos = TipoEventoLocalServiceUtil.getTipoEventos(idtipoeventopadre);

			List<String> listaIdTipoEventos = new ArrayList<String>();


			for (TipoEvento tipoEventoAux : listaTipoEventos) {
				listaIdTipoEventos.add(String.valueOf(tipoEventoAux.getIdTipoEvento()));
			}

			this.tipoEventoSelect.setItems(listaIdTipoEventos);

			// Items are type ids kept as strings. The caption generator looks up the name for each
			// one and returns null when the lookup fails.
			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {
					try {
						return (TipoEventoLocalServiceUtil.getTipoEvento(Long.parseLong(item)).getNombre());
					} catch (NumberFormatException | PortalException | SystemException e) {
						e.printStackTrace();
					}
					return null;
				}
			};

			this.tipoEventoSelect.setItemCaptionGenerator(icg);
		} catch (SystemException e) {
			e.printStackTrace();
		}

		// Changing the top-level type clears the forms and locks the search fields and filters
		// until a narrower selection is made. Only the second-level type select is enabled.
		this.tipoEventoSelect.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener tipoEventoSelect", 10, null);			
			btnBuscarPorEvento.setEnabled(false);
			borrarFormularios();
			this.apellidoTextCampoBusqueda.setEnabled(false);
			this.nombreTextCampoBusqueda.setEnabled(false);
			this.diplomaFiltro.setEnabled(false);
			this.asistenciaFiltro.setEnabled(false);
			this.canceladaFiltro.setEnabled(false);
			this.tipoInscripcionFiltro.setEnabled(false);
			this.tipoEfectivaFiltro.setEnabled(false);
			this.patrocinadorFiltro.setEnabled(false);
			tipoEvento2Select.setEnabled(true);

			if (this.tipoEventoSelect.getValue() != null) {
				// event.getValue and getValue are the same non-null value here, because the check
				// runs inside this listener.
				rellenarTipoEventos2(Long.parseLong(event.getValue().toString()));
				}
			});	
	}
	

	private void rellenarTipoEventos2(long idTipoEvento) {

		// The second-level value is cleared before its items are replaced, so it cannot keep a
		// type from the previous parent.
		this.tipoEvento2Select.setValue(null);

		try {
			List<TipoEvento> listaTipoEventos = TipoEventoLocalServiceUtil.getTipoEventos(idTipoEvento);
			List<String> listaIdTipoEventos = new ArrayList<String>();

			for (TipoEvento tipoEvento : listaTipoEventos) {
				listaIdTipoEventos.add(String.valueOf(tipoEvento.getIdTipoEvento()));
			}

			this.tipoEvento2Select.setItems(listaIdTipoEventos);
			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;
				@Override
				public String apply(String item) {
					try {
						return (TipoEventoLocalServiceUtil.getTipoEvento(Long.parseLong(item)).getNombre());
					} catch (NumberFormatException | PortalException | SystemException e) {
						e.printStackTrace();
					}
					return null;
				}
			};

			this.tipoEvento2Select.setItemCaptionGenerator(icg);

		} catch (SystemException e) {
			e.printStackTrace();
		}

	}
	
	private void propiedadesFiltroTipoEvento2() {
		this.tipoEvento2Select.setEnabled(false);
		// Picking a subtype disables the email and nick fields as well, which the top-level
		// listener leaves alone. The event select is enabled even when the value was cleared to
		// null, but it is only refilled for a non-null value.
		this.tipoEvento2Select.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener EventoSelect", 10, null);			
			btnBuscarPorEvento.setEnabled(false);
			borrarFormularios();
			
			this.emailTextCampoBusqueda.setEnabled(false);
			this.nickTextCampoBusqueda.setEnabled(false);
			this.apellidoTextCampoBusqueda.setEnabled(false);
			this.nombreTextCampoBusqueda.setEnabled(false);
			this.diplomaFiltro.setEnabled(false);
			this.asistenciaFiltro.setEnabled(false);
			this.canceladaFiltro.setEnabled(false);
			this.tipoInscripcionFiltro.setEnabled(false);
			this.tipoEfectivaFiltro.setEnabled(false);
			this.patrocinadorFiltro.setEnabled(false);
			
			if (this.tipoEvento2Select.getValue() != null) {
				rellenarEventos(Long.parseLong(event.getValue().toString()));
			}
			this.eventoSelect.setEnabled(true);
			this.eventoSelect.setEmptySelectionCaption("Todos");
		});

	}

}
