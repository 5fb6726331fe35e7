/*
 * Registers a portal user for an event, then adds them to an organization, enrolls them in LMS
 * courses and sends a confirmation email. The invitation-code paths look up the active
 * registration code by the first five characters of the invitation code. They build and persist a
 * new Inscripcion record and copy event details (name, start date, type name, address, city) into
 * instance fields. Then they add the user to an organization and call sakai, which branches on the
 * prefix to create the LMS account, enroll it and send an email built from those fields. The
 * fields inscripcion, curso, programa, fecha, lugar, ciudad, aforoLimitado and duplicada are
 * written by one call and read by later ones, so sakai depends on a code-based realizarInscripcion
 * having set them first.
 */
package com.lorvotra.livemed.util.helper;

import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.FormaPago;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.FormaPagoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.OrganizationLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealizarInscripcion {
    /**
     * Written by every estaInscrito call: true only when the lookup returned at least one
     * registration, and reset to false when the lookup throws.
     */
    private boolean duplicada = false;  //variable privada accesible mediante un get

    /**
     * tipoEmail picks which emails go out: realizarInscripcionNormal and
     * realizarInscripcionNormalCodigo send only when it is livemed, and the paid overload sends
     * for livemed or congreso; no branch in this class tests efc.
     */
    public final static int congreso = 0;   //valores posibles de tipoEmail
    public final static int livemed = 1;
    public final static int efc = 2;

    /**
     * Derived as the negation of the activo flag of the first registration type. The code-based
     * paths assign it only when the code has types, so otherwise it keeps the value from the
     * previous call.
     */
    private boolean aforoLimitado = false; //variable privada accesible mediante un get
    private int tipoEmail;      //variable privada fijada en el constructor (se usan las variables públicas estáticas antes definidas)
    /**
     * curso, fecha, programa, lugar and ciudad are reset to empty and refilled from the event on
     * each code-based registration; sakai passes them straight into the confirmation emails.
     */
    private String curso;
    private String fecha;
    private String programa;
    private String lugar;
    private String ciudad;
    /**
     * Set only by the code-based overloads; sakai reads its codigoReserva for the emails, and the
     * paid overload uses a local variable of the same name, leaving this field untouched.
     */
    private Inscripcion inscripcion;
    /**
     * Passed unchanged to most confirmation emails in sakai; the full-capacity AAP email passes
     * true in its place.
     */
    private boolean registro;

    //Constructor: el tipo de email indica qué email de confirmación se envía.
    public RealizarInscripcion(int tipoEmail, boolean registro){
        this.tipoEmail = tipoEmail;
        this.registro = registro;
    }

    //realizar inscripcion para curso a partir de un código de invitación
    public Inscripcion realizarInscripcion(User usuario, long companyId, long groupId,String codigoInvitacion){
        // Both lookups below take the first five characters, so the code needs at least five
        // characters. They run outside the try block, so a too-short code or a prefix with no
        // active code throws to the caller instead of returning null.
        codigoInvitacion = codigoInvitacion.toUpperCase();   //convertimos todos los caracteres a mayúscula para evitar problemas.

        // getIdEvento yields -1 when the lookup throws SystemException, and estaInscrito is then
        // asked about event -1.
        long idEvento = getIdEvento(codigoInvitacion);
        CodigoInscripcion codigoInscripcion = getCodigoInscripcion(codigoInvitacion);

        // Already registered and failed registration both return null; callers tell them apart
        // with getDuplicada, which this call has just set.
        if(!estaInscrito(usuario.getUserId(), idEvento, companyId)){     //usuario no inscrito al evento ...
            try {
                System.out.println("********************** realizarInscripcion 1 **********************");
                long idOrganizacion = 0;
                // Kept in the field, not a local, because sakai later reads its reservation code.
                inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
                inscripcion.setCodigoInscripcion(codigoInvitacion.toUpperCase());   //código de invitación de inscripción
                inscripcion.setIdEvento(idEvento);
                inscripcion.setCongresistaUserId(usuario.getUserId());
                // Only the first registration type of the code is used, for the type id, the
                // organization and the capacity flag.
                List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
                System.out.println("********************** realizarInscripcion 2 **********************");
                if(listaTipoInscripcion != null && listaTipoInscripcion.size() > 0){
                    System.out.println("********************** realizarInscripcion 3 **********************");
                    inscripcion.setIdTipoInscripcion(listaTipoInscripcion.get(0).getIdTipoInscripcion());
                    idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
                    // For example, a first type with activo false gives aforoLimitado true, so the
                    // record is saved unconfirmed and not effective.
                    aforoLimitado = !listaTipoInscripcion.get(0).getActivo();
                }

                if(aforoLimitado){
                    inscripcion.setAsistenciaConfirmada(false);//false=Admin debe confirmar
                    inscripcion.setEfectiva(false);
                } else {
                    inscripcion.setAsistenciaConfirmada(true);//true=confirmado por defecto
                    inscripcion.setEfectiva(true);
                }

                inscripcion.setPagada(false);
                inscripcion.setCancelada(false);
                // Each new record starts as no-show, unpaid, not cancelled and without certificate
                // rights.
                inscripcion.setNoShow(true);
                inscripcion.setWithDerechoCertificado(false);
                inscripcion.setCompanyId(companyId);        //Indica el id de la Instancia de livemed actual
                inscripcion.setGroupId(groupId);            //se pone el id del grupo de livemed

                // Generated before the record is persisted, so the stored record carries the same
                // code that sakai later puts in the email.
                inscripcion.generarCodigoReserva(); //genera el código que se envía al usuario para las autoinscripciones.
                // One Date instance is used for all four timestamps so they are identical.
                Date date = new Date();
                inscripcion.setFechaModificacion(date);
                inscripcion.setFechaSolicitud(date);
                inscripcion.setFechaConfirmacionAsistencia(date);
                inscripcion.setFechaEfectiva(date);

                // The persisted copy is what gets returned, while sakai reads the reservation code
                // from the field object built above.
                Inscripcion insRealizada = InscripcionLocalServiceUtil.updateInscripcion(inscripcion);//Modifica la tabla si el registro ya existe o lo crea si no existía ya.
                System.out.println("********************** realizarInscripcion 4 **********************");
                // Cleared before the lookup so that, if it fails, the email gets empty strings
                // instead of values left over from a previous call.
                curso = "";
                programa = "";
                fecha = "";
                lugar = "";
                ciudad = "";

                Evento evento;
                // A failure in this inner block is only logged: the registration is already
                // persisted and the organization and LMS steps still run, with the fields filled
                // up to the failing step.
                try {
                    evento = EventoLocalServiceUtil.getEvento(idEvento);        //Devuelve el evento con idEvento
                    System.out.println("********************** realizarInscripcion 5 **********************");
                    // Pattern gives a zero-padded day, month and four-digit year separated by
                    // hyphens.
                    SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
                    fecha = formato.format(evento.getFechaInicio());
                    // An event name containing this marker is replaced in the email by a fixed
                    // full course title; any other name is used as is.
                    if (evento.getNombre().contains("Master SEGG 2015"))
                        curso = "Máster de Actualización y Desarrollo Profesional en Enfermería Geriátrica (PROENFERGER, Programa Oficial de la SEGG; Máster Universitario Título Propio de la U. Pontificia de Salamanca)";
                    else
                        curso = evento.getNombre();
                    System.out.println("********************** realizarInscripcion 6 **********************");
                    programa = TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento()).getNombre();
                    System.out.println("********************** realizarInscripcion 6.1 **********************");
                    lugar = evento.getDireccion();
                    // Built as postal code, space, municipality name, comma and space, province
                    // name; for example CP "28001", municipality "A" and province "B" give "28001
                    // A, B".
                    ciudad = evento.getCP() + " " + MunicipioLocalServiceUtil.getMunicipio(evento.getIdProvincia(), evento.getIdMunicipio()).getNombreMunicipio() + ", " + ProvinciaLocalServiceUtil.getProvincia(evento.getIdProvincia()).getNombreProvincia();
                    System.out.println("********************** realizarInscripcion 7 **********************");
                }catch (com.liferay.portal.kernel.exception.PortalException e) {
                    NotificacionesYStrings.ShowMsgWithLvl("No se puede obtener el evento", NotificacionesYStrings.ERROR, e);
                }catch (com.liferay.portal.kernel.exception.SystemException e) {
                    NotificacionesYStrings.ShowMsgWithLvl("No se puede obtener el evento", NotificacionesYStrings.ERROR, e);
                }catch (Exception e) {
                    NotificacionesYStrings.ShowMsgWithLvl("No se puede obtener el evento", NotificacionesYStrings.ERROR, e);
                }
                System.out.println("********************** realizarInscripcion 8 **********************");
                // idOrganizacion is still 0 here when the code had no registration types, and it
                // is passed on anyway.
                AnadirOrganizacion anadir=new AnadirOrganizacion();
                anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);
                System.out.println("********************** realizarInscripcion 9 **********************");
                //Check si el usuario se ha inscrito en un curso online. Si el código de inscripción va precedido por (prefijo) las letras asociadas a un curso CPREP, FCEFC...etc.
                sakai(usuario, codigoInvitacion.substring(0, 5));
                return insRealizada;
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("No se puede obtener la inscripcion", NotificacionesYStrings.ERROR, e);
                return null;
            }
        } else {
            //El usuario ya ha realizado la inscripción
            return null;//devolvemos null
        }
    }

    //Realizar la inscripción junto con el alta o modificación de datos del usuario
    public int realizarInscripcion(Usuario user, long companyId, long groupId, Locale locale){
      // Unlike the first overload, this one registers or updates the user first and returns the
      // int from registrarUsuario, or -1 on any exception.
      String codigoInvitacion = user.getCodigoInvitacion().toUpperCase();      //convertimos todos los caracteres a mayúscula para evitar problemas.

        long idEvento = getIdEvento(codigoInvitacion); //get Id Evento
        CodigoInscripcion codigoInscripcion = getCodigoInscripcion(codigoInvitacion);
        try {
            inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion(); //devuelve un objeto Inscripcion nuevo y vacío
            inscripcion.setCodigoInscripcion(codigoInvitacion.toUpperCase());   //código de invitación de inscripción
            inscripcion.setIdEvento(idEvento);
            // The reservation code is generated before the user is registered so that
            // RegistrarUsuario receives it through user.setCodigoReserva.
            inscripcion.generarCodigoReserva(); //genera el código que se envía al usuario para las autoinscripciones.
            user.setCodigoReserva(inscripcion.getCodigoReserva());

            RegistrarUsuario registrar = new RegistrarUsuario();
            // fin is this method's result on every path that gets past registration without an
            // exception, including the already-registered one.
            int fin = registrar.registrarUsuario(user, companyId, locale);
            User usuario = registrar.getUser();

            //COMPROBAR QUE NO ESTÉ INSCRITO EN ESE EVENTO.
            if(estaInscrito(usuario.getUserId(), idEvento, companyId))
                return fin;    //si el usuario ya está inscrito, no inscribirlo de nuevo

            long idOrganizacion = 0;
            inscripcion.setCongresistaUserId(usuario.getUserId());
            List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();

            if(listaTipoInscripcion != null && listaTipoInscripcion.size() > 0) {
                inscripcion.setIdTipoInscripcion(listaTipoInscripcion.get(0).getIdTipoInscripcion());
                idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
                aforoLimitado = !listaTipoInscripcion.get(0).getActivo();
            }else {//el código de inscripción debería tener al menos un tipo de inscripción
                NotificacionesYStrings.ShowMsgWithLvl("inscripcion con ningun tipo de inscripcion", NotificacionesYStrings.ERROR, null);
            }

            if (aforoLimitado) {
                //si el aforo está limitado la inscripción queda sin confirmar ni efectiva hasta que el admin lo modifique.
                inscripcion.setAsistenciaConfirmada(false);//el Admin Debe confirmar la asistencia
                inscripcion.setEfectiva(false);
            } else {
                //Si el aforo no está limitado la inscripción queda confirmada y efectiva desde el principio
                inscripcion.setAsistenciaConfirmada(true);//true=confirmado por defecto
                inscripcion.setEfectiva(true);
            }

            inscripcion.setPagada(false);
            inscripcion.setCancelada(false);
            inscripcion.setNoShow(true);
            inscripcion.setWithDerechoCertificado(false);
            inscripcion.setCompanyId(companyId);        //Indica el id de la Instancia de livemed actual
            inscripcion.setGroupId(groupId);            //se pone el id del grupo de livemed

            Date date = new Date();
            inscripcion.setFechaModificacion(date);
            inscripcion.setFechaSolicitud(date);
            inscripcion.setFechaConfirmacionAsistencia(date);
            inscripcion.setFechaEfectiva(date);

            // The saved record is discarded here; this method reports only fin.
            InscripcionLocalServiceUtil.updateInscripcion(inscripcion);//Modifica el registro si ya existe o lo crea si no existía ya.

            curso = "";
            programa = "";
            fecha = "";
            lugar = "";
            ciudad = "";

            // Unlike the first overload, this lookup has no inner try. A failure jumps to the
            // outer catch and returns -1 after the record is saved, skipping the organization and
            // LMS steps.
            Evento evento  = EventoLocalServiceUtil.getEvento(idEvento);        //Devuelve el evento con idEvento

            SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
            fecha = formato.format(evento.getFechaInicio());
            if (evento.getNombre().contains("Master SEGG 2015"))
                curso = "Máster de Actualización y Desarrollo Profesional en Enfermería Geriátrica (PROENFERGER, Programa Oficial de la SEGG; Máster Universitario Título Propio de la U. Pontificia de Salamanca)";
            else
                curso = evento.getNombre();
            programa = TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento()).getNombre();
            lugar = evento.getDireccion();
            ciudad = evento.getCP() + " " + MunicipioLocalServiceUtil.getMunicipio(evento.getIdProvincia(), evento.getIdMunicipio()).getNombreMunicipio() + ", " + ProvinciaLocalServiceUtil.getProvincia(evento.getIdProvincia()).getNombreProvincia();

            AnadirOrganizacion anadir=new AnadirOrganizacion();
            anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);

            //Check si el usuario se ha inscrito en un curso online. Si el código de inscripción va precedido por (prefijo) las letras asociadas a un curso CPREP, FCEFC...etc.
            String prefijoCurso = codigoInvitacion.substring(0, 5);
            // sakai reads the field inscripcion, which this method has just filled, for the
            // reservation code in the email.
            sakai(usuario,prefijoCurso);
            return fin;
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("No se puede obtener la inscripcion por locale", NotificacionesYStrings.ERROR, e);
            return -1;
        }
    }

    /**
     * Creates no Inscripcion record: it only adds the user to the company's organization found by
     * name and, for the livemed email type, sends a confirmation.
     */
    public void realizarInscripcionNormal(User usuario, long companyId, long groupId,long idEvento, long idTipoInscripcion) {
        if(!estaInscrito(usuario.getUserId(), idEvento, companyId)){     //usuario no inscrito al evento ...
            try {
                long idOrganizacion = 0;

                try {
                    // The organization is looked up by name within the company; if that fails,
                    // idOrganizacion stays 0 and the flow goes on.
                    idOrganizacion = OrganizationLocalServiceUtil.getOrganization(
                            companyId, "livemedRegistrados").getOrganizationId();
                } catch (Exception e) {
                    NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion normal 5467", NotificacionesYStrings.ERROR, e);
                }

                // The email sender is built before the email type is checked, so it is also
                // created when no email is sent.
                EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(), usuario.getLastName(), usuario.getEmailAddress());
                AnadirOrganizacion anadir = new AnadirOrganizacion();
                // Membership is added whatever the email type.
                anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);

                // The second surname comes from the user's expando attribute "segundoApellido",
                // converted with toString.
                if(tipoEmail == livemed)//Email para livemed
                    enviar.enviarEmailConfirmacionInscripcionLivemedNormal(usuario.getExpandoBridge().getAttribute("segundoApellido").toString());
                else
                    NotificacionesYStrings.ShowMsgWithLvl("Inscripcion NO livemed", NotificacionesYStrings.WARRNING, null);
            } catch (com.liferay.portal.kernel.exception.PortalException e) {
                NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion normal", NotificacionesYStrings.ERROR, e);
            } catch (com.liferay.portal.kernel.exception.SystemException e) {
                NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion normal", NotificacionesYStrings.ERROR, e);
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion normal", NotificacionesYStrings.ERROR, e);
            }
        } else NotificacionesYStrings.ShowMsgWithLvl("ya inscrito", NotificacionesYStrings.INFO, null);
    }

    /**
     * The event checked for duplicates comes from the invitation code's prefix, as in the other
     * code-based paths, and no Inscripcion record is created here.
     */
    public void realizarInscripcionNormalCodigo(User usuario, long companyId, long groupId,long idEvent, long idTipoInscripcion, String codigoInvitacion) {
        codigoInvitacion = codigoInvitacion.toUpperCase();   //convertimos todos los caracteres a mayúscula para evitar problemas.

        // As in the first overload, these lookups run outside any try, so a code shorter than five
        // characters or an unknown prefix throws to the caller.
        long idEvento = getIdEvento(codigoInvitacion);
        CodigoInscripcion codigoInscripcion = getCodigoInscripcion(codigoInvitacion);
        if(!estaInscrito(usuario.getUserId(), idEvento, companyId)){     //usuario no inscrito al evento ...
            try {
                    long idOrganizacion = 0;
                    try {
                        List<TipoInscripcion> listaTipoInscripcion = codigoInscripcion.getTipoInscripcions();
                        // The organization is taken from the first registration type; with none,
                        // it stays 0 and an error is logged.
                        if(listaTipoInscripcion != null && listaTipoInscripcion.size() > 0)
                            idOrganizacion = listaTipoInscripcion.get(0).getIdOrganizacionNoShow();
                        else
                            NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion con codigo xq no hay tipo inscripcion", NotificacionesYStrings.ERROR, null);
                    } catch (Exception e) {
                        NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion con codigo", NotificacionesYStrings.ERROR, e);
                    }
                    EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(), usuario.getLastName(), usuario.getEmailAddress());
                    AnadirOrganizacion anadir = new AnadirOrganizacion();
                    anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);

                    // For any email type other than livemed, nothing is sent and nothing is
                    // logged.
                    if (tipoEmail == livemed) //email livemed
                        enviar.enviarEmailConfirmacionInscripcionLivemedNormalCodigo(usuario.getExpandoBridge().getAttribute("segundoApellido").toString());
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion con codigo 78998", NotificacionesYStrings.ERROR, e);
            }
        } else NotificacionesYStrings.ShowMsgWithLvl("no se pudo realizar inscripcion con codigo 33221365", NotificacionesYStrings.ERROR, null);

    }


    /**
     * Paid registration: stores price, payment method and fiscal data on a local record. It does
     * not call sakai, generate a reservation code or touch the shared inscripcion field.
     */
    public Inscripcion realizarInscripcion(User usuario, long companyId, long groupId,long idEvento, long idDatosFiscales, long idTipoInscripcion, double precioTotal, long idFormaPago) {
        if(!estaInscrito(usuario.getUserId(), idEvento, companyId)){     //usuario no inscrito al evento ...
            try {
                // The registration type is fetched here for its organization and again below for
                // its activo flag.
                long idOrganizacion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(idTipoInscripcion).getIdOrganizacionNoShow();
                Inscripcion inscripcion = InscripcionLocalServiceUtil.crearNuevaInscripcion();
                inscripcion.setIdEvento(idEvento);
                inscripcion.setCongresistaUserId(usuario.getUserId());
                inscripcion.setIdTipoInscripcion(idTipoInscripcion);
                inscripcion.setPrecioEfectivo(precioTotal);
                inscripcion.setIdFormaPago(idFormaPago);
                Date date = new Date();
                TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(idTipoInscripcion);
	            // Here aforoLimitado only feeds getAforoCompleto: attendance is saved unconfirmed
	            // for every type, and efectiva is not set.
	            if (!tipoInscripcion.isActivo()){
                    aforoLimitado = true;
                } else {
                    aforoLimitado = false;
                }
                inscripcion.setAsistenciaConfirmada(false);

                inscripcion.setFechaSolicitud(date);
                inscripcion.setFechaModificacion(date);
                inscripcion.setPagada(false);
                inscripcion.setCancelada(false);
                inscripcion.setIdDatosFiscales(idDatosFiscales);
                inscripcion.setNoShow(true);
                inscripcion.setWithDerechoCertificado(false);
                inscripcion.setCompanyId(companyId);        //Indica el id de la Instancia de livemed actual
                inscripcion.setGroupId(groupId);            //se pone el id del grupo de livemed
                // Persisted before the payment method lookup, so a missing payment method returns
                // null with the record already saved.
                Inscripcion insRealizada = InscripcionLocalServiceUtil.updateInscripcion(inscripcion);

                FormaPago formaP = FormaPagoLocalServiceUtil.getFormaPago(idFormaPago);
                EnviarEmail enviar = new EnviarEmail(usuario.getFirstName(), usuario.getLastName(), usuario.getEmailAddress());
                AnadirOrganizacion anadir = new AnadirOrganizacion();
                anadir.anadirOrganizacion(usuario.getUserId(), idOrganizacion);

                if(tipoEmail == livemed) //email de pago livemed
                    enviar.enviarEmailConfirmacionInscripcionPagoLivemed(String.format(Locale.ROOT, "%.2f€", precioTotal),formaP.getNombre(),formaP.getDescripcion());
                else if(tipoEmail == congreso) //email de pago congresos
                    enviar.enviarEmailConfirmacionInscripcionPagoCongresos(String.format(Locale.ROOT, "%.2f€", precioTotal), formaP.getNombre(), formaP.getDescripcion());
                return insRealizada;
            } catch (com.liferay.portal.kernel.exception.PortalException e) {
                return null;
            } catch (com.liferay.portal.kernel.exception.SystemException e) {
                return null;
            }
        } else
            return null;
    }

    /**
     * Reports the capacity flag from the last registration call on this instance.
     */
    public boolean getAforoCompleto(){
        return this.aforoLimitado;
    }

    //Busca el código de inscripción activo por el prefijo (5 primeros caracteres del código de invitación)
    private CodigoInscripcion getCodigoInscripcion(String codigoInvitacion) {//returns null
        try {
            // Takes the first active code whose prefix matches; an empty result throws
            // IndexOutOfBoundsException, which is not caught here.
            return CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigoInvitacion.substring(0, 5), true).get(0);
        } catch (com.liferay.portal.kernel.exception.SystemException e) {
            return null;
        }
    }

    //Busca el evento del código de inscripción activo con ese prefijo
    private long getIdEvento(String codigoInvitacion) {//returns -1
        try {
            // Runs the same query as getCodigoInscripcion, so each code-based registration looks
            // up the prefix twice.
            CodigoInscripcion codigo = CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(codigoInvitacion.substring(0, 5), true).get(0);
            return codigo.getIdEvento();
        } catch (com.liferay.portal.kernel.exception.SystemException e) {
            return -1;
        }
    }

    /**
     * Any failure of the lookup counts as not registered, so callers go ahead and register the
     * user.
     */
    private boolean estaInscrito(long idUsuario, long idEvento, long companyId) {
        try{
            // The false argument is passed as the cancelled flag, and any non-empty result counts
            // as a duplicate.
            List<Inscripcion> lista = InscripcionLocalServiceUtil.getInscripcionesCanceladasUsuarioCongresista(idUsuario, idEvento, false, companyId);
            if(lista.size() > 0) {
                duplicada = true;
                return true;
            } else {
                duplicada = false;
                return false;
            }
        } catch (com.liferay.portal.kernel.exception.SystemException e) {
            duplicada = false;
            return false;
        } catch (Exception e) {
            duplicada = false;
            return false;
        }
    }

    public boolean getDuplicada(){
        return duplicada;
    }

    /**
     * Branches run in order: the exact prefixes CPREP, FCEFC, EFCVA and EFCVB come first, then the
     * AAP test, then MP, CCTNA and MSEGG. For example, "MPAPX" contains "AP" and takes the AAP
     * branch, never reaching MP. A prefix matching no branch gets no LMS account and no email. The
     * prefix must have at least two characters, or the MP test throws.
     */
    public void sakai(User user,String prefijoCurso){
        //Inscripción en los cursos de Sakai según el prefijo del código
        SakaiServices sakaiServices=new SakaiServices();
        // The admin session is opened and a password generated even for prefixes that match no
        // branch.
        String adminSession = sakaiServices.adminLogin();
        // Contraseña aleatoria de la cuenta nueva, que nadie conoce: el usuario entra en el LMS por el login de portal (bwAccederCursoLMS)
        String password = new BigInteger(130, new SecureRandom()).toString(32);
        if(prefijoCurso.equals("CPREP")){//PREP
            try {
                // The portal email is used both as the LMS user id and as its email, and the LMS
                // last name joins the last name and second surname with a space.
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), "CPREP", password);
                sakaiServices.addUsertoCourse(adminSession, "11413b02-61d9-4531-b9e3-9ea1c0ede804", user.getEmailAddress(), "Student");//PREP
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en PREP sakai", NotificacionesYStrings.ERROR, e);
            }
            // The email is sent even when account creation or enrollment failed, because it sits
            // outside the try.
            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionPREP(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(),inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);
        }else if(prefijoCurso.equals("FCEFC")){//EFC: acceso a EFC VA y EFC VB
            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), "FCEFC", password);
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en EFC sakai", NotificacionesYStrings.ERROR, e);
            }
            // These enrollments sit outside the try, so a failure propagates out of sakai to the
            // caller's catch and no email is sent.
            sakaiServices.addUsertoCourse(adminSession, "4e91c642-27a7-4988-ac2b-51ace6758b41", user.getEmailAddress(), "Student");//EFC VA
            sakaiServices.addUsertoCourse(adminSession, "ab2a0199-cebd-493c-a037-eafac64d20fb", user.getEmailAddress(), "Student");//EFC VB
            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionEFC(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(),inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);
        }else if(prefijoCurso.equals("EFCVA")){//EFC VA

            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), "EFCVA", password);
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en EFC sakai", NotificacionesYStrings.ERROR, e);
            }
            // Same sequence as FCEFC, but enrolls in only one of its two courses and sends the
            // same EFC email.
            sakaiServices.addUsertoCourse(adminSession, "4e91c642-27a7-4988-ac2b-51ace6758b41", user.getEmailAddress(), "Student");//EFC VA
            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionEFC(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(),inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);

        }else if(prefijoCurso.equals("EFCVB")){//EFC VB
            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), "EFCVB", password);
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en EFC sakai", NotificacionesYStrings.ERROR, e);
            }
            // Same sequence as FCEFC, but enrolls only in the other of its two courses.
            sakaiServices.addUsertoCourse(adminSession, "ab2a0199-cebd-493c-a037-eafac64d20fb", user.getEmailAddress(), "Student");//EFC VB
            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionEFC(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(),inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);

        }else if(!prefijoCurso.equals("SEMAP") && !prefijoCurso.contains("EFC") && prefijoCurso.contains("AP")){//AAP
        	String userId = "";

            try {
                userId = sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), "AAP", password);
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en AAP sakai", NotificacionesYStrings.ERROR, e);
            }
            
            sakaiServices.addUsertoCourse(adminSession, "d16aab83-c568-4064-8a0d-f62696764c7d", user.getEmailAddress(), "Student");
            
            // userId is re-read from the LMS by email, replacing createUser's return value, so the
            // group step gets an id even when createUser threw and left userId empty.
            userId = sakaiServices.getUserId(adminSession, user.getEmailAddress());
            
            //se añade al usuario al grupo no-show correspondiente al prefijo
            String idGrupoNoShow = CodigosSakai.CastPrefijoToGrupoNoShow(prefijoCurso);
            sakaiServices.addMemberToGroup(adminSession, "d16aab83-c568-4064-8a0d-f62696764c7d", idGrupoNoShow, userId);
            
            // The capacity flag from the registration just made chooses between the full-capacity
            // email and the normal one.
            if(aforoLimitado){
            	//Enviar email por aforo completo
            	EnviarEmail enviar = new EnviarEmail(user.getFirstName(),user.getLastName(),user.getEmailAddress());
            	// This template gets true for both trailing flags instead of registro.
            	enviar.enviarEmailConfirmacionInscripcionAforoCompletoAAP(curso,programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(), inscripcion.getCodigoReserva(), fecha, lugar, ciudad, true, true);
            }else{
        		EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
                enviar.enviarEmailConfirmacionInscripcionAAP(curso, programa,user.getExpandoBridge().getAttribute("segundoApellido").toString(), inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);
            }

        }else if(prefijoCurso.substring(0,2).equalsIgnoreCase("MP")){//Cursos MP
            String idCursoMP = CodigosSakai.CastPrefijoToCursoMP(prefijoCurso);

            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), prefijoCurso, password);
                sakaiServices.addUsertoCourse(adminSession, idCursoMP, user.getEmailAddress(), "Student");
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en MP sakai", NotificacionesYStrings.ERROR, e);
            }

            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionMP(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(), inscripcion.getCodigoReserva(), fecha,lugar,ciudad,registro);
        }else if(prefijoCurso.substring(0,5).equalsIgnoreCase("CCTNA")){//CCTNA

            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), prefijoCurso, password);
                sakaiServices.addUsertoCourse(adminSession, "8cb9fec0-e120-4684-a187-830ae14e1311", user.getEmailAddress(), "Student");
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en CC sakai", NotificacionesYStrings.ERROR, e);
            }

            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionPREP(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(),inscripcion.getCodigoReserva(), fecha, lugar, ciudad, registro);

        }else if(prefijoCurso.substring(0,5).equalsIgnoreCase("MSEGG")){//SEGG

            // A debug message is logged on entry to this branch, unlike the other branches.
            NotificacionesYStrings.ShowMsgWithLvl("entra x sakai SEGG", NotificacionesYStrings.DEBUG, getClass().getName(), null);
            try {
                sakaiServices.createUser(adminSession, user.getEmailAddress(), user.getFirstName(), user.getLastName() + " " + user.getExpandoBridge().getAttribute("segundoApellido").toString(), user.getEmailAddress(), prefijoCurso, password);
                sakaiServices.addUsertoCourse(adminSession, "bda8dc0b-2858-44be-8e46-81b75e989b99", user.getEmailAddress(), "Student");//Curso SEGG
            } catch (Exception e) {
                NotificacionesYStrings.ShowMsgWithLvl("error en inscripción en MSEGG sakai", NotificacionesYStrings.ERROR, e);
            }
            // The email is sent after the try, so it goes out even when LMS account creation or
            // enrollment failed.
            System.out.println("********************** antes de enviar email x SEGG ***********************");
            EnviarEmail enviar = new EnviarEmail(user.getFirstName(), user.getLastName(), user.getEmailAddress());
            enviar.enviarEmailConfirmacionInscripcionSEGG(curso, programa, user.getExpandoBridge().getAttribute("segundoApellido").toString(), inscripcion.getCodigoReserva(), fecha,lugar,ciudad,registro);
            System.out.println("********************** despues de enviar email x SEGG ***********************");
        }
    }
}
