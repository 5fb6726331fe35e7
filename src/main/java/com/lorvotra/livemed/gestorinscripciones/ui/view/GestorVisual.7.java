package com.lorvotra.livemed.gestorinscripciones.ui.view;
import com.lorvotra.servicios.customliferayapi.NoSuchMunicipioException;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import java.util.Arrays;
import org.vaadin.addons.filteringgrid.FilterGrid;

public class GestorVisual extends CustomComponent {

	private FilterGrid<LineaGestorInscripciones> tableP;
	
	private AbsoluteLayout mainLayout;
	private VerticalLayout verticalLayout;
	private GridLayout gridLayout_2;
	private HorizontalLayout layoutFiltrosDatosPersonales;
	private VerticalLayout layoutAcciones;
	private VerticalLayout mainLayoutDatosOperativos;
	private VerticalLayout mainLayoutDatosProfesionales;
	private VerticalLayout verticalLayout_1;
	private GridLayout layoutDatosPersonales;
	private HorizontalLayout layoutBotonesTabla;
	private HorizontalLayout layoutFiltrosDatosOperativos;
	private HorizontalLayout horizontalLayout_4;
	private HorizontalLayout layoutEvento;

	private Button credencialProvisionalButton;
	private Button imprimirTodosButton;
	private Button exportarExcelButton;
	private Button exportarCSVButton;
	private Button procesarLecturasButton;
	private Button cargarLecturasButton;
	
	private NativeSelect<String> minLecturasSelect;
	private TextField horasFranja;
	private TextField minutosFranja;
	private Button btnBuscarPorEvento;
	private Button btnBuscarPorUsuario;
	private Label idUsuario;
	private Label titulo1Label;
	private NativeSelect<String> eventoSelect;
	private NativeSelect<String> tipoEvento2Select;
	private NativeSelect<String> tipoEventoSelect;
	
	//Se crean los buscadores de datos operativos
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> canceladaFiltro;
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	private NativeSelect<String> diplomaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	
	//Se crean los campos de búsqueda
	private TextField nombreTextCampoBusqueda;
	private TextField apellidoTextCampoBusqueda;
	private TextField emailTextCampoBusqueda;
	private TextField nickTextCampoBusqueda;
	
	private long companyId, groupId;
	
	/**
	 * Builds a one-line postal address from its parts, or two lines split by "<br/>" when html is
	 * true. Each part is added only when it is non-empty. localidad and provincia are looked up by
	 * code, so the text shows the names the services return. Example: calle "Mayor", numero "5",
	 * piso "3", letraNumero "B", cp "28001", html false, and the other parts empty, gives "Mayor
	 * Nº5 3ºB 28001 " followed by the municipality name, a space and the province name.
	 */
	private String formateaDir(String calle, String numero, String bloque,
			String piso, String letraNumero, String escalera,
			String cp, String localidad, String provincia, boolean html) {
		
		String localidadCentro = "";
		
		// The municipality is looked up by province plus localidad, so it is only attempted when a
		// province is given. If the municipality is not found, localidadCentro stays empty and the
		// call does not fail.
		if(provincia != null && !provincia.equals("")){
			try {
				localidadCentro = MunicipioLocalServiceUtil.getMunicipio(provincia, localidad).getNombreMunicipio();
			} catch (NoSuchMunicipioException e) {
			} catch (SystemException e) {
			}
		}
		
		String provinciaCentro = "";
		
		
		if(provincia != null && !provincia.equals("")){

			try {
				// If this lookup throws, provinciaCentro stays empty and the address is still
				// built without the province name.
				provinciaCentro = ProvinciaLocalServiceUtil.getProvincia(provincia).getNombreProvincia();
			} catch (PortalException e1) {
				e1.printStackTrace();
			} catch (SystemException e1) {
				e1.printStackTrace();
			}
		
		}
		
		String direccion = "";
		
		if(!calle.equals("")){
			direccion = direccion.concat(calle + " ");
		}
		
		if(!numero.equals("")){
			direccion = direccion.concat("Nº" + numero + " ");
		}
		
		if(!bloque.equals("")){
			direccion = direccion.concat("Bloque " + bloque + " ");
		}
		
		// There is no space after "º", so the letter that follows is joined to the floor, giving
		// "3ºB".
		if(!piso.equals("")){
			direccion = direccion.concat(piso + "º");
		}

		if(!letraNumero.equals("")){
			direccion = direccion.concat(letraNumero + " ");
		}
		
		if(!escalera.equals("")){
			direccion = direccion.concat("Escalera " + escalera + " ");
		}
		
		// The line break goes only between a non-empty street part and the postcode line, so an
		// address with no street part never starts with a break.
		if(!direccion.equals("") && html == true){
			direccion = direccion.concat("<br/>");
		}
		
		// The postcode is appended only when some street part came before it. An address made only
		// of a town and a province therefore carries no postcode.
		if(!direccion.equals("")){
			direccion = direccion.concat(cp + " ");
		}
		
		// The space after the town is appended whenever a localidad code is given, even when the
		// lookup left the name empty.
		if(!localidad.equals("")){
			direccion = direccion.concat(localidadCentro + " ");
		}
		
		if(!provincia.equals("")){
			direccion = direccion.concat(provinciaCentro);
		}
		
		return direccion;
	}
	
