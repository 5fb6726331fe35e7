/*
 * Drives a sign-up wizard from Vaadin button clicks and wizard progress events. It tracks the
 * current step and restyles the navigation buttons whenever the step changes. When the wizard
 * completes, it copies every step's data into a Usuario and submits it through the inscription
 * service. Two caller-set flags choose what happens: registro only creates the account, while
 * invitado creates it and also enrols the new user with the invitation code; if both are set, both
 * blocks run. The event id, invitation code and registration type come in through setters before
 * completion, and the outcome, a confirmation or an error, is then shown in the wizard's
 * sub-window.
 */
package com.lorvotra.livemed.registroyperfil.ui.controller;

import com.lorvotra.livemed.registroyperfil.ui.view.RegistroWizard;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.HtmlUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.Contact;
import com.liferay.portal.model.User;
import com.liferay.portal.service.ServiceContext;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.event.MouseEvents;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.vaadin.teemu.wizards.WizardStep;
import org.vaadin.teemu.wizards.event.WizardCancelledEvent;
import org.vaadin.teemu.wizards.event.WizardCompletedEvent;
import org.vaadin.teemu.wizards.event.WizardProgressListener;
import org.vaadin.teemu.wizards.event.WizardStepActivationEvent;
import org.vaadin.teemu.wizards.event.WizardStepSetChangedEvent;

/**
 * Listens to both the wizard's buttons and its progress events, so one instance holds the state
 * that both kinds of event share.
 */
public class ControladorRegistro implements Button.ClickListener, WizardProgressListener {

	private static final long serialVersionUID = 1L;
	private RegistroWizard wizard;
	/**
	 * Step this controller believes is current; it starts at the access-data step and is
	 * reassigned after every next or back click.
	 */
	private WizardStep paso;
	private long companyId;
	private long groupId;
	private long idEvento;
	private Locale locale;
	private String codigoInvitacion;
	private Usuario usuario;
	/**
	 * Built anew on each completion: the error path adds it to the sub-window, while the success
	 * path hides it and replaces the sub-window's content instead.
	 */
	private Window sub;
	/**
	 * Holds -1 after a failed lookup in setIdTipoInscripcion or after a SystemException in
	 * cargarFormaPago.
	 */
	private long idTipoInscripcion;
	/**
	 * Set by setEsInvitado; when true, completion also enrols the user with the invitation code
	 * and shows the event-specific message.
	 */
	private boolean invitado;
	private boolean registro;
	/**
	 * Copied from the constructor's aforocompleto argument; it only changes which message an
	 * invited user sees on success.
	 */
	private boolean aforoLimitado = false;
	private ResourceBundle rb;

	public ControladorRegistro(RegistroWizard wizard, Contact contact,
			long companyId, Locale locale, long groupId, boolean registro ,  boolean aforocompleto, ResourceBundle rb) {
		super();
		this.wizard = wizard;
		this.companyId = companyId;
		this.groupId = groupId;
		// Starts empty rather than null, so wizardCompleted can copy it and call toUpperCase even
		// if setCodigoInvitacion was never called.
		codigoInvitacion = "";
		this.registro = registro;
		this.rb = rb;
		paso = wizard.getDatosAcceso();
		this.locale = locale;
		this.aforoLimitado = aforocompleto;

	}

	@Override
	public void buttonClick(Button.ClickEvent e) {
		// Buttons are told apart only by caption, so the bundle texts registrowizard.siguiente and
		// registrowizard.anterior must match the wizard's captions; any other button falls through
		// and is ignored.
		if (e.getButton().getCaption().equals(rb.getString("registrowizard.siguiente"))) {
			// If the current step refuses to advance, the step returned by wizard.retrocede() is
			// tracked instead; otherwise the wizard's active step is taken.
			if (!paso.onAdvance()) {
				paso = wizard.retrocede();
			} else {
				paso = wizard.dameActivo();
			}

		} else {
			if (e.getButton().getCaption().equals(rb.getString("registrowizard.anterior"))) {
				// Mirror of the next case: a refused back move tracks the step from
				// wizard.avanza(), an accepted one tracks the active step.
				if (!paso.onBack()) {
					paso = wizard.avanza();
				} else {
					paso = wizard.dameActivo();
				}
			}
		}
	}

