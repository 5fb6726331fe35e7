/*
 * Builds and validates the access-data step of a Vaadin form inside a Liferay portal, in one of
 * two modes chosen by the registro flag. In registration the user types a screen name, the email
 * twice and the password twice. In profile editing the email is read-only and changes through a
 * separate wizard window, and the new-password fields stay locked until the current password is
 * confirmed. The constructor lays out the fields and then binds them to a Usuario through a Binder
 * whose validators hold the input rules; cargarDatos loads a Usuario, and onAdvance validates it
 * and, when registering, asks the portal service to send an email verification code. Hidden fields
 * keep the loaded values so callers can ask whether the screen name, email or password changed.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.helper.Usuario;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.model.User;
import com.liferay.portal.security.auth.Authenticator;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.vaadin.data.Binder;
import com.vaadin.data.BinderValidationStatus;
import com.vaadin.data.validator.EmailValidator;
import com.vaadin.data.validator.StringLengthValidator;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.shared.ui.ValueChangeMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Layout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * One step of a multi-step form; panel, caption and the step hooks overridden below come from
 * GeneralStep.
 */
public class DatosAcceso extends GeneralStep {

    /**
     * Binds the visible and hidden fields to one Usuario; after setBean, valid edits are written
     * to that bean as they happen, and validate() checks every binding at once.
     */
    private Binder<Usuario> binder;
    /**
     * Allows only ASCII letters, digits, underscore, hyphen and dot, in any number including none;
     * an empty value is caught earlier by the required check.
     */
    private String SCREEN_NAME_VALIDATION_REGEXP = "[_0-9a-zA-Z_\\-\\.]*";


    /**
     * Form that holds every field of this step; the constructor adds it to the inherited panel and
     * centres it there.
     */
    private FormLayout autentificacion;
    private TextField nombreUsuario;
    private TextField mail;
    /**
     * Repeat-email field, created and bound only in registration mode, so it stays null otherwise.
     */
    private TextField mailR;
    private PasswordField contrasena;
    private PasswordField contrasenaR;
    /**
     * Current-password field, created only in profile mode and used to unlock the new-password
     * fields.
     */
    private PasswordField contrasenaA;

    /**
     * Localised messages read from the bundle; they must be filled before bindUsuario runs,
     * because it hands each string to its validator at binding time.
     */
    private String errorUsuario;
    private String errorMail;
    private String errorMailR;
    private String errorContrasena;
    private String errorContrasenaR;
    private String errorValidarMail;
    private String errorValidarContrasena;
    private String errorUsuarioAlfa;
    private String errorMailIncorrecto;
    private String errorMailRIncorrecto;
    private String errorEspacios;
    private String errorDigito;
    private String errorNickEnUso;
    private String errorSoloNumeros;
    private String errorUsuarioIncorrecto;
    private String errorContrasenaMinima;
    private String errorValidarContrasenaPerfil;
    private String errorContrasenaActual;
    private String errorContrasenaActualNull;
    private String errorCamposBloqueados;
    private String errorRepetirContrasenaMinima;
    private String errorNuevaContrasenaMinima;
    private String errorRepetirNuevaContrasenaMinima;
    private String errorNuevaContrasenaNull;
    private String errorRepetirNuevaContrasenaNull;


    //VALORES ANTERIORES Y COMPROBAR CAMBIOS
    private TextField mailAnterior;
    /**
     * These three hidden fields are never added to the form; bound to the same Usuario properties
     * as the visible ones, they keep the values read by cargarDatos, so the getters below can tell
     * what changed and a relocked password can be restored.
     */
    private TextField screenAnterior;
    private TextField contrasenaAnterior;


    /**
     * True for registration, false for profile editing; fixed at construction and read by
     * formulario and bindUsuario to decide which fields and rules exist.
     */
    private boolean registro;
    /**
     * True only while the new-password fields are unlocked after the current password was
     * accepted.
     */
    private boolean desbloqueo;
    /**
     * When true, validation failures are not shown in the form or as a notification, although
     * validation still fails.
     */
    private boolean miscursos;

    /**
     * Holds the red error labels; emptied at the start of each onAdvance and when the password
     * fields unlock.
     */
    private VerticalLayout mostrarErroresAutentificacion;