	/**
	 * Keeps the company and group ids on the component for later credential actions. Nothing else
	 * is loaded here.
	 */
	protected void cargarParaCredencial(long companyId, long groupId) {
		
		this.companyId = companyId;
		this.groupId = groupId;
		
	}

	/**
	 * The component and its root layout share the same fixed 1800px height, so the content below
	 * the grid must fit within it.
	 */
	private AbsoluteLayout buildMainLayout() {
		mainLayout = new AbsoluteLayout();
		mainLayout.setWidth("100%");
		mainLayout.setHeight("1800px");
		setWidth("100%");
		setHeight("1800px");
		
		verticalLayout = buildVerticalLayout();
		mainLayout.addComponent(verticalLayout, "top:0.0px;");
		
		return mainLayout;  
	}
	
	/**
	 * The children are added in display order: event selectors, personal-data filters, grid, table
	 * buttons, then detail panels. Changing the order of the addComponent calls reorders the
	 * screen.
	 */
	private VerticalLayout buildVerticalLayout() {
		verticalLayout = new VerticalLayout();
		verticalLayout.setWidth("1800px");
		verticalLayout.setHeight("-1px");
		verticalLayout.setMargin(false);
		verticalLayout.setSpacing(true);

		horizontalLayout_4 = buildHorizontalLayout_4();
		verticalLayout.addComponent(horizontalLayout_4);
		verticalLayout.setComponentAlignment(horizontalLayout_4, new Alignment(20));
		
		layoutFiltrosDatosPersonales = buildLayoutFiltrosDatosPersonales();
		verticalLayout.addComponent(layoutFiltrosDatosPersonales);
		verticalLayout.setComponentAlignment(layoutFiltrosDatosPersonales, new Alignment(20));
		
		// The operational filter layout is built here, which also creates its selects, but it is
		// not added to verticalLayout in this method.
		layoutFiltrosDatosOperativos = buildLayoutFiltrosDatosOperativos();
		
		// Se Crea la Tabla Filtrada
		tableP = new FilterGrid<LineaGestorInscripciones>();
		tableP.setCaption("LISTADO INSCRIPCIONES");
		tableP.setSizeFull();
		
		verticalLayout.addComponent(tableP);
		verticalLayout.setComponentAlignment(tableP, new Alignment(20));

		layoutBotonesTabla = buildLayoutBotonesTabla();
		verticalLayout.addComponent(layoutBotonesTabla);
		verticalLayout.setComponentAlignment(layoutBotonesTabla, new Alignment(20));
		
		gridLayout_2 = buildGridLayout_2();
		verticalLayout.addComponent(gridLayout_2);
		verticalLayout.setComponentAlignment(gridLayout_2, new Alignment(20));
		
		return verticalLayout;
	}
	
	private HorizontalLayout buildHorizontalLayout_4() {
		horizontalLayout_4 = new HorizontalLayout();
		horizontalLayout_4.setWidth("-1px");
		horizontalLayout_4.setHeight("-1px");
		horizontalLayout_4.setMargin(false);
		horizontalLayout_4.setSpacing(true);
		
		// This call assigns layoutEvento, so it must run before the next line reads that field.
		builtLayoutEvento();
		
		horizontalLayout_4.addComponent(layoutEvento);
		
		return horizontalLayout_4;
	}
	