	@Override
	public void activeStepChanged(WizardStepActivationEvent event) {
		// The primary style follows enablement, so only an enabled next or finish button is
		// highlighted after each step change.
		if (wizard.getWizard().getNextButton().isEnabled()) {
			wizard.getWizard().getNextButton().addStyleName("primary");

		} else {
			wizard.getWizard().getNextButton().removeStyleName("primary");
		}
		if (wizard.getWizard().getFinishButton().isEnabled()) {
			wizard.getWizard().getFinishButton().addStyleName("primary");
		} else {
			wizard.getWizard().getFinishButton().removeStyleName("primary");
		}
		
		// Back is disabled while the personal-data screen is shown and enabled on every other
		// screen.
		if (wizard.isDatosPersonalesPantalla()) {
			wizard.getWizard().getBackButton().setEnabled(false);
		} else {
			wizard.getWizard().getBackButton().setEnabled(true);
		}		
	}

	@Override
	public void stepSetChanged(WizardStepSetChangedEvent event) {

	}

	/**
	 * Reads the personal, professional and access steps in turn, so all three must still hold
	 * their values when the finish event fires.
	 */
	@Override
	public void wizardCompleted(WizardCompletedEvent event) {
		// At the end of the wizard, construct the user
		usuario = new Usuario();
		usuario.setCompanyId(companyId);

		usuario.setMale(wizard.getDatosPersonales().getMale());
		usuario.setFirstName(wizard.getDatosPersonales().getFirstName());
		usuario.setLastName(wizard.getDatosPersonales().getLastName());
		usuario.setSegundoApellido(wizard.getDatosPersonales()
				.getSegundoApellido());
		usuario.setFechaNacimiento(wizard.getDatosPersonales().getBirthDay());
		usuario.setNifNie(wizard.getDatosPersonales().getNifNie());
		usuario.setDirPrivCalle(wizard.getDatosPersonales().getDirPrivCalle());
		usuario.setDirPrivCP(wizard.getDatosPersonales().getDirPrivCP());
		
		String numPaisPriv = wizard.getDatosPersonales().getDirPrivPais();
		// Selected locality and province are used only when both pass Validator.isNotNull;
		// otherwise both free-text fields are copied. For example, a chosen province with no
		// chosen locality takes the text path for both values.
		if (Validator.isNotNull(wizard.getDatosPersonales().getDirPrivLocalidad())
				&& Validator.isNotNull(wizard.getDatosPersonales().getDirPrivProvincia())) {
			
		usuario.setDirPrivLocalidad(wizard.getDatosPersonales()
				.getDirPrivLocalidad());
		
		usuario.setDirPrivProvincia(wizard.getDatosPersonales().getDirPrivProvincia());
		
		} else {
			usuario.setDirPrivLocalidadTexto(wizard.getDatosPersonales().getDirPrivLocalidadTexto());
			
			usuario.setDirPrivProvinciaTexto(wizard.getDatosPersonales().getDirPrivProvinciaTexto());
		}
		
		// Country is copied on either path.
		usuario.setDirPrivPais(numPaisPriv);

		usuario.setTelefonoMovil(wizard.getDatosPersonales().getTelefonoMovil());
		usuario.setTelefonoFijo(wizard.getDatosPersonales().getTelefonoFijo());
		usuario.setProfesion(wizard.getDatosProfesionales().getProfesion());
		usuario.setEspecialidad(wizard.getDatosProfesionales()
				.getEspecialidad());
		usuario.setResidente(wizard.getDatosProfesionales().isResidente());
		usuario.setCargo(wizard.getDatosProfesionales().getCargo());
		usuario.setNumeroColegiado(wizard.getDatosProfesionales()
				.getNumeroColegiado());
		usuario.setCentroNombre(wizard.getDatosProfesionales().getCentroNombre());
		usuario.setCentroCalle(wizard.getDatosProfesionales().getCentroCalle());
		usuario.setCentroCP(wizard.getDatosProfesionales().getCentroCP());
		
		String numPaisCentro = wizard.getDatosProfesionales().getCentroPais();
		// Same choice as the private address: both selected values, or else both text fields.
		if (Validator.isNotNull(wizard.getDatosProfesionales().getCentroLocalidad())
				&& Validator.isNotNull(wizard.getDatosProfesionales().getCentroProvincia())) {
			
		usuario.setCentroLocalidad(wizard.getDatosProfesionales()
				.getCentroLocalidad());
		
		usuario.setCentroProvincia(wizard.getDatosProfesionales().getCentroProvincia());
		
		} else {
			usuario.setCentroLocalidadTexto(wizard.getDatosProfesionales().getCentroLocalidadTexto());
			
			usuario.setCentroProvinciaTexto(wizard.getDatosProfesionales().getCentroProvinciaTexto());
		}
		usuario.setCentroPais(numPaisCentro);

		usuario.setScreenName(wizard.getDatosAcceso().getScreenName());
		usuario.setEmailAddress(wizard.getDatosAcceso().getEmailAddress());
		usuario.setPassword(wizard.getDatosAcceso().getPassword());
		// The same password value fills both the password and the plain-password field.
		usuario.setPasswordEnClaro(wizard.getDatosAcceso().getPassword());

		// Copied here, before the invited path uppercases the field, so usuario keeps the code in
		// the case it was set.
		usuario.setCodigoInvitacion(codigoInvitacion);

		sub = new Window();

		if (registro) {
			ServiceContext serviceContext = usuario.crearServiceContext();
			
			try {

				// Month is passed one lower than getBirthdayMonth returns, so 5 is sent as 4,
				// while day and year pass unchanged. On success the confirmation screen is built;
				// any exception, checked or not, prints its trace and opens the error window.
				InscripcionLocalServiceUtil.bwRegistrarUsuario(usuario.getCodigoInvitacion(), serviceContext, usuario.getPassword(), usuario.getScreenName(), usuario.getEmailAddress(), usuario.getFirstName(), usuario.getLastName(), usuario.isMale(), usuario.getBirthdayMonth()-1, usuario.getBirthdayYear(), usuario.getBirthdayDay(), companyId, groupId, locale,rb);

				finalizarFormulario();

			} catch (PortalException e) {
				e.printStackTrace();
				finalizarErroneamenteFormulario();
			} catch (SystemException e) {
				e.printStackTrace();
				finalizarErroneamenteFormulario();
			} catch (IOException e) {
				e.printStackTrace();
				finalizarErroneamenteFormulario();
			} catch (Exception e) {
				e.printStackTrace();
				finalizarErroneamenteFormulario();
			}

		}
		if (invitado) {

			// Only the enrolment call below receives the uppercase code; the registration call
			// still reads usuario's copy taken earlier.
			codigoInvitacion = codigoInvitacion.toUpperCase();
			
			ServiceContext serviceContext = usuario.crearServiceContext();

			try {

				InscripcionLocalServiceUtil.bwRegistrarUsuario(usuario.getCodigoInvitacion(), serviceContext, usuario.getPassword(), usuario.getScreenName(), usuario.getEmailAddress(), usuario.getFirstName(), usuario.getLastName(), usuario.isMale(), usuario.getBirthdayMonth()-1, usuario.getBirthdayYear(), usuario.getBirthdayDay(), companyId, groupId, locale, rb);
				// The new account's id is obtained by looking the user up by company and email, so
				// this lookup depends on the registration call having just created that user.
				User user = UserLocalServiceUtil.getUserByEmailAddress(usuario.getCompanyId(), usuario.getEmailAddress());

				InscripcionLocalServiceUtil.bwRealizarInscripcion(codigoInvitacion,user.getUserId(),true,companyId,groupId);

				finalizarFormulario();

			} catch (PortalException e) {
				// Failures in this path are reported through ShowMsgWithLvl rather than
				// printStackTrace, then the same error window is shown.
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en el wizzard del registro", 200, e);
				finalizarErroneamenteFormulario();
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en el wizzard del registro", 200, e);
				finalizarErroneamenteFormulario();
			} catch (IOException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en el wizzard del registro", 200, e);
				finalizarErroneamenteFormulario();
			} catch (Exception e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error en el wizzard del registro", 200, e);
				finalizarErroneamenteFormulario();
			}
		}
	}

