/*
 * Builds a Vaadin back-office screen for browsing, filtering, printing and editing event
 * registrations (Inscripcion) through the custom Liferay service layer. The constructor only lays
 * out the components. propiedadesGestor must then run once to fill the selects and attach every
 * listener, and cargarParaCredencial should run before it so companyId and groupId are set when
 * the sponsor filter loads and when searches run. A search by event or by user fills the field
 * lista, and rellenarTabla turns each Inscripcion into a LineaGestorInscripciones row of display
 * strings. Clicking a row loads the detail panels through cargarFormularioDatosTabla, whose
 * checkboxes and reading-date fields feed the Guardar button. Shared fields such as
 * inscripcionSeleccionada, idEvento, recuentoTotal, browserFrame and the index-aligned
 * fechasLecturas/eliminarLecturas lists carry state from one listener to the next.
 */
package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.PdfCredencial;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.NoSuchMunicipioException;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.DatosFiscales;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.Patrocinador;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.DatosFiscalesLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.FormaPagoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.PatrocinadorLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProfesionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.RangoCodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.GetterUtil;
import com.liferay.portal.kernel.util.OrderByComparator;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.expando.model.ExpandoBridge;
import com.liferay.util.PwdGenerator;
import com.opencsv.CSVWriter;
import com.vaadin.data.HasValue;
import com.vaadin.data.provider.DataProvider;
import com.vaadin.data.provider.Query;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.StreamResource;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.shared.ui.datefield.DateTimeResolution;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.Grid;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.commons.beanutils.ConversionException;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.vaadin.addons.filteringgrid.FilterGrid;
import org.vaadin.addons.filteringgrid.filters.InMemoryFilter;