	private void builtLayoutEvento() {
		layoutEvento = new HorizontalLayout();
		layoutEvento.setWidth("-1px");
		layoutEvento.setHeight("-1px");
		layoutEvento.setMargin(false);
		layoutEvento.setSpacing(true);
		
		tipoEventoSelect = new NativeSelect<String>();
		tipoEventoSelect.setCaption("Tipo Evento");
		tipoEventoSelect.setDescription("Elige un evento");
		tipoEventoSelect.setWidth("-1px");
		tipoEventoSelect.setHeight("-1px");
		layoutEvento.addComponent(tipoEventoSelect);
		
		tipoEvento2Select = new NativeSelect<String>();
		tipoEvento2Select.setCaption("Tipo Evento 2");
		tipoEvento2Select.setWidth("-1");
		tipoEvento2Select.setHeight("-1px");
		layoutEvento.addComponent(tipoEvento2Select);
		
		eventoSelect = new NativeSelect<String>();
		eventoSelect.setCaption("Evento");
		eventoSelect.setWidth("-1");
		eventoSelect.setHeight("-1px");
		layoutEvento.addComponent(eventoSelect);
		
		btnBuscarPorEvento = new Button();
		btnBuscarPorEvento.setCaption("Buscar");
		btnBuscarPorEvento.setWidth("-1px");
		btnBuscarPorEvento.setHeight("-1px");
		// The search button starts disabled, so a search by event cannot run until something
		// enables it.
		btnBuscarPorEvento.setEnabled(false);
		layoutEvento.addComponent(btnBuscarPorEvento);
		layoutEvento.setComponentAlignment(btnBuscarPorEvento, Alignment.BOTTOM_CENTER);
	}
	
	private HorizontalLayout buildLayoutFiltrosDatosPersonales() {
		layoutFiltrosDatosPersonales = new HorizontalLayout();
		layoutFiltrosDatosPersonales.setWidth("-1px");
		layoutFiltrosDatosPersonales.setHeight("-1px");
		layoutFiltrosDatosPersonales.setMargin(false);
		layoutFiltrosDatosPersonales.setSpacing(true);
		
		nombreTextCampoBusqueda = new TextField();
		nombreTextCampoBusqueda.setCaption("Nombre");
		nombreTextCampoBusqueda.setWidth("140px");
		nombreTextCampoBusqueda.setHeight("-1px");
		
		layoutFiltrosDatosPersonales.addComponent(nombreTextCampoBusqueda);
		
		apellidoTextCampoBusqueda = new TextField();
		apellidoTextCampoBusqueda.setCaption("Apellido 1");
		apellidoTextCampoBusqueda.setWidth("140px");
		apellidoTextCampoBusqueda.setHeight("-1px");
		
		layoutFiltrosDatosPersonales.addComponent(apellidoTextCampoBusqueda);
		
		emailTextCampoBusqueda = new TextField();
		emailTextCampoBusqueda.setCaption("Email");
		emailTextCampoBusqueda.setWidth("140px");
		emailTextCampoBusqueda.setHeight("-1px");
		
		layoutFiltrosDatosPersonales.addComponent(emailTextCampoBusqueda);
		
		nickTextCampoBusqueda = new TextField();
		nickTextCampoBusqueda.setCaption("Nick");
		nickTextCampoBusqueda.setWidth("140px");
		nickTextCampoBusqueda.setHeight("-1px");
		
		layoutFiltrosDatosPersonales.addComponent(nickTextCampoBusqueda);
		
		btnBuscarPorUsuario = new Button();
		btnBuscarPorUsuario.setCaption("Buscar por Usuario");
		btnBuscarPorUsuario.setWidth("-1px");
		btnBuscarPorUsuario.setHeight("-1px");
		
		layoutFiltrosDatosPersonales.addComponent(btnBuscarPorUsuario);
		layoutFiltrosDatosPersonales.setComponentAlignment(btnBuscarPorUsuario, Alignment.BOTTOM_CENTER);
		
		return layoutFiltrosDatosPersonales;
	}
	
	
	private HorizontalLayout buildLayoutFiltrosDatosOperativos() {
		layoutFiltrosDatosOperativos = new HorizontalLayout();
		layoutFiltrosDatosOperativos.setWidth("-1px");
		layoutFiltrosDatosOperativos.setHeight("-1px");
		layoutFiltrosDatosOperativos.setMargin(false);
		layoutFiltrosDatosOperativos.setSpacing(true);
		
		tipoInscripcionFiltro = new NativeSelect<String>();
		tipoInscripcionFiltro.setCaption("Tipo Inscripción");
		tipoInscripcionFiltro.setWidth("150px");
		tipoInscripcionFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(tipoInscripcionFiltro);
		
		tipoEfectivaFiltro = new NativeSelect<String>();
		tipoEfectivaFiltro.setCaption("Efectiva");
		tipoEfectivaFiltro.setWidth("80px");
		tipoEfectivaFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(tipoEfectivaFiltro);
		
		canceladaFiltro = new NativeSelect<String>();
		canceladaFiltro.setCaption("Cancelada");
		canceladaFiltro.setWidth("80px");
		canceladaFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(canceladaFiltro);
		
		asistenciaFiltro = new NativeSelect<String>();
		asistenciaFiltro.setCaption("Asistencia");
		asistenciaFiltro.setWidth("80px");
		asistenciaFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(asistenciaFiltro);
		
		diplomaFiltro = new NativeSelect<String>();
		diplomaFiltro.setCaption("Diploma");
		diplomaFiltro.setWidth("80px");
		diplomaFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(diplomaFiltro);
		
		patrocinadorFiltro = new NativeSelect<String>();
		patrocinadorFiltro.setCaption("Patrocinador");
		patrocinadorFiltro.setWidth("150px");
		patrocinadorFiltro.setHeight("-1px");
		layoutFiltrosDatosOperativos.addComponent(patrocinadorFiltro);
		
		return layoutFiltrosDatosOperativos;
	}
	
