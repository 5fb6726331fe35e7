package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.PdfCredencial;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.DatosFiscales;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.Patrocinador;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.DatosFiscalesLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.PatrocinadorLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.util.PwdGenerator;
import com.vaadin.data.HasValue;
import com.vaadin.data.provider.DataProvider;
import com.vaadin.data.provider.Query;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Grid;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.vaadin.addons.filteringgrid.FilterGrid;

@SuppressWarnings({ "serial", "unused" })
public class GestorVisual extends CustomComponent {
	private FilterGrid<LineaGestorInscripciones> tableP;
	private HorizontalLayout layoutBotonesTabla;
	private Button guardar;
	private Button datosFiscalesButton;
	private Button credencialProvisionalButton;
	private Button exportarExcelButton;
	private Button procesarLecturasButton;
	private Button cargarLecturasButton;
	private NativeSelect<String> minLecturasSelect;
	private Button btnBuscarPorEvento;
	private Button btnBuscarPorUsuario;
	private Label nombreDatosFiscalesText;
	private Label apellido1DatosFiscalesText;
	private Label apellido2DatosFiscalesText;
	private Label nifDatosFiscalesText;
	private Label direccionDatosFiscalesText;
	private Label apellidoLabelDatosParticulares;
	private CheckBox withCheck;
	private CheckBox efectivaCheck;
	private CheckBox showCheck;
	private CheckBox canceladaCheck;
	private CheckBox pagadaCheck;
	private CheckBox confirmacionAsistenciaCheck;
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
	private TextField nombreCredencialP;
	private TextField apellido1CredencialP;
	private TextField apellido2CredencialP;
	private TextField numeroCredencialP;
	private int inscripcionSeleccionada;
	private Window ventanaCredencial;
	private Window ventanaCredencialProvisional;
	private Window ventanaDatosFiscales;
	private BrowserFrame browserFrame;
	private long idEvento;
	private long companyId;
	private List<Inscripcion> lista;
	private int recuentoTotal;

	
	// Wires the search-by-user button. It resets filters and forms, collects every inscription of
	// the matching users and enables the table filters.
	private void propiedadesBtnBuscarPorUsuario () {
		btnBuscarPorUsuario.setEnabled(false);
		btnBuscarPorUsuario.addClickListener(event -> {
			
			cargarLecturasButton.setEnabled(false);
			procesarLecturasButton.setEnabled(false);
			minLecturasSelect.setEnabled(false);
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener del btn buscar por usuario", 10 , null);
						
			anularFiltros(false,true);
			borrarFormularios();
			
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener del btn buscar por usuario despues de resetear filtros y formularios", 10 , null);
			
			// If all four search fields are empty, nothing is searched. Filters and forms have
			// still been reset above.
			if ((nombreTextCampoBusqueda.getValue()==null || nombreTextCampoBusqueda.getValue().equals(""))
				&& (apellidoTextCampoBusqueda.getValue()==null || apellidoTextCampoBusqueda.getValue().equals(""))	
					&& (emailTextCampoBusqueda.getValue()==null || emailTextCampoBusqueda.getValue().equals(""))
						&& (nickTextCampoBusqueda.getValue()==null || nickTextCampoBusqueda.getValue().equals(""))) {
				
				
				
			} else {

				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Entra en la busqueda x usuario", 10 , null);
				
				lista = new ArrayList<Inscripcion>();
				
				OrderByComparator order = null;
				LinkedHashMap<String,Object> map = null;
				
				try {
					// Runs a Liferay user search on the four text fields and takes up to 1,000,000
					// matching users. The null params and comparator mean no extra filter and no
					// ordering.
					List<User> listaUsuarios = UserLocalServiceUtil.search(companyId, nombreTextCampoBusqueda.getValue(), "", apellidoTextCampoBusqueda.getValue(), nickTextCampoBusqueda.getValue(), emailTextCampoBusqueda.getValue(), 0, map, true, 0, 1000000, order);
					
					for (User user : listaUsuarios) {
						// Each user has its own try, so a failure loading one user's inscriptions
						// is logged and the rest are still collected.
						try {
							lista.addAll(InscripcionLocalServiceUtil.getInscripcionesCongresista(user.getUserId(), companyId));
						} catch (Exception e) {
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("No consigue las inscripciones asociadas al usuario"+user.getEmailAddress(), 200, e);
						}						
					}					

				} catch (Exception e) {

					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No consigue los usuarios", 200, e);
				}

				
				
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Antes de rellenar tabla", 10 , null);
				
				// recuentoTotal is set before rellenarTabla so the table fill sees the count for
				// this search.
				recuentoTotal=lista.size();
				
				rellenarTabla();

				
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Despues de rellenar tabla", 10 , null);
				
				if (lista.size()<=0) {
					UtilidadesYConstantesPortlets.showNotif("Búsqueda sin resultados", Notification.Type.WARNING_MESSAGE);
				}

				UtilidadesYConstantesPortlets.ShowMsgWithLvl("tamaño de tabla: "+lista.size()   , 10, null);
				
				
				// A user search clears and locks the event selectors, so the table is not taken to
				// belong to a single event.
				tipoEvento2Select.setValue(null);
				tipoEventoSelect.setValue(null);
				eventoSelect.setValue(null);
				
				tipoEvento2Select.setEnabled(false);
				eventoSelect.setEnabled(false);
				btnBuscarPorEvento.setEnabled(false);
								
				apellidoTextCampoBusqueda.setEnabled(true);
				nombreTextCampoBusqueda.setEnabled(true);
				emailTextCampoBusqueda.setEnabled(true);
				nickTextCampoBusqueda.setEnabled(true);
												
				diplomaFiltro.setEnabled(true);
				asistenciaFiltro.setEnabled(true);
				canceladaFiltro.setEnabled(true);
				tipoInscripcionFiltro.setEnabled(true);
				tipoEfectivaFiltro.setEnabled(true);
				patrocinadorFiltro.setEnabled(true);
				
			}
		});
	}