public class GestorVisual extends CustomComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Single-selection grid of LineaGestorInscripciones rows. Its 25 columns and their filter
	 * components are added in propiedadesTabla, and rellenarTabla replaces all of its items on
	 * each search.
	 */
	private FilterGrid<LineaGestorInscripciones> tableP;
	private AbsoluteLayout mainLayout;
	private VerticalLayout verticalLayout;
	private GridLayout gridLayout_2;
	private VerticalLayout layoutAcciones;
	private GridLayout layoutImprimirCredencial;
	private VerticalLayout mainLayoutDatosOperativos;
	private VerticalLayout mainLayoutDatosProfesionales;
	private GridLayout layoutDatosProfesionales;
	private GridLayout layoutDatosOperativos;
	private VerticalLayout mainLayoutDatosPersonales;
	private GridLayout layoutDatosPersonales;
	private HorizontalLayout layoutBotonesTabla;
	private HorizontalLayout layoutFiltrosDatosOperativos;
	private HorizontalLayout layoutFiltrosDatosPersonales;
	private HorizontalLayout horizontalLayout_4;
	private HorizontalLayout layoutEvento;
	private GridLayout layoutLecturas;
	private Button credencialButton;
	private Button guardar;
	private Button darBajaUserButton;
	private Button botonConfirmacion, botonCancelar;
	private Button datosFiscalesButton;
	private Button credencialProvisionalButton;
	private Button imprimirTodosButton;
	private Button exportarExcelButton;
	private Button exportarCSVButton;
	private Button procesarLecturasButton;
	private Button cargarLecturasButton;
	/**
	 * Offers "1" to "10". The process-readings listener parses the chosen value to an int, and
	 * only an event search enables this select.
	 */
	private NativeSelect<String> minLecturasSelect;
	/**
	 * Hours of the time window; the value is passed as a raw string, together with minutosFranja,
	 * to bwMarcarShowyDerechoSegunLecturas.
	 */
	private TextField horasFranja;
	private TextField minutosFranja;
	private Button btnBuscarPorEvento;
	private Button btnBuscarPorUsuario;
	private Label idUsuario;
	private Label idInscripcion;
	private Label withLabel;
	private Label credencialLabel;
	private Label bajaUsuarioLabel;
	private Label tituloAccionesLabel;
	private Label tituloProfesionalesLabel;
	private Label tituloDatosOperativos;
	private Label datosFiscalesLabel;
	private Label tituloPersonalesLabel;
	private Label nombreDatosFiscalesText;
	private Label apellido1DatosFiscalesText;
	private Label apellido2DatosFiscalesText;
	private Label nifDatosFiscalesText;
	private Label direccionDatosFiscalesText;
	private Label callePrivLabelCaptionDatosParticulares;
	private Label provinciaPrivLabelCaptionDatosParticulares;
	private Label localidadLabelCaptionDatosParticulares;
	private Label cpLabelCaptionDatosParticulares;
	private Label paisPrivLabelCaptionDatosParticulares;
	private Label emailLabelCaptionDatosParticulares;
	private Label apellido2LabelCaptionDatosParticulares;
	private Label apellido1Label;
	private Label nombreLabel;
	private Label movilLabel;
	private Label nifLabel;
	private Label fijoLabel;
	private Label fijoLabelDatosParticulares;
	private Label nifLabelDatosParticulares;
	private Label movilLabelDatosParticulares;
	private Label nombLabelDatosParticulares;
	private Label emailLabelDatosParticulares;
	private Label paisPrivLabelDatosParticulares;
	private Label localidadLabelDatosParticulares;
	private Label cpLabelDatosParticulares;
	private Label provinciaPrivLabelDatosParticulares;
	private Label callePrivLabelDatosParticulares;
	private Label apellidoLabelDatosParticulares;
	private Label apellido2LabelDatosParticulares;
	private Label nickLabelCaptionDatosParticulares;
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
	private Label especialidadLabel ;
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
	private Label tipoLabel;
	private Label formaPagoText;
	private Label formaPagoLabel;
	private Label codigoInscripcionLabel;
	private Label codigoIText;
	private Label codigoRText;	
	private Label codigoReservaLabel;
	private Label fechaText;
	private Label fechaSolicitudLabel;
	private Label patrocinadorText;
	private Label patrocinadorLabel;
	private Label pagadaLabel;
	private Label efectivaLabel;
	private Label showLabel;
	private Label canceladaLabel;
	private Label lecturasText;
	private Label eventoText;
	private Label eventoLabel;
	private Label fechaEvento;
	private Label fechaModificacion;
	private Label fechaModificacionLabel;
	private Label fechaEfectiva;
	private Label confirmacionAsistenciaLabel;
	private Label fechaConfirmacionAsistencia;
	private Label fechaCancelada;
	private Label fechaPago;
	private Label precioLabel;
	private Label precioText;
	
	private Button masLecturasButton;
	/**
	 * Minus buttons kept index-aligned with fechasLecturas: entry i removes reading field i. Both
	 * lists are always recreated together, in buildLayoutLecturas, cargarFormularioDatosTabla and
	 * cargarLecturas.
	 */
	private ArrayList<Button> eliminarLecturas;
	/**
	 * Reading date fields shown in layoutLecturas. Guardar converts every one of them to a Date,
	 * so each must hold a value when saving.
	 */
	private ArrayList<DateTimeField> fechasLecturas;
	private TextArea notasText;
	private Label notasLabel;
	private CheckBox withCheck;
	private CheckBox efectivaCheck;
	private CheckBox showCheck;	
	private CheckBox canceladaCheck;
	private CheckBox pagadaCheck;
	private CheckBox confirmacionAsistenciaCheck;
	private Button sacarDeListaEspera;
	private Label sacarDeListaEsperaLabel;
	private NativeSelect<String> eventoSelect;
	/**
	 * Second-level event types, as id strings; it is filled from the type picked in
	 * tipoEventoSelect.
	 */
	private NativeSelect<String> tipoEvento2Select;
	/**
	 * Top-level event types, as id strings, which are the children of the parent type given to
	 * propiedadesGestor.
	 */
	private NativeSelect<String> tipoEventoSelect;
	//Se crean los buscadores de datos operativos
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> canceladaFiltro;
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	private NativeSelect<String> diplomaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	//Se crean los campos de búsqueda
	private TextField nombreTextCampoBusqueda, apellidoTextCampoBusqueda, emailTextCampoBusqueda,
		nickTextCampoBusqueda;
	private TextField nombreCredencialP, apellido1CredencialP, apellido2CredencialP, numeroCredencialP;
	/**
	 * -1 means no row has been clicked. Otherwise it holds the clicked row's id, parsed as an int,
	 * and the credential, fiscal data, waiting list, withdrawal and readings import actions all
	 * read it.
	 */
	private int inscripcionSeleccionada;
	/**
	 * Grid height in rows, which propiedadesTabla applies through setHeightByRows.
	 */
	private int filasTabla = 10;
	private Window ventanaCredencialTodos, ventanaCredencial, ventanaCredencialProvisional, ventanaDatosFiscales, ventanaCancelar;
	/**
	 * Shared PDF viewer. propiedadesImprimirCredencial and then propiedadesImprimirTodos each
	 * assign a new frame here, so after propiedadesGestor the field holds the second one. Every
	 * print listener sets its new resource on whatever frame the field holds at click time.
	 */
	private BrowserFrame browserFrame;
	
	/**
	 * Event last picked in eventoSelect. Guardar, the readings import and the provisional
	 * credential read it; clearing the select leaves the previous value in place.
	 */
	private long idEvento;
	/**
	 * Set by cargarParaCredencial. It scopes the user search, the sponsor list and every
	 * getAllInscripciones call.
	 */
	private long companyId;
	/**
	 * Raw inscriptions from the latest search or reload. rellenarTabla reads it, and each search
	 * or save assigns a new list instead of clearing the old one.
	 */
	private List<Inscripcion> lista;
	private long groupId;
	/**
	 * Denominator of the grid caption: the size of lista after the last search.
	 */
	private int recuentoTotal;

	/**
	 * Builds the whole component tree and sets the initial enablement. No select has items and no
	 * listener exists until propiedadesGestor is called.
	 */
	public GestorVisual() {
		buildMainLayout();
		setSizeUndefined();
		setCompositionRoot(verticalLayout);
		
		canceladaCheck.setEnabled(false);
		// No row is selected at start, so the actions that use inscripcionSeleccionada have no
		// target.
		inscripcionSeleccionada = -1;
		apellidoTextCampoBusqueda.setEnabled(true);
		nombreTextCampoBusqueda.setEnabled(true);
		// The operational filters stay locked until a search has loaded rows for them to filter.
		diplomaFiltro.setEnabled(false);
		asistenciaFiltro.setEnabled(false);	
		canceladaFiltro.setEnabled(false);
		tipoInscripcionFiltro.setEnabled(false);
		tipoEfectivaFiltro.setEnabled(false);
		patrocinadorFiltro.setEnabled(false);
	}
	
	/**
	 * Rows built by rellenarTabla through agregarFila and then handed to the grid as a whole.
	 */
	private List<LineaGestorInscripciones> listaInscripciones;
	
	/**
	 * Maps every Inscripcion in lista to one grid row. Each row's strings start empty and are
	 * filled inside nested try blocks, so a failing lookup (user, event, type, sponsor) blanks
	 * only its own fields and is logged, and the row is still added. Booleans become "SI"/"NO".
	 * The method ends by setting the grid items and a caption built with the current
	 * recuentoTotal, which the event search updates only afterwards.
	 */
	private void rellenarTabla() {
		// Empties the grid before the rebuild so rows from the previous search do not show
		// alongside partial results.
		tableP.setItems(new LineaGestorInscripciones[0]);
		listaInscripciones = new  ArrayList<LineaGestorInscripciones>();
		for (Inscripcion inscripcion : lista) {
			String nombre = "";
			String apellido1 = "";
			String apellido2 = "";
			String nif = "";
			String mail = "";
			String nick = "";
			String profesion = "";
			String efectiva = "";
			String asistencia = "";
			String curso = "";
			String diploma = "";
			String cancelada = "";
			String tipoEvento = "";
			String codigoReserva = "";
			String codigoInscripcion = "";
			String patrocinador = "";
			String fechaModificada ="";
			String localidadPriv = "";
			String provinciaPriv = "";
			String calle = "";
			String cpPriv = "";
			String localidadCentro = "";
			String provinciaCentro = "";
			String cpCentro = "";
			
			TipoInscripcion tipoIns = null;
			Evento evento = null;
			User usuario = null;
			long id = 0L;
			
			try{
				nombre="";
				apellido1="";
				apellido2="";
				mail="";
				nif="";
				nick="";
				profesion="";
				efectiva="";
				asistencia="";
				tipoEvento="";
				curso="";
				patrocinador="";
				diploma="";
				cancelada="";
				codigoReserva="";
				codigoInscripcion="";
				fechaModificada="";
				localidadPriv = "";
				provinciaPriv = "";
				cpPriv = "";
				localidadCentro = "";
				provinciaCentro = "";
				cpCentro = "";
				
				evento = null;
				usuario = null;
				tipoIns = null;
				id = inscripcion.getIdInscripcion();
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Rellenamos tabla, id: "+id, 10, null);
				if(inscripcion.getEfectiva()){
					efectiva = "SI";
				}
				else{
					efectiva = "NO";
				}
				// Asistencia is the inverse of noShow: an inscription with noShow false is shown
				// as "SI".
				if(!inscripcion.getNoShow()){
					asistencia="SI";
				}
				else{
					asistencia = "NO";
				}
				if(inscripcion.getWithDerechoCertificado()){
					diploma = "SI";
				}
				else{
					diploma = "NO";
				}
				// canceladaCheck's enabled state follows each row in turn, so after the loop it
				// matches the last inscription processed.
				if(inscripcion.getCancelada()){
					cancelada = "SI";
					canceladaCheck.setEnabled(false);
				}
				else{
					cancelada = "NO";
					canceladaCheck.setEnabled(true);
				}
				Date fecha = inscripcion.getFechaSolicitud();
				// Produces text like "yyyy-MM-dd HH:mm". A null request date throws inside format,
				// reaches the NullPointerException catch and leaves the column empty.
				SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try{
					fechaModificada = formato.format(fecha);
				}
				catch(NullPointerException e){
					fechaModificada = "";
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede dar formato a la fecha", 100, e);
				}
				codigoReserva=inscripcion.getCodigoReserva();
				codigoInscripcion=inscripcion.getCodigoInscripcion();
				// Any failure in this block, including an expando attribute that is null and
				// throws on toString, lands in the catch after it. User fields already filled keep
				// their values and the rest stay empty.
				try{
					usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
					// Un NIF con formato "a-b-c" se muestra solo por su última parte
					if(usuario.getExpandoBridge().getAttribute("nifNie").toString().contains("-") && usuario.getExpandoBridge().getAttribute("nifNie").toString().split("-").length == 3){
						// Example: "A-B-C" splits into three parts, so "C" is shown. "A-B" has two
						// parts, so the whole value is shown through the else branch.
						String[] nifVisual = usuario.getExpandoBridge().getAttribute("nifNie").toString().split("-");
						nif =  nifVisual[2];
					}		
					else{
						nif = usuario.getExpandoBridge().getAttribute("nifNie").toString();
					}
					
					nombre = usuario.getFirstName();
					apellido1 = usuario.getLastName();
					apellido2 = usuario.getExpandoBridge().getAttribute("segundoApellido").toString();
					mail = usuario.getEmailAddress();
					nick = usuario.getScreenName();
					profesion = getProfesion(usuario);
					cpPriv = usuario.getExpandoBridge().getAttribute("dirPrivCP").toString();
					// Province and town names come from the code tables, keyed by the stored
					// codes. A PortalException, such as an unknown code, falls back to the
					// free-text attributes instead.
					try{
						provinciaPriv = ProvinciaLocalServiceUtil.getProvincia(usuario.getExpandoBridge().getAttribute("dirPrivProvincia").toString()).getNombreProvincia();
						localidadPriv = MunicipioLocalServiceUtil.getMunicipio(usuario.getExpandoBridge().getAttribute("dirPrivProvincia").toString(), usuario.getExpandoBridge().getAttribute("dirPrivLocalidad").toString()).getNombreMunicipio();
					}
					catch(PortalException e){
						localidadPriv = usuario.getExpandoBridge().getAttribute("dirPrivLocalidadTexto").toString();
						provinciaPriv = usuario.getExpandoBridge().getAttribute("dirPrivProvinciaTexto").toString();
					}
					catch (SystemException e) {
						UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage()+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200);

						e.printStackTrace();
					}
					if(usuario.getExpandoBridge().getAttribute("dirPrivCalle").toString() != ""){
						calle = usuario.getExpandoBridge().getAttribute("dirPrivCalle").toString();
					}
					// The work-centre address follows the same code-table lookup with its own
					// free-text fallback.
					cpCentro = usuario.getExpandoBridge().getAttribute("centroCP").toString();
					try{
						provinciaCentro = ProvinciaLocalServiceUtil.getProvincia(usuario.getExpandoBridge().getAttribute("centroProvincia").toString()).getNombreProvincia();
						localidadCentro = MunicipioLocalServiceUtil.getMunicipio(usuario.getExpandoBridge().getAttribute("centroProvincia").toString(), usuario.getExpandoBridge().getAttribute("centroLocalidad").toString()).getNombreMunicipio();
					}
					catch(PortalException e){
						localidadCentro = usuario.getExpandoBridge().getAttribute("dirCentroLocalidadTexto").toString();
						provinciaCentro = usuario.getExpandoBridge().getAttribute("dirCentroProvinciaTexto").toString();
					}
					catch (SystemException e) {
						UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage()+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200);

						e.printStackTrace();
					}
	
				}
				catch(Exception e){
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en la busqueda del usuario. CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
				}
					// This block runs even when the user lookup failed, because curso, tipoEvento
					// and patrocinador depend only on the inscription and its event.
					try{
						evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
						curso = evento.getNombre();
						try{
							TipoEvento tipo = TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento());
							tipoEvento = tipo.getNombre();
							// A type with a nonzero supertype is shown as "<supertype name> <type
							// name>"; for example supertype "S" and type "T" give "S T". If the
							// supertype lookup fails, the column is left blank rather than showing
							// only "T".
							if(tipo.getIdSupertipo() != 0){
								try{
									tipoEvento = TipoEventoLocalServiceUtil.getTipoEvento(tipo.getIdSupertipo()).getNombre().concat(" "+tipoEvento);
								}
								catch(Exception e){
									UtilidadesYConstantesPortlets.ShowMsgWithLvl("Busca el supertipo y no lo encuentra, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
									tipoEvento = "";
								}
							}
						} catch (SystemException e) {
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("SystemException en el tipo, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
						} catch (Exception e) {
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("SystemException en el tipo, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
						}
						// Without an inscription code there is no prefix or number to match
						// against sponsor ranges, so the sponsor stays blank.
						if(codigoInscripcion==null || codigoInscripcion.equals("")){
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("Inscripcion sin codigo de inscripcion para buscar patrocinador", 100, null);
							patrocinador = "";
						}
						else{
							if(evento != null){
								CodigoInscripcion codins = CodigoInscripcionLocalServiceUtil.getCodigoInscripcion(codigoInscripcion);
								// The code is split into its first 5 characters and the 4 after
								// them: "ABCDE0042" gives prefix "ABCDE" and number "0042". A code
								// shorter than 9 characters throws here, and the catch below
								// leaves the sponsor blank.
								patrocinador = damePatrocinador(codigoInscripcion.substring(0, 5), codigoInscripcion.substring(5, 9), codins.getIdEvento());
							}
						}
						
					}
					catch(Exception e){
						UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede encontrar el tipo del evento, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
					}
			}
			catch(Exception e){
				nombLabelDatosParticulares.setValue(e.toString());
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede encontrar la inscripcion, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
			}
			// The registration type is looked up apart from the blocks above so that it is still
			// shown when the user or event lookup failed.
			try{
				tipoIns = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcion.getIdTipoInscripcion());
			}
			catch(Exception e){
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede encontrar el tipo de inscripcion, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 100, e);
			}
			
			String tipoInscripcion = "";
			if(tipoIns != null && tipoIns.getNombre() != null){
				tipoInscripcion = tipoIns.getNombre();
			}
			try{
				agregarFila(Long.toString(id), nombre, apellido1, apellido2, nif, mail, nick, localidadPriv, provinciaPriv, cpPriv, calle, localidadCentro, provinciaCentro, cpCentro,
						curso, tipoInscripcion, codigoInscripcion, codigoReserva, fechaModificada, efectiva, cancelada, asistencia, diploma, patrocinador, profesion);
			}
			catch(Exception e){
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede agregar fila, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
			}
		}
		tableP.setItems(listaInscripciones);
		// The caption uses recuentoTotal as it stands now. The event search sets the new total
		// only after this call and then writes the caption again.
		tableP.setCaption("LISTADO INSCRIPCIONES:"+contarFilas()+"/"+recuentoTotal);
	}

	
	
	
	/**
	 * Finds the sponsor whose number range contains the inscription number. It takes the first
	 * CodigoInscripcion with this prefix in the event, scans that code's ranges in order, and
	 * returns the name of the first range whose estaEnRango accepts the number. It returns "" when
	 * no range matches, when no code exists for the prefix (get(0) on an empty list lands in the
	 * generic catch), or on any lookup error.
	 */
	private String damePatrocinador(String prefijoInscripcion, String numeroInscripcionAsociadoAEvento, long idEvento)
	{
		UtilidadesYConstantesPortlets.ShowMsgWithLvl ("damePatrocinador: Prefijo: "+prefijoInscripcion+", numero: "+numeroInscripcionAsociadoAEvento+", IdEvento: "+idEvento, 5, null);
		String patrocinadorString="";
		CodigoInscripcion codigoInscripcion = null;
		try 
		{
			codigoInscripcion =  CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(prefijoInscripcion, idEvento).get(0);

			try {
				List<RangoCodigoInscripcion> listaRangos = RangoCodigoInscripcionLocalServiceUtil.getRangoCodigoInscripcions(codigoInscripcion.getIdCodigoInscripcion());
				// With no ranges the method logs and returns the empty string it started with.
				if (listaRangos.size() > 0)
				{
					List<RangoCodigoInscripcion> listaRango = RangoCodigoInscripcionLocalServiceUtil.getRangoCodigoInscripcions(codigoInscripcion.getIdCodigoInscripcion());
					
					boolean enRango = false;
					int i = 0;
					// The loop stops at the first matching range with i left on it. If no range
					// matches, i ends at the list size and enRango stays false. Example: with two
					// ranges, if the first accepts 42, the loop ends with i = 0.
					while (enRango == false && i < listaRango.size())
					{
						// parseInt turns "0042" into 42. A non-numeric number throws
						// NumberFormatException, the inner catch logs it, and the method returns
						// the empty result.
						enRango = listaRango.get(i).estaEnRango(Integer.parseInt(numeroInscripcionAsociadoAEvento));
						
						if (enRango == false)
						{
							i++;
						}
					}
					
					if (enRango == true)
					{
						patrocinadorString = PatrocinadorLocalServiceUtil.getPatrocinador(listaRango.get(i).getIdPatrocinador()).getNombre();
					}
					else
					{
						UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Inscripcion sin patrocinador", 10, null);
						patrocinadorString = "";
					}
				}
				else
				{
					UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar la lista de rangos, tamaño negativo o cero, size: "+listaRangos.size(), 100, null);
				}
				
			} 
			catch (Exception e) 
			{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar la lista de rangos", 200, e);
			}
		} 
		catch (SystemException e) 
		{
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar el codigo de inscripcion ", 200, e);
			return "";
		}
		catch (Exception e) 
		{
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar el codigo de inscripcion ", 200, e);
			return "";
		}
		UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Retorno patrocinador: "+patrocinadorString, 10, null);
		return(patrocinadorString);
	}
	
		
	/**
	 * Appends one row to listaInscripciones. Every value is a plain String, so the argument order
	 * must match the LineaGestorInscripciones constructor exactly; the compiler cannot catch a
	 * swapped pair.
	 */
	private void agregarFila (String id, String nombre, String apellido1, String apellido2, String nif, 
			String mail, String nick, String localidadPriv, String provinciaPriv, String cpPriv,
			String calle, String localidadProfesional, String provinciaProfesional, String cpProfesional,
			String curso, String tipoInscripcion, String codigoInscripcion, String codigoReserva,
			String fecha, String efectiva,
			String cancelada, String asistencia, String diploma, String patrocinador, String profesion)
	{
		listaInscripciones.add(new LineaGestorInscripciones(
				id, nombre, apellido1, apellido2, nif, mail, 
				 nick, localidadPriv,  provinciaPriv, cpPriv,
				 calle, localidadProfesional,  provinciaProfesional, cpProfesional,
				 curso, tipoInscripcion, codigoInscripcion, codigoReserva,
				 fecha,  efectiva,
				 cancelada,  asistencia,  diploma, patrocinador,
				 profesion));
	}
	
	
	/**
	 * Attaches all behaviour once, after construction. propiedadesTipoEvento fills the first
	 * select from the given parent type. The cancelada, asistencia, efectiva, diploma and
	 * patrocinador selects already have their items when propiedadesTabla attaches them as column
	 * filters. The print setups run in an order that leaves browserFrame as the frame created by
	 * propiedadesImprimirTodos. Calling this method twice would add every listener a second time.
	 */
	public void propiedadesGestor(long idtipoeventopadre)
	{
		propiedadesTipoEvento(idtipoeventopadre);
		propiedadesFiltroTipoEvento2();
		propiedadesEventoSelect();
		propiedadesFiltroCancelada();
		propiedadesNombre();
		propiedadesApellido();
		propiedadesEmail();
		propiedadesNick();
		propiedadesFiltroAsistencia();
		propiedadesFiltroEfectiva();
		propiedadesFiltroDiploma();
		propiedadesFiltroPatrocinador();
		propiedadesShowCheck();
		propiedadesDatosFiscalesButton();
		propiedadesNotas();
		propiedadesImprimirCredencial();
		propiedadesDarBajaUsuario();
		propiedadesGuardar();
		propiedadesMasLecturasButton();
		propiedadesProcesarLecturasButton();
		propiedadesCargarLecturasButton();
		propiedadesImprimirTodos();
		propiedadesCredencialProvisional();
		propiedadesTabla();
		propiedadesFormulario();
		propiedadesBtnBuscarPorEvento();
		propiedadesBtnBuscarPorUsuario();
		propiedadesSacarDeListaEspera();
	}
	

	
	
	/**
	 * Leaving the notes area enables Guardar whether or not the text changed.
	 */
	private void propiedadesNotas()
	{
		
		notasText.setWordWrap(true);
		
		notasText.addBlurListener(event -> 
		{
			guardar.setEnabled(true);
		});
	}
	
	/**
	 * Asks the service to import readings for the current groupId and idEvento, then refreshes the
	 * reading fields of the inscription on screen, if any. The service's text is shown to the
	 * user, and it counts as success only when it contains "Lecturas guardadas correctamente".
	 */
	private void propiedadesCargarLecturasButton()
	{
		cargarLecturasButton.addClickListener(event -> 
		{
			
			int cargadas = 0;
			int procesadas = 0;
			
			
			try 
			{
				String info = InscripcionLocalServiceUtil.bwAnadirLecturas(groupId, idEvento);
				
				// ----- SI HAY UNA INCRIPCION EN PANTALLA: ACTUALIZAMOS LECTURAS
				if (inscripcionSeleccionada != -1)
				{
					// The open inscription is read again after the import so that its form shows
					// the newly stored readings.
					Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
					cargarLecturas(inscripcion);
				}
				
				if(info.contains("Lecturas guardadas correctamente"))
				{
					UtilidadesYConstantesPortlets.showNotif(info, Notification.Type.HUMANIZED_MESSAGE);
				}
				else
				{
					UtilidadesYConstantesPortlets.showNotif(info, Notification.Type.ERROR_MESSAGE);
				}
				
				
			} 
			catch (PortalException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("No se han podido cargar las lecturas: " + e.getMessage(), Notification.Type.ERROR_MESSAGE);
			} 
			catch (SystemException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("No existe el archivo que contiene las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			} 
			catch (ParseException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("El archivo no tiene el formato correcto, no se han cargado las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			}catch (ArrayIndexOutOfBoundsException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("El archivo no tiene el formato correcto, no se han cargado las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			}
			
			
		});
	}
	

	
	
	/**
	 * Adds an empty reading field and its minus button as a new pair in the two-column
	 * layoutLecturas. The field and the button are appended to fechasLecturas and eliminarLecturas
	 * in the same call, so their indexes stay aligned.
	 */
	private void propiedadesMasLecturasButton()
	{
		
		masLecturasButton.addClickListener(evento -> 
		{
			//------------- AÑADIMOS NUEVO CAMPO PARA LECTURAS
			DateTimeField nuevaLectura = new DateTimeField();
			// The field shows two-digit years and seconds, and its resolution is seconds, matching
			// the format used by cargarLecturas.
			nuevaLectura.setDateFormat("dd/MM/yy HH:mm:ss");
			nuevaLectura.setWidth("140px");
			nuevaLectura.setHeight("-1px");
			nuevaLectura.setResolution(DateTimeResolution.SECOND);
			fechasLecturas.add(nuevaLectura);
	    						
			//-------------- AÑADIMOS EVENTO QUE HABILITARA LA GRABACION SI TODOS LOS CAMPOS DE LECTURA TIENEN VALOR
			// A date field sends its blur to the server only when it has a focus listener too.
			nuevaLectura.addFocusListener(event -> {});
			// On blur, Guardar is enabled only if every reading field holds a value. An empty
			// field leaves Guardar in its current state; this listener never disables it.
			nuevaLectura.addBlurListener(event -> 
			{
				boolean ok = true;
				for (int i = 0; i < fechasLecturas.size(); i++)
				{
					if (fechasLecturas.get(i).getValue() == null)
					{
						ok = false;
					}
				}
				
				if (ok)
				{
					guardar.setEnabled(true);
				}

			});
			//------------ AÑADIMOS EL CAMPO DE LA LECTURA
			layoutLecturas.addComponent(nuevaLectura);

			// AÑADIMOS BOTON "-" PARA QUITAR EL NUEVO CAMPO 
			Button eliminar = new Button("-");
			eliminarLecturas.add(eliminar);
		
			//----------------------- PROPIEDADES PARA EL NUEVO BTN MENOS LECTURAS
			// SE MANTIENEN EN UNA FUNCION TODAS LAS PROPIEDADES DE LOS BTN "MENOS LECTURAS"
			propiedadesMenosLecturasButton(eliminar);
			
			layoutLecturas.addComponent(eliminar);
			
			//----------------------- HABILITAMOS GRABACION
			guardar.setEnabled(true);

		});
		
	}
	
	
	/**
	 * Attaches the removal action to one minus button. The button's position in eliminarLecturas
	 * identifies its date field. After a removal the remaining fields are checked as in the blur
	 * listeners, and Guardar is enabled when none of them is empty.
	 */
	private void propiedadesMenosLecturasButton(Button b)
	{
		
		
		b.addClickListener(evento -> 
		{
			//---------------- BORRAMOS EL CAMPO DE LA LECTURA
			
			layoutLecturas.removeComponent(fechasLecturas.get(eliminarLecturas.indexOf(b)));
			
			//---------------- BORRAMOS EL BOTON MENOS LECTURAS
			layoutLecturas.removeComponent(b);
			
			//---------------- BORRAMOS LA LECTURA DE LA LISTA DE LECTURAS
			fechasLecturas.remove(eliminarLecturas.indexOf(b));
			
			
			//---------------- BORRAMOS EL BOTON DE LA LISTA DE BOTONES MENOS LECTURAS
			eliminarLecturas.remove(eliminarLecturas.indexOf(b));
		
			
			//---------------- RECORREMOS LA LISTA DE LECTURAS PARA COMPROBAR QUE TODAS ESTEN LLENAS Y HABILITAR GUARDADO SI ES NECESARIO
			boolean ok = true;
			for (int i = 0; i < fechasLecturas.size(); i++)
			{
				if (fechasLecturas.get(i).getValue() == null)
				{
					ok = false;
				}
			}
			
			if (ok)
			{
				guardar.setEnabled(true);
			}
		});
	}

	
	
	
	
	
	
	/**
	 * Passes the selected inscription to bwSacarDeListaEspera. A return code of 0 is reported as
	 * success, and any other code or exception is reported as "ERROR". cargarFormularioDatosTabla
	 * enables the button only for non-effective inscriptions whose registration type reports aforo
	 * completo.
	 */
	private void propiedadesSacarDeListaEspera()
	{
		sacarDeListaEspera.addClickListener(event -> 
		{
			
			try 
			{
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
				int codigoError = InscripcionLocalServiceUtil.bwSacarDeListaEspera(inscripcion);
				
				if (codigoError == 0)
				{
					
					UtilidadesYConstantesPortlets.showNotif("Inscripcion sacada de la lista de espera", Notification.Type.HUMANIZED_MESSAGE);
				}
				else
				{
					UtilidadesYConstantesPortlets.showNotif("ERROR", Notification.Type.ERROR_MESSAGE);
					
				}
			} catch (Exception e)
			{
				UtilidadesYConstantesPortlets.showNotif("ERROR", Notification.Type.ERROR_MESSAGE);
				e.printStackTrace();
			}
			
			
		});
	}
	
	
	
	
	/**
	 * Keeps btnBuscarPorUsuario enabled while at least one of the four user search fields has
	 * text. A non-empty value enables it; an emptied field disables it only if the other three are
	 * empty too. The apellido, email and nick listeners below apply the same rule from their own
	 * field.
	 */
	private void propiedadesNombre()
	{
		
		nombreTextCampoBusqueda.addValueChangeListener(event -> 
		{
			
			if ((nombreTextCampoBusqueda.getValue() != null) && (nombreTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true))&& 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)) )

					{
					
									
					btnBuscarPorUsuario.setEnabled(false);
					
				
					}				
			}

		});
	}
	
	/**
	 * Same rule as the name field, driven by the first-surname field.
	 */
	private void propiedadesApellido()
	{
		
		apellidoTextCampoBusqueda.addValueChangeListener(event -> 
		{
			
			if ((apellidoTextCampoBusqueda.getValue() != null) && (apellidoTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);

				
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true)) && 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)) )

					{
					
										
							btnBuscarPorUsuario.setEnabled(false);
					
					}				
			}

		});
	}
	
	/**
	 * Same rule as the name field, driven by the email field.
	 */
	private void propiedadesEmail()
	{
		
		emailTextCampoBusqueda.addValueChangeListener(event -> 
		{
			
			if ((emailTextCampoBusqueda.getValue() != null) && (emailTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);
							
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true))&& 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)))

					{
					
													
					btnBuscarPorUsuario.setEnabled(false);

					}				
			}

		});
	}
	
	/**
	 * Same rule as the name field, driven by the nick field, with debug messages for each outcome.
	 */
	private void propiedadesNick()
	{
		
		nickTextCampoBusqueda.addValueChangeListener(event -> 
		{
			
			if ((nickTextCampoBusqueda.getValue() != null) && (nickTextCampoBusqueda.getValue().equals("") == false) )
			{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Habilitamos btn busqueda x usuario", 10, null);

				btnBuscarPorUsuario.setEnabled(true);
							
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true))&& 
						((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true)) )

					{
					UtilidadesYConstantesPortlets.ShowMsgWithLvl ("NO Habilitamos btn busqueda x usuario", 10, null);

					
					btnBuscarPorUsuario.setEnabled(false);
										
					}				
			}

		});
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	private void propiedadesBtnBuscarPorEvento()
	{
		btnBuscarPorEvento.addClickListener(event -> 
		{
			// The readings controls work per event, so only this search enables them; the user
			// search disables them again.
			procesarLecturasButton.setEnabled(true);
			cargarLecturasButton.setEnabled(true);
			minLecturasSelect.setEnabled(true);
			horasFranja.setEnabled(true);
			minutosFranja.setEnabled(true);
		
			layoutLecturas.removeAllComponents();
			// Clears the user search fields. Their listeners disable btnBuscarPorUsuario once the
			// last one, nick, has been emptied and all four are empty.
			anularFiltros(true, false);
			borrarFormularios();
			lista = new ArrayList<Inscripcion>();
			List<Inscripcion> listaNoCanceladas = new ArrayList<Inscripcion>();			
			List<Inscripcion> listaCanceladas = new ArrayList<Inscripcion>();
						
			if ((eventoSelect.getValue() != null) )
			{
				// The provisional credential uses the prefix of one event's codes, so it is
				// offered only when a single event was searched.
				credencialProvisionalButton.setEnabled(true);
				Long curso = Long.parseLong(eventoSelect.getValue());
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Busqueda por evento: "+curso, 10, null);
				try {
					
					listaNoCanceladas =  InscripcionLocalServiceUtil.getAllInscripciones(curso, false, companyId);
					listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(curso, true, companyId);
					lista.addAll(listaNoCanceladas);
					lista.addAll(listaCanceladas);
				} 
				catch (SystemException e) 
				{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al cojer las incripciones del evento. ", 200, e);


				}
				// The type filter is filled with the registration types of the searched event, or
				// of every event of the type in the branch below.
				propiedadesTipoInscripcion(Arrays.asList(curso));
			}
			else
			{
				credencialProvisionalButton.setEnabled(false);
				//--------------- COJEMOS TODOS LOS EVENTOS DEL TIPO DE EVENTO SELECIONADO
				try {
					// If no second-level type is selected either, parseLong(null) throws and the
					// outer catch logs it. lista then stays empty and the grid ends up empty.
					List<Evento> listaEventos = EventoLocalServiceUtil.getEventos(Long.parseLong(tipoEvento2Select.getValue()));
					List<Long> listaIdEventos = new ArrayList<Long>();
					for (Evento evento: listaEventos)
					{
						listaIdEventos.add(evento.getIdEvento());
						try
						{
							listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(evento.getIdEvento(), false, companyId);
							listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(evento.getIdEvento(), true, companyId);
							lista.addAll(listaNoCanceladas);
							lista.addAll(listaCanceladas);
						}
						catch (Exception e)
						{
						UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al cojer las incripciones del evento. ", 200, e);

						}
					}
					
					propiedadesTipoInscripcion(listaIdEventos);
				}
				catch (Exception e)
				{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("error al cojer tos los eventos ", 200, e);

				}
			}
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Antes de rellenar tabla", 10, null);

			rellenarTabla();
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Despues de rellenar tabla", 10, null);

			// recuentoTotal is set after rellenarTabla, so the caption written inside it still
			// shows the previous total; the caption is rewritten below with the new one.
			recuentoTotal = lista.size();
			
 			
				if (lista.size() <= 0)
				{
					UtilidadesYConstantesPortlets.showNotif("Búsqueda sin resultados",Notification.Type.WARNING_MESSAGE);
				}
				
				tableP.setCaption("LISTADO INSCRIPCIONES:"+contarFilas()+"/"+recuentoTotal);
		


			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("tamaño de tabla: "+lista.size(), 10, null);

			
			//------------------- DESHABILITAMOS LA BUSQUEDA POR EVENTO UNA VEZ CARGADA LA TABLA
			btnBuscarPorEvento.setEnabled(false);
			
			//----------HABILITAMOS LOS FILTROS
			
			//apellido, nombre, email, nick, diploma, asistencia, cancelada, tipo de inscripcion y patrocinador
			apellidoTextCampoBusqueda.setEnabled(true);
			nombreTextCampoBusqueda.setEnabled(true);
			emailTextCampoBusqueda.setEnabled(true);
			nickTextCampoBusqueda.setEnabled(true);
			diplomaFiltro.setEnabled(true);
			asistenciaFiltro.setEnabled(true);
			canceladaFiltro.setEnabled(true);
			// The cancelada filter starts at "NO" and the efectiva filter at "SI", so after a
			// search the grid starts filtered to effective, non-cancelled rows.
			canceladaFiltro.setSelectedItem("NO");
			tipoInscripcionFiltro.setEnabled(true);
			tipoEfectivaFiltro.setSelectedItem("SI");
			tipoEfectivaFiltro.setEnabled(true);
			patrocinadorFiltro.setEnabled(true);
			
			
			// The export files are written now, from the rows the grid holds at this moment. They
			// are rebuilt on the next event search, not when a filter changes.
			propiedadesExportarExcel();

			propiedadesExportarCSV();
		});
		
		
	}

	
	/**
	 * Searches the portal users of companyId by the four fields and gathers every inscription of
	 * each user found. The button starts disabled, and the field listeners above enable it.
	 */
	private void propiedadesBtnBuscarPorUsuario () {
		btnBuscarPorUsuario.setEnabled(false);
		btnBuscarPorUsuario.addClickListener(event -> {
			
			cargarLecturasButton.setEnabled(false);
			procesarLecturasButton.setEnabled(false);
			minLecturasSelect.setEnabled(false);
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener del btn buscar por usuario", 10 , null);
						
			// Clears the event selects. Their value listeners may switch fields on and off, which
			// is why this listener sets the enablement again at its end.
			anularFiltros(false,true);
			borrarFormularios();
			
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener del btn buscar por usuario despues de resetear filtros y formularios", 10 , null);
			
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
					// The user search passes an empty middle name, no extra params and no
					// ordering, and asks for results from index 0 to 1,000,000. A failure to load
					// one user's inscriptions skips only that user.
					List<User> listaUsuarios = UserLocalServiceUtil.search(companyId, nombreTextCampoBusqueda.getValue(), "", apellidoTextCampoBusqueda.getValue(), nickTextCampoBusqueda.getValue(), emailTextCampoBusqueda.getValue(), 0, map, true, 0, 1000000, order);
					
					for (User user : listaUsuarios) {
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
				
				// The total is set before rellenarTabla here, so the caption it writes is already
				// correct.
				recuentoTotal=lista.size();
				
				rellenarTabla();

				
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Despues de rellenar tabla", 10 , null);
				
				if (lista.size()<=0) {
					UtilidadesYConstantesPortlets.showNotif("Búsqueda sin resultados", Notification.Type.WARNING_MESSAGE);
				}

				UtilidadesYConstantesPortlets.ShowMsgWithLvl("tamaño de tabla: "+lista.size()   , 10, null);
				
				
				// The event selects are cleared and locked so the grid is not read as an event
				// listing. btnBuscarPorEvento stays off until a type and event are picked again.
				tipoEvento2Select.setValue(null);
				tipoEventoSelect.setValue(null);
				eventoSelect.setValue(null);
				
				tipoEvento2Select.setEnabled(false);
				eventoSelect.setEnabled(false);
				btnBuscarPorEvento.setEnabled(false);
								
				// The field and filter listeners triggered by the resets above may have disabled
				// these, so they are all enabled again here.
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

	/**
	 * Builds the fiscal data window once, hidden, as a two-column grid of captions and values.
	 * Each click of the button fills the values from the DatosFiscales linked to the selected
	 * inscription and then shows the window. The row click enables the button only when the
	 * inscription has a nonzero idDatosFiscales.
	 */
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
			// The window is attached before the lookups. It becomes visible only once the values
			// are set, so a failure before the first success leaves it hidden.
			UI.getCurrent().addWindow(ventanaDatosFiscales);
			try {
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
				DatosFiscales datosFiscales=DatosFiscalesLocalServiceUtil.getDatosFiscales(inscripcion.getIdDatosFiscales());

				nombreDatosFiscalesText.setValue(datosFiscales.getNombreORazonSocial());
				apellido1DatosFiscalesText.setValue(datosFiscales.getPrimerApellido());
				apellido2DatosFiscalesText.setValue(datosFiscales.getSegundoApellido());
				nifDatosFiscalesText.setValue(datosFiscales.getNifNieCif());
				// Only the street, CP, town code and province code of the fiscal data are passed;
				// the other address parts are empty strings.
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

	  
	/**
	 * Lists the sponsor names of companyId as the filter's items. The grid matches the chosen name
	 * against each row's Patrocinador text, which damePatrocinador also builds from getNombre.
	 */
	private void propiedadesFiltroPatrocinador() {

		try {
			List<Patrocinador> listaPatrocinadores=PatrocinadorLocalServiceUtil.getPatrocinadors(companyId);
		
        	List<String> listaNombresPatrocinadores = new ArrayList<String>();

        	for (Patrocinador patr: listaPatrocinadores) {
        		listaNombresPatrocinadores.add(String.valueOf(patr.getNombre()));
        	}
        	
        	patrocinadorFiltro.setItems(listaNombresPatrocinadores);

		} catch (SystemException e) {

			UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra patrocinador", 200, e);
		}
		
		
		patrocinadorFiltro.setEmptySelectionCaption("Todos");
		patrocinadorFiltro.setSelectedItem("");
		
		// This listener only refreshes the caption count. The filtering itself comes from the
		// grid, through the setFilter calls in propiedadesTabla.
		patrocinadorFiltro.addValueChangeListener(listenerFiltros());
		
			
		
	}
	
	/**
	 * Ties the operational checkboxes together. Every change, whether from the user or from code,
	 * enables Guardar.
	 */
	private void propiedadesShowCheck() {
		showCheck.addValueChangeListener(event -> {
			// Turning Show off disables and clears the certificate-right box, so withCheck can be
			// true only while showCheck is true.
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
		
		
		// When Efectiva is checked, cancellation is cleared and locked, and the attendance, show,
		// with and paid boxes are unlocked. When it is unchecked, those four boxes are cleared and
		// locked and Cancelada becomes editable. Clearing them fires their own listeners, each of
		// which enables Guardar.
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
	
	private void propiedadesFormulario() {
		//No puede hacer check en with hasta que no haga check en show
		withCheck.setEnabled(false);
		// Show is also locked until a row is loaded, and the row click then decides its state.
		showCheck.setEnabled(false);
	}
	
	/**
	 * Builds a window that asks for a name, two surnames and a number, and prints a single PDF
	 * credential for a person without an inscription. The printed code joins the event type
	 * identificador, the prefix of the event's first CodigoInscripcion, the typed number and
	 * "PROV": identificador "T", prefix "P" and number "003" give "TP003PROV".
	 */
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
			// The window closes on every click, so the error label added for a missing field is
			// seen only when the window is opened again.
			UI.getCurrent().removeWindow(ventanaCredencialProvisional);
			ventanaCredencialProvisional.setVisible(false);
			
			if (Validator.isNull(nombreCredencialP.getValue())||Validator.isNull(apellido1CredencialP.getValue())||Validator.isNull(apellido2CredencialP.getValue())||Validator.isNull(numeroCredencialP.getValue())) {
				layout.addComponent(error);
				
			} else {
				layout.removeComponent(error);
			
				
					try {
						// idEvento is the event last picked in eventoSelect, which the event
						// search requires before it enables this button.
						Evento evento = EventoLocalServiceUtil.getEvento(idEvento);
					
						String codigo=CodigoInscripcionLocalServiceUtil.
								getCodigoInscripcions(idEvento).
								get(0).
								getPrefijo();
					
						String tipoEvento=TipoEventoLocalServiceUtil.
								getTipoEvento(evento.getIdTipoEvento()).
								getIdentificador();
					
						// Each click builds a new StreamResource named with 10 random characters
						// from PwdGenerator plus ".pdf?", so every request gets a distinct
						// resource name.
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
						// The PDF is shown in the single-credential window, using the shared
						// browserFrame.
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
	
	/**
	 * Writes the grid's rows to a new temporary .xls file with Apache POI and attaches it to a
	 * newly created Exportar Excel button, which replaces the old one at position 6 of
	 * layoutBotonesTabla. The header row holds the caption of every grid column. Each data row
	 * writes 25 cells in the fixed order of propiedadesTabla, and only rows whose Cancelada is
	 * exactly "NO" are written.
	 */
	private void propiedadesExportarExcel() {
		
		
		
		// The old button, with its downloader for the previous file, is removed, and a new button
		// gets the downloader for this file alone.
		layoutBotonesTabla.removeComponent(exportarExcelButton);
		exportarExcelButton = new Button();
		exportarExcelButton.setCaption("Exportar Excel");
		exportarExcelButton.setWidth("-1px");
		exportarExcelButton.setHeight("-1px");
		
		layoutBotonesTabla.addComponent(exportarExcelButton, 6);
		layoutBotonesTabla.setComponentAlignment(exportarExcelButton, Alignment.BOTTOM_CENTER);
		
		
		
		try{
	
		  DataProvider  < LineaGestorInscripciones, ? > dataProvider =  tableP.getDataProvider();
		
		  // fetch with an empty Query returns the rows of the grid's data provider as they stand
		  // when this method runs.
		  Stream < LineaGestorInscripciones > s =  dataProvider.fetch(new Query()); 
		  
		  
		  List<LineaGestorInscripciones> lineas = s.collect(Collectors.toList());
		  
		  HSSFWorkbook workBook = new HSSFWorkbook();
		  HSSFSheet sheet = workBook.createSheet();
		 
		  HSSFRow headingRow = sheet.createRow(0);
		 
		  List<Grid.Column<LineaGestorInscripciones, ?>> columnas=tableP.getColumns();
		 
		  // Heading of the Excel file
		  int i=0;
		  for(Grid.Column<LineaGestorInscripciones, ?> columna : columnas) {
		   // The header covers every column in getColumns, hidden ones such as id included, so it
		   // lines up with the 25 data cells below.
		   headingRow.createCell((short) i).setCellValue(columna.getCaption());
		   i++;
		  }
		 
		  // make rest of rows
		  short rowNo=1;
		  for (LineaGestorInscripciones linea:lineas) {


			  if (linea.getCancelada().equals("NO")) {

				  HSSFRow row = sheet.createRow(rowNo);
	
				  // mostrar datos
				  
				  row.createCell(0).setCellValue(linea.getId().toString());
				  row.createCell(1).setCellValue(linea.getNombre().toString());
				  row.createCell(2).setCellValue(linea.getApellido1().toString());
				  row.createCell(3).setCellValue(linea.getApellido2().toString());
				  row.createCell(4).setCellValue(linea.getNif().toString());
				  row.createCell(5).setCellValue(linea.getEmail().toString());
				  row.createCell(6).setCellValue(linea.getNick().toString());
				  row.createCell(7).setCellValue(linea.getLocalidad().toString());
				  row.createCell(8).setCellValue(linea.getProvincia().toString());
				  row.createCell(9).setCellValue(linea.getCp().toString());
				  row.createCell(10).setCellValue(linea.getCalle().toString());
				  row.createCell(11).setCellValue(linea.getCentroLoc().toString());
				  row.createCell(12).setCellValue(linea.getCentroProv().toString());
				  row.createCell(13).setCellValue(linea.getCentroCp().toString());
				  row.createCell(14).setCellValue(linea.getCurso().toString());
				  row.createCell(15).setCellValue(linea.getTipoInscripcion().toString());
				  row.createCell(16).setCellValue(linea.getCodigoInscripcion().toString());
				  row.createCell(17).setCellValue(linea.getCodigoReserva().toString());

				  row.createCell(18).setCellValue(linea.getFechaSolicitud().toString());
				  row.createCell(19).setCellValue(linea.getEfectiva().toString());
				  row.createCell(20).setCellValue(linea.getCancelada().toString());
				  row.createCell(21).setCellValue(linea.getAsistencia().toString());
				  row.createCell(22).setCellValue(linea.getDiploma().toString());
				  row.createCell(23).setCellValue(linea.getPatrocinador().toString());
				  // The profession text is passed through getProfesionES before it is written.
				  row.createCell(24).setCellValue(UtilidadesYConstantesPortlets.getProfesionES(linea.getProfesion().toString()));


				  rowNo++;
			  }
		  	  

		  }
		  
		  // Fin mostrar datos
		     
		 
		  // Each export gets its own file, so one user's download never holds another's export.
		  File file = File.createTempFile("Inscripciones", ".xls");
		 
		  try
		  {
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

	/**
	 * Writes, with OpenCSV, the same 25 values per non-cancelled row as the Excel export to a new
	 * temporary .csv file, after a header of every grid column caption. The file is attached to a
	 * new Exportar CSV button placed at position 5 of layoutBotonesTabla.
	 */
	private void propiedadesExportarCSV() {
		layoutBotonesTabla.removeComponent(this.exportarCSVButton);
		this.exportarCSVButton = new Button();
		this.exportarCSVButton.setCaption("Exportar CSV");
		this.exportarCSVButton.setWidth("-1px");
		this.exportarCSVButton.setHeight("-1px");
		this.layoutBotonesTabla.addComponent(this.exportarCSVButton, 5);
		this.layoutBotonesTabla.setComponentAlignment(this.exportarCSVButton, Alignment.BOTTOM_CENTER);
		File archivo = null;
	
		try {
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
		 	 Stream<LineaGestorInscripciones> s = dataProvider.fetch(new Query());  
		     List<LineaGestorInscripciones> lineas = s.collect((Collectors.toList()));    		 
		     
		     for (LineaGestorInscripciones item: lineas) {
		    	 // Unlike the Excel export, this comparison ignores case, so "no" also counts as
		    	 // not cancelled.
		    	 if(item.getCancelada().equalsIgnoreCase("NO")){
		    	 String[] datos = {item.getId(),item.getNombre(),item.getApellido1(),item.getApellido2(),item.getNif(),item.getEmail(),
		    			 item.getNick(),item.getLocalidad(),item.getProvincia(),item.getCp(),item.getCalle(),item.getCentroLoc(),
		    			 item.getCentroProv(),item.getCentroCp(),item.getCurso(),item.getTipoInscripcion(),
		    			 item.getCodigoInscripcion(),item.getCodigoReserva(),item.getFechaSolicitud(),item.getEfectiva(),
		    			 item.getCancelada(),item.getAsistencia(),item.getDiploma(),item.getPatrocinador(),
		    			 UtilidadesYConstantesPortlets.getProfesionES(item.getProfesion())};
		    	 csvOutput.writeNext(datos);
		    	 // After every record, a row holding one null cell is written, so records are
		    	 // separated by an extra line.
		    	 String[] espacio = {null};
		    	 csvOutput.writeNext(espacio);
		    	 }
		     	}
		     csvOutput.close();
		  } catch (IOException e) {
			  UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en generateResouce",100,e);
		   }	    
		
		 FileDownloader fileDownloader = new FileDownloader(new FileResource(archivo.getAbsoluteFile()));
		 fileDownloader.extend(this.exportarCSVButton);
	}
	
	/**
	 * Prints one PDF of credentials for every row the grid currently exposes that is not
	 * cancelled. Each credential list holds the first name, last name, second surname, reservation
	 * code and the prefix of the event's first inscription code. A row whose lookups fail is
	 * logged and left out.
	 */
	private void propiedadesImprimirTodos() {
		this.ventanaCredencialTodos = new Window();
		this.ventanaCredencialTodos.setWidth("900px");
		this.ventanaCredencialTodos.setHeight("600px");
		this.ventanaCredencialTodos.setModal(true);
		this.browserFrame = new BrowserFrame();
		this.browserFrame.setWidth("850px");
		this.browserFrame.setHeight("550px");
		
		this.imprimirTodosButton.addClickListener(event -> {
			// Fetches the whole range of the grid's data communicator, from index 0 to its data
			// provider size.
			List<LineaGestorInscripciones> lineas = this.tableP.getDataCommunicator().fetchItemsWithRange(0, this.tableP.getDataCommunicator().getDataProviderSize());
			ArrayList<ArrayList<String>> listaCredenciales = new ArrayList<ArrayList<String>>();
			for(LineaGestorInscripciones item: lineas) {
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
					// A 6-character reservation code gets the event type identificador in front of
					// it; a code of any other length is used as it is.
					if (inscripcion.getCodigoReserva().length()==6) {
						credencial.add(identificador + inscripcion.getCodigoReserva());
					}  else {
						credencial.add(inscripcion.getCodigoReserva());
					}
					String prefijo = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(inscripcion.getIdEvento()).get(0).getPrefijo();
					credencial.add(prefijo);
					// The cancellation check comes after the lookups, so cancelled rows are still
					// looked up but not printed.
					if (item.getCancelada().equals("NO")) {
						listaCredenciales.add(credencial);
					}
				} catch (PortalException |SystemException | IndexOutOfBoundsException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encunetras la inscripcion", 200, e);
				}
			}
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

	/**
	 * Shows a PDF credential for the selected inscription in ventanaCredencial. A 5-character
	 * reservation code gets the event type identificador in front, so identificador "T" and code
	 * "12345" give "T12345"; other codes are printed as stored. If the type lookup fails, the
	 * identificador stays empty. The row click enables the button only for effective,
	 * non-cancelled inscriptions.
	 */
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
		this.credencialButton.addClickListener(event -> {
			try {
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(this.inscripcionSeleccionada);
				User usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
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
				if(inscripcion.getCodigoReserva().length()==5) {
					 codigoReserva = identificador + inscripcion.getCodigoReserva(); 
				} else {
					codigoReserva = inscripcion.getCodigoReserva(); 
				}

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

	/**
	 * Confirmation dialog for withdrawing the user of the selected inscription. "Sí" calls
	 * bwDarBajaUsuario and sorts the text it returns; "No" only closes the dialog.
	 */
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
		this.darBajaUserButton.addClickListener(event -> {

			this.ventanaCancelar.setVisible(true);
			UI.getCurrent().addWindow(ventanaCancelar);

		});
		
		this.botonConfirmacion.addClickListener(event -> {
			// If the lookup throws, resultado keeps this error text and the error notification is shown.
			String resultado = "Error al dar de baja al usuario";
			try {
			Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(this.inscripcionSeleccionada);
			resultado = InscripcionLocalServiceUtil.bwDarBajaUsuario(inscripcion.getCongresistaUserId());
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			} catch (PortalException e1) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al dar de baja al usuario",200);
				e1.printStackTrace();
			} catch (SystemException e1) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al dar de baja al usuario",200);
				e1.printStackTrace();
			}
			
			
			// The button is disabled whatever the outcome. The next row click enables it again if
			// isUsuarioBloqueable allows.
			this.darBajaUserButton.setEnabled(false);
			// Text containing "Error" is shown as an error and text containing "Advertencia" as a
			// warning; anything else is reported as success. The "Error" check comes first, so a
			// text containing both words is shown as an error.
			if(resultado.contains("Error")) {
				UtilidadesYConstantesPortlets.showNotif(resultado, Notification.Type.ERROR_MESSAGE);	
			}else if(resultado.contains("Advertencia")) {
				UtilidadesYConstantesPortlets.showNotif(resultado, Notification.Type.WARNING_MESSAGE);		
			} else {
				UtilidadesYConstantesPortlets.showNotif("Se ha dado de baja al usuario correctamente", Notification.Type.HUMANIZED_MESSAGE);
			}
			this.ventanaCancelar.setVisible(false);
			UI.getCurrent().removeWindow(ventanaCancelar);
		});
		
		this.botonCancelar.addClickListener(event -> {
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
		// Efectiva starts on "SI", so the grid initially hides non-effective rows.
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
		// Cancelada starts on "NO", so the grid initially hides cancelled rows.
		this.canceladaFiltro.setSelectedItem("NO");
		this.canceladaFiltro.addValueChangeListener(listenerFiltros());
	}

	/**
	 * Collects the names of the registration types of every given event, in event order, and sets
	 * them as the items of the type filter. The items are set again after each event, so the final
	 * list holds the names of all the events, repeated names included.
	 */
	private void propiedadesTipoInscripcion(List<Long> listaIdEventos) {

		List<String> listaNombreTipoInscripcion = new ArrayList<String>();

		try {
			for(Long idEvento: listaIdEventos) {
				List<TipoInscripcion> listaTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(idEvento);
				for (TipoInscripcion tipoInscripcion : listaTipoInscripcion) {
					listaNombreTipoInscripcion.add(String.valueOf(tipoInscripcion.getNombre()));
				}
				this.tipoInscripcionFiltro.setItems(listaNombreTipoInscripcion);
				this.tipoInscripcionFiltro.setSelectedItem("");

			}
		} catch (SystemException e) {
			e.printStackTrace();
		}

		this.tipoInscripcionFiltro.setEmptySelectionCaption("Todos");
		this.tipoInscripcionFiltro.addValueChangeListener(listenerFiltros());

	}



	/**
	 * Fills tipoEventoSelect with the ids, as strings, of the child types of idtipoeventopadre. A
	 * caption generator shows each one by name, looking the name up for every item and returning
	 * null when the lookup fails. Picking a type clears the form, locks the search fields and
	 * filters, and loads the second-level types.
	 */
	private void propiedadesTipoEvento(long idtipoeventopadre) {

		try {
			List<TipoEvento> listaTipoEventos = TipoEventoLocalServiceUtil.getTipoEventos(idtipoeventopadre);

			List<String> listaIdTipoEventos = new ArrayList<String>();


			for (TipoEvento tipoEvento : listaTipoEventos) {
				listaIdTipoEventos.add(String.valueOf(tipoEvento.getIdTipoEvento()));
			}

			this.tipoEventoSelect.setItems(listaIdTipoEventos);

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

		this.tipoEventoSelect.addValueChangeListener(event -> {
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
				// event.getValue() holds the same id string as the select, so it parses to the
				// chosen type id.
				rellenarTipoEventos2(Long.parseLong(event.getValue().toString()));
				}
			});	
	}
	

	/**
	 * Clears tipoEvento2Select, then replaces its items with the child types of idTipoEvento,
	 * captioned by name as in the first select.
	 */
	private void rellenarTipoEventos2(long idTipoEvento) {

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
		this.tipoEvento2Select.addValueChangeListener(event -> {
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

	/**
	 * Fills eventoSelect with the event ids of one type as strings; the captions are the event
	 * names, looked up for each item.
	 */
	private void rellenarEventos(Long idTipoEvento) {
		try {
			List<Evento> listaEventos = EventoLocalServiceUtil.getEventos(idTipoEvento);

			List<String> listaIdEventos = new ArrayList<String>();

			for (Evento evento : listaEventos) {
				listaIdEventos.add(String.valueOf(evento.getIdEvento()));
			}

			eventoSelect.setItems(listaIdEventos);

			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {
					try {
						return EventoLocalServiceUtil.getEvento(Long.parseLong(item)).getNombre();
					} catch (NumberFormatException | PortalException | SystemException e) {
						e.printStackTrace();
						return null;
					}
				}
			};

			eventoSelect.setItemCaptionGenerator(icg);
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picking an event stores its id in idEvento and enables Buscar; clearing the select keeps the
	 * old id. The form is cleared and the filters stay locked until the next search.
	 */
	private void propiedadesEventoSelect() {
		eventoSelect.setEnabled(false);
		eventoSelect.addValueChangeListener(event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener EventoSelect", 10, null);
			btnBuscarPorEvento.setEnabled(true);

			if (event.getValue() != null) {
				idEvento = Long.parseLong(event.getValue().toString());
			}

			borrarFormularios();

			// desactivar filtros

			emailTextCampoBusqueda.setEnabled(false);
			nickTextCampoBusqueda.setEnabled(false);
			apellidoTextCampoBusqueda.setEnabled(false);
			nombreTextCampoBusqueda.setEnabled(false);
			diplomaFiltro.setEnabled(false);
			asistenciaFiltro.setEnabled(false);
			canceladaFiltro.setEnabled(false);
			tipoInscripcionFiltro.setEnabled(false);
			tipoEfectivaFiltro.setEnabled(false);
			patrocinadorFiltro.setEnabled(false);

		});
	}

	/**
	 * Sends every editable value of the detail form for the selected grid row to
	 * bwGuardarCambiosGestorInscripciones, including all reading dates, and then reloads lista for
	 * idEvento. Guardar and Cancelada are disabled first, so the same edit is not sent twice.
	 */
	private void propiedadesGuardar() {
		guardar.setEnabled(false);
		guardar.addClickListener(event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener botonGuardar", 10, null);
			guardar.setEnabled(false);
			canceladaCheck.setEnabled(false);
			// Uses the grid selection, not inscripcionSeleccionada. With no row selected,
			// item.get() throws and the last catch logs it.
			Optional<LineaGestorInscripciones> item = tableP.getSelectedItems().stream().findFirst();

			try {
				String id = item.get().getId();
				long idl = Long.parseLong(id);

				ArrayList<Date> lecturasNuevas = new ArrayList<Date>();

				for (DateTimeField fecha : fechasLecturas) {
					// Each field's LocalDateTime is read in the server's default zone and turned
					// into a Date. An empty field has a null value and throws here, before
					// anything is saved.
					Instant instant = fecha.getValue().atZone(ZoneId.systemDefault()).toInstant();
					lecturasNuevas.add(Date.from(instant));
				}

				String notas = notasText.getValue();

				InscripcionLocalServiceUtil.bwGuardarCambiosGestorInscripciones(companyId, idl,
						withCheck.getValue(), efectivaCheck.getValue(), pagadaCheck.getValue(), showCheck.getValue(),
						canceladaCheck.getValue(), confirmacionAsistenciaCheck.getValue(), false, lecturasNuevas,
						notas);

				// lista is rebuilt for idEvento. The grid rows are not rebuilt here and change
				// only on the next rellenarTabla call.
				lista = new ArrayList<Inscripcion>();

				List<Inscripcion> listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, false, companyId);
				List<Inscripcion> listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, true, companyId);

				lista.addAll(listaNoCanceladas);
				lista.addAll(listaCanceladas);

				UtilidadesYConstantesPortlets.showNotif("Los datos se han guardado correctamente",
						Notification.Type.HUMANIZED_MESSAGE);

			} catch (SystemException e) {
				// The service reports a reading date that does not match the event through a
				// SystemException whose message is "Error lecturas", and the user is told so.
				// Other SystemExceptions are only logged.
				if ("Error lecturas".equals(e.getMessage())) {
					UtilidadesYConstantesPortlets.showNotif("Alguna fecha no coincide con la del evento",
							Notification.Type.ERROR_MESSAGE);
				} else {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 1", 200, e);
				}

			} catch (PortalException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 2", 200, e);
				e.printStackTrace();
			} catch (Exception e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 3", 200, e);
				e.printStackTrace();
			}
		});
	}

	/**
	 * Declares the 25 grid columns in the order the exports also write them. Most columns get a
	 * text-field filter; the type, efectiva, cancelada, asistencia, diploma and patrocinador
	 * columns use the selects built in buildLayoutFiltrosDatosOperativos. The method then sets
	 * single selection, the row height, the footer and the row click that loads the detail form.
	 */
	private void propiedadesTabla() {
		// The id column is hidden but hidable. Its value is the key that the row click and Guardar
		// parse back into an inscription id.
		tableP.addColumn(LineaGestorInscripciones::getId).setCaption("id").setHidable(true).setHidden(true);
		tableP.addColumn(LineaGestorInscripciones::getNombre).setCaption("Nombre").setHidable(true).setId("Nombre")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getApellido1).setCaption("Apellido 1").setHidable(true)
				.setId("Apellido 1").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getApellido2).setCaption("Apellido 2").setHidable(true)
				.setId("Apellido 2").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getNif).setCaption("NIF/NIE/CIF").setHidable(true)
				.setId("NIF/NIE/CIF").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getEmail).setCaption("Email").setHidable(true).setId("Email")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getNick).setCaption("Nick").setHidable(true).setHidden(true)
				.setId("Nick").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getLocalidad).setCaption("Localidad").setHidable(true)
				.setId("Localidad").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getProvincia).setCaption("Provincia").setHidable(true).setHidden(true)
				.setId("Provincia").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCp).setCaption("CP").setHidable(true).setId("CP")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCalle).setCaption("Calle").setHidable(true).setHidden(true).setId("Calle")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroLoc).setCaption("CentroLoc").setHidable(true)
				.setId("CentroLoc").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroProv).setCaption("CentroProv").setHidable(true)
				.setId("CentroProv").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroCp).setCaption("CentroCP").setHidable(true).setId("CentroCP")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCurso).setCaption("Curso").setHidable(true).setId("Curso")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		// The selects also serve as column filters, matched against the row text with the
		// containsIgnoreCase comparator.
		tableP.addColumn(LineaGestorInscripciones::getTipoInscripcion).setCaption("TipoInscripción").setHidable(true).setId("TipoInscripción")
				.setFilter(tipoInscripcionFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCodigoInscripcion).setCaption("CodigoInscripcion").setHidable(true)
				.setId("CodigoInscripcion").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCodigoReserva).setCaption("CodigoReserva").setHidable(true)
				.setId("CodigoReserva").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getFechaSolicitud).setCaption("FechaSolicitud").setHidable(true)
				.setId("FechaSolicitud").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getEfectiva).setCaption("Efectiva").setHidable(true).setId("Efectiva")
				.setFilter(tipoEfectivaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCancelada).setCaption("Cancelada").setHidable(true).setId("Cancelada")
				.setFilter(canceladaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getAsistencia).setCaption("Asistencia").setHidable(true).setId("Asistencia")
				.setFilter(asistenciaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getDiploma).setCaption("Diploma").setHidable(true).setId("Diploma")
				.setFilter(diplomaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getPatrocinador).setCaption("Patrocinador").setHidable(true).setId("Patrocinador")
				.setFilter(patrocinadorFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getProfesion).setCaption("Profesión").setHidable(true).setId("Profesión")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());

		tableP.setSelectionMode(Grid.SelectionMode.SINGLE);
		tableP.setHeightByRows(filasTabla);

		tableP.setColumnReorderingAllowed(true);

		tableP.addFooterRowAt(0);

		tableP.setFooterVisible(true);

		// Clears the form, loads the clicked row into it, then sets the checkbox values and
		// enablement from the stored inscription and turns the action buttons on or off for it.
		tableP.addItemClickListener(event -> {
			borrarFormularios();
			guardar.setEnabled(false);
			// The row id must fit in an int. It becomes the id used by the credential, fiscal
			// data, waiting list and withdrawal actions.
			inscripcionSeleccionada = Integer.parseInt(event.getItem().getId());
			credencialButton.setEnabled(false);
			LineaGestorInscripciones item = event.getItem();
			notasText.setEnabled(true);
			String id = item.getId();
			long idl = Long.parseLong(id);
			Inscripcion inscripcion = null;
			User user = null;

			try {
				// fetchInscripcion returns null for an unknown id. cargarFormularioDatosTabla then
				// throws on it, the catch logs the error, and the null check below ends the
				// listener.
				inscripcion = InscripcionLocalServiceUtil.fetchInscripcion(idl);
				cargarFormularioDatosTabla(id, event.getItem(), inscripcion);
				user = UserLocalServiceUtil.getUser(inscripcion
						.getCongresistaUserId());
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripción IdInscripcion: " + id + e.getMessage(),200);
			} catch (Exception e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripción IdInscripcion: " + id + e.getMessage(),200);
			}

			// Sin inscripción no hay datos que mostrar en el formulario
			if (inscripcion == null) {
				return;
			}

			// efectivaCheck is set first. When its value changes, its listener clears and locks
			// the other boxes, and the lines after it set their values again from the inscription.
			efectivaCheck.setValue(inscripcion.isEfectiva());
			confirmacionAsistenciaCheck.setValue(inscripcion.isAsistenciaConfirmada());
			canceladaCheck.setValue(inscripcion.isCancelada());
			showCheck.setValue(!inscripcion.isNoShow());
			withCheck.setValue(inscripcion.isWithDerechoCertificado());

			// These rules replace the enablement that cargarFormularioDatosTabla set from the row
			// strings. A non-effective inscription locks every box except Cancelada, which is also
			// locked once cancelled.
			if(!inscripcion.getEfectiva()){
				canceladaCheck.setEnabled(true);
				if(inscripcion.getCancelada()){
					canceladaCheck.setEnabled(false);
				}
				confirmacionAsistenciaCheck.setEnabled(false);
				showCheck.setEnabled(false);
				withCheck.setEnabled(false);
				pagadaCheck.setEnabled(false);
			}else{
				canceladaCheck.setEnabled(false);
				confirmacionAsistenciaCheck.setEnabled(true);
				showCheck.setEnabled(true);
				pagadaCheck.setEnabled(true);
			}

			// The certificate right can be edited only when the person attended, which is the same
			// rule the Show listener applies.
			if(inscripcion.getNoShow()){
				withCheck.setEnabled(false);
			}else {
				withCheck.setEnabled(true);
			}

			// Withdrawal is offered only when the service reports this user as bloqueable.
			if(InscripcionLocalServiceUtil.isUsuarioBloqueable(user)) {
				darBajaUserButton.setEnabled(true);
			}else {
				darBajaUserButton.setEnabled(false);
			}

			if(inscripcion!=null) {
				if(!inscripcion.getCancelada() && inscripcion.getEfectiva()) {
					credencialButton.setEnabled(true);	
				}				
			}

			// An idDatosFiscales of 0 marks an inscription with no fiscal data, so the button
			// stays off.
			if(inscripcion.getIdDatosFiscales() == 0){
				datosFiscalesButton.setEnabled(false);
			}else {
				datosFiscalesButton.setEnabled(true);
			}

			// Every setValue above fires a checkbox listener that enables Guardar, so it is
			// disabled again last. Only a later change by the user turns it on.
			guardar.setEnabled(false);

		});

	}

	/**
	 * For the selected event, asks the service to mark show and, where it applies, the certificate
	 * right from the readings. It passes the minimum number of readings and the hours and minutes
	 * of the time window, then reloads lista. The notification depends only on the returned
	 * boolean: false is shown as show marked with derecho not marked.
	 */
	private void propiedadesProcesarLecturasButton() {
		procesarLecturasButton.setEnabled(false);
		procesarLecturasButton.addClickListener(event -> {
				// The select holds ids as strings, the items set in rellenarEventos. It throws if no
				// event is selected.
				Long idEvento = Long.parseLong(eventoSelect.getValue());

				try {

					boolean derechoyShowMarcado = false;
					
					// With no minimum selected, the marking call is skipped and
					// derechoyShowMarcado stays false, so the "derecho no marcado" message is
					// shown.
					if(minLecturasSelect.getValue()!=null) {
						int minLecturas = Integer.parseInt(minLecturasSelect.getValue().toString());

						if(horasFranja.getValue()!= null && minutosFranja.getValue()!=null) {
							derechoyShowMarcado = InscripcionLocalServiceUtil.bwMarcarShowyDerechoSegunLecturas(idEvento, companyId, minLecturas, horasFranja.getValue(), minutosFranja.getValue());
						}
					}
					// lista is reloaded for the event, non-cancelled inscriptions first; the grid
					// itself is not rebuilt here.
					lista = new ArrayList<Inscripcion>();

					List<Inscripcion> listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, false, companyId);
					List<Inscripcion> listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, true, companyId);

					lista.addAll(listaNoCanceladas);
					lista.addAll(listaCanceladas);
					if(!derechoyShowMarcado) {
						UtilidadesYConstantesPortlets.showNotif("Show marcado correctamente, derecho no marcado",
								Notification.Type.HUMANIZED_MESSAGE);
					}else {
						UtilidadesYConstantesPortlets.showNotif("Show y derecho marcados correctamente",
								Notification.Type.HUMANIZED_MESSAGE);

					}

				} catch (SystemException e) {
					e.printStackTrace();
				} catch (PortalException e) {
					e.printStackTrace();
				}
		});
		
	}

	/**
	 * Turns the user's comma-separated profesion codes into Spanish names joined with " - ".
	 * Spaces are removed before the split, so "A, B" gives the codes "A" and "B" and the result
	 * "nameA - nameB". The separator is added only after a first name has been found, so a failing
	 * first code leaves no leading " - ". A missing attribute or empty text returns "".
	 */
	private String getProfesion(User usuario) {
		ExpandoBridge expandoBridgeUser = null;
		String profesion = "";
		try {
			expandoBridgeUser = usuario.getExpandoBridge();
			profesion = expandoBridgeUser.getAttribute("profesion").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String profesionNombres = "";

		if (profesion.length() > 0) {
			profesion = profesion.replaceAll(" ", "");
			String[] profesionArray = profesion.split(",");
			int i = 0;
			for (String espec : profesionArray) {
				try {
					if (i > 0) {
						profesionNombres = profesionNombres.concat(" - "
								+ UtilidadesYConstantesPortlets
										.getProfesionES(
												ProfesionLocalServiceUtil.getProfesion(espec)
														.getNombreProfesion()));
					} else {

						profesionNombres = profesionNombres.concat(UtilidadesYConstantesPortlets
								.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
						i += 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return profesionNombres;
	}

    
    /**
     * Fills the three detail panels and the readings for one inscription. Names, email, type,
     * request date and sponsor come from the grid row; event, dates, price, codes and payment come
     * from the Inscripcion; phones, address and professional data come from the user's expando
     * attributes and the code tables. Each group has its own try block, so a failure leaves only
     * its labels as borrarFormularios cleared them. Checkbox values and enablement are set here
     * from the row strings, and the row click then overrides them.
     */
    private void cargarFormularioDatosTabla(String id, LineaGestorInscripciones item, Inscripcion inscripcion) {

    	//Rellenamos cada uno de los campos con la información de la línea seleccionada
		// Datos personales
		// De item
		this.nombLabelDatosParticulares.setValue(item.getNombre());
		this.apellidoLabelDatosParticulares.setValue(item.getApellido1());
		this.apellido2LabelDatosParticulares.setValue(item.getApellido2());
		this.emailLabelDatosParticulares.setValue(item.getEmail());
		this.tipoInsText.setValue(item.getTipoInscripcion());
		this.fechaText.setValue(item.getFechaSolicitud());
		this.patrocinadorText.setValue(item.getPatrocinador());
		// De Inscripcion
		this.idInscripcion.setValue(String.valueOf(inscripcion.getIdInscripcion()));
		
		// confirmación de asistencia
		this.confirmacionAsistenciaCheck.setValue(inscripcion.isAsistenciaConfirmada());
		
		// Evento
		SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			this.eventoText.setValue(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getNombre() + " (" + inscripcion.getIdEvento() + ")");			
			this.fechaEvento.setValue(formato.format(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getFechaInicio()));
		} catch (PortalException e1) {
			e1.printStackTrace();
		} catch (SystemException e1) {
			e1.printStackTrace();
		}
		
		Date modificacion = inscripcion.getFechaModificacion();
		Date efectiva = inscripcion.getFechaEfectiva();
		Date confirmacionAsistencia = inscripcion.getFechaConfirmacionAsistencia();
		Date cancelada = inscripcion.getFechaCancelacion();
		Date pago = inscripcion.getFechaPago();


		// Each date is shown only when it is set; otherwise its label keeps the empty value from
		// borrarFormularios.
		if(modificacion != null) {
			this.fechaModificacion.setValue(formato.format(modificacion));
		}

		if(efectiva != null) {
			this.fechaEfectiva.setValue(formato.format(efectiva));			
		}

		if(confirmacionAsistencia != null) {
			this.fechaConfirmacionAsistencia.setValue(formato.format(confirmacionAsistencia));
		}
		
		if(cancelada != null) {
			this.fechaCancelada.setValue(formato.format(cancelada));			
		}

		if(pago != null) {
			this.fechaPago.setValue(formato.format(pago));				
		}

		this.precioText.setValue(String.valueOf(inscripcion.getPrecioEfectivo()));
		
    	
		// The panel title is HTML and includes the inscription id set just above.
		this.tituloDatosOperativos.setValue("<span style=\"font-size:14px\"><b><u>"+ "Datos Operativos Inscripción (ID: "+this.idInscripcion.getValue().toString()+")"+ "</b></u></span>");
		
				
		// De User
		User usuario = null;
		ExpandoBridge expandoBridgeUser = null;
		String especialidades = "";
		String profesion = "";
		try {
			usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
			expandoBridgeUser = usuario.getExpandoBridge();
			this.idUsuario.setValue(String.valueOf(usuario.getUserId()));
			tituloPersonalesLabel.setValue("<span style=\"font-size:14px\"><b><u>"+ "Datos Personales Congresista (ID: "+this.idUsuario.getValue().toString()+")"+ "</b></u></span>");
			this.nifLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("nifNie").toString());
			this.movilLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("telefonoMovil").toString());
			this.fijoLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("telefonoFijo").toString());
			// Only the exact text "true" shows "Sí"; any other stored value shows "No".
			if(((expandoBridgeUser.getAttribute("isResidente").toString().equals("true"))))
				this.residenciaText.setValue("Sí");
			else
				this.residenciaText.setValue("No");
			this.cargoText.setValue(expandoBridgeUser.getAttribute("cargo").toString());
			this.colegiadoText.setValue(expandoBridgeUser.getAttribute("numeroColegiado").toString());
			this.centroText.setValue(expandoBridgeUser.getAttribute("centroNombre").toString());
			especialidades = expandoBridgeUser.getAttribute("especialidad").toString();
			profesion = expandoBridgeUser.getAttribute("profesion").toString();
			// With only the street given, formateaDir returns it followed by " <br/> ": "S" gives
			// "S <br/> ".
			String calleCentro = formateaDir(expandoBridgeUser.getAttribute("centroCalle").toString(), "", "", "", "", "", "", "", "", true);							
			this.calleCentroText.setValue(calleCentro);
			this.paisCentroText.setValue(UtilidadesYConstantesPortlets.GetNombrePais(usuario.getExpandoBridge().getAttribute("centroPais").toString()));

			String provinciaCentro = "";
			String localidadCentro = "";
			try{
			// Same code-table lookup with free-text fallback as in rellenarTabla, for the
			// work-centre address.
			provinciaCentro = ProvinciaLocalServiceUtil.getProvincia(usuario.getExpandoBridge().getAttribute("centroProvincia").toString()).getNombreProvincia();
			localidadCentro = MunicipioLocalServiceUtil.getMunicipio(usuario.getExpandoBridge().getAttribute("centroProvincia").toString(), usuario.getExpandoBridge().getAttribute("centroLocalidad").toString() ).getNombreMunicipio();
			}catch (PortalException e1) {
				// Sin provincia/municipio registrados: se usan los textos libres
				localidadCentro = usuario.getExpandoBridge().getAttribute("dirCentroLocalidadTexto").toString();
				provinciaCentro= usuario.getExpandoBridge().getAttribute("dirCentroProvinciaTexto").toString();   
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
				e.printStackTrace();				    		
			}



			this.cpCentroText.setValue(expandoBridgeUser.getAttribute("centroCP").toString());
			this.localidadCentroText.setValue(localidadCentro);
			this.provinciaCentroText.setValue(provinciaCentro);
			
		}catch (PortalException e) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);

		} catch (SystemException e) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
		} catch (Exception e) 
        {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
        }
		// Joins profession names the same way as getProfesion. The label is written only when the
		// attribute was non-empty.
		String profesionNombres="";
    	if(profesion.length()>0) {
    		profesion = profesion.replaceAll(" ", "");
    		String[] profesionArray = profesion.split(",");
    		int i=0;
			for(String espec : profesionArray) {
				try {
					if (i>0){					
						profesionNombres = profesionNombres.concat(" - " + UtilidadesYConstantesPortlets.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
					}else {
						profesionNombres = profesionNombres.concat(UtilidadesYConstantesPortlets.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
						i++;
					}
				} catch (PortalException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					
					e.printStackTrace();
				} catch (SystemException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					e.printStackTrace();
				} catch (Exception e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					e.printStackTrace();
				}
			}
			this.profesionText.setValue(profesionNombres);
    	}
		String especialidadesNombres="";
    	// Specialty codes are looked up in the same Profesion table and joined with " - " in the
    	// same way.
    	if(especialidades.length()>0) {
    		especialidades = especialidades.replaceAll(" ", "");
    		String[] especArray = especialidades.split(",");
    		int i=0;
			for(String espec : especArray) {
				try {
					if (i>0){					
						especialidadesNombres = especialidadesNombres.concat(" - " + UtilidadesYConstantesPortlets.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
					}else {
						especialidadesNombres = especialidadesNombres.concat(UtilidadesYConstantesPortlets.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
						i++;
					}
				} catch (PortalException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					e.printStackTrace();
				} catch (SystemException e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					e.printStackTrace();
				} catch (Exception e) {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
					e.printStackTrace();
				}
			}
			this.especialidadText.setValue(especialidadesNombres);
    	}
		//Obtención y preparación de dirección, localidad, provincia y país y cp
		String callePriv = null;
		String provinciaPriv = null;
		String localidadPriv = null;
		String cpPriv = null;
		String nick="";
		// The private address is built only when the user was found; otherwise the four address
		// labels are given null.
		if(usuario != null) {
			// GetterUtil.getString turns a missing attribute into a default string instead of
			// throwing the way toString does above.
			callePriv = formateaDir(GetterUtil.getString(expandoBridgeUser.getAttribute("dirPrivCalle")), "", "", "", "", "", "", "", "", true);						
			this.paisPrivLabelDatosParticulares.setValue(UtilidadesYConstantesPortlets.GetNombrePais(usuario.getExpandoBridge().getAttribute("dirPrivPais").toString()));


			try{

				provinciaPriv = ProvinciaLocalServiceUtil.getProvincia(expandoBridgeUser.getAttribute("dirPrivProvincia").toString()).getNombreProvincia();
				localidadPriv = MunicipioLocalServiceUtil.getMunicipio(expandoBridgeUser.getAttribute("dirPrivProvincia").toString(), expandoBridgeUser.getAttribute("dirPrivLocalidad").toString()).getNombreMunicipio();
			}catch (PortalException e1) {
				// Sin provincia/municipio registrados: se usan los textos libres
				localidadPriv = usuario.getExpandoBridge().getAttribute("dirPrivLocalidadTexto").toString();
				provinciaPriv= usuario.getExpandoBridge().getAttribute("dirPrivProvinciaTexto").toString();   
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
				e.printStackTrace();				    		
			}


			try{
				nick = usuario.getScreenName();	
			}catch (Exception e) {
				nick="";
				e.printStackTrace();	
			}

			cpPriv = GetterUtil.getString(expandoBridgeUser.getAttribute("dirPrivCP"));	
		}
		this.callePrivLabelDatosParticulares.setValue(callePriv);
		this.provinciaPrivLabelDatosParticulares.setValue(provinciaPriv);
		this.localidadLabelDatosParticulares.setValue(localidadPriv);
		this.cpLabelDatosParticulares.setValue(cpPriv);
		
		this.nickLabelDatosParticulares.setValue(nick);

		// De Pago
		this.codigoRText.setValue(inscripcion.getCodigoReserva());
		this.codigoIText.setValue(inscripcion.getCodigoInscripcion());

		try {
			// An idFormaPago of 0 means no payment method, so the label is cleared instead of
			// looking one up.
			if(inscripcion.getIdFormaPago()!=0) {
			this.formaPagoText.setValue(FormaPagoLocalServiceUtil.getFormaPago(inscripcion.getIdFormaPago()).getNombre());
		}
			else if(inscripcion.getIdFormaPago()==0){
				this.formaPagoText.setValue("");
			}
		} 
		catch (PortalException e) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
			e.printStackTrace();
		} catch (SystemException e) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
			e.printStackTrace();
		} catch (Exception e) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl(e.getMessage() + " CodigoInscripción: " + inscripcion.getCodigoInscripcion(), 200);
			e.printStackTrace();
		}
		
		// Cargar checkbox y estado
		withCheck.setEnabled(true);
		showCheck.setEnabled(true);
		
		// Estado de efectiva
		if(item.getCancelada().equals("NO")) {
			this.efectivaCheck.setEnabled(true);
			if(item.getEfectiva().equals("SI")) {
				this.efectivaCheck.setValue(true);
			}else {
				this.efectivaCheck.setValue(false);
			}
		}else {
			this.efectivaCheck.setEnabled(false);
		}

		// Estado de diploma
		if(item.getDiploma().equals("SI")) {
			withCheck.setValue(true);
		}else{
			withCheck.setValue(false);

		}
		
		// Estado de pago
		if(item.getCancelada().equals("NO")) {			
			this.pagadaCheck.setEnabled(true);						
			// Pagada
			if(inscripcion.getPagada() == true) {
				this.pagadaCheck.setValue(true);
			}else {
				this.pagadaCheck.setValue(false);
			}
		}else {
			pagadaCheck.setEnabled(false);
		}

		// Estado de cancelada
		if(item.getCancelada().equals("SI")) {
			canceladaCheck.setValue(true);
			canceladaCheck.setEnabled(false);
			pagadaCheck.setEnabled(false);
			this.efectivaCheck.setEnabled(false);
			showCheck.setValue(false);
			withCheck.setEnabled(false);
			showCheck.setEnabled(false);
			this.confirmacionAsistenciaCheck.setEnabled(false);
		}else {
			canceladaCheck.setEnabled(true);
			canceladaCheck.setValue(false);
			pagadaCheck.setEnabled(true);
			this.efectivaCheck.setEnabled(true);
			showCheck.setEnabled(true);
			withCheck.setEnabled(true);
			this.confirmacionAsistenciaCheck.setEnabled(true);
			if(item.getAsistencia().equals("SI")) {
				showCheck.setValue(true);
			}else {
				showCheck.setValue(false);
				withCheck.setEnabled(false);
			}
		}
		
		// Estado de lista de espera
		try {
			// Leaving the waiting list is offered when the registration type is full and the
			// inscription is not yet effective.
			TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcion.getIdTipoInscripcion());
			if(tipoInscripcion.isAforoCompleto() && !inscripcion.isEfectiva()) {
				this.sacarDeListaEspera.setEnabled(true);
			}else {
				this.sacarDeListaEspera.setEnabled(false);
			}
		}
		catch(PortalException e) {
			e.printStackTrace();
		}
		catch(SystemException e) {
			e.printStackTrace();
		}

	
		// Both reading lists are replaced together so they stay index-aligned. A cancelled
		// inscription shows no readings and its + button is disabled.
		this.layoutLecturas.removeAllComponents();
		fechasLecturas = new ArrayList<DateTimeField>();
		eliminarLecturas = new ArrayList<Button>();
		
		
		if(inscripcion.getCancelada() == false)
			cargarLecturas(inscripcion);
		else
			masLecturasButton.setEnabled(false);
		
		
		notasText.setValue(inscripcion.getNotasBackOffice());


	}

	/**
	 * Rebuilds the reading fields from the inscription. It first creates getNumLecturas
	 * field/minus pairs, then sets field i to reading i, converted from Date to LocalDateTime in
	 * the server's zone. The + button is enabled only when every reading was read without error; a
	 * ParseException stops at that reading and shows a notification.
	 */
	private void cargarLecturas(Inscripcion inscripcion) {
		this.layoutLecturas.removeAllComponents();
		fechasLecturas = new ArrayList<DateTimeField>();
		eliminarLecturas = new ArrayList<Button>();
		
		int numLecturas = InscripcionLocalServiceUtil.getNumLecturas(inscripcion);
		try {
		for(int i = 0; i<numLecturas; i++) {
			DateTimeField fechaLectura = new DateTimeField();
			fechaLectura.setDateFormat("dd/MM/yy HH:mm:ss");
			fechaLectura.setWidth("140px");
			fechaLectura.setHeight("-1px");
			fechaLectura.setResolution(DateTimeResolution.SECOND);
			// Se habilita guardar cuando todas las lecturas tienen fecha (el campo solo envía su blur
			// al servidor si tiene también un focus listener)
			fechaLectura.addFocusListener(event -> {});
			fechaLectura.addBlurListener(
					event-> 
					{
						boolean ok = true;
						for(int j = 0; j<fechasLecturas.size(); j++) {
							if(fechasLecturas.get(j).getValue() == null)
								ok = false;
						}
						if(ok)
							guardar.setEnabled(true);
					}
					);
			
			

			layoutLecturas.addComponent(fechaLectura);
			fechasLecturas.add(fechaLectura);
			Button eliminar = new Button("-");
			eliminarLecturas.add(eliminar);
			propiedadesMenosLecturasButton(eliminar);
		
			layoutLecturas.addComponent(eliminar);
	
		}
		for(int i = 0; i<numLecturas; i++) {
			// Reading i of the inscription fills field i, the same order in which the first loop
			// created the fields.
			Date fecha = InscripcionLocalServiceUtil.getLecturaDate(inscripcion, i);
			Instant instant = Instant.ofEpochMilli(fecha.getTime());
			LocalDateTime res = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
			fechasLecturas.get(i).setValue(res);
			
		}
		masLecturasButton.setEnabled(true);
		}catch(ConversionException e) {
			e.printStackTrace();
			
		}catch(ParseException e) {
			UtilidadesYConstantesPortlets.showNotif("La fecha no tiene el formato correcto", Notification.Type.ERROR_MESSAGE);
		}

		
	}
	
	/**
	 * Builds an address from its parts, with a line break when html is true. A non-empty street,
	 * number (as "Nº" + number), block, floor (number + "º"), letter and staircase are appended
	 * with spaces. Then come the CP (only if something came before it), the town name and the
	 * province name, both looked up from their codes. Example with html false: street "S", number
	 * "3", floor "2", letter "A", CP "P" gives "S Nº3 2ºA P ". All string arguments must be
	 * non-null.
	 */
	private String formateaDir(String calle, String numero, String bloque,
			String piso, String letraNumero, String escalera,
			String cp, String localidad, String provincia, boolean html) {
		
		String localidadCentro = "";
		
		// A missing town or a failed lookup leaves the town name empty without logging anything.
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
		
		if(!piso.equals("")){
			direccion = direccion.concat(piso + "º");
		}

		if(!letraNumero.equals("")){
			direccion = direccion.concat(letraNumero + " ");
		}
		
		if(!escalera.equals("")){
			direccion = direccion.concat("Escalera " + escalera + " ");
		}
		
		// The line break, when html is true, goes between the street part and the CP/town/province
		// part, and only if the street part is non-empty.
		if(!direccion.equals("") && html == true){
			direccion = direccion.concat("<br/>");
		}
		
		if(!direccion.equals("")){
			direccion = direccion.concat(cp + " ");
		}
		
		// A non-empty town code adds the looked-up name plus a space. That name is empty when the
		// province is empty or the lookup failed.
		if(!localidad.equals("")){
			direccion = direccion.concat(localidadCentro + " ");
		}
		
		if(!provincia.equals("")){
			direccion = direccion.concat(provinciaCentro);
		}
		
		return direccion;
	}
	
	/**
	 * Stores the company and group ids that the searches, sponsor list, saves and readings import
	 * use. Call it before propiedadesGestor so the sponsor filter is loaded for the right company.
	 */
	protected void cargarParaCredencial(long companyId, long groupId) {
		
		this.companyId = companyId;
		this.groupId = groupId;
		
	}

	/**
	 * Gives the component and its absolute layout the same 1800px height. The whole screen content
	 * is built by buildVerticalLayout.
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
	 * Stacks, from top to bottom, the event selects, the user search row, the grid, the row of
	 * grid buttons and the 2x2 detail grid.
	 */
	private VerticalLayout buildVerticalLayout() {
		verticalLayout = new VerticalLayout();
		verticalLayout.setWidth("1800px");
		verticalLayout.setHeight("-1px");
		verticalLayout.setMargin(false);
		verticalLayout.setSpacing(true);

		horizontalLayout_4 = buildHorizontalLayout_4();
		verticalLayout.addComponent(horizontalLayout_4);
		verticalLayout.setComponentAlignment(horizontalLayout_4, Alignment.TOP_CENTER);
		
		layoutFiltrosDatosPersonales = buildLayoutFiltrosDatosPersonales();
		verticalLayout.addComponent(layoutFiltrosDatosPersonales);
		verticalLayout.setComponentAlignment(layoutFiltrosDatosPersonales, Alignment.TOP_CENTER);
		
		// Creates the operational filter selects, which propiedadesTabla places in the grid as
		// column filters.
		layoutFiltrosDatosOperativos = buildLayoutFiltrosDatosOperativos();
		
		// Se Crea la Tabla Filtrada
		tableP = new FilterGrid<LineaGestorInscripciones>();
		tableP.setCaption("LISTADO INSCRIPCIONES");
		tableP.setSizeFull();
		
		verticalLayout.addComponent(tableP);
		verticalLayout.setComponentAlignment(tableP, Alignment.TOP_CENTER);

		layoutBotonesTabla = buildLayoutBotonesTabla();
		verticalLayout.addComponent(layoutBotonesTabla);
		verticalLayout.setComponentAlignment(layoutBotonesTabla, Alignment.TOP_CENTER);
		
		gridLayout_2 = buildGridLayout_2();
		verticalLayout.addComponent(gridLayout_2);
		verticalLayout.setComponentAlignment(gridLayout_2, Alignment.TOP_CENTER);
		
		return verticalLayout;
	}
	
	/**
	 * Holds only layoutEvento, centred at the top of the screen.
	 */
	private HorizontalLayout buildHorizontalLayout_4() {
		horizontalLayout_4 = new HorizontalLayout();
		horizontalLayout_4.setWidth("-1px");
		horizontalLayout_4.setHeight("-1px");
		horizontalLayout_4.setMargin(false);
		horizontalLayout_4.setSpacing(true);
		
		buildLayoutEvento();
		
		horizontalLayout_4.addComponent(layoutEvento);
		
		return horizontalLayout_4;
	}
	
	/**
	 * The three cascading selects and the event Buscar button. Buscar starts disabled and is
	 * enabled when an event is picked.
	 */
	private void buildLayoutEvento() {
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
		btnBuscarPorEvento.setEnabled(false);
		layoutEvento.addComponent(btnBuscarPorEvento);
		layoutEvento.setComponentAlignment(btnBuscarPorEvento, Alignment.BOTTOM_CENTER);
	}
	
	/**
	 * The four user search fields and their button, whose enablement the field listeners manage.
	 */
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
	
	/**
	 * Positions 0 to 8 matter, because the export methods insert their replacement buttons again
	 * at 5 (CSV) and 6 (Excel). minutosFranja is added without an index and lands at position 2.
	 * The readings controls start disabled until an event search.
	 */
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
		layoutBotonesTabla.addComponent(cargarLecturasButton, 0);
		layoutBotonesTabla.setComponentAlignment(cargarLecturasButton, Alignment.BOTTOM_CENTER);
		
		horasFranja = new TextField();
		horasFranja.setEnabled(false);
		horasFranja.setCaption("horas");
		horasFranja.setWidth("50px");
		horasFranja.setHeight("-1px");
		layoutBotonesTabla.addComponent(horasFranja, 1);
		layoutBotonesTabla.setComponentAlignment(horasFranja, Alignment.BOTTOM_CENTER);
		
		minutosFranja = new TextField();
		minutosFranja.setEnabled(false);
		minutosFranja.setCaption("minutos");
		minutosFranja.setWidth("50px");
		minutosFranja.setHeight("-1px");
		layoutBotonesTabla.addComponent(minutosFranja);
		layoutBotonesTabla.setComponentAlignment(minutosFranja, Alignment.BOTTOM_CENTER);
		
		minLecturasSelect = new NativeSelect<String>();
		minLecturasSelect.setEnabled(false);
		minLecturasSelect.setCaption("Mín nº de lecturas");
		minLecturasSelect.setWidth("100px");
		minLecturasSelect.setHeight("-1px");
		minLecturasSelect.setItems(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10"));
		layoutBotonesTabla.addComponent(minLecturasSelect, 3);
		layoutBotonesTabla.setComponentAlignment(minLecturasSelect, Alignment.BOTTOM_CENTER);
		
		procesarLecturasButton = new Button();
		procesarLecturasButton.setEnabled(false);
		procesarLecturasButton.setCaption("Procesar lecturas");
		procesarLecturasButton.setWidth("-1px");
		procesarLecturasButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(procesarLecturasButton, 4);
		layoutBotonesTabla.setComponentAlignment(procesarLecturasButton, Alignment.BOTTOM_CENTER);
		
		exportarCSVButton = new Button();
		exportarCSVButton.setCaption("Exportar CSV");
		exportarCSVButton.setWidth("-1px");
		exportarCSVButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(exportarCSVButton, 5);
		layoutBotonesTabla.setComponentAlignment(exportarCSVButton, Alignment.BOTTOM_CENTER);
		
		exportarExcelButton = new Button();
		exportarExcelButton.setCaption("Exportar Excel");
		exportarExcelButton.setWidth("-1px");
		exportarExcelButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(exportarExcelButton, 6);
		layoutBotonesTabla.setComponentAlignment(exportarExcelButton, Alignment.BOTTOM_CENTER);
		
		imprimirTodosButton = new Button();
		imprimirTodosButton.setCaption("Imprimir todos");
		imprimirTodosButton.setWidth("-1px");
		imprimirTodosButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(imprimirTodosButton, 7);
		layoutBotonesTabla.setComponentAlignment(imprimirTodosButton, Alignment.BOTTOM_CENTER);
		
		credencialProvisionalButton = new Button();
		credencialProvisionalButton.setCaption("Credencial Provisional");
		credencialProvisionalButton.setWidth("-1px");
		credencialProvisionalButton.setHeight("-1px");
		layoutBotonesTabla.addComponent(credencialProvisionalButton, 8);
		layoutBotonesTabla.setComponentAlignment(credencialProvisionalButton, Alignment.BOTTOM_CENTER);
		
		return layoutBotonesTabla;
	}
	
	/**
	 * The 2x2 layout puts personal data at (0,0), operational data at (1,0), professional data at
	 * (0,1) and actions at (1,1).
	 */
	private GridLayout buildGridLayout_2() {
		gridLayout_2 = new GridLayout();
		gridLayout_2.setWidth("-1px");
		gridLayout_2.setHeight("-1px");
		gridLayout_2.setMargin(false);
		gridLayout_2.setSpacing(true);
		gridLayout_2.setColumns(2);
		gridLayout_2.setRows(2);
		
		mainLayoutDatosPersonales = buildMainLayoutDatosPersonales();
		gridLayout_2.addComponent(mainLayoutDatosPersonales, 0, 0);
		
		mainLayoutDatosOperativos = buildMainLayoutDatosOperativos();
		gridLayout_2.addComponent(mainLayoutDatosOperativos, 1, 0);
		
		
		mainLayoutDatosProfesionales = buildMainLayoutDatosProfesionales();
		gridLayout_2.addComponent(mainLayoutDatosProfesionales, 0, 1);
		
		layoutAcciones = buildLayoutAcciones();
		gridLayout_2.addComponent(layoutAcciones, 1, 1);
		
		return gridLayout_2;
	}
	
	private VerticalLayout buildMainLayoutDatosPersonales() {
		mainLayoutDatosPersonales = new VerticalLayout();
		mainLayoutDatosPersonales.setWidth("-1px");
		mainLayoutDatosPersonales.setHeight("-1px");
		mainLayoutDatosPersonales.setMargin(false);
		mainLayoutDatosPersonales.setSpacing(true);
		
		idUsuario = new Label();
		
		tituloPersonalesLabel = new Label();
		tituloPersonalesLabel.setWidth("-1px");
		tituloPersonalesLabel.setHeight("-1px");
		// idUsuario is still empty here, so the title shows an empty ID until
		// cargarFormularioDatosTabla writes it again.
		tituloPersonalesLabel.setValue("<span style=\"font-size:14px\"><b><u>Datos Personales Congresista (ID: " + idUsuario.getValue().toString() + ")</b></u></span>");
		tituloPersonalesLabel.setContentMode(ContentMode.HTML);
		
		mainLayoutDatosPersonales.addComponent(tituloPersonalesLabel);
		
		layoutDatosPersonales = buildLayoutDatosPersonales();
		
		mainLayoutDatosPersonales.addComponent(layoutDatosPersonales);
		
		return mainLayoutDatosPersonales;
	}
	
	
	
	
	/**
	 * Two columns and 13 rows: caption labels in column 0 and value labels in column 1, one row
	 * per field.
	 */
	private GridLayout buildLayoutDatosPersonales() {
		// layoutDatosPersonales GridLayout
		layoutDatosPersonales = new GridLayout();
		layoutDatosPersonales.setWidth("425px");
		layoutDatosPersonales.setHeight("-1px");
		layoutDatosPersonales.setMargin(false);
		layoutDatosPersonales.setSpacing(true);
		layoutDatosPersonales.setColumns(2);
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
		// HTML content mode lets the "<br/>" from formateaDir show as a line break in the street
		// label.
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
		
		// paisPrivLabelCaptionDatosParticulares
		paisPrivLabelCaptionDatosParticulares = new Label();
		paisPrivLabelCaptionDatosParticulares.setCaption("Pais:");
		paisPrivLabelCaptionDatosParticulares.setWidth("175px");
		paisPrivLabelCaptionDatosParticulares.setHeight("-1px");
		paisPrivLabelCaptionDatosParticulares.setValue(" ");
		layoutDatosPersonales.addComponent(paisPrivLabelCaptionDatosParticulares, 0, 11);
		
		// paisPrivLabelDatosParticulares
		paisPrivLabelDatosParticulares = new Label();
		paisPrivLabelDatosParticulares.setWidth("250px");
		paisPrivLabelDatosParticulares.setHeight("-1px");
		paisPrivLabelDatosParticulares.setValue(" ");
		paisPrivLabelDatosParticulares.setContentMode(ContentMode.HTML);
		layoutDatosPersonales.addComponent(paisPrivLabelDatosParticulares, 1, 11);
		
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
	 * The operational panel: title, the grid of status fields, and Guardar below them, which
	 * starts disabled.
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
		tituloDatosOperativos.setValue("<span style=\"font-size:14px\"><b><u>Datos Operativos Ins"+
		"cripción (ID: "+ idInscripcion.getValue().toString() + ")</b></u></span>");
		tituloDatosOperativos.setContentMode(ContentMode.HTML);
		mainLayoutDatosOperativos.addComponent(tituloDatosOperativos);

		// layoutDatosOperativos
		layoutDatosOperativos = buildLayoutDatosOperativos();
		mainLayoutDatosOperativos.addComponent(layoutDatosOperativos);

		// guardar
		guardar = new Button();
		guardar.setCaption("Guardar");
		guardar.setEnabled(false);
		guardar.setWidth("-1px");
		guardar.setHeight("-1px");
		mainLayoutDatosOperativos.addComponent(guardar);
		return mainLayoutDatosOperativos;
	}
	
	/**
	 * Three columns (caption, value or checkbox, related date) and 19 rows. The readings layout
	 * sits in row 12 and the + button in row 13.
	 */
	private GridLayout buildLayoutDatosOperativos() {
		layoutDatosOperativos = new GridLayout();
		layoutDatosOperativos.setWidth("480px");
		layoutDatosOperativos.setHeight("-1px");
		layoutDatosOperativos.setMargin(false);
		layoutDatosOperativos.setSpacing(true);
		layoutDatosOperativos.setColumns(3);
		layoutDatosOperativos.setRows(19);
		
		// eventoLabel
		eventoLabel = new Label();
		eventoLabel.setCaption("Evento:");
		eventoLabel.setWidth("250px");
		eventoLabel.setHeight("-1px");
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
		
		// fechaModificacionLabel
		fechaModificacionLabel = new Label();
		fechaModificacionLabel.setCaption("Fecha última modificación:");
		fechaModificacionLabel.setWidth("250px");
		fechaModificacionLabel.setHeight("-1px");
		fechaModificacionLabel.setValue(" ");
		layoutDatosOperativos.addComponent(fechaModificacionLabel, 0, 6);
		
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
		layoutDatosOperativos.addComponent(lecturasText, 0, 12);
		
		// layoutLecturas
		layoutLecturas = buildLayoutLecturas();
		layoutDatosOperativos.addComponent(layoutLecturas, 1, 12);
		
		// masLecturasButton
		masLecturasButton = new Button("+");
		masLecturasButton.setEnabled(false);
		layoutDatosOperativos.addComponent(masLecturasButton, 1, 13);
		
		// pagadaLabel
		pagadaLabel = new Label();
		pagadaLabel.setCaption("Pagada:");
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
		notasText.setValue("");
		layoutDatosOperativos.addComponent(notasText, 1, 18);
		
		return layoutDatosOperativos;
	}
	
	/**
	 * Two columns, so each reading field sits beside its minus button. The method also creates
	 * empty reading lists so the listeners can use them before any row is loaded.
	 */
	private GridLayout buildLayoutLecturas() {
		layoutLecturas = new GridLayout();
		layoutLecturas.setColumns(2);
		layoutLecturas.setWidth("-1px");
		layoutLecturas.setHeight("-1px");
		layoutLecturas.setMargin(false);
		
		fechasLecturas = new ArrayList<DateTimeField>();
		eliminarLecturas = new ArrayList<Button>();
		
		return layoutLecturas;
	}
	
	/**
	 * Professional panel with a title and an 11-row grid of caption/value pairs.
	 */
	private VerticalLayout buildMainLayoutDatosProfesionales() {
		mainLayoutDatosProfesionales = new VerticalLayout();
		mainLayoutDatosProfesionales.setWidth("-1px");
		mainLayoutDatosProfesionales.setHeight("-1px");
		mainLayoutDatosProfesionales.setMargin(false);
		
		tituloProfesionalesLabel = new Label();
		tituloProfesionalesLabel.setWidth("-1px");
		tituloProfesionalesLabel.setHeight("-1px");
		tituloProfesionalesLabel.setValue("<span style=\"font-size:14px\"><b><u>Datos Profesionales</b></u></span>");
		tituloProfesionalesLabel.setContentMode(ContentMode.HTML);
		mainLayoutDatosProfesionales.addComponent(tituloProfesionalesLabel);
		
		// layoutDatosProfesionales
		layoutDatosProfesionales = buildLayoutDatosProfesionales();
		mainLayoutDatosProfesionales.addComponent(layoutDatosProfesionales);
		
		return mainLayoutDatosProfesionales;
	}

	private GridLayout buildLayoutDatosProfesionales() {

		layoutDatosProfesionales = new GridLayout();
		layoutDatosProfesionales.setWidth("425px");
		layoutDatosProfesionales.setHeight("-1px");
		layoutDatosProfesionales.setMargin(false);
		layoutDatosProfesionales.setSpacing(true);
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
		tituloAccionesLabel.setContentMode(ContentMode.HTML);
		layoutAcciones.addComponent(tituloAccionesLabel);

		layoutImprimirCredencial = buildLayoutImprimirCredencial();
		layoutAcciones.addComponent(layoutImprimirCredencial);

		return layoutAcciones;
	}

	/**
	 * Three action rows: print credential, leave the waiting list and withdraw the user.
	 * propiedadesGestor and the row click manage their enablement.
	 */
	private GridLayout buildLayoutImprimirCredencial() {

		layoutImprimirCredencial = new GridLayout();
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
		
		sacarDeListaEsperaLabel = new Label();
		sacarDeListaEsperaLabel.setCaption("Sacar de la lista de espera");
		sacarDeListaEsperaLabel.setWidth("250px");
		sacarDeListaEsperaLabel.setHeight("-1px");
		layoutImprimirCredencial.addComponent(sacarDeListaEsperaLabel, 0, 1);
		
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

		UtilidadesYConstantesPortlets.ShowMsgWithLvl("Principio anular filtros", 10, null);

		if (resetearBusquedaPorUsuario) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("Resetea usuario", 10, null);
			nombreTextCampoBusqueda.setValue("");
			apellidoTextCampoBusqueda.setValue("");
			emailTextCampoBusqueda.setValue("");
			nickTextCampoBusqueda.setValue("");
		}
		if (resetearBusquedaPorEvento) {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("Resetea evento", 10, null);
			// Clearing these selects fires their value listeners, which clear the form and lock
			// the filters; the caller enables the filters again afterwards.
			eventoSelect.setValue(null);
			tipoEventoSelect.setValue(null);
			tipoEvento2Select.setValue(null);
			eventoSelect.setEnabled(false);
			tipoEvento2Select.setEnabled(false);
		}

		diplomaFiltro.setSelectedItem("");
		asistenciaFiltro.setSelectedItem("");
		canceladaFiltro.setSelectedItem("NO");
		tipoEfectivaFiltro.setEmptySelectionCaption("Todos");
		patrocinadorFiltro.setEmptySelectionCaption("Todos");
		tipoInscripcionFiltro.setEmptySelectionCaption("Todos");


	}

	/**
	 * Blanks every detail label and the efectiva, show, cancelada and pagada boxes. A box fires
	 * its listener only when its value changes: efectivaCheck going to false also clears and locks
	 * attendance, show, with and paid, and each change enables Guardar, so callers that need it
	 * off disable it afterwards.
	 */
	private void borrarFormularios() {

		callePrivLabelDatosParticulares.setValue("");
		provinciaPrivLabelDatosParticulares.setValue("");
		localidadLabelDatosParticulares.setValue("");
		cpLabelDatosParticulares.setValue("");
		paisPrivLabelDatosParticulares.setValue("");
		emailLabelDatosParticulares.setValue("");
		apellido2LabelDatosParticulares.setValue("");
		apellidoLabelDatosParticulares.setValue("");
		nombLabelDatosParticulares.setValue("");
		movilLabelDatosParticulares.setValue("");
		nifLabelDatosParticulares.setValue("");
		fijoLabelDatosParticulares.setValue("");

		nickLabelDatosParticulares.setValue("");
		idUsuario.setValue("");

		localidadCentroText.setValue("");
		cpCentroText.setValue("");
		provinciaCentroText.setValue("");
		paisCentroText.setValue("");
		profesionText.setValue("");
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
		efectivaCheck.setValue(false);
		showCheck.setValue(false);
		canceladaCheck.setValue(false);
		pagadaCheck.setValue(false);
		eventoText.setValue("");
		fechaEvento.setValue("");
		fechaModificacion.setValue("");
		fechaModificacionLabel.setValue("");
		fechaEfectiva.setValue("");
		fechaConfirmacionAsistencia.setValue("");
		fechaCancelada.setValue("");
		fechaPago.setValue("");
		precioText.setValue("");

	}

	// Counts the rows currently shown by the grid, up to the first 1000
	private int contarFilas() {
		return tableP.getDataCommunicator().fetchItemsWithRange(0, 1000).size();

	}

	/**
	 * The caption shows visible rows over loaded rows: 37 rows passing the filters out of 120
	 * loaded gives "LISTADO INSCRIPCIONES:37/120".
	 */
	private HasValue.ValueChangeListener<String> listenerFiltros() {
		return event -> {

			tableP.setCaption("LISTADO INSCRIPCIONES:" + contarFilas() + "/" + recuentoTotal);

		};
	}

	/**
	 * A new empty text field for each column filter, set to refresh the caption count whenever its
	 * text changes.
	 */
	private TextField textFieldConFiltro() {
		TextField textField = new TextField();
		textField.addValueChangeListener(listenerFiltros());
		return textField;
	}
}