	private HorizontalLayout buildLayoutBotonesTabla() {
		layoutBotonesTabla = new HorizontalLayout();
		layoutBotonesTabla.setWidth("-1px");
		layoutBotonesTabla.setHeight("-1px");
		layoutBotonesTabla.setMargin(true);
		layoutBotonesTabla.setSpacing(true);
		
		cargarLecturasButton = new Button();
		cargarLecturasButton.setEnabled(false);
		cargarLecturasButton.setCaption("Cargar lecturas");
		cargarLecturasButton.setWidth("-1px");
		cargarLecturasButton.setHeight("-1px");
		// The explicit indices fix the button order from left to right regardless of the order of
		// the calls.
		layoutBotonesTabla.addComponent(cargarLecturasButton, 0);
		layoutBotonesTabla.setComponentAlignment(cargarLecturasButton, new Alignment(24));
		
		horasFranja = new TextField();
		horasFranja.setEnabled(false);
		horasFranja.setCaption("horas");
		horasFranja.setWidth("50px");
		horasFranja.setHeight("-1px");
		// The hours and minutes fields and the reading controls start disabled, together with the
		// load and process buttons.
		layoutBotonesTabla.addComponent(horasFranja, 1);
		layoutBotonesTabla.setComponentAlignment(horasFranja, new Alignment(24));
		
		minutosFranja = new TextField();
		minutosFranja.setEnabled(false);
		minutosFranja.setCaption("minutos");
		minutosFranja.setWidth("50px");
		minutosFranja.setHeight("-1px");
		// With no index given, this field is appended after the two already added, so it lands at
		// position 2. That keeps the explicit indices 3 to 8 below in sequence.
		layoutBotonesTabla.addComponent(minutosFranja);
		layoutBotonesTabla.setComponentAlignment(minutosFranja, new Alignment(24));
		
		minLecturasSelect = new NativeSelect<String>();
		minLecturasSelect.setEnabled(false);
		minLecturasSelect.setCaption("Mín nº de lecturas");
		minLecturasSelect.setWidth("100px");
		minLecturasSelect.setHeight("-1px");
		// The minimum number of readings is chosen from the strings "1" to "10", so any code
		// reading it must parse the value as a number.
		minLecturasSelect.setItems(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));
		layoutBotonesTabla.addComponent(minLecturasSelect, 3);
		layoutBotonesTabla.setComponentAlignment(minLecturasSelect, new Alignment(24));
		
