package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.ui.AbsoluteLayout;
import com.vaadin.ui.BrowserFrame;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.vaadin.addons.filteringgrid.FilterGrid;

/**
 * Vaadin component for managing inscriptions. It combines a filterable grid of inscriptions with
 * panels showing the selected inscription's personal, professional and operational data, plus the
 * related actions.
 */
public class GestorVisual extends CustomComponent {

	private static final long serialVersionUID = 1L;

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
	private VerticalLayout verticalLayout_1;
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
	private NativeSelect<String> minLecturasSelect;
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
	private Label titulo1Label;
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
	private Label fechaModificacionText;
	private Label fechaEfectiva;
	private Label confirmacionAsistenciaLabel;
	private Label fechaConfirmacionAsistencia;
	private Label fechaCancelada;
	private Label fechaPago;
	private Label precioLabel;
	private Label precioText;
	
	private Button masLecturasButton;
	private ArrayList<Button> eliminarLecturas;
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
	private NativeSelect<String> tipoEvento2Select;
	private NativeSelect<String> tipoEventoSelect;
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> canceladaFiltro;
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	private NativeSelect<String> diplomaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	private TextField nombreTextCampoBusqueda, apellidoTextCampoBusqueda, emailTextCampoBusqueda,
		nickTextCampoBusqueda;
	private TextField nombreCredencialP, apellido1CredencialP, apellido2CredencialP, numeroCredencialP;
	private int inscripcionSeleccionada;
	/**
	 * Default number of grid rows is 10.
	 */
	private int filasTabla = 10;
	private Window ventanaCredencialTodos, ventanaCredencial, ventanaCredencialProvisional, ventanaDatosFiscales, ventanaCancelar;
	private BrowserFrame browserFrame;
	
	private long idEvento;
	private long companyId;
	private List<Inscripcion> lista;
	private long groupId;
	private int recuentoTotal;

	/**
	 * The layout must be built before any field is touched, because all the components below are
	 * created in buildMainLayout.
	 */
	public GestorVisual() {
		buildMainLayout();
		setSizeUndefined();
		setCompositionRoot(verticalLayout);
		
		canceladaCheck.setEnabled(false);
		// The value -1 means no inscription is selected yet.
		inscripcionSeleccionada = -1;
		apellidoTextCampoBusqueda.setEnabled(true);
		nombreTextCampoBusqueda.setEnabled(true);
		// The secondary filters start disabled, while name and surname search are available from
		// the start.
		diplomaFiltro.setEnabled(false);
		asistenciaFiltro.setEnabled(false);	
		canceladaFiltro.setEnabled(false);
		tipoInscripcionFiltro.setEnabled(false);
		tipoEfectivaFiltro.setEnabled(false);
		patrocinadorFiltro.setEnabled(false);
	}
	
	private List<LineaGestorInscripciones> listaInscripciones;
	
	/**
	 * Rebuilds the grid from the current contents of lista. Each inscription gets its own try
	 * blocks, so a failed lookup only blanks the affected columns. The row is still offered to
	 * agregarFila with whatever values were resolved, and the error is logged with the inscription
	 * code so it can be traced.
	 */
	private void rellenarTabla() {
		// The grid is emptied before the list is rebuilt, so rows from a previous search are not
		// kept while this one loads.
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
			
			// Resets every column value to empty before reading this inscription, so a failed
			// lookup never shows the previous row's data.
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
				// Boolean flags are rendered as "SI" or "NO" so they can be compared as text in
				// the grid filters.
				if(inscripcion.getEfectiva()){
					efectiva = "SI";
				}
				else{
					efectiva = "NO";
				}
				// Attendance is the inverse of the noShow flag: noShow false is shown as "SI".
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
				// The cancel checkbox is enabled or disabled per row. After the loop it reflects
				// only the last inscription processed.
				if(inscripcion.getCancelada()){
					cancelada = "SI";
					canceladaCheck.setEnabled(false);
				}
				else{
					cancelada = "NO";
					canceladaCheck.setEnabled(true);
				}
				Date fecha = inscripcion.getFechaSolicitud();
				// Produces year-month-day followed by 24-hour hours and minutes, with no seconds.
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
				try{
					usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
					// Un NIF con formato "a-b-c" se muestra solo por su última parte
					if(usuario.getExpandoBridge().getAttribute("nifNie").toString().contains("-") && usuario.getExpandoBridge().getAttribute("nifNie").toString().split("-").length == 3){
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
					try{
						// Province and municipality are first resolved as catalogue records from
						// the stored ids. When that lookup throws PortalException, the free-text
						// attributes are shown instead. The municipality lookup needs both the
						// province id and the locality id.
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
					// The event lookup runs even when the user lookup above failed, so course,
					// type and sponsor can still appear next to blank personal fields.
					try{
						evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());
						curso = evento.getNombre();
						try{
							TipoEvento tipo = TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento());
							tipoEvento = tipo.getNombre();
							// A non-zero supertype prefixes its name to the type name, separated
							// by a space. For example, supertype "A" and type "B" give "A B". A
							// supertype id of zero means the type has no parent and its own name
							// is shown alone.
							if(tipo.getIdSupertipo() != 0){
								try{
									tipoEvento = TipoEventoLocalServiceUtil.getTipoEvento(tipo.getIdSupertipo()).getNombre().concat(" "+tipoEvento);
								}
								catch(Exception e){
									UtilidadesYConstantesPortlets.ShowMsgWithLvl("Busca el supertipo y no lo encuentra, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
									// If the supertype cannot be loaded, the whole type column is
									// cleared rather than showing the child name alone.
									tipoEvento = "";
								}
							}
						} catch (SystemException e) {
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("SystemException en el tipo, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
						} catch (Exception e) {
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("SystemException en el tipo, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 200, e);
						}
						// Without an inscription code there is nothing to look up a sponsor by, so
						// the column is left blank instead of failing.
						if(codigoInscripcion==null || codigoInscripcion.equals("")){
							UtilidadesYConstantesPortlets.ShowMsgWithLvl("Inscripcion sin codigo de inscripcion para buscar patrocinador", 100, null);
							patrocinador = "";
						}
						else{
							// The event was already fetched above, so this check only matters if
							// that call can return null rather than throw.
							if(evento != null){
								CodigoInscripcion codins = CodigoInscripcionLocalServiceUtil.getCodigoInscripcion(codigoInscripcion);
								// The sponsor is resolved from two slices of the inscription code:
								// characters 0 to 4 and characters 5 to 8. For a nine-character
								// code "ABCDE1234" these are "ABCDE" and "1234". A code shorter
								// than nine characters throws here, the enclosing catch logs it,
								// and patrocinador stays empty. The event id comes from the
								// CodigoInscripcion record, not from the inscription.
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
			// The registration type is looked up outside the main try block, so it is filled in
			// even when the user or event lookups failed.
			try{
				tipoIns = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcion.getIdTipoInscripcion());
			}
			catch(Exception e){
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No se puede encontrar el tipo de inscripcion, email: "+mail+" CodigoInscripción: "+inscripcion.getCodigoInscripcion(), 100, e);
			}
			
			String tipoInscripcion = "";
			// A missing type or a type without a name is shown as an empty string, never as null.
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
		// The whole rebuilt list is handed to the grid in one call.
		tableP.setItems(listaInscripciones);
		// The caption shows the rows counted by contarFilas against recuentoTotal, in the form
		// "LISTADO INSCRIPCIONES:shown/total".
		tableP.setCaption("LISTADO INSCRIPCIONES:"+contarFilas()+"/"+recuentoTotal);
	}
}
