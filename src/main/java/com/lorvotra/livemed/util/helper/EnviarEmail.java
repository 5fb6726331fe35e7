package com.lorvotra.livemed.util.helper;

import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;
import com.liferay.mail.service.MailServiceUtil;
import com.liferay.portal.kernel.mail.MailMessage;
import com.liferay.util.ContentUtil;
import com.vaadin.server.StreamResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.internet.InternetAddress;

/**
 * Builds and sends the portal's template-based emails to one recipient. Every send method follows
 * the same steps: load a Velocity template, load a properties file with the sender and subject,
 * fill a variable map, render the body, then send through the portal mail service.
 */
public class EnviarEmail {
	private String nombre;
	private String apellido;
	private String email;

	/**
	 * Es necesario indicar el email, el nombre y el apellido que se envia al correo
	 * del gestor de correo del portal (ya con las configuraciones indicadas)
	 * @param nombre
	 * @param apellido
	 * @param email
	 */
	public EnviarEmail(String nombre,String apellido,String email){
		// nombre and apellido form the recipient's display name as "nombre apellido". They are
		// also passed to several templates, so they should not be null.
		this.nombre = nombre;
		this.apellido = apellido;
		this.email = email;
	}

	/**
	 * Se emplea indicando el email del usuario al que queremos enviar el correo (el nombre se queda vacio)
	 * @param email
	 */
	public EnviarEmail(String email){
		// Empty strings rather than null, so that the validation methods' nombre.equals("") check
		// can tell that no name was given.
		this.nombre = "";
		this.apellido = "";
		this.email = email;
	}    

    
    /**
     * Envia email de confirmacion de inscripcion
     *
     * @param curso
     * @param programa
     * @param segundoApellido
     * @param codigoReserva
     * @param fecha
     * @param lugar
     * @param ciudad
     * @param invitado
     */
    @Deprecated
    public void enviarEmailConfirmacionInscripcionLivemed(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean invitado) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = null;
        // The template is read before the try block, so anything ContentUtil.get throws is not
        // caught by this method's handlers.
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcion.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        // Resources are looked up through the class loader that loaded the Vaadin StreamResource
        // class. The template and properties files must be visible to that loader. The paths have
        // no leading slash because ClassLoader.getResourceAsStream resolves them from the root.
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = null;

        is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcion.properties");

