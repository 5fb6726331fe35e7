/*
 * Shows a Vaadin profile editor inside a Liferay portal page for the logged-in user, split into
 * personal, professional and access tabs. init reads the portal ThemeDisplay from the request,
 * loads the user into a Usuario helper and builds three tab objects that share the save button and
 * the resource bundle. It then preselects the first tab whose validations fail. selectedTabChange
 * keeps the user on the current tab while that tab's onAdvance returns false. buttonClick
 * validates all tabs, applies the password, name and screen-name changes to the portal User, and
 * builds the expando attribute map with crearServiceContext. It calls the
 * InscripcionLocalServiceUtil update only when something differs from the stored user.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.language.LanguageUtil;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portal.theme.ThemeDisplay;
import com.liferay.portlet.expando.model.ExpandoBridge;
import com.vaadin.annotations.Theme;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.CustomizedSystemMessages;
import com.vaadin.server.SystemMessages;
import com.vaadin.server.SystemMessagesInfo;
import com.vaadin.server.SystemMessagesProvider;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.vaadin.dialogs.ConfirmDialog;

@SuppressWarnings("serial")
@Theme("valoOHMY")
public class PortletGestionPerfilLiveMedUI extends UI implements Button.ClickListener, TabSheet.SelectedTabChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Set in buttonClick from datosAcceso.getMailAnterior() before crearServiceContext reads it,
	 * so it is null until the first save click.
	 */
	private String sakaiUserEid;
	/**
	 * Layout con solapas en el que se muestra toda la información del usuario
	 */
	private TabSheet tab;
	/**
	 * Handed to all three tab objects; it starts disabled and is disabled again after a successful
	 * save.
	 */
	private Button guardar;
	private long companyId;
	private long groupId;
	private ThemeDisplay themeDisplay;
	private User user;
	private DatosPersonales datosPersonales;
	private DatosProfesionales datosProfesionales;
	private DatosAcceso datosAcceso;

	private Window subwindow;
	/**
	 * Configured by datosAcceso.cargarVentanaCambiarEmail; created hidden and modal.
	 */
	private Window ventanaCambiarEmail;
	/**
	 * The tab component selected before the latest change; selectedTabChange returns the user to
	 * it when leaving is refused.
	 */
	private Component actual;
	private VerticalLayout resultados;
	/**
	 * Values captured from the portal user at init and refreshed after each save; emailAntiguo is
	 * passed to the update call as the previous address.
	 */
	private String emailAntiguo;
	private String nombreAntiguo;
	private String apellidoAntiguo;
	private String segundoApellidoAntiguo;
	private Locale locale;
	private ResourceBundle rb;
	/**
	 * Recomputed on every save click from the comparison helpers at the end of the class.
	 */
	private boolean guardarDatosExpandos;
	private boolean guardarDatosNoExpandos;

	@Override
	public void init(VaadinRequest request) {
		// The provider is set on the current VaadinService, so the custom session-expired text
		// applies to every UI that service serves.
		VaadinService.getCurrent().setSystemMessagesProvider(
				new SystemMessagesProvider() {
				    private static final long serialVersionUID = 1L;
					public SystemMessages getSystemMessages(SystemMessagesInfo systemMessagesInfo) {
					    CustomizedSystemMessages msgs = new CustomizedSystemMessages();
					    msgs.setSessionExpiredMessage("La sesi\u00f3n ha expirado");
					    return msgs;
					}
				});
		
		// Liferay exposes the ThemeDisplay under this request attribute; without it the next line
		// throws NullPointerException.
		themeDisplay = (ThemeDisplay) request.getAttribute("THEME_DISPLAY");
		companyId = themeDisplay.getCompanyId();
		groupId = themeDisplay.getLayout().getGroupId();
		locale = themeDisplay.getLocale();
		LanguageUtil.getLanguageId(locale);
		user = themeDisplay.getUser();
		
		emailAntiguo = user.getEmailAddress();
		nombreAntiguo = user.getFirstName();
		apellidoAntiguo = user.getLastName();
		// Requires the segundoApellido expando to hold a value, since toString is called on it
		// directly.
		segundoApellidoAntiguo = user.getExpandoBridge().getAttribute("segundoApellido").toString();
		subwindow = new Window();
		subwindow.setModal(true);
		subwindow.setVisible(false);
		VerticalLayout vl = new VerticalLayout();
		ventanaCambiarEmail = new Window();
		ventanaCambiarEmail.setModal(true);
		ventanaCambiarEmail.setVisible(false);

		addWindow(subwindow);
		addWindow(ventanaCambiarEmail);
		
		resultados = new VerticalLayout();
		//Recuperamos los textos del idioma de la petición
		 rb = ResourceBundle.getBundle("content.Language",request.getLocale());
		tab = new TabSheet();
		guardar = new Button(rb.getString("portletgestionperfil.boton.guardarcambios"));
		guardar.addClickListener(this);
		// Stays disabled until one of the tab objects, which hold a reference to it, enables it.
		guardar.setEnabled(false);
		guardar.removeStyleName("primary");

		tab.setWidth("850px");
		tab.addStyleName("centered-tabs");
	    tab.addStyleName("equal-width-tabs");
	    tab.addStyleName("framed");
		
		Usuario usuario = new Usuario();
		usuario.cargarUsuario(user);
		
		// All three tabs must exist before the tab sheet is filled below; exceptions here are only
		// printed.
		try {
			datosPersonales=new DatosPersonales(rb.getString("datospersonales.dpersonales"), false,true,false,false,guardar,rb,usuario);
			datosPersonales.cargarDatos(usuario);
			datosProfesionales=new DatosProfesionales(rb.getString("datosprofesionales.dprofesionales"),  false, false, guardar,rb,usuario);
			datosProfesionales.cargarDatos(usuario);
			datosAcceso = new DatosAcceso(false,rb.getString("datosacceso.dacceso"), companyId, groupId, false, guardar,rb);
			datosAcceso.cargarVentanaCambiarEmail(ventanaCambiarEmail, this, user,rb);
			datosAcceso.cargarDatos(usuario);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tab.addTab(datosPersonales.getLayout(), datosPersonales.getCaption()).setIcon(VaadinIcons.USER);
		tab.addTab(datosProfesionales.getLayout(), datosProfesionales.getCaption()).setIcon(VaadinIcons.SUITCASE);
		tab.addTab(datosAcceso.getLayout(), datosAcceso.getCaption()).setIcon(VaadinIcons.AT);
		// The listener is added after the tabs exist, and actual is then set to the default
		// selection, which is the first tab added.
		tab.addSelectedTabChangeListener(this);
		tab.addStyleName("tabgestionperfil");
		actual = tab.getSelectedTab();
		
		vl.addComponent(tab);
		vl.setComponentAlignment(tab, Alignment.MIDDLE_CENTER);
		vl.addComponent(guardar);
		vl.setComponentAlignment(guardar, Alignment.MIDDLE_CENTER);
		vl.addComponent(resultados);
		vl.setComponentAlignment(resultados, Alignment.MIDDLE_CENTER);

		vl.setSpacing(true);
		vl.setMargin(true);
		vl.setSizeUndefined();

		setContent(vl);
		
		//Marcamos el primer tab con validaciones pendientes en vez del default.
		if (!datosPersonales.comprueboValidaciones()){
			tab.setSelectedTab(datosPersonales.getLayout());
		}else if (!datosProfesionales.comprueboValidaciones()){
			tab.setSelectedTab(datosProfesionales.getLayout());
		}else if (!datosAcceso.comprueboValidaciones()){
			tab.setSelectedTab(datosAcceso.getLayout());
		}

		mostrarMensajeActualizacion();
	}

	@Override
	public void buttonClick(Button.ClickEvent event) {
		
		//removemos los resultados en caso de que haya de ejecuciones anteriores
		resultados.removeAllComponents();
		
		// The && chain stops at the first failing tab, so validators of later tabs are not run on
		// that click.
		if(datosPersonales.validarDatosPersonales(tab, datosPersonales) && datosProfesionales.validarDatosProfesionales(tab, datosProfesionales) && datosAcceso.validarDatosAcceso(tab, datosAcceso)){
			// Must run before crearServiceContext below, which may store this value as the
			// sakaiUserEid expando.
			sakaiUserEid = datosAcceso.getMailAnterior();
			try {
				if(datosAcceso.getPasswordCambiado()){
					// Marking the password as not encrypted hands the portal the plain value from
					// the access tab; the fields are then disabled and unlocking is reset.
					user.setPasswordEncrypted(false);
					user.setPassword(datosAcceso.getPassword());
					datosAcceso.disablePasswordFields();
					datosAcceso.setDesbloqueo(false);
				}

				ServiceContext serviceContext = crearServiceContext();
				// Reads the stored user so the comparison helpers can tell what the form changed.
				User olduser = UserLocalServiceUtil.getUser(user.getUserId());
				try {
					user.setFirstName(datosPersonales.getFirstName());
					user.setLastName(datosPersonales.getLastName());
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				if(datosPersonales.getFirstName()!=nombreAntiguo || datosPersonales.getLastName() !=apellidoAntiguo || datosPersonales.getSegundoApellido()!=segundoApellidoAntiguo){
					// Records the submitted names and the current email as the baseline for later
					// saves.
					emailAntiguo=user.getEmailAddress();
					nombreAntiguo = datosPersonales.getFirstName();
					apellidoAntiguo = datosPersonales.getLastName();
					segundoApellidoAntiguo = datosPersonales.getSegundoApellido();
				}
				if(datosAcceso.getScreenCambiado()){
					try {
						// An existing user with the new screen name aborts the save with a
						// warning. If the lookup throws, as Liferay's getUserByScreenName does
						// when no user matches, the catch applies the new screen name.
						if(UserLocalServiceUtil.getUserByScreenName(companyId, datosAcceso.getScreenName())!= null){
							Label errorUsuarioEnUso = new Label("<span style='color:#ff0000'>"+rb.getString("datosacceso.lbl.nombre.usuario.yaexistente")+"</span>");
							errorUsuarioEnUso.setContentMode(ContentMode.HTML);//Para poder mostrar codigos html
							UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(errorUsuarioEnUso.getValue()),Notification.Type.WARNING_MESSAGE);				
							// Returning here skips the success notice and the access-tab reload at
							// the end of the method.
							return;
						}
					} catch (Exception e) {
						user.setScreenName(datosAcceso.getScreenName());
					}
				}
				// Compares the submitted expando values with the stored user's bridge before they
				// are written.
				guardarDatosExpandos = isNecesarioGuardarDatosExpandos(olduser.getExpandoBridge(), serviceContext.getExpandoBridgeAttributes());
				guardarDatosNoExpandos = isNecesarioGuardarDatosNoExpandos(user, olduser);
				
				// Se ejecutara el metodo "setExpandoBridgeAttributes", para actualizar datos creados por expando, si se han cambiado datos expando
				if(guardarDatosExpandos){
					user.setExpandoBridgeAttributes(serviceContext);
				}

				// Se actualiza el usuario en bw si han cambiado datos expando o "no expando", o si no es residente
				// y su ultima notificacion es anterior a la puesta en produccion del expando de residente.
				if (guardarDatosExpandos || guardarDatosNoExpandos||(!datosProfesionales.isResidente() && UtilidadesYConstantesPortlets.FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE.after((Date)user.getExpandoBridge().getAttribute("fechaUltimaNotificacion")))){
					InscripcionLocalServiceUtil.bwActualizarUsuario(user, emailAntiguo, 
							datosPersonales.getFirstName(),datosPersonales.getLastName(), datosPersonales.getSegundoApellido(),datosPersonales.getBirthdayDay(),datosPersonales.getBirthdayMonth(),datosPersonales.getBirthdayYear(), datosPersonales.getMale());
				}
				
				UtilidadesYConstantesPortlets.showNotif(rb.getString("portletgestionperfil.notificacion.actualizadocorrectamente"),Notification.Type.HUMANIZED_MESSAGE);				
				guardar.setEnabled(false);
				guardar.removeStyleName("primary");
				tab.setSelectedTab(datosPersonales.getLayout());
			} catch (SystemException e) {
				// Errors only show a notification; the access-tab reload below still runs.
				Notification.show("Se ha producido un error al realizar los cambios",e.getMessage(),Notification.Type.ERROR_MESSAGE);					
			}catch (Exception e) {
				Notification.show("Se ha producido un error al realizar los cambios", e.getMessage(), Notification.Type.ERROR_MESSAGE);					
			}
			
			//Actualizamos la clase de datos acceso con los nuevos datos.
			Usuario usuario = new Usuario();
			usuario.cargarUsuario(user);
			datosAcceso.cargarDatos(usuario);
				
		}
	}

	/**
	 * Builds a ServiceContext whose expando map holds only the attributes put below. Names in the
	 * array that are never put, such as passwordEnClaro, are absent from the map. The absent keys
	 * never count as changed in isNecesarioGuardarDatosExpandos.
	 */
	public ServiceContext crearServiceContext() {
		ServiceContext serviceContext = new ServiceContext();
		Map<String,Serializable> mapa = new HashMap<String, Serializable>();
		
		// The puts below address names by index, so the order matters; for example, index 14 is
		// dirPrivCalle and index 20 is dirPrivCP. Reordering the array would store values under
		// the wrong attributes.
		String[] expandos = {
				"segundoApellido",
				"telefonoMovil",
				"telefonoFijo",
				"centroNombre",
				"centroCalle",
				"centroNumero",
				"centroBloque",
				"centroEscalera",
				"centroPiso",
				"centroLetraNumero",
				"centroCP",
				"centroProvincia",
				"centroLocalidad",
				"passwordEnClaro",
				"dirPrivCalle",
				"dirPrivNumero",
				"dirPrivBloque",
				"dirPrivEscalera",
				"dirPrivPiso",
				"dirPrivLetraNumero",
				"dirPrivCP",
				"dirPrivProvincia",
				"dirPrivLocalidad",
				"dirPrivPais", 
				"profesion", 
				"especialidad", 
				"numeroColegiado",
				"cargo",
				"dirPrivLocalidadTexto",
				"dirPrivProvinciaTexto",
				"dirCentroLocalidadTexto",
				"dirCentroProvinciaTexto",
				"centroPais",
				"sakaiUserEid",
				"isResidente"
		};
		
		
		//Datos personales:
		mapa.put(expandos[0], datosPersonales.getSegundoApellido());
		mapa.put(expandos[1], datosPersonales.getTelefonoMovil());
		mapa.put(expandos[2], datosPersonales.getTelefonoFijo());

		//Direccion Principal:
		mapa.put(expandos[14], datosPersonales.getDirPrivCalle());
		mapa.put(expandos[20], datosPersonales.getDirPrivCP());
		
		mapa.put(expandos[23], datosPersonales.getDirPrivPais());
		mapa.put(expandos[32], datosProfesionales.getCentroPais());
		
		// For the three listed country ids, the selected province and locality values are stored.
		// Any other country stores the free-text ...Texto fields instead. getDirPrivPais must not
		// be null, since equals is called on it.
		if(datosPersonales.getDirPrivPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_ESPANA)||datosPersonales.getDirPrivPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_PORTUGAL)||datosPersonales.getDirPrivPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_MARRUECOS)){
			mapa.put(expandos[21], datosPersonales.getDirPrivProvincia());
			mapa.put(expandos[22], datosPersonales.getDirPrivLocalidad());
		}
		else{
			mapa.put(expandos[29], datosPersonales.getDirPrivProvinciaTexto());
			mapa.put(expandos[28], datosPersonales.getDirPrivLocalidadTexto());
		}

		//Datos Profesionales:
		mapa.put(expandos[3], datosProfesionales.getCentroNombre());
		mapa.put(expandos[4], datosProfesionales.getCentroCalle());
		mapa.put(expandos[10], datosProfesionales.getCentroCP());
		mapa.put(expandos[24], datosProfesionales.getProfesion());
		mapa.put(expandos[25], datosProfesionales.getEspecialidad());
		mapa.put(expandos[26], datosProfesionales.getNumeroColegiado());
		mapa.put(expandos[27], datosProfesionales.getCargo());

		// Applies the same country rule to the workplace address, using getCentroPais.
		if(datosProfesionales.getCentroPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_ESPANA)||datosProfesionales.getCentroPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_PORTUGAL)||datosProfesionales.getCentroPais().equals(UtilidadesYConstantesPortlets.ID_PAIS_MARRUECOS)){
			mapa.put(expandos[11], datosProfesionales.getCentroProvincia());
			mapa.put(expandos[12], datosProfesionales.getCentroLocalidad());
		}
		else{
			mapa.put(expandos[31], datosProfesionales.getCentroProvinciaTexto());
			mapa.put(expandos[30], datosProfesionales.getCentroLocalidadTexto());
		}
		// The sakaiUserEid expando is written only while the stored value is null or empty, so an
		// existing value is kept.
		if(user.getExpandoBridge().getAttribute("sakaiUserEid") == null || user.getExpandoBridge().getAttribute("sakaiUserEid").toString().isEmpty()){
			mapa.put(expandos[33], sakaiUserEid);
		}

		// Always included, so a changed resident flag alone can make
		// isNecesarioGuardarDatosExpandos return true.
		mapa.put(expandos[34], datosProfesionales.isResidente());
		
		serviceContext.setExpandoBridgeAttributes(mapa);
		
		return serviceContext;
	}

	/**
	 * The newly clicked tab is already selected when this runs; the position of actual decides
	 * which tab's onAdvance is asked. For example, when the user moves from the personal tab to
	 * the access tab and datosPersonales.onAdvance returns false, the personal tab is reselected.
	 * Otherwise actual moves to the access tab.
	 */
	public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
		Usuario usuario = new Usuario();
		usuario.cargarUsuario(user);
		if(tab.getTabPosition(tab.getTab(actual)) == 0){
			if(!datosPersonales.onAdvance()) {
				tab.setSelectedTab(actual);
			} else {
				actual = tab.getSelectedTab();
			}
		}
		else if(tab.getTabPosition(tab.getTab(actual)) == 1){
			if(!datosProfesionales.onAdvance()){
				tab.setSelectedTab(actual);
			} else {
				actual = tab.getSelectedTab();
			}
		}
		else if(tab.getTabPosition(tab.getTab(actual)) == 2){
			if(!datosAcceso.onAdvance()){
				tab.setSelectedTab(actual);
			} else {
				actual = tab.getSelectedTab();
			}
		}
	}
	
	/**
	 * Opens the dialog only when isNecesarioNotificarActualizacionDatos returns false for the
	 * user.
	 */
	private void mostrarMensajeActualizacion() {
		String caption= rb.getString("portletgestionperfil.popup.actualizadatos.info1");
		String mensajeActualizacion= " "+rb.getString("portletgestionperfil.popup.actualizadatos.info2")+" <br><br> "+rb.getString("portletgestionperfil.popup.actualizadatos.info3");
		
		if(!InscripcionLocalServiceUtil.isNecesarioNotificarActualizacionDatos(user)) {

			ConfirmDialog d = new ConfirmDialog();
			// The dialog built on the previous line is replaced by the instance that show returns.
			// The listener records the notification date on close, whichever button is pressed,
			// and only prints SystemException.
			d = ConfirmDialog.show(UI.getCurrent(), caption, mensajeActualizacion ,
					rb.getString("portletmiscursos.boton.aceptar"), rb.getString("portletmiscursos.boton.cancelar"),
					new ConfirmDialog.Listener() {
						
			    private static final long serialVersionUID = 1L;
				
			    public void onClose(ConfirmDialog dialog) {
			    	try {
			    		InscripcionLocalServiceUtil.actualizarFechaUltimaNotificacionActualizacionDatos(user);
					} catch (SystemException e) {
						e.printStackTrace();
					}
			    }
			});
			// HTML mode is needed for the br tags in the message to render as line breaks.
			d.setContentMode(ConfirmDialog .ContentMode.HTML);
			d.setHeight("18em");
			
		}
 	}
	/**
	 * Walks the stored attribute names and returns true if any has a non-null submitted value that
	 * is not equal to the stored one. For example, a submitted segundoApellido "Ruiz" against a
	 * stored "Ruiz" is no change. Map keys without a stored attribute, and null submitted values,
	 * are ignored. equals is type-sensitive, so a value of a different class counts as changed.
	 */
	private boolean isNecesarioGuardarDatosExpandos(ExpandoBridge antiguo,Map<String,Serializable> map){
		boolean guardarDatosExpandos=false;
		String attr;
		Enumeration<String> list = antiguo.getAttributeNames();
		while(list.hasMoreElements()){
			attr = list.nextElement();
			if(map.get(attr)!=null && !map.get(attr).equals(antiguo.getAttribute(attr))){
				guardarDatosExpandos=true;
			}
		}
		return guardarDatosExpandos;
	}
	private boolean isNecesarioGuardarDatosNoExpandos(User usuarioActual, User oldUser){
		boolean guardarDatosNoExpandos=false;
		// Compares the string forms of the two users, which reflect the name and screen-name
		// changes made in buttonClick.
		if(!usuarioActual.toString().equals(oldUser.toString())){
			guardarDatosNoExpandos=true;
		}
		Date fechaNueva;
		try {
			// Builds the date from the tab's day, month and year in dd/MM/yyyy form. A parse
			// failure is only printed and skips the gender and birthday checks, so the result then
			// rests on the toString comparison alone.
			fechaNueva = new SimpleDateFormat("dd/MM/yyyy").parse(datosPersonales.getBirthdayDay()+"/"+datosPersonales.getBirthdayMonth()+"/"+datosPersonales.getBirthdayYear());
			if(datosPersonales.getMale()!= oldUser.getContact().isMale())
				guardarDatosNoExpandos=true;
			if(!fechaNueva.equals(oldUser.getContact().getBirthday()))
				guardarDatosNoExpandos=true;
			
		} catch (PortalException e) {
			e.printStackTrace();
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return guardarDatosNoExpandos;
	}
	
}