	/**
	 * Hides the wizard and adds sub to the wizard's sub-window as a 400px modal window containing
	 * a fixed error text.
	 */
	private void finalizarErroneamenteFormulario() {
		sub.setContent(new Label("Error durante el proceso de registro, vuelve a intentarlo pasados unos minutos") );

		wizard.getWizard().setVisible(false);
		sub.setModal(true);
		sub.setWidth("400px");
		wizard.getSubWindow().addWindow(sub);
	}

	/**
	 * Builds the success screen and swaps it into the wizard's sub-window, reading usuario,
	 * registro, invitado, aforoLimitado and idEvento.
	 */
	private void finalizarFormulario() {

		Image qr = UtilidadesYConstantesPortlets.LeerQR(this.groupId);
		Image loggoAndroid = UtilidadesYConstantesPortlets.LeerIconoAndroid(this.groupId);
		Label mensajeSolicitud = null;
		// The QR image and the Android icon both open the app listing through redirigirAPP.
		qr.addClickListener(new MouseEvents.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void click(MouseEvents.ClickEvent event) {
				redirigirAPP();

			}
		});
		loggoAndroid.addClickListener(new MouseEvents.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void click(MouseEvents.ClickEvent event) {
				redirigirAPP();

			}
		});

		// Sub is hidden here because success shows its content by replacing the sub-window's
		// content, not through sub.
		sub.setVisible(false);
		VerticalLayout vl = new VerticalLayout();
		String nombreEvento = "";
		// The event name is looked up only when registro is false; if the lookup fails, the name
		// stays empty and the page is still built.
		if (!registro) {
			try {
				nombreEvento = EventoLocalServiceUtil.getEvento(idEvento).getNombre();
			} catch (PortalException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
		}

		// First and last names are HTML-escaped because the label renders its text as HTML.
		Label mensajeInicial = new Label("<p>" + rb.getString("portletmiscursos.mensaje.inscripcion.ok1") + " " + HtmlUtil.escape(usuario.getFirstName()) + " " + HtmlUtil.escape(usuario.getLastName()) + ".</p>");
		mensajeInicial.setContentMode(ContentMode.HTML);
		Label mensajeInfo1 = new Label("<p>" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app1") + " <a target='_blank' href=" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app9") + ">" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app2") + "</a> " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app3") + " <a target='_blank' href=" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app10") + ">" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app4") + "</a>,  <a target='_blank' href=" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app11") + ">" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app8") + " </a>" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app5") + " <a target='_blank' href="
				+ rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app12") + ">" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app6") + "</a>" + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.app7") + "</p>");
		mensajeInfo1.setContentMode(ContentMode.HTML);
		mensajeInfo1.setWidth("740px");


		Label mensajeInfo2 = new Label("<p>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto1") + " <br>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto2") + "<br>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto3") + "<br>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto4") + "<br>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto5") + "<br>- " + rb.getString("portletmiscursos.mensaje.inscripcion.instrucciones.punto6") + "</p>");
		mensajeInfo2.setContentMode(ContentMode.HTML);
		

		// Invited users get the full-capacity text when aforoLimitado is set and the enrolment
		// confirmation naming the event otherwise; non-invited users get the registration text
		// only when registro is true, and mensajeSolicitud stays null in any other case.
		if (this.invitado) {
			if (this.aforoLimitado){
				mensajeSolicitud = new Label("<p>" + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info3") + " <b>" + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info4") +"</b> " +rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info5") + " <font color='#ff0000'><b>" + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info6") + "</b></font> " + rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info7") + "</br></br>"+rb.getString("gestorvisualmiscursos.portletregistro.aforocompleto.info8") + " " + nombreEvento + ".</p>"  );
				mensajeSolicitud.setContentMode(ContentMode.HTML);		
			}
			else {
				mensajeSolicitud = new Label("<p>" + rb.getString("portletmiscursos.mensaje.inscripcion.ok2") + " <b>" + nombreEvento + "</b> " + rb.getString("portletmiscursos.mensaje.inscripcion.ok3") + "<br/><br/> " + rb.getString("portletmiscursos.mensaje.inscripcion.ok4") + "</p>");
				mensajeSolicitud.setContentMode(ContentMode.HTML);
			}
		} else {
			if (this.registro) {
				mensajeSolicitud = new Label("<p>" + rb.getString("portletregistro.lbl.registro.solicitudconexito") + "</p>");
				mensajeSolicitud.setContentMode(ContentMode.HTML);
			}
		}


		vl.setWidth("800px");
		vl.addComponent(mensajeInicial);
		// Resulting order: greeting, request message, app instructions, then the icon and QR row
		// centred, and finally the bullet list.
		vl.addComponent(mensajeSolicitud);

		HorizontalLayout hl3 = new HorizontalLayout();
		hl3.setWidth("740px");
		hl3.addStyleName("wrapping");
		hl3.addComponent(mensajeInfo1);
		vl.addComponent(hl3);

		HorizontalLayout hl = new HorizontalLayout();

		HorizontalLayout hl2 = new HorizontalLayout();
		hl2.addComponent(loggoAndroid);
		hl2.setComponentAlignment(loggoAndroid, Alignment.MIDDLE_CENTER);
		hl2.addComponent(qr);
		hl2.setComponentAlignment(qr, Alignment.MIDDLE_CENTER);
		hl2.setMargin(true);

		hl.addComponent(mensajeInfo2);

		vl.addComponent(hl2);
		vl.setComponentAlignment(hl2, Alignment.MIDDLE_CENTER);

		vl.addComponent(hl);
		vl.setMargin(true);

		// Replaces whatever the sub-window showed, including the wizard, with the confirmation
		// layout.
		wizard.getSubWindow().setContent(vl);

	}

	@Override
	public void wizardCancelled(WizardCancelledEvent event) {
		// When the wizard has been cancelled, hide it and show the invitation
		// again
		wizard.getWizard().setVisible(false);
		wizard.getSubWindow().showInvitation();

	}

	public boolean esInvitado() {
		return invitado;
	}

	public void setEsInvitado(boolean invitado) {
		this.invitado = invitado;
	}

	public boolean esRegistrado() {
		return registro;
	}

	public void setEsRegistrado(boolean registrado) {
		this.registro = registrado;
	}

	/**
	 * Takes the first registration type for the event. If a SystemException occurs, or the event
	 * has no such type, -1 is stored instead.
	 */
	public void setIdTipoInscripcion(long idEvento, boolean conCodigo) {
		try {
			// conCodigo is passed straight to the service; an empty result surfaces as the
			// IndexOutOfBoundsException from get(0).
			idTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(idEvento, conCodigo).get(0).getIdTipoInscripcion();
		} catch (SystemException | IndexOutOfBoundsException e) {
			this.idTipoInscripcion = -1;
		}
	}

	public long getIdTipoInscripcion() {
		return idTipoInscripcion;
	}

	public long getCompanyId() {
		return companyId;
	}

	/**
	 * Always queries with conCodigo false. An empty or null list leaves idTipoInscripcion as it
	 * was, so a 7 from an earlier call stays 7; only a SystemException sets -1.
	 */
	public void cargarFormaPago(long idEvento) {
		try {
			List<TipoInscripcion> listaTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(idEvento, false);

			if (listaTipoInscripcion != null && listaTipoInscripcion.size() > 0) {
				idTipoInscripcion = listaTipoInscripcion.get(0).getIdTipoInscripcion();
			}

		} catch (SystemException e) {
			this.idTipoInscripcion = -1;
		}

	}

	/**
	 * Stored as given; it is uppercased only at completion, and only in the invited path.
	 */
	public void setCodigoInvitacion(String codigoInvitacionFinal) {
		this.codigoInvitacion = codigoInvitacionFinal;

	}

	public String getCodigoInvitacion() {
		return codigoInvitacion;
	}

	/**
	 * The id must be stored before getEventoNombre runs, because that method reads the field to
	 * fetch the name shown in the summary step.
	 */
	public void setIdEvento(long idEvento) {
		this.idEvento = idEvento;
		wizard.getResumen().setCurso(getEventoNombre());
	}

	/**
	 * Forwards the address to the email verification step.
	 */
	public void setNuevoEmail(String email) {
		wizard.getVerificacionEmail().setNuevoEmail(email);

	}

	/**
	 * Uses the idEvento field, which is Java's default 0 until setIdEvento is called; a
	 * PortalException or SystemException yields an empty name instead of propagating.
	 */
	public String getEventoNombre() {
		try {
			return EventoLocalServiceUtil.getEvento(idEvento).getNombre();
		} catch (PortalException e) {
			return "";
		} catch (SystemException e) {
			return "";
		}
	}

	/**
	 * Opens the app's store listing in a new browser tab; the false argument asks Vaadin not to
	 * open it as a popup.
	 */
	public void redirigirAPP() {
		String goTo = "https://play.google.com/store/apps/details?id=com.lorvotra.livemed.phonegap.getting.started";
		UI.getCurrent().getPage().open(goTo, "_blank", false);
	}
}