    private ResourceBundle rb;

    private HorizontalLayout cambiarEmail;
    private Button cambiarEmailButton;

    private Button desbloquear;

    /**
     * Window hosting the email-change wizard; set by cargarVentanaCambiarEmail, which must run
     * before the change button is clicked.
     */
    private Window ventanaCambiarEmail;
    /**
     * Controller passed in through cargarControlador; in registration it receives the email once a
     * verification code was sent.
     */
    private Controlador controlador;
    /**
     * Controller of the email-change wizard, created in cargarVentanaCambiarEmail and reset each
     * time the window opens.
     */
    private Controlador controladorC;

    /**
     * Portal scope for the screen-name lookup, the password check and the verification email.
     */
    private long companyId;
    private long groupId;

    /**
     * Save button owned by the caller; it may be null, which the nickname listener and cargarDatos
     * check before using it.
     */
    private Button buttonGuardar;

    /**
     * Order matters here: registro and rb must be set before formulario, which reads both, and the
     * hidden fields must exist before bindUsuario binds them.
     */
    public DatosAcceso(boolean registro, String caption, long companyId, long groupId, boolean miscursos, Button guardar, ResourceBundle rb) {

        super(rb);
        this.caption = caption;
        this.registro = registro;
        this.companyId = companyId;
        this.groupId = groupId;
        this.miscursos = miscursos;
        this.rb = rb;
        this.binder = new Binder<>();

        formulario();
        panel.setComponentAlignment(autentificacion, Alignment.MIDDLE_CENTER);


        mailAnterior = new TextField();
        screenAnterior = new TextField();
        contrasenaAnterior = new TextField();

        bindUsuario();

        // Listeners built in formulario read this field only when they run, so it just has to be
        // set before the user interacts.
        buttonGuardar = guardar;

    }

    @Override
    protected void cargarMensajesError(ResourceBundle rb) {
        this.errorUsuario = rb.getString("datosacceso.lbl.nombre.usuario.requeridoysincaracteresespeciales");
        this.errorNickEnUso = rb.getString("datosacceso.lbl.nombre.usuario.yaexistente");
        this.errorDigito = rb.getString("datosacceso.lbl.nombre.usuario.primeroletra");
        this.errorUsuarioAlfa = rb.getString("datosacceso.lbl.nombre.usuario.alfaynoespeciales");
        this.errorSoloNumeros = rb.getString("datosacceso.lbl.nombre.usuario.nosolonumeros");
        this.errorEspacios = rb.getString("datosacceso.lbl.nombre.usuario.noespacios");
        this.errorUsuarioIncorrecto = rb.getString("datosacceso.lbl.nombre.usuario.caracteresnopermitidos");

        this.errorMail = rb.getString("datosacceso.lbl.email.requerido");
        this.errorMailIncorrecto = rb.getString("datosacceso.lbl.email.incorrecto");

        this.errorMailR = rb.getString("datosacceso.lbl.remail.requerido");
        this.errorMailRIncorrecto = rb.getString("datosacceso.lbl.remail.incorrecto");

        this.errorValidarMail = rb.getString("datosacceso.lbl.emailyremail.nocoinciden");

        this.errorContrasena = rb.getString("datosacceso.lbl.contrasenna.requerido");
        this.errorContrasenaMinima = rb.getString("datosacceso.lbl.contrasenna.8caracteres");

        this.errorContrasenaR = rb.getString("datosacceso.lbl.rcontrasenna.requerido");
        this.errorRepetirContrasenaMinima = rb.getString("datosacceso.lbl.rcontrasenna.8caracteres");

        this.errorValidarContrasena = rb.getString("datosacceso.lbl.contrasennayrcontrasenna.nocoinciden");

        this.errorNuevaContrasenaNull = rb.getString("datosacceso.lbl.ncontrasenna.requerido");
        this.errorNuevaContrasenaMinima = rb.getString("datosacceso.lbl.ncontrasenna.8caracteres");

        this.errorRepetirNuevaContrasenaNull = rb.getString("datosacceso.lbl.rncontrasenna.requerido");
        this.errorRepetirNuevaContrasenaMinima = rb.getString("datosacceso.lbl.rncontrasenna.8caracteres");

        this.errorValidarContrasenaPerfil = rb.getString("datosacceso.lbl.ncontrasennayrncontrasenna.nocoinciden");
        this.errorContrasenaActualNull = rb.getString("datosacceso.lbl.contrasennaactual.requerido");

        this.errorContrasenaActual = rb.getString("datosacceso.lbl.contrasennaactual.nocoincide");
        this.errorCamposBloqueados = rb.getString("datosacceso.lbl.camposbloqueados");

    }

