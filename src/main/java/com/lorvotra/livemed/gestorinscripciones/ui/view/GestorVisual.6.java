package com.lorvotra.livemed.gestorinscripciones.ui.view;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.FormaPagoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProfesionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.expando.model.ExpandoBridge;
import com.vaadin.event.FieldEvents;
import com.vaadin.shared.ui.datefield.DateTimeResolution;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.beanutils.ConversionException;

public class GestorVisual extends CustomComponent {

    private GridLayout layoutLecturas;
    private Button guardar;
    private Label idUsuario;
    private Label idInscripcion;
    private Label tituloDatosOperativos;
    private Label titulo1Label;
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
    private Label localidadCentroText;
    private Label cpCentroText;
    private Label provinciaCentroText;
    private Label paisCentroText;
    private Label profesionText;
    private Label especialidadText;
    private Label calleCentroText;
    private Label centroText;
    private Label residenciaText;
    private Label cargoText;
    private Label colegiadoText;
    private Label tipoInsText;
    private Label formaPagoText;
    private Label codigoIText;
    private Label codigoRText;
    private Label fechaText;
    private Label patrocinadorText;
    private Label eventoText;
    private Label fechaEvento;
    private Label fechaModificacion;
    private Label fechaEfectiva;
    private Label fechaConfirmacionAsistencia;
    private Label fechaCancelada;
    private Label fechaPago;
    private Label precioText;
    private Button masLecturasButton;
    private ArrayList<Button> eliminarLecturas;
    private ArrayList<DateTimeField> fechasLecturas;
    private TextArea notasText;
    private CheckBox withCheck;
    private CheckBox efectivaCheck;
    private CheckBox showCheck;
    private CheckBox canceladaCheck;
    private CheckBox pagadaCheck;