	// Builds the modal window that shows the billing data of the selected inscription, plus the
	// button that opens it.
	private void propiedadesDatosFiscalesButton () {
		ventanaDatosFiscales = new Window();
		ventanaDatosFiscales.setModal(true);
		ventanaDatosFiscales.setVisible(false);
		ventanaDatosFiscales.setWidth("300px");
		GridLayout layout = new GridLayout(2,5);
		layout.setMargin(true);
		layout.setSpacing(true);
		ventanaDatosFiscales.setContent(layout);

		Label nombreDatosFiscalesLabel = new Label("Nombre o razón social");
		nombreDatosFiscalesText = new Label();
		Label apellido1DatosFiscalesLabel= new Label("Apellido1");
		apellido1DatosFiscalesText=new Label();
		Label apellido2DatosFiscalesLabel=new Label("Apellido2");
		apellido2DatosFiscalesText = new Label();
		Label nifDatosFiscalesLabel=new Label("Nif/Nie/Cif");
		nifDatosFiscalesText=new Label();
		Label direccionDatosFiscales=new Label("Dirección");
		direccionDatosFiscalesText=new Label();

		layout.addComponent(nombreDatosFiscalesLabel);
		layout.addComponent(nombreDatosFiscalesText);
		layout.addComponent(apellido1DatosFiscalesLabel);
		layout.addComponent(apellido1DatosFiscalesText);
		layout.addComponent(apellido2DatosFiscalesLabel);
		layout.addComponent(apellido2DatosFiscalesText);
		layout.addComponent(nifDatosFiscalesLabel);
		layout.addComponent(nifDatosFiscalesText);
		layout.addComponent(direccionDatosFiscales);
		layout.addComponent(direccionDatosFiscalesText);

		datosFiscalesButton.setEnabled(false);

		datosFiscalesButton.addClickListener(event -> {
			// The window is added first but becomes visible only after all fields load. A lookup
			// failure leaves it hidden and logs the error.
			UI.getCurrent().addWindow(ventanaDatosFiscales);
			try {
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
				DatosFiscales datosFiscales=DatosFiscalesLocalServiceUtil.getDatosFiscales(inscripcion.getIdDatosFiscales());

				nombreDatosFiscalesText.setValue(datosFiscales.getNombreORazonSocial());
				apellido1DatosFiscalesText.setValue(datosFiscales.getPrimerApellido());
				apellido2DatosFiscalesText.setValue(datosFiscales.getSegundoApellido());
				nifDatosFiscalesText.setValue(datosFiscales.getNifNieCif());
				// Only street, postal code, town and province are passed; the other address parts
				// are given as empty strings.
				direccionDatosFiscalesText.setValue(formateaDir(
						datosFiscales.getCalle(),
						"",
						"",
						"",
						"",
						"",
						datosFiscales.getCp(),
						datosFiscales.getLocalidad(),
						datosFiscales.getProvincia(),
						true));
				ventanaDatosFiscales.setVisible(true);
			}catch(NumberFormatException e){
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion", 200, e);
			}catch (PortalException e) {

				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion", 200, e);
			} catch (SystemException e) {

				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripcion", 200, e);
			}
		});
	}

	  
	// Fills the sponsor filter with sponsor names, not ids. A lookup failure leaves the list
	// empty, but the filter is still set up and listens for changes.
	private void propiedadesFiltroPatrocinador() {

		try {
			List<Patrocinador> listaPatrocinadores=PatrocinadorLocalServiceUtil.getPatrocinadors(companyId);
		
        	List<String> listaIdPetrocinadores = new ArrayList<String>();

        	for (Patrocinador patr: listaPatrocinadores) {
        		listaIdPetrocinadores.add(String.valueOf(patr.getNombre()));
        	}
        	
        	patrocinadorFiltro.setItems(listaIdPetrocinadores);

		} catch (SystemException e) {

			UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra patrocinador", 200, e);
		}
		
		
		patrocinadorFiltro.setEmptySelectionCaption("Todos");
		patrocinadorFiltro.setSelectedItem("");
		
		patrocinadorFiltro.addValueChangeListener(listenerFiltros());
		
			
		
	}
	