    /**
     * Creates the fields and adds them in display order: title, screen name, email (plain in
     * registration, read-only with a change button in profile), repeat email in registration,
     * current password with an unlock button in profile, then new password, repeat and the error
     * area.
     */
    private void formulario() {

        this.autentificacion = new FormLayout();

        panel.addComponent(this.autentificacion);

        if (!registro) {
            autentificacion.addStyleName("light");
        }

        autentificacion.setWidth("100%");

        mostrarErroresAutentificacion = new VerticalLayout();


        this.nombreUsuario = new TextField(rb.getString("datosacceso.dacceso.nombreusuario"));
        nombreUsuario.setDescription(rb.getString("datosacceso.str.nombresinespaciosnicespeciales"), ContentMode.HTML);
        nombreUsuario.setPlaceholder(rb.getString("datosacceso.str.nickapodosinespacios"));
        nombreUsuario.setWidth("90%");

        // In profile mode any screen-name edit enables the shared save button; TIMEOUT mode sends
        // the value to the server after the user pauses typing.
        if (!registro) {
            nombreUsuario.setWidth("100%");
            nombreUsuario.setValueChangeMode(ValueChangeMode.TIMEOUT);
            nombreUsuario.addValueChangeListener(event -> {
                if (buttonGuardar != null) {
                    buttonGuardar.setEnabled(true);
                    buttonGuardar.addStyleName("primary");
                }
            });

        }

        this.mail = new TextField();

        if (registro) {
            mail.setCaption(rb.getString("datosacceso.dacceso.email"));
        }

        mail.setWidth("90%");
        mail.addStyleName("noPaste");
        // LAZY mode sends changes to the server once typing pauses.
        mail.setValueChangeMode(ValueChangeMode.LAZY);

        if (registro) {
            this.mailR = new TextField(rb.getString("datosacceso.repetir.email"));
            mailR.addStyleName("noPaste");
            mailR.setWidth("90%");
            mailR.setEnabled(true);
            mailR.setValueChangeMode(ValueChangeMode.LAZY);
        }


        // Stays null in registration mode, where it is never added to the form.
        HorizontalLayout desbloquearContrasena = null;
        if (!registro) {

            cambiarEmail = new HorizontalLayout();
            cambiarEmail.setWidth("100%");
            mail.setWidth("100%");
            cambiarEmail.addComponent(mail);
            // The email cannot be typed here; it changes only through cambiarEmail.
            mail.setReadOnly(true);
            mail.addStyleName("borderless");
            cambiarEmail.setCaption(rb.getString("datosacceso.dacceso.email"));

            cambiarEmailButton = new Button(rb.getString("datosacceso.boton.cambiar"));
            cambiarEmailButton.setWidth("50%");
            cambiarEmail.addComponent(cambiarEmailButton);
            cambiarEmail.setComponentAlignment(cambiarEmailButton, Alignment.MIDDLE_RIGHT);
            cambiarEmailButton.setVisible(true);

            cambiarEmailButton.addStyleName("friendly");

            // Opens the wizard window, reapplies the paste block and resets the wizard controller;
            // ventanaCambiarEmail and controladorC stay null until cargarVentanaCambiarEmail has
            // run.
            cambiarEmailButton.addClickListener(event -> {
                ventanaCambiarEmail.setVisible(true);
                UtilidadesYConstantesPortlets.bloquearCopyPaste();
                controladorC.reiniciar();
            });

            desbloquearContrasena = new HorizontalLayout();
            desbloquearContrasena.setWidth("100%");
            desbloquearContrasena.setCaption(rb.getString("datosacceso.contrasenna.actual"));


            contrasenaA = new PasswordField();
            contrasenaA.setWidth("100%");
            contrasenaA.addStyleName("noPaste");
            contrasenaA.addStyleName("borderless");
            setDesbloqueo(false);

            desbloquear = new Button(rb.getString("datosacceso.boton.desbloquear"));
            desbloquear.addStyleName("friendly");
            desbloquear.setWidth("50%");


            // The button caption serves as the toggle state: showing the unlock text means the
            // fields are locked. Both new-password fields are cleared first on every click.
            desbloquear.addClickListener(event -> {

                contrasena.setValue("");
                contrasenaR.setValue("");

                if (desbloquear.getCaption().equalsIgnoreCase(rb.getString("datosacceso.boton.desbloquear"))) {

                    // Unlock path: empty input shows the required error; a password the portal
                    // accepts enables the new fields and turns the button into the lock action;
                    // anything else shows the mismatch error and leaves the fields locked.
                    if (contrasenaA.getValue().isEmpty()) {
                        mostrarError(mostrarErroresAutentificacion, errorContrasenaActualNull);
                        setDesbloqueo(false);
                    } else if (isContrasenaActual(contrasenaA.getValue())) {

                        contrasena.setEnabled(true);
                        contrasenaR.setEnabled(true);
                        contrasenaA.setEnabled(false);
                        desbloquear.setCaption(rb.getString("datosacceso.boton.bloquear"));

                        if (!registro) {
                            buttonGuardar.setEnabled(true);
                            buttonGuardar.addStyleName("primary");
                        }

                        mostrarErroresAutentificacion.removeAllComponents();
                        setDesbloqueo(true);
                    } else {
                        mostrarError(mostrarErroresAutentificacion, errorContrasenaActual);
                    }

                } else {

                    // Lock path: disables the new fields again and puts back the password kept in
                    // contrasenaAnterior, so getPassword and validation see the previous value.
                    contrasena.setEnabled(false);
                    contrasena.setValue(contrasenaAnterior.getValue());
                    contrasenaR.setEnabled(false);
                    contrasenaR.setValue(contrasenaAnterior.getValue());
                    contrasenaA.setEnabled(true);
                    desbloquear.setCaption(rb.getString("datosacceso.boton.desbloquear"));
                    mostrarError(mostrarErroresAutentificacion, errorCamposBloqueados);
                    setDesbloqueo(false);
                }
            });

            desbloquearContrasena.addComponent(contrasenaA);
            desbloquearContrasena.addComponent(desbloquear);
            desbloquearContrasena.setComponentAlignment(desbloquear, Alignment.MIDDLE_RIGHT);
        }

        // The caption differs by mode; in profile mode both password fields start disabled until
        // unlocked.
        this.contrasena = new PasswordField(registro ? rb.getString("datosacceso.contrasenna") : rb.getString("datosacceso.contrasenna.nueva"));
        contrasena.addStyleName("noPaste");
        if (registro) {
            contrasena.setWidth("90%");
            contrasena.setValueChangeMode(ValueChangeMode.LAZY);

        } else {
            contrasena.setWidth("100%");

        }

        if (!registro) {
            contrasena.setEnabled(false);
        }

        this.contrasenaR = new PasswordField(registro ? rb.getString("datosacceso.repetir.contrasenna") : rb.getString("datosacceso.contrasenna.repetirnueva"));
        contrasenaR.addStyleName("noPaste");
        if (registro) {
            contrasenaR.setWidth("90%");
            contrasenaR.setValueChangeMode(ValueChangeMode.LAZY);
        } else {
            contrasenaR.setWidth("100%");
        }
        if (!registro) {
            contrasenaR.setEnabled(false);
        }

        Label titulo = new Label();
        titulo.setValue(rb.getString("datosacceso.dacceso"));
        titulo.setWidth("100%");
        titulo.addStyleName("h3");
        titulo.addStyleName("colored");
        autentificacion.addComponent(titulo);
        autentificacion.setComponentAlignment(titulo, Alignment.MIDDLE_CENTER);

        autentificacion.addComponent(nombreUsuario);

        if (registro) {
            autentificacion.addComponent(mail);
        } else {
            autentificacion.addComponent(cambiarEmail);
        }

        if (registro) {
            autentificacion.addComponent(mailR);
        }

        if (!registro) {
            autentificacion.addComponent(desbloquearContrasena);
        }

        autentificacion.addComponent(contrasena);
        autentificacion.addComponent(contrasenaR);
        autentificacion.addComponent(mostrarErroresAutentificacion);

        UtilidadesYConstantesPortlets.bloquearCopyPaste();

    }