		procesarLecturasButton = new Button();
		procesarLecturasButton.setEnabled(false);
		procesarLecturasButton.setCaption("Procesar lecturas");
		procesarLecturasButton.setWidth("-1px");
		procesarLecturasButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(procesarLecturasButton, 4);
		layoutBotonesTabla.setComponentAlignment(procesarLecturasButton, new Alignment(24));
		
		exportarCSVButton = new Button();
		exportarCSVButton.setCaption("Exportar CSV");
		exportarCSVButton.setWidth("-1px");
		exportarCSVButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(exportarCSVButton, 5);
		layoutBotonesTabla.setComponentAlignment(exportarCSVButton, new Alignment(24));
		
		exportarExcelButton = new Button();
		exportarExcelButton.setCaption("Exportar Excel");
		exportarExcelButton.setWidth("-1px");
		exportarExcelButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(exportarExcelButton, 6);
		layoutBotonesTabla.setComponentAlignment(exportarExcelButton, new Alignment(24));
		
		imprimirTodosButton = new Button();
		imprimirTodosButton.setCaption("Imprimir todos");
		imprimirTodosButton.setWidth("-1px");
		imprimirTodosButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(imprimirTodosButton, 7);
		layoutBotonesTabla.setComponentAlignment(imprimirTodosButton, new Alignment(24));
		
		credencialProvisionalButton = new Button();
		credencialProvisionalButton.setCaption("Credencial Provisional");
		credencialProvisionalButton.setWidth("-1px");
		credencialProvisionalButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(credencialProvisionalButton, 8);
		layoutBotonesTabla.setComponentAlignment(credencialProvisionalButton, new Alignment(24));
		
		return layoutBotonesTabla;
	}
	
	/**
	 * This is a 2x2 grid. The top row holds personal data and operational data, and the bottom row
	 * holds professional data and actions.
	 */
	private GridLayout buildGridLayout_2() {
		gridLayout_2 = new GridLayout();
		gridLayout_2.setWidth("-1px");
		gridLayout_2.setHeight("-1px");
		gridLayout_2.setMargin(false);
		gridLayout_2.setSpacing(true);
		gridLayout_2.setColumns(2);
		gridLayout_2.setRows(2);
		
		verticalLayout_1 = buildMainLayoutDatosPersonales();
		gridLayout_2.addComponent(verticalLayout_1, 0, 0);
		
		mainLayoutDatosOperativos = buildMainLayoutDatosOperativos();
		gridLayout_2.addComponent(mainLayoutDatosOperativos, 1, 0);
		
		
		mainLayoutDatosProfesionales = buildMainLayoutDatosProfesionales();
		gridLayout_2.addComponent(mainLayoutDatosProfesionales, 0, 1);
		
		layoutAcciones = buildLayoutAcciones();
		gridLayout_2.addComponent(layoutAcciones, 1, 1);
		
		return gridLayout_2;
	}
	
	private VerticalLayout buildMainLayoutDatosPersonales() {
		verticalLayout_1 = new VerticalLayout();
		verticalLayout_1.setWidth("-1px");
		verticalLayout_1.setHeight("-1px");
		verticalLayout_1.setMargin(false);
		verticalLayout_1.setSpacing(true);
		
		idUsuario = new Label();
		
		// The title embeds the current text of idUsuario, which was created just above. Changing
		// the label afterwards does not update this title.
		titulo1Label = new Label();
		titulo1Label.setWidth("-1px");
		titulo1Label.setHeight("-1px");
		titulo1Label.setValue("<span style=\"font-size:14px\"><b><u>Datos Personales Congresista (ID: " + idUsuario.getValue().toString() + ")</b></u></span>");
		// The HTML content mode is what makes the span, bold and underline tags render instead of
		// showing as text.
		titulo1Label.setContentMode(ContentMode.HTML);
		
		verticalLayout_1.addComponent(titulo1Label);
		
		layoutDatosPersonales = buildLayoutDatosPersonales();
		
		verticalLayout_1.addComponent(layoutDatosPersonales);
		
		return verticalLayout_1;
	}
	
	

}