	// Enforces the dependencies between the status checkboxes. Any change enables the save button.
	private void propiedadesShowCheck() {
		showCheck.addValueChangeListener(event -> {
			// withCheck can only be set while showCheck is set. Clearing show also clears with.
			if(showCheck.getValue()) {
				withCheck.setEnabled(true);
			}
			else {
				withCheck.setEnabled(false);
				withCheck.setValue(false);
			}
			guardar.setEnabled(true);
		});
		
		canceladaCheck.addValueChangeListener(event ->
			guardar.setEnabled(true)
		);
		
		withCheck.addValueChangeListener(event -> 
			guardar.setEnabled(true)
		);
		
		
		// efectiva and cancelada exclude each other. Clearing efectiva also clears and locks
		// attendance, show, with and paid, since those only apply to an effective inscription.
		efectivaCheck.addValueChangeListener(event -> {
			if(efectivaCheck.getValue()) {
				canceladaCheck.setValue(false);
				canceladaCheck.setEnabled(false);
				
				confirmacionAsistenciaCheck.setEnabled(true);
				showCheck.setEnabled(true);
				withCheck.setEnabled(true);
				pagadaCheck.setEnabled(true);
			}
			else {
				canceladaCheck.setEnabled(true);
				
				confirmacionAsistenciaCheck.setValue(false);
				showCheck.setValue(false);
				withCheck.setValue(false);
				pagadaCheck.setValue(false);
				
				confirmacionAsistenciaCheck.setEnabled(false);
				showCheck.setEnabled(false);
				withCheck.setEnabled(false);
				pagadaCheck.setEnabled(false);
			}
			guardar.setEnabled(true);
		});
		
		confirmacionAsistenciaCheck.addValueChangeListener(event ->
			guardar.setEnabled(true)
		);
	}
	
	// Starting state: both show and with are locked until efectiva enables them.
	private void propiedadesFormulario() {
		//No puede hacer check en with hasta que no haga check en show
		withCheck.setEnabled(false);
		showCheck.setEnabled(false);
	}
	