    /**
     * Runs this step's validation and, on failure, switches the tab sheet to the tab of the given
     * step so the user sees the errors.
     */
    public boolean validarDatosAcceso(TabSheet tab, DatosAcceso pestañaDatosAcceso) {
        boolean validado;

        if (!(validado = onAdvance())) {
            tab.setSelectedTab(pestañaDatosAcceso.getLayout());

        }
        return validado;
    }

    @Override
    public boolean onAdvance() {
        eliminarEtiquetarError();
        boolean validaciones = comprueboValidaciones();
        int codigoError = 0;
        if (!validaciones) return false;

        if(registro) {

            String direccionEmail = mail.getValue().replaceAll("\\s+", "");
            String idioma = rb.getLocale().getLanguage();
            try {
                codigoError = InscripcionLocalServiceUtil.bwEmailVerificacionDireccionCorreoElectronico(direccionEmail, companyId, groupId, idioma, false);
                if (codigoError == 0) controlador.setNuevoEmail(mail.getValue().replaceAll("\\s+", ""));
            } catch (Exception e) {
                e.printStackTrace();
                codigoError = -1;
                UtilidadesYConstantesPortlets.showNotif("No se ha podido enviar el código de verificación, vuelve a intentarlo pasados unos minutos", Notification.Type.ERROR_MESSAGE);
            }
        }else{
            // codigoError stays 0 on this path, so profile mode returns true after relocking.
            disablePasswordFields();
        }

        if(codigoError == 0 || codigoError == 1){
            return true;
        }
        else return false;

    }