    private CheckBox confirmacionAsistenciaCheck;
    private Button sacarDeListaEspera;

    
    /**
     * Fills the detail form from the selected row (item) and from its Inscripcion. Name, email,
     * type, request date and sponsor come from item. Everything else is read from the
     * registration, its event, the congress user's expando attributes and the lookup services.
     * Each lookup failure is caught locally, so the fields that depend on it keep their previous
     * values and the rest of the form still loads.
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
			// A missing event leaves both the event name and the event date unchanged. The error
			// is only printed, not shown to the user.
			this.eventoText.setValue(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getNombre() + " (" + inscripcion.getIdEvento() + ")");			
			this.fechaEvento.setValue(formato.format(EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento()).getFechaInicio()));
		} catch (PortalException e1) {
			e1.printStackTrace();
		} catch (SystemException e1) {
			e1.printStackTrace();
		}
		
		Date modificacion = inscripcion.getFechaModificacion();
		Date efectiva = inscripcion.getFechaEfectiva();
		Date confirmacionAsitencia = inscripcion.getFechaConfirmacionAsistencia();
		Date cancelada = inscripcion.getFechaCancelacion();
		Date pago = inscripcion.getFechaPago();


		if(modificacion != null) {
			this.fechaModificacion.setValue(formato.format(modificacion));
		}

		if(efectiva != null) {
			this.fechaEfectiva.setValue(formato.format(efectiva));			
		}

		if(confirmacionAsitencia != null) {
			this.fechaConfirmacionAsistencia.setValue(formato.format(confirmacionAsitencia));
		}
		
		if(cancelada != null) {
			this.fechaCancelada.setValue(formato.format(cancelada));			
		}

		if(pago != null) {
			this.fechaPago.setValue(formato.format(pago));				
		}

		this.precioText.setValue(String.valueOf(inscripcion.getPrecioEfectivo()));
		
    	
		this.tituloDatosOperativos.setValue("<span style=\"font-size:14px\"><b><u>"+ "Datos Operativos Inscripción (ID: "+this.idInscripcion.getValue().toString()+")"+ "</b></u></span>");
		
				
		// De User
		User usuario = null;
		// These stay null or empty if the user lookup fails. In that case the profession,
		// specialty and private-address parts below are skipped or left blank.
		ExpandoBridge expandoBridgeUser = null;
		String especialidades = "";
		String profesion = "";
		try {
			// Every expando read in this block calls toString, so a missing attribute ends the
			// block early. The fields after it keep their old values, and the catch blocks below
			// show the registration code.
			usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
			expandoBridgeUser = usuario.getExpandoBridge();
			this.idUsuario.setValue(String.valueOf(usuario.getUserId()));
			titulo1Label.setValue("<span style=\"font-size:14px\"><b><u>"+ "Datos Personales Congresista (ID: "+this.idUsuario.getValue().toString()+")"+ "</b></u></span>");
			this.nifLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("nifNie").toString());
			this.movilLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("telefonoMovil").toString());
			this.fijoLabelDatosParticulares.setValue(expandoBridgeUser.getAttribute("telefonoFijo").toString());
			// Residency is "Sí" only when the stored attribute reads exactly "true". Any other
			// value shows "No".
			if(((expandoBridgeUser.getAttribute("isResidente").toString().equals("true"))))
				this.residenciaText.setValue("Sí");
			else
				this.residenciaText.setValue("No");
			this.cargoText.setValue(expandoBridgeUser.getAttribute("cargo").toString());
			this.colegiadoText.setValue(expandoBridgeUser.getAttribute("numeroColegiado").toString());
			this.centroText.setValue(expandoBridgeUser.getAttribute("centroNombre").toString());
			especialidades = expandoBridgeUser.getAttribute("especialidad").toString();
			profesion = expandoBridgeUser.getAttribute("profesion").toString();
			String calleCentro = formateaDir(expandoBridgeUser.getAttribute("centroCalle").toString(), "", "", "", "", "", "", "", "", true);							
			this.calleCentroText.setValue(calleCentro);
			this.paisCentroText.setValue(UtilidadesYConstantesPortlets.GetNombrePais(usuario.getExpandoBridge().getAttribute("centroPais").toString()));

			String provinciaCentro = "";
			String localidadCentro = "";
			// The centre's province and municipality are looked up by their codes. If that lookup
			// fails, the free-text values are used instead.
			try{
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
		String profesionNombres="";
    	// Profession is a comma-separated list of codes, and spaces are removed before splitting.
    	// For example, "3, 7" becomes ["3","7"] and is shown as "Name3 - Name7". A code that fails
    	// to resolve is reported and left out. The counter changes only after the first name is
    	// added, so no separator is placed before the first name.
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
    	// Specialties are resolved through the same profession lookup and joined the same way as
    	// professions.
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
		// Without a user, the private address and CP labels are set to null and the nick to empty.
		if(usuario != null) {
			callePriv = formateaDir(expandoBridgeUser.getAttribute("dirPrivCalle").toString(), "", "", "", "", "", "", "", "", true);						
			this.paisPrivLabelCaptionDatosParticulares.setValue(UtilidadesYConstantesPortlets.GetNombrePais(usuario.getExpandoBridge().getAttribute("dirPrivPais").toString()));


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

			cpPriv = expandoBridgeUser.getAttribute("dirPrivCP").toString();	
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
			// A payment-method id of 0 means no payment method, so the label is cleared instead of
			// looking it up.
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
			TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(inscripcion.getIdTipoInscripcion());
			// The "leave waiting list" action is available only when the registration type is full
			// and this registration is not yet effective. If the type lookup fails, the button
			// keeps its previous state.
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

	
		// The reading lists are rebuilt for every selected row. Without clearing the layout and
		// renewing both lists, the fields and buttons of the previously shown registration would
		// stay, and the blur check would also count the old fields.
		this.layoutLecturas.removeAllComponents();
		fechasLecturas = new ArrayList<DateTimeField>();
		eliminarLecturas = new ArrayList<Button>();
		
		
		// Readings are loaded only for registrations that are not cancelled. For cancelled ones
		// the layout stays empty and no more readings can be added.
		if(inscripcion.getCancelada() == false)
			cargarLecturas(inscripcion);
		else
			masLecturasButton.setEnabled(false);
		
		
		notasText.setValue(inscripcion.getNotasBackOffice());


	}

	private void cargarLecturas(Inscripcion inscripcion) {
		// The number of readings comes from the service. Each reading adds a date field followed
		// by a "-" button, so the layout and both lists grow in pairs with the same index.
		this.layoutLecturas.removeAllComponents();
		
		int numLecturas = InscripcionLocalServiceUtil.getNumLecturas(inscripcion);
		try {
		for(int i = 0; i<numLecturas; i++) {
			DateTimeField fechaLectura = new DateTimeField();
			// The field shows dates as "dd/MM/yy HH:mm:ss", for example "05/03/24 09:30:15", and
			// works to the second.
			fechaLectura.setDateFormat("dd/MM/yy HH:mm:ss");
			fechaLectura.setWidth("140px");
			fechaLectura.setHeight("-1px");
			fechaLectura.setResolution(DateTimeResolution.SECOND);
			// Se habilita guardar cuando todas las lecturas tienen fecha
			fechaLectura.addBlurListener((FieldEvents.BlurListener & Serializable)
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
		// The values are set only after every field is created and added to fechasLecturas. The
		// index i therefore matches both getLecturaDate and the field list. The value is turned
		// into local time in the server's default zone, so the field shows that zone's wall-clock
		// time.
		for(int i = 0; i<numLecturas; i++) {
			Date fecha = InscripcionLocalServiceUtil.getLecturaDate(inscripcion, i);
			Instant instant = Instant.ofEpochMilli(fecha.getTime());
			LocalDateTime res = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
			fechasLecturas.get(i).setValue(res);
			
		}
		masLecturasButton.setEnabled(true);
		}catch(ConversionException e) {
			// A conversion error stops the whole loop, so masLecturasButton keeps whatever enabled
			// state it had before.
			e.printStackTrace();
			
		}catch(ParseException e) {
			UtilidadesYConstantesPortlets.showNotif("La fecha no tiene el formato correcto", Notification.Type.ERROR_MESSAGE);
		}

		
	}

}