	// Builds the window for printing a provisional credential from names and a number entered by
	// hand.
	private void propiedadesCredencialProvisional() {
		ventanaCredencialProvisional = new Window();
		ventanaCredencialProvisional.setModal(true);
		ventanaCredencialProvisional.setVisible(false);
		ventanaCredencialProvisional.setWidth("300px");
		VerticalLayout layout = new VerticalLayout();
		
		nombreCredencialP = new TextField();
		nombreCredencialP.setCaption("Nombre");
		apellido1CredencialP = new TextField();
		apellido1CredencialP.setCaption("Primer apellido");
		apellido2CredencialP = new TextField();
		apellido2CredencialP.setCaption("Segundo apellido");
		numeroCredencialP = new TextField();
		numeroCredencialP.setCaption("Nº Credencial provisional");
		numeroCredencialP.setPlaceholder("Ej: 003");
		
		Button imprimir = new Button("Imprimir");

		layout.addComponent(nombreCredencialP);
		layout.addComponent(apellido1CredencialP);
		layout.addComponent(apellido2CredencialP);
		layout.addComponent(numeroCredencialP);
		layout.addComponent(imprimir);
		layout.setMargin(true);
		layout.setSpacing(true);
		
		ventanaCredencialProvisional.setContent(layout);
		
		credencialProvisionalButton.setEnabled(false);

		credencialProvisionalButton.addClickListener(event -> {
			UI.getCurrent().addWindow(ventanaCredencialProvisional);
			ventanaCredencialProvisional.setVisible(true);
		});
		
		imprimir.addClickListener(event -> {
			Label error = new Label("Todos los campos deben estar rellenos");
			// The input window is closed before validation, so a missing field only adds the error
			// label to the hidden layout.
			UI.getCurrent().removeWindow(ventanaCredencialProvisional);
			ventanaCredencialProvisional.setVisible(false);
			
			if (Validator.isNull(nombreCredencialP.getValue())||Validator.isNull(apellido1CredencialP.getValue())||Validator.isNull(apellido2CredencialP.getValue())||Validator.isNull(numeroCredencialP.getValue())) {
				layout.addComponent(error);
				
			} else {
				layout.removeComponent(error);
			
				
					try {
						Evento evento = EventoLocalServiceUtil.getEvento(idEvento);
					
						// Uses the prefix of the first registration code of the current event, so
						// the event needs at least one code.
						String codigo=((CodigoInscripcion) CodigoInscripcionLocalServiceUtil.
								getCodigoInscripcions(idEvento).
								get(0)).
								getPrefijo();
					
						String tipoEvento=TipoEventoLocalServiceUtil.
								getTipoEvento(evento.getIdTipoEvento()).
								getIdentificador();
					
						StreamResource resource = new StreamResource(
								new PdfCredencial(
										nombreCredencialP.getValue()
										.toString(), 
										apellido1CredencialP
										.getValue().toString(), 
										apellido2CredencialP
										.getValue().toString(),
										tipoEvento+codigo+numeroCredencialP.getValue()+"PROV"),
									PwdGenerator.getPassword("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz",10)+".pdf?"); 
					
						resource.setMIMEType("application/pdf");
						browserFrame.setSource(resource);
						// The shared browserFrame and ventanaCredencial are reused for every
						// print; each print replaces the previous source.
						ventanaCredencial.setContent(browserFrame);
						UI.getCurrent().addWindow(ventanaCredencial);
		
					} catch (PortalException e) {

						UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra evento", 100, e);
						apellidoLabelDatosParticulares.setValue(e.toString());
					} catch (SystemException e) {

						UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra evento", 100, e);
						apellidoLabelDatosParticulares.setValue(e.toString());
					}
					
			}

		});
	}
	