        try {
            // If the properties resource is not found, is is null and Properties.load throws a
            // NullPointerException. The generic catch below handles it and no email is sent. The
            // stream is not closed here.
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // The map keys must match the $-variable names used in the .vm template. A renamed key
            // leaves the placeholder unreplaced in the rendered body.
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            // The display name is nombre, a space, then apellido. With the single-argument
            // constructor this gives a name of " ".
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            // The final argument true sends the rendered body as HTML.
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            // All failures are reported through ShowMsgWithLvl at ERROR level and swallowed. The
            // method never throws, so callers cannot tell from the return whether the mail went
            // out.
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcionLivemed", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcionLivemed", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Like the Livemed confirmation, but porRegistro selects the PorRegistro template. The
     * properties file is the shared emailConfirmacionInscripcion.properties, so both variants use
     * the same sender and subject.
     */
    public void enviarEmailConfirmacionInscripcionAAP(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean porRegistro) {
    	// Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
    	String template = null;
    	// true selects the "por registro" template; false selects the plain AAP template.
    	if (porRegistro) {
    		template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPorRegistroAAP.vm");
    	}
    	else {
    		template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionAAP.vm");
    	}
    	// Obtenemos las propiedades de la plantilla
    	Properties props = new Properties();
    	ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
    	InputStream is = null;
    	is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcion.properties");

    	try {
    		// A missing properties resource leads to a NullPointerException here, which the
    		// generic catch reports.
    		props.load(is);

    		// Creamos una variable que se pueda emplear para suplir la variable $pepe
    		// de la plantilla
    		Map<String, Object> variables = new HashMap<String, Object>();
    		variables.put("curso", curso);
    		variables.put("programa", programa);
    		variables.put("nombre", nombre);
    		variables.put("apellido", apellido);
    		variables.put("segundoApellido", segundoApellido);
    		variables.put("codigoReserva", codigoReserva);
    		variables.put("fecha", fecha);
    		variables.put("lugar", lugar);
    		variables.put("ciudad", ciudad);

    		// Parseamos la plantilla y reemplazamos las variables con sus
    		// valores
    		String body = VelocityUtil.evaluate(template, variables);
    		// Creamos las direcciones from y to
    		InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
    		InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

    		// Creamos el mensaje
    		MailMessage message;

    		// The subject comes from the shared properties key "subject".
    		message = new MailMessage(from, to, props.getProperty("subject"), body, true);

    		// Enviamos el mensaje
    		MailServiceUtil.sendEmail(message);
    	}catch(IOException e){
    		NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcionLivemed con app",NotificacionesYStrings.ERROR,e);
    	}catch (Exception e) {
    		NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcionLivemed con app",NotificacionesYStrings.ERROR,e);
    	}

    }

    /**
     * Sends the "aforo completo" variant. It reuses the shared confirmation properties but reads
     * its subject from the key "subject1" instead of "subject".
     */
    public void enviarEmailConfirmacionInscripcionAforoCompletoAAP(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean invitado, boolean appBool) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = null;
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionAforoCompleto.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = null;
        is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcion.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            // "subject1" must exist in emailConfirmacionInscripcion.properties. Otherwise
            // getProperty returns null and the message is built with a null subject.
            message = new MailMessage(from, to, props.getProperty("subject1"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);

        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Sends the plain confirmation with only the name fields. Unlike most methods, the sender
     * address is also given to the template.
     */
    public void enviarEmailConfirmacionInscripcionLivemedNormal(String segundoApellido) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = null;
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionNormal.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = null;
        is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionNormal.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String fromName = props.getProperty("fromAddress");
            variables.put("fromName", fromName);
            // The template is rendered only after fromName is added to the map, so the template
            // can show the sender address.
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(fromName, props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        }

    }


    /**
     * Same flow as enviarEmailConfirmacionInscripcionLivemedNormal, but with the NormalCodigo
     * template and properties pair.
     */
    public void enviarEmailConfirmacionInscripcionLivemedNormalCodigo(String segundoApellido) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = null;
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionNormalCodigo.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = null;
        is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionNormalCodigo.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String fromName = props.getProperty("fromAddress");
            // As in the Normal variant, the template variable "fromName" carries the sender
            // address read from "fromAddress".
            variables.put("fromName", fromName);
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(fromName, props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Sends the Livemed email-validation message. hash is the only template variable, under the
     * key "hash".
     */
    public void enviarEmailValidacionEmailLivemed(String hash) {
        String template = null;
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailValidacionEmail.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        // The properties resource is read as a classpath stream. When it is absent, is is null and
        // load fails inside the try.
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailValidacionEmail.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // The template must reference $hash for the value to appear in the body.
            variables.put("hash", hash);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            // The recipient is given a display name only when nombre is not empty. A null nombre
            // throws here and is caught by the generic catch.
            InternetAddress to = null;
            // Instances made with the email-only constructor have nombre set to "", so they take
            // the address-only branch.
            if (!nombre.equals(""))
                to = new InternetAddress(email, nombre + " " + apellido);
            else
                to = new InternetAddress(email);

            // Creamos el mensaje
            MailMessage message;

            // The body is sent as HTML, as shown by the true flag.
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            // The same message string is logged for both the IO and the generic failure paths.
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("675454534", NotificacionesYStrings.ERROR, e);
        }


    }

    /**
     * Envia email de confirmacion de inscripcion con pago
     *
     * @param precio
     * @param formaP
     * @param descripcionFormaP
     */
    @Deprecated
    public void enviarEmailConfirmacionInscripcionPagoLivemed(String precio, String formaP, String descripcionFormaP) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacion.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        // Same loader-based lookup as the other methods. This method reads
        // emailConfirmacionRegistro.properties while rendering the emailConfirmacion.vm template.
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionRegistro.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // Payment values reach the template under lowercase keys: formapago and
            // descripcionformapago, not the parameter names.
            variables.put("precio", precio);
            variables.put("formapago", formaP);
            variables.put("descripcionformapago", descripcionFormaP);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("6743", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("6743", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Sends the "email already in use" notice for Livemed. The template gets an empty variable
     * map, so it can use no request data.
     */
    public void enviarEmailCorreoEnUsoLivemed() {
        //inicializo plantilla
        String template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailDuplicado.vm");

        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        // The properties resource name (emailRegistroDuplicado) differs from the template name
        // (emailDuplicado).
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailRegistroDuplicado.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            Map<String, Object> variables = new HashMap<String, Object>();
            // Parseamos la plantilla y reemplazamos las variables con sus valores
            String body = VelocityUtil.evaluate(template, variables);
            //Declaro las cabeceras del email
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            // The display name is built from nombre and apellido even when they were left empty by
            // the email-only constructor.
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // declaro mensaje
            MailMessage message;
            //asigno los valores al mensaje
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            // Unlike most methods, the IO and generic failures log different messages here.
            NotificacionesYStrings.ShowMsgWithLvl("IO exception al enviar email de correo en uso", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * The EFC validation email follows the same steps as the Livemed one, with resources taken
     * from the spaeditores efc package.
     */
    public void enviarEmailValidacionEmailEfc(String hash) {
        String template = null;
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        template = ContentUtil.get("com/lorvotra/spaeditores/efc/general/dependencias/emailValidacionEmail.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/spaeditores/efc/general/dependencias/emailValidacionEmail.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("hash", hash);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = null;
            // The same empty-name rule applies as in enviarEmailValidacionEmailLivemed. nombre
            // must not be null.
            if (!nombre.equals(""))
                to = new InternetAddress(email, nombre + " " + apellido);
            else
                to = new InternetAddress(email);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("IO exception al enviar email validacion registro efc", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email validacion registro efc", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * appBool chooses between the app and the web confirmation templates. Both use the same
     * properties file.
     */
    public void enviarEmailConfirmacionRegistroEfc(boolean appBool) {
        String template = null;
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        if (appBool)
            template = ContentUtil.get("com/lorvotra/spaeditores/efc/general/dependencias/emailConfirmacionEFCApp.vm");
        else
            template = ContentUtil.get("com/lorvotra/spaeditores/efc/general/dependencias/emailConfirmacion.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        // A single properties file supplies the sender and subject for both template choices.
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/spaeditores/efc/general/dependencias/emailConfirmacionRegistro.properties");
        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            // No variables are given to the template, so the body cannot be personalised beyond
            // what the template holds.
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de tregistra efc", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de tregistra efc", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Envia email de confirmacion de inscripcion con pago para Congresos
     *
     * @param precio
     * @param formaP
     * @param descripcionFormaP
     */
    @Deprecated
    public void enviarEmailConfirmacionInscripcionPagoCongresos(String precio, String formaP, String descripcionFormaP) {
        // Congress resources live under com/lorvotra/congresos/general/dependencias. The template and
        // properties are read as a pair.
        String template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailConfirmacion.vm");

        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailConfirmacionRegistro.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // The keys match those used by enviarEmailConfirmacionInscripcionPagoLivemed, so the
            // two templates share the same variable names.
            variables.put("precio", precio);
            variables.put("formapago", formaP);
            variables.put("descripcionformapago", descripcionFormaP);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de pago", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de pago", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * Congress version of the "email already in use" notice. The template is rendered with an
     * empty map.
     */
    public void enviarEmailCorreoEnUsoCongresos() {
        //inicializo plantilla
        String template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailDuplicado.vm");

        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailRegistroDuplicado.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            Map<String, Object> variables = new HashMap<String, Object>();
            // Parseamos la plantilla y reemplazamos las variables con sus valores
            String body = VelocityUtil.evaluate(template, variables);
            //Declaro las cabeceras del email
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // declaro mensaje
            MailMessage message;
            //asigno los valores al mensaje
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso congresos", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso congresos", NotificacionesYStrings.ERROR, e);
        }


    }


    /**
     * Congress email validation. A recipient with an empty nombre gets an address with no display
     * name.
     */
    public void enviarEmailValidacionEmailCongresos(String hash) {
        String template = null;
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        template = ContentUtil.get("com/lorvotra/congresos/general/dependencias/emailValidacionEmail.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/congresos/general/dependencias/emailValidacionEmail.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("hash", hash);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = null;
            // nombre must be non-null for this check to run. A null nombre ends in the generic
            // catch with no email sent.
            if (!nombre.equals(""))
                to = new InternetAddress(email, nombre + " " + apellido);
            else
                to = new InternetAddress(email);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            // The IO and generic paths log slightly different texts, which tells the two failure
            // kinds apart in the log.
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de validacion congresos", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de validacion2 congresos", NotificacionesYStrings.ERROR, e);
        }
    }

    /**
     * The segundoApellido parameter is not put into the template map. The template receives no
     * variables at all.
     */
    public void enviarEmailConfirmacionRegistroSinCodigo(String segundoApellido) {
        String template = null;
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionRegistroSinCodigo.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionRegistroSinCodigo.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // The variable named fromName holds the fromAddress property and is used as the From
            // address.
            String fromName = props.getProperty("fromAddress");

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(fromName, props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de registro sin codigo con apellido", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de registro sin codigo con apellido", NotificacionesYStrings.ERROR, e);
        }


    }

    /**
     * Envia email de confirmacion de registro al usuario
     */
    @Deprecated
    public void enviarEmailConfirmacionRegistro() {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionRegistro.vm");

        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        // This loads ConfirmacionRegistro.properties while rendering emailConfirmacionRegistro.vm.
        // The two resource names differ.
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/ConfirmacionRegistro.properties");
        try {
            props.load(is);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de registro", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de registro", NotificacionesYStrings.ERROR, e);
        }
    }

    //Grupo PREP
    /**
     * Envia email de confirmacion de inscripcion, segun porRegistro mandara una plantilla u otra
     *
     * @param curso
     * @param programa
     * @param segundoApellido
     * @param codigoReserva
     * @param fecha
     * @param lugar
     * @param ciudad
     * @param porRegistro
     */
    public void enviarEmailConfirmacionInscripcionPREP(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean porRegistro) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = null;
        // porRegistro picks the PREP "por registro" template. Otherwise the plain PREP template is
        // used, and both share one properties file.
        if (porRegistro)
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPorRegistroPREP.vm");
        else
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPREP.vm");
        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        // Unlike the Livemed and AAP methods, PREP reads its own
        // emailConfirmacionInscripcionPREP.properties, so its sender and subject are set
        // separately.
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = null;

        is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPREP.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            // The same nine keys as the other inscription emails, so the templates can share
            // placeholder names.
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion PREP", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion PREP", NotificacionesYStrings.ERROR, e);
        }

    }

    //Grupo SEGG
    /**
     * Envia email de confirmacion de inscripcion, segun porRegistro mandara una plantilla u otra
     *
     * @param curso
     * @param programa
     * @param segundoApellido
     * @param codigoReserva
     * @param fecha
     * @param lugar
     * @param ciudad
     * @param porRegistro
     */
    public void enviarEmailConfirmacionInscripcionSEGG(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean porRegistro) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = "";

        // The initial "" is always replaced by one of the two branches before use.
        if (porRegistro)
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPorRegistroSEGG.vm");
        else
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionSEGG.vm");
        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        // SEGG has its own properties file for sender and subject.
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionSEGG.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion SEGG", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion SEGG", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * The "already in use" notice sent from the profile. It uses its own template and properties
     * pair (emailDuplicadoPerfil).
     */
    public void enviarEmailCorreoEnUsoPerfil() {
        //inicializo plantilla
        String template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailDuplicadoPerfil.vm");

        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailDuplicadoPerfil.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            Map<String, Object> variables = new HashMap<String, Object>();
            // Parseamos la plantilla y reemplazamos las variables con sus valores
            String body = VelocityUtil.evaluate(template, variables);
            //Declaro las cabeceras del email
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // declaro mensaje
            MailMessage message;
            //asigno los valores al mensaje
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso desde perfil", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso desde perfil", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * EFC version of the "already in use" notice, with resources from the spaeditores efc package.
     */
    public void enviarEmailCorreoEnUsoEfc() {
        //inicializo plantilla
        String template = ContentUtil.get("com/lorvotra/spaeditores/efc/general/dependencias/emailDuplicado.vm");

        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/spaeditores/efc/general/dependencias/emailRegistroDuplicado.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            Map<String, Object> variables = new HashMap<String, Object>();
            // Parseamos la plantilla y reemplazamos las variables con sus valores
            String body = VelocityUtil.evaluate(template, variables);
            //Declaro las cabeceras del email
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // declaro mensaje
            MailMessage message;
            //asigno los valores al mensaje
            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso efc", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de correo en uso efc", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * MP inscription confirmation. porRegistro selects the template, and the sender and subject
     * come from emailConfirmacionInscripcionMP.properties.
     */
    public void enviarEmailConfirmacionInscripcionMP(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean porRegistro) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = "";

        if (porRegistro)
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPorRegistroMP.vm");
        else
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionMP.vm");
        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionMP.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion MP", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion MP", NotificacionesYStrings.ERROR, e);
        }

    }

    /**
     * EFC inscription confirmation. The resources are under the livemed templates path, not the
     * spaeditores efc package used by the other EFC methods.
     */
    public void enviarEmailConfirmacionInscripcionEFC(String curso, String programa, String segundoApellido, String codigoReserva, String fecha, String lugar, String ciudad, boolean porRegistro) {
        // Obtenemos la plantilla de la ruta dada sin parsear el código Velocity
        String template = "";

        // true selects the PorRegistroEFC template; false selects the plain EFC one.
        if (porRegistro)
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionPorRegistroEFC.vm");
        else
            template = ContentUtil.get("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionEFC.vm");
        // Obtenemos las propiedades de la plantilla
        Properties props = new Properties();
        ClassLoader classLoader = StreamResource.StreamSource.class.getClassLoader();
        InputStream is = classLoader.getResourceAsStream("com/lorvotra/livemed/templates/plantillasemail/emailConfirmacionInscripcionEFC.properties");

        try {
            props.load(is);

            // Creamos una variable que se pueda emplear para suplir la variable $pepe
            // de la plantilla
            Map<String, Object> variables = new HashMap<String, Object>();
            variables.put("curso", curso);
            variables.put("programa", programa);
            variables.put("nombre", nombre);
            variables.put("apellido", apellido);
            variables.put("segundoApellido", segundoApellido);
            variables.put("codigoReserva", codigoReserva);
            variables.put("fecha", fecha);
            variables.put("lugar", lugar);
            variables.put("ciudad", ciudad);

            // Parseamos la plantilla y reemplazamos las variables con sus
            // valores
            String body = VelocityUtil.evaluate(template, variables);
            // Creamos las direcciones from y to
            InternetAddress from = new InternetAddress(props.getProperty("fromAddress"), props.getProperty("fromName"));
            InternetAddress to = new InternetAddress(email, nombre + " " + apellido);

            // Creamos el mensaje
            MailMessage message;

            message = new MailMessage(from, to, props.getProperty("subject"), body, true);

            // Enviamos el mensaje
            MailServiceUtil.sendEmail(message);
        } catch (IOException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion EFC", NotificacionesYStrings.ERROR, e);
        } catch (Exception e) {
            NotificacionesYStrings.ShowMsgWithLvl("Exception al enviar email de confirmacion de inscripcion EFC", NotificacionesYStrings.ERROR, e);
        }

    }


}