    @Override
    protected void eliminarEtiquetarError() {
        mostrarErroresAutentificacion.removeAllComponents();
    }

    public String getScreenName() {
        return nombreUsuario.getValue();
    }

    public String getEmailAddress() {
        return mail.getValue().replaceAll("\\s+", "");
    }

    public String getPassword() {
        // In profile mode an empty new-password field means no change, so the loaded password kept
        // in contrasenaAnterior is returned instead; in registration the field is returned as
        // typed.
        if (registro) return contrasena.getValue().toString();
        if(contrasena.getValue().toString().length()==0) return this.contrasenaAnterior.getValue();
        return contrasena.getValue().toString();
    }

    public Layout getLayout() {
        return panel;
    }

    public boolean getPasswordCambiado() {
        // A new password counts only while the fields are unlocked and the field is not empty.
        return desbloqueo && contrasena.getValue().length() != 0;
    }

    public String getMailAnterior(){
        return mailAnterior.getValue();
    }

    public String getScreenAnterior(){
        return screenAnterior.getValue();
    }

    public boolean getScreenCambiado() {
        // Compares the typed screen name with the one loaded by cargarDatos; the match is exact
        // and case-sensitive.
        return !screenAnterior.getValue().equals(nombreUsuario.getValue());
    }

    public boolean getEmailCambiado() {
        // Whitespace is stripped from the current email only; the loaded one is compared as is.
        return !mailAnterior.getValue().equals(mail.getValue().replaceAll("\\s+",""));
    }

    public void cargarDatos(Usuario usuario) {
        // setBean ties the fields to this Usuario, and readBean refills every field, hidden ones
        // included. The save button is disabled afterwards, so the value changes caused by loading
        // do not leave it enabled through the nickname listener.
        binder.setBean(usuario);
        binder.readBean(usuario);

        if (buttonGuardar != null) {
            buttonGuardar.setEnabled(false);
            buttonGuardar.removeStyleName("primary");
        }
    }