	// Rebuilds the Excel export button and writes the current grid contents to an .xls file that
	// the button then downloads.
	private void propiedadesExportarExcel() {
		
		
		
		// The button is removed and rebuilt at position 6 on each call, so a new FileDownloader is
		// bound only to the fresh button and downloaders from earlier calls do not stay attached.
		layoutBotonesTabla.removeComponent(exportarExcelButton);
		exportarExcelButton = new Button();
		exportarExcelButton.setCaption("Exportar Excel");
		exportarExcelButton.setWidth("-1px");
		exportarExcelButton.setHeight("-1px");
		
		layoutBotonesTabla.addComponent(exportarExcelButton, 6);
		layoutBotonesTabla.setComponentAlignment(exportarExcelButton, new Alignment(24));
		
		
		
		try{
	
		  // The sheet is built from the grid contents at the moment this method runs, not when the
		  // button is clicked. The grid must be filled before calling it, or the file only holds
		  // the header row.
		  DataProvider  < LineaGestorInscripciones, ? > dataProvider =  tableP.getDataProvider();
		
		  // An empty Query asks the data provider for all of its items, not just the visible page.
		  Stream < LineaGestorInscripciones > s =  dataProvider.fetch(new Query()); 
		  
		  
		  List<LineaGestorInscripciones> listaIds = s.collect(Collectors.toList());
		  
		  HSSFWorkbook workBook = new HSSFWorkbook();
		  HSSFSheet sheet = workBook.createSheet();
		 
		  HSSFRow headingRow = sheet.createRow(0);
		 
		  List<Grid.Column<LineaGestorInscripciones, ?>> columnas=tableP.getColumns();
		 
		  // Heading of the Excel file
		  int i=0;
		  for(Grid.Column<LineaGestorInscripciones, ?> columna : columnas) {
		   headingRow.createCell((short) i).setCellValue(columna.getCaption());
		   i++;
		  }
		 
		  // make rest of rows
		  short rowNo=1;
		  for (LineaGestorInscripciones in2:listaIds) {


			  // Only rows whose cancelada value is exactly "NO" are exported. rowNo grows only for
			  // written rows, so the sheet has no gaps. For example, if 3 of 10 rows are
			  // cancelled, data rows 1 to 7 are filled.
			  if (in2.getCancelada().equals("NO")) {

				  HSSFRow row = sheet.createRow(rowNo);
	
				  // mostrar datos
				  
				  row.createCell(0).setCellValue(in2.getId().toString());
				  row.createCell(1).setCellValue(in2.getNombre().toString());
				  row.createCell(2).setCellValue(in2.getApellido1().toString());
				  row.createCell(3).setCellValue(in2.getApellido2().toString());
				  row.createCell(4).setCellValue(in2.getNif().toString());
				  row.createCell(5).setCellValue(in2.getEmail().toString());
				  row.createCell(6).setCellValue(in2.getNick().toString());
				  row.createCell(7).setCellValue(in2.getLocalidad().toString());
				  row.createCell(8).setCellValue(in2.getProvincia().toString());
				  row.createCell(9).setCellValue(in2.getCp().toString());
				  row.createCell(10).setCellValue(in2.getCalle().toString());
				  row.createCell(11).setCellValue(in2.getCentroLoc().toString());
				  row.createCell(12).setCellValue(in2.getCentroProv().toString());
				  row.createCell(13).setCellValue(in2.getCentroCp().toString());
				  row.createCell(14).setCellValue(in2.getCurso().toString());
				  row.createCell(15).setCellValue(in2.getTipoInscripcion().toString());
				  row.createCell(16).setCellValue(in2.getCodigoInscripcion().toString());
				  row.createCell(17).setCellValue(in2.getCodigoReserva().toString());

				  row.createCell(18).setCellValue(in2.getFechaSolicitud().toString());
				  row.createCell(19).setCellValue(in2.getEfectiva().toString());
				  row.createCell(20).setCellValue(in2.getCancelada().toString());
				  row.createCell(21).setCellValue(in2.getAsistencia().toString());
				  row.createCell(22).setCellValue(in2.getDiploma().toString());
				  row.createCell(23).setCellValue(in2.getPatrocinador().toString());
				  row.createCell(24).setCellValue(UtilidadesYConstantesPortlets.getProfesionES(in2.getProfesion().toString()));


				  rowNo++;
			  }
		  	  

		  }
		  
		  // Fin mostrar datos
		     
		 
		  File file = new File("Inscripciones.xls");
		 
		  try
		  {
		   // The workbook is written and closed before the downloader is attached, so the resource
		   // points to a complete file.
		   FileOutputStream fos = new FileOutputStream(file);
		   workBook.write(fos);
		   fos.flush();
		   workBook.close();
		   fos.close();

		   FileDownloader fd = new FileDownloader(new FileResource(file));
		   fd.extend(exportarExcelButton);
		 
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
		 } catch (Exception e) {
		  e.printStackTrace();
		 }
				
		
	}

}
