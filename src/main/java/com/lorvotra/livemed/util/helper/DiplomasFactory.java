/*
 * Builds the stream source for the PDF certificate of one registration. pdfDiploma loads the
 * registration, its event, the registered user with expando attributes, the event type and its
 * parent type, the registration type and the municipality. It turns these into display strings and
 * hands them to PdfCredencial, which is returned as the stream source. If any lookup throws
 * PortalException or SystemException, the returned source yields null instead of a PDF.
 */
package com.lorvotra.livemed.util.helper;

import com.lorvotra.livemed.util.ui.view.PdfCredencial;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.expando.model.ExpandoBridge;
import com.vaadin.server.StreamResource;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Proporciona métodos para crear un stream pdf para mostrar una credencial.
 * 
 *
 */
public class DiplomasFactory {


	/**
	 * Devuelve un stream con un pdf de la credencial del congresista
	 */
	public static StreamResource.StreamSource pdfDiploma(long inscripcionId, long groupId, ResourceBundle rb){


		// Every value except AFCPT is assigned inside the try before it reaches PdfCredencial.
		// AFCPT stays false unless the check at the end of the try sets it.
		String nif = "";
		String nombre = "";
		String nombreEvento = "";
		boolean presencial=true;
		boolean provisional=true;
		String lugar = "";

		String fechaFin = "";
		String diaFin= "";
		String mesFin = "";
		String anyoFin = "";
		String fechaInicio = "";
		String diaInicio= "";
		String mesInicio = "";
		String anyoInicio = "";
		String expediente = "";
		String idioma = "";
		String profesiones = "";
		String codigoVerificacion = "";
		String creditos = "";
		String horas = "";
		// The test for this flag is case-sensitive: the parent type identifier must contain "AFC"
		// and the event language must contain "PT".
		boolean AFCPT = false;
		try {
			Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionId);
			Evento evento = EventoLocalServiceUtil.getEvento(inscripcion.getIdEvento());			
			//Usuario asociado a la inscripcion
			User usuario = UserLocalServiceUtil.getUser(inscripcion.getCongresistaUserId());
			//Expando usuario
			ExpandoBridge expando = usuario.getExpandoBridge();

			//Sacamos el tipo de evento y su tipo padre
			TipoEvento tipoEvento=TipoEventoLocalServiceUtil.getTipoEvento(evento.getIdTipoEvento());
			// The parent type is used only for the AFCPT test.
			TipoEvento eventoPadre=TipoEventoLocalServiceUtil.getTipoEvento(tipoEvento.getIdSupertipo());
			// The nifNie expando attribute is read through toString.
			nif = expando.getAttribute("nifNie").toString();
			//Si el nif tiene el formato pais-tipo-numero, solo se muestra el numero
			if(nif.split("-").length == 3){
				nif = nif.split("-")[2];
				System.out.println("El nif que se va a mostrar en el diploma es " + nif);
			}
			// The second surname from the expando follows the last name, separated by single
			// spaces.
			nombre = usuario.getFirstName() + " " + usuario.getLastName() + " " + expando.getAttribute("segundoApellido");
			nombreEvento = evento.getDescripcion();
			TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcion(
					inscripcion.getIdTipoInscripcion());

			presencial = tipoInscripcion.isPresencial();
			provisional=tipoInscripcion.isCertificadoProvisional();

			// The municipality is looked up by province and municipality ids together.
			lugar = MunicipioLocalServiceUtil.getMunicipio(evento.getIdProvincia(), evento.getIdMunicipio()).getNombreMunicipio();
			// The fixed dd-MM-yyyy pattern keeps the substring positions stable: chars 0–1 are the
			// day, 3–4 the month, parsed so "03" becomes 3 and named through getMesLetra, and 6–9
			// the year.
			SimpleDateFormat simple = new SimpleDateFormat("dd-MM-yyyy");

			fechaFin = simple.format(evento.getFechaFin());
			diaFin= fechaFin.substring(0, 2);
			mesFin = UtilidadesYConstantesPortlets.getMesLetra(rb, Integer.parseInt(fechaFin.substring(3, 5)));
			anyoFin = fechaFin.substring(6, 10);

			fechaInicio = simple.format(evento.getFechaInicio());
			diaInicio= fechaInicio.substring(0, 2);
			mesInicio = UtilidadesYConstantesPortlets.getMesLetra(rb, Integer.parseInt(fechaInicio.substring(3, 5)));
			anyoInicio = fechaInicio.substring(6, 10);

			expediente = tipoInscripcion.getNumeroExpediente();

			idioma = evento.getIdioma();
			// For example, inscripcionId 42 gives "DI42" followed by the hash from getHashDiploma.
			codigoVerificacion = "DI"+inscripcionId+InscripcionLocalServiceUtil.getHashDiploma(inscripcionId);
			// The locale comes from the lowercased event language, so "PT" gives "pt", and credits
			// and hours use that language's number separators.
			NumberFormat nf = NumberFormat.getInstance(new Locale(evento.getIdioma().toLowerCase()));
			
			//Sacamos los creditos y horas lectivas del evento
			creditos = nf.format(tipoInscripcion.getNumeroCreditos());
			horas = nf.format(tipoInscripcion.getHorasLectivas());

			//Recogemos el texto con las profesiones que reconoce el evento
			profesiones = tipoInscripcion.getTargetAcreditacion();

			//Comprobamos si el certificado debe ser para AFCPT
			if(eventoPadre.getIdentificador().contains("AFC") && idioma.contains("PT")) AFCPT = true;
			
		} catch (PortalException e) {
			e.printStackTrace();
			// Sin todos sus datos no se genera el diploma: el recurso queda sin contenido
			return () -> null;
		} catch (SystemException e) {
			e.printStackTrace();
			return () -> null;
		}

		// Arguments are positional and must keep the order PdfCredencial expects; groupId and
		// inscripcionId pass through unchanged.
		return new PdfCredencial(groupId, inscripcionId, nombre, nif, nombreEvento, presencial,
				lugar, diaFin, mesFin, anyoFin, diaInicio, mesInicio, anyoInicio, expediente, profesiones, idioma,
				codigoVerificacion, creditos, horas, provisional, AFCPT);
	}

}