    /**
     * Builds CambiarEmailWizard with its own Controlador that refers back to this step. Closing
     * the window hides it and adds it to the UI again, so the change button can later just make it
     * visible.
     */
    public void cargarVentanaCambiarEmail(Window ventanaCambiar, UI ui, User usuario, ResourceBundle rb) {
        this.ventanaCambiarEmail = ventanaCambiar;
        ventanaCambiar.addCloseListener(new Window.CloseListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void windowClose(Window.CloseEvent e) {
                ventanaCambiarEmail.setVisible(false);
                ui.addWindow(ventanaCambiarEmail);
            }
        });

        CambiarEmailWizard cambiarEmail = new CambiarEmailWizard(ventanaCambiarEmail, usuario, companyId, groupId, rb);
        this.controladorC = new Controlador(cambiarEmail, ventanaCambiarEmail, usuario, this, rb);
        cambiarEmail.cargarControlador(controladorC);

    }

    public void cambiarEmail(String nuevoEmail) {
        // Read-only must be lifted for setValue, then restored so the field stays non-editable.
        mail.setReadOnly(false);
        mail.setValue(nuevoEmail);
        mail.setReadOnly(true);
    }


    @Override
    public void cargarControlador(Controlador controlador) {
        this.controlador = controlador;
    }

    /**
     * Locks both new-password fields and stores the current password (the new one if typed, else
     * the loaded one) in contrasenaAnterior, so a later lock restores it. It also resets the
     * unlock button and the current-password input. It uses fields that exist only in profile
     * mode.
     */
    public void disablePasswordFields(){
        contrasena.setEnabled(false);
        contrasenaR.setEnabled(false);
        this.contrasenaAnterior.setValue(getPassword());
        desbloquear.setCaption(rb.getString("datosacceso.boton.desbloquear"));
        contrasenaA.setEnabled(true);
        contrasenaA.setValue("");
    }

    public PasswordField getContrasenaR() {
        return contrasenaR;
    }

    /**
     * Swaps only the reference this class uses; the binder and the form keep the field created in
     * formulario.
     */
    public void setContrasenaR(PasswordField contrasenaR) {
        this.contrasenaR = contrasenaR;
    }

    public PasswordField getContrasenaA() {
        return contrasenaA;
    }

    public void setContrasenaA(PasswordField contrasenaA) {
        this.contrasenaA = contrasenaA;
    }

    public PasswordField getContrasena() {
        return contrasena;
    }

    public void setContrasena(PasswordField contrasena) {
        this.contrasena = contrasena;
    }

    public boolean isDesbloqueo() {
        return desbloqueo;
    }

    public void setDesbloqueo(boolean desbloqueo) {
        this.desbloqueo = desbloqueo;
    }

    /** Si es la contraseña actual del usuario, según la comprobación del propio portal. */
    private boolean isContrasenaActual(String contrasenaActual) {
        try {
            // Checks against the address in the mail field, with whitespace stripped, and passes
            // empty header and parameter maps; any result other than SUCCESS, or a portal
            // exception, counts as a wrong password.
            return UserLocalServiceUtil.authenticateByEmailAddress(companyId, getEmailAddress(), contrasenaActual,
                    new HashMap<String, String[]>(), new HashMap<String, String[]>(), null) == Authenticator.SUCCESS;
        } catch (PortalException | SystemException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void mostrarError(VerticalLayout formulario, String mensajeError) {

        // Cargar label de mensaje de error
        Label label = new Label("<span style='color:#ff0000'>" + mensajeError + "</span>");
        // HTML mode makes the span render as red text.
        label.setContentMode(ContentMode.HTML);
        label.setWidth("100%");
        formulario.addComponent(label);

        // The same message also pops up as a warning, with the colour markup removed by the
        // helper.
        UtilidadesYConstantesPortlets.showNotif(UtilidadesYConstantesPortlets.getMsgWithOutColor(label.getValue()), Notification.Type.WARNING_MESSAGE);
    }

    /**
     * Validators run in the order they are chained, and the first failure supplies the message, so
     * asRequired rejects an empty screen name before the first-character check calls
     * substring(0,1). Example: "9abc" passes the pattern, space and all-digits checks but fails
     * the first-character check, while "1234" stops at the all-digits check. The taken-name lookup
     * rejects a name only in registration, and a lookup exception also rejects it.
     */
    private void bindUsuario(){
        binder.forField(nombreUsuario).asRequired(errorUsuario).
        withValidator(valor -> valor.matches(SCREEN_NAME_VALIDATION_REGEXP), errorUsuarioIncorrecto).
        withValidator(valor -> !valor.contains(" "), errorEspacios).
        withValidator(valor -> !Validator.isNumber(valor), errorSoloNumeros).
        withValidator(valor -> !Validator.isNumber(valor.substring(0,1)), errorDigito).
        withValidator(valor -> {
            try {
                return (UserLocalServiceUtil.fetchUserByScreenName(companyId, valor)==null || !registro);
            } catch (SystemException e) {
                e.printStackTrace();
                return false;
            }
        }, errorNickEnUso).
        withValidator(valor -> Validator.isAlphanumericName(valor), errorUsuarioAlfa).
        bind(usuario -> usuario.getScreenName(), (usuario, valor) -> usuario.setScreenName(valor));

        // The email is bound in both modes, so its read-only value in profile mode is still
        // checked.
        binder.forField(mail).asRequired(errorMail).withValidator(new EmailValidator((errorMailIncorrecto))).bind(usuario -> usuario.getEmailAddress(), (usuario, valor) -> usuario.setEmailAddress(valor));

        if(registro){
            // The repeat field writes to the same email property; its extra rule compares the raw
            // texts, so any difference in case or spacing fails.
            binder.forField(mailR).asRequired(errorMailR).withValidator(new EmailValidator((errorMailRIncorrecto))).
            withValidator(valor -> mailR.getValue().equals(mail.getValue()), errorValidarMail).
            bind(usuario -> usuario.getEmailAddress(), (usuario, valor) -> usuario.setEmailAddress(valor));

        }

        // Bound without validators; they take the loaded password, screen name and email.
        binder.forField(contrasenaAnterior).bind(Usuario::getPasswordEnClaro, Usuario::setPasswordEnClaro);
        binder.forField(screenAnterior).bind(Usuario::getScreenName, Usuario::setScreenName);
        binder.forField(mailAnterior).bind(Usuario::getEmailAddress, Usuario::setEmailAddress);


        // Both modes require at least 8 characters in each password field and equal texts in the
        // two; only the messages differ. For example "abc12345" passes the length rule and
        // "abc1234" fails it.
        if(registro){
            binder.forField(contrasena).asRequired(errorContrasena).withValidator(new StringLengthValidator(errorContrasenaMinima, 8, null)).bind(usuario -> usuario.getPasswordEnClaro(), (usuario, valor) -> usuario.setPasswordEnClaro(valor));
            binder.forField(contrasenaR).asRequired(errorContrasenaR).withValidator(new StringLengthValidator(errorRepetirContrasenaMinima, 8, null)).
            withValidator(valor -> contrasenaR.getValue().equals(contrasena.getValue()), errorValidarContrasena).
            bind(usuario -> usuario.getPasswordEnClaro(), (usuario, valor) -> usuario.setPasswordEnClaro(valor));

        }else{
            binder.forField(contrasena).asRequired(errorNuevaContrasenaNull).withValidator(new StringLengthValidator(errorNuevaContrasenaMinima, 8, null)).bind(usuario -> usuario.getPasswordEnClaro(), (usuario, valor) -> usuario.setPasswordEnClaro(valor));
            binder.forField(contrasenaR).asRequired(errorRepetirNuevaContrasenaNull).withValidator(new StringLengthValidator(errorRepetirNuevaContrasenaMinima, 8, null)).
            withValidator(valor -> contrasenaR.getValue().equals(contrasena.getValue()), errorValidarContrasenaPerfil).
            bind(usuario -> usuario.getPasswordEnClaro(), (usuario, valor) -> usuario.setPasswordEnClaro(valor));

        }

    }

    @Override
    protected boolean comprueboValidaciones() {

        BinderValidationStatus<Usuario> valStatus = binder.validate();

        if(!miscursos && !valStatus.isOk())
            mostrarError(mostrarErroresAutentificacion, valStatus.getValidationErrors().get(0).getErrorMessage());

        return valStatus.isOk();

    }

}
