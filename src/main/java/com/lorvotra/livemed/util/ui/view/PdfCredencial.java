/*
 * Builds a PDF entirely in memory and hands it to Vaadin as a stream source. Two constructors lay
 * out reservation credentials on fresh A4 pages, one page per credential: three centred upper-case
 * lines, a label and a Code 39 barcode of the reservation code, all added through anadirHoja. The
 * third constructor instead loads a diploma template from the document library and stamps
 * positioned text over its first page. Every constructor writes into the shared os buffer, and
 * getStream only reads it. The credential path needs writer assigned before anadirHoja runs,
 * because the barcode is drawn through it.
 */
package com.lorvotra.livemed.util.ui.view;

import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.Barcode39;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portlet.documentlibrary.model.DLFileEntry;
import com.vaadin.server.StreamResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * One instance holds one finished document. All the work happens in the constructor, so a built
 * object only serves bytes.
 */
public class PdfCredencial implements StreamResource.StreamSource {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the finished PDF. A failure during construction is only printed, so the buffer may
	 * then be null (diploma not started), empty or hold a partial document.
	 */
	private ByteArrayOutputStream os;

	/**
	 * Assigned only by the two credential constructors; anadirHoja reads it, so it must be set
	 * before the first page is added.
	 */
	PdfWriter writer;
	/**
	 * Used only by the diploma constructor, which closes it once the stamped copy is written.
	 */
	PdfReader reader;
	
	/**
	 * Diploma texts for the requested language, loaded in the diploma constructor.
	 */
	private ResourceBundle diplomaRb;

	/**
	 * Margins in points on an A4 page of 595 by 842. A left and right margin of 160 leave 595 -
	 * 320 = 275 points of line width for the credential text and barcode. These margins and the
	 * page size apply only to credentials; a diploma keeps its template's page.
	 */
	private final int margenIzquierda = 160;
	private final int margenDerecha = 160;
	private final int margenSuperior = 140;
	private final int margenInferior = 0;
	private final Rectangle tamanoPagina = PageSize.A4;

	
	/**
	 * Produces a single credential page. Only DocumentException is caught. A null line makes
	 * anadirHoja throw NullPointerException out of the constructor, as does a barcode code that
	 * Code 39 rejects.
	 */
	public PdfCredencial(String primeraLinea, String segundaLinea, String terceraLinea, String codigoReserva) {
		
		Document document = null;

		os = new ByteArrayOutputStream();
		try {
			// Builds the document with the shared margins and page size.
			document = new Document(tamanoPagina, margenIzquierda, margenDerecha, margenSuperior, margenInferior);
			// Binds the writer to os. This must happen before open, and the writer must exist
			// before anadirHoja asks it for direct content.
			writer = PdfWriter.getInstance(document, os);
			document.open();
			anadirHoja(primeraLinea, segundaLinea, terceraLinea, codigoReserva, document);
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (document != null) {
				// Closing flushes the remaining PDF structure into os. It runs in finally, so a
				// page that failed half way still ends up in the buffer.
				document.close();
			}
		}

	}	
	
	/**
	 * Each inner list must have at least four entries: the three lines and the reservation code. A
	 * shorter list throws IndexOutOfBoundsException, which the broad catch prints. Processing then
	 * stops, and the pages already added are kept.
	 */
	public PdfCredencial(ArrayList<ArrayList<String>> listaCredenciales) {
		Document document = null;

		os = new ByteArrayOutputStream();
		try {

			document = new Document(tamanoPagina, margenIzquierda, margenDerecha, margenSuperior, margenInferior);
			writer = PdfWriter.getInstance(document, os);
			document.open();

			for (ArrayList<String> credencial : listaCredenciales) {
				anadirHoja(credencial.get(0), credencial.get(1), credencial.get(2), credencial.get(3), document);
				// Starts the next credential on its own sheet.
				document.newPage();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (document != null) {
				document.close();
			}
		}
	}
	
	/**
	 * Fills a diploma template. Checked failures from the lookup, PDF or IO are only printed.
	 * Unchecked ones escape the constructor, for example a missing language bundle or key, or a
	 * null profesiones.
	 */
	public PdfCredencial(long groupId, long idInscripcion, String nombre, String nif, 
						 String nombreEvento, boolean presencial, String lugar, String diaFin,
						 String mesFin, String anyoFin, String diaInicio, String mesInicio,
						 String anyoInicio, String expediente, String profesiones,
						 String idioma, String codigoVerificacion, String creditos, String horas, boolean provisional, boolean AFCPT){
		
		final PdfStamper stamper;
		
		try
        {
			// Throws PortalException or SystemException before os is assigned, which leaves the
			// buffer null.
			DLFileEntry entry = InscripcionLocalServiceUtil.getPlantillaDiploma(idInscripcion, groupId);
			
			// Without a template no diploma is built, and getStream has nothing to return.
			if (entry == null) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Esta inscrii\u00f3n no tiene derecho a certificado", UtilidadesYConstantesPortlets.LOG_NIVEL_WARRNING);
				return;
			}
            
			InputStream input = entry.getContentStream();
            // Opens the template with no owner password.
            reader = new PdfReader(input, null);
            
            // The buffer is created only once a template stream is open, so getStream returns null
            // for every earlier exit.
            os = new ByteArrayOutputStream();
            stamper = new PdfStamper(reader, os);
                                       
            // Over-content is drawn above the template's own graphics on page one, so the text is
            // never hidden by the background.
            PdfContentByte cb = stamper.getOverContent(1);
            
            // Las fuentes se buscan en la aplicación desplegada, partiendo del directorio de trabajo del servidor
            String path = new File("").getAbsolutePath();
    		// Keeps what precedes the first "/bin" of the working directory. For example,
    		// /srv/server/bin becomes /srv/server, and the application's font folder is then
    		// reached from there. Without "/bin", the whole path is kept.
    		String[] partesPath = path.split("/bin");		
    		String pathItalic  = partesPath[0].concat("/webapps/LiveMed/WEB-INF/classes/com/lorvotra/livemed/fonts/TimesNewRomanPSStd-Italic.ttf");
    	    String pathRegular = partesPath[0].concat("/webapps/LiveMed/WEB-INF/classes/com/lorvotra/livemed/fonts/TimesNewRomanPSStd-Regular.ttf");
    	    String pathBold    = partesPath[0].concat("/webapps/LiveMed/WEB-INF/classes/com/lorvotra/livemed/fonts/TimesNewRomanPSStd-Bold.ttf");
    	    
            // The fonts are embedded with Windows-1252 encoding, so only characters in that code
            // page can be shown.
            BaseFont bf = BaseFont.createFont(pathItalic, BaseFont.CP1252, true);
            BaseFont normal = BaseFont.createFont(pathRegular, BaseFont.CP1252, true);
            BaseFont negrita = BaseFont.createFont(pathBold, BaseFont.CP1252, true);
                        
            // For idioma "es" this loads the bundle content.Diplomas_es.
            diplomaRb = ResourceBundle.getBundle(new StringBuilder("content.Diplomas_").append(idioma).toString());
            
            String parrafoIdentificadorAlumno1 = nombre;
            String parrafoIdentificadorAlumno2 = new StringBuilder(
            		diplomaRb.getString("diploma.parrafoIdentificadorAlumno.linea2.documento")).append(
            		" ").append(nif).toString();
            String modalidad = "";
            String parrafoIdentificadorCurso1;
            // Stays null only for an in-person course without AFCPT, and the course-name line is
            // then skipped when drawing.
            String parrafoIdentificadorCurso2 = null;
            String parrafoIdentificadorCurso3;
            if(presencial){
            	modalidad = diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea2.modalidad.presencial");
            	// A one-day course shows a single date in parentheses after the place; otherwise
            	// the start and end dates are joined by " - ".
            	if(diaInicio.equals(diaFin) && mesInicio.equals(mesFin) && anyoInicio.equals(anyoFin)){
                	parrafoIdentificadorCurso3 = new StringBuilder(diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea3.lugarPresencial")).append(" ")
                			.append(lugar).append(" ").append("(").append(diaFin).append("/").append(mesFin).append("/").append(anyoFin).append(")").toString();
                }
                else{
                	parrafoIdentificadorCurso3 = new StringBuilder(diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea3.lugarPresencial")).append(" ")
                			.append(lugar).append(" ").append("(").append(diaInicio).append("/").append(mesInicio).append("/").append(anyoInicio).append(" - ")
                			.append(diaFin).append("/").append(mesFin).append("/").append(anyoFin).append(")").toString();
                }
            }
            else{
            	modalidad = diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea2.modalidad.aDistancia");
            	parrafoIdentificadorCurso2 = nombreEvento;
                parrafoIdentificadorCurso3 = new StringBuilder(diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea3.fechas")).append(" ")
            			.append(diaInicio).append("/").append(mesInicio).append("/").append(anyoInicio).append(" - ")
            			.append(diaFin).append("/").append(mesFin).append("/").append(anyoFin).toString();
            }
            
            // AFCPT replaces the introduction and sets the course name to empty rather than null,
            // so an empty line is still drawn.
            if(AFCPT)
            {
            	parrafoIdentificadorCurso1 = diplomaRb.getString("diploma.parrafoAFCPT1");
            	parrafoIdentificadorCurso2 = "";
            }
            else
            	parrafoIdentificadorCurso1 = diplomaRb.getString("diploma.parrafoIdentificadorCurso.linea1.introduccion");
            
            // Only the exact strings "0" and "0.0" count as zero. For horas "20" the text becomes
            // the introduction followed by " (20 " plus the hours label and ")".
            if(horas != null && !horas.equals("0") && !horas.equals("0.0"))
            	parrafoIdentificadorCurso1 = parrafoIdentificadorCurso1.concat(new StringBuilder(" (").append(horas).append(" ").append(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.definitivo.horas")).append(")").toString());
            
            String parrafoModalidad = new StringBuilder(diplomaRb.getString("diploma.parrafoModalidad")).append(" ").append(modalidad).toString();
            String parrafoDetallesAcreditacion1 = "";
            String parrafoDetallesAcreditacion2 = "";
            String parrafoDetallesAcreditacion3 = "";
            String parrafoDisclaimer1 = "";
            String parrafoDisclaimer2 = "";
            
            // AFCPT builds only the second accreditation line, with the credits placed between two
            // bundle texts and no spaces added. The other accreditation lines and both disclaimers
            // stay empty.
            if(AFCPT){
            	parrafoDetallesAcreditacion2 = new StringBuilder(diplomaRb.getString("diploma.parrafoAFCPT2")).append(creditos).append(diplomaRb.getString("diploma.parrafoAFCPT3")).toString();
            }
            else{
            
	        	if(provisional){
	                parrafoDetallesAcreditacion1 = diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea1.provisional");
	                parrafoDetallesAcreditacion2 = diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea2.provisional");
	                parrafoDetallesAcreditacion3 = diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.provisional");
	                parrafoDisclaimer1 = diplomaRb.getString("diploma.parrafoDisclaimer.linea1.provisional");
	                parrafoDisclaimer2 = "";
	            }
	            else{
	            	parrafoDetallesAcreditacion1 = new StringBuilder(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea1.definitivo.1")).append(" ").append(expediente).append(" ").append(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea1.definitivo.2")).toString();
	                parrafoDetallesAcreditacion2 = diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea2.definitivo");
	                // Up to 15 characters of professions fit on line three. A longer list is left
	                // off that line and drawn alone further down.
	                if(profesiones.length() <= 15)
	                	parrafoDetallesAcreditacion3 = new StringBuilder(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.definitivo.con")).append(" ")
	                		.append(creditos).append(" ").append(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.definitivo")).append(" ").append(profesiones).toString();
	                else
	                	parrafoDetallesAcreditacion3 = new StringBuilder(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.definitivo.con")).append(" ").append(creditos).append(diplomaRb.getString("diploma.parrafoDetallesAcreditacion.linea3.definitivo")).toString();
	                
	                parrafoDisclaimer1 = diplomaRb.getString("diploma.parrafoDisclaimer.linea1.definitivo");
	                parrafoDisclaimer2 = diplomaRb.getString("diploma.parrafoDisclaimer.linea2.definitivo");
	            }
            }
            
            
            // The signing date is always the course end date, formatted for the language.
            String fechaFirma = UtilidadesYConstantesPortlets.getCadenaFecha(diaFin, mesFin, anyoFin, idioma); 
            String parrafoFirma = new StringBuilder(diplomaRb.getString("diploma.parrafoFirma.ciudad.Madrid")).append(" ").append(fechaFirma).toString();
            
            String parrafoCodigoVerificacion = new StringBuilder(diplomaRb.getString("diploma.parrafoCodigoVerificacion")).append(" ").append(codigoVerificacion).toString();

            // Every line is centred on x 421. The y values are measured up from the bottom of the
            // page, and the course name at 403 sits above all the other lines even though it is
            // drawn late.
            cb.beginText();
			cb.setFontAndSize(bf, 15);
			cb.setColorFill(new BaseColor(0, 120, 187));
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoModalidad, 421, 380, 0);
			cb.setFontAndSize(bf, 30);
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoIdentificadorAlumno1, 421, 347, 0);
			cb.setFontAndSize(normal, 15);
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoIdentificadorAlumno2, 421, 322, 0);
			cb.setFontAndSize(bf, 15);
			// This grey stays in force for every line after it until black is set for the
			// signature.
			cb.setColorFill(new BaseColor(135, 136, 138));
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoIdentificadorCurso1, 421, 304, 0);
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoIdentificadorCurso3, 421, 286, 0);
			if(parrafoIdentificadorCurso2 != null){
				cb.setFontAndSize(negrita, 20);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoIdentificadorCurso2, 421, 403, 0);
			}
			cb.setFontAndSize(bf, 15);
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDetallesAcreditacion1, 421, 266, 0);
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDetallesAcreditacion2, 421, 248, 0);
			// This tests profesiones whatever the diploma type. A list longer than 15 characters
			// therefore takes y 212 even on provisional or AFCPT diplomas, and it pushes the
			// disclaimers to 196 and 181 and the signature to 166.
			if(profesiones.length() <=15){
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDetallesAcreditacion3, 421, 230, 0);
				cb.setFontAndSize(bf, 12);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDisclaimer1, 421, 212, 0);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDisclaimer2, 421, 198, 0);
				cb.setFontAndSize(bf, 14);
				cb.setColorFill(BaseColor.BLACK);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoFirma, 421, 180, 0);
			}
			else{
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDetallesAcreditacion3, 421, 230, 0);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, profesiones, 421, 212, 0);
				cb.setFontAndSize(bf, 12);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDisclaimer1, 421, 196, 0);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoDisclaimer2, 421, 181, 0);
				cb.setFontAndSize(bf, 14);
				cb.setColorFill(BaseColor.BLACK);
				cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoFirma, 421, 166, 0);
			}
			// The verification code goes in small grey type near the bottom edge.
			cb.setFontAndSize(normal, 8);
			cb.setColorFill(new BaseColor(135, 136, 138));
			cb.showTextAligned(PdfContentByte.ALIGN_CENTER, parrafoCodigoVerificacion, 421, 55, 0);
			cb.endText();
			
			// Closing the stamper writes the complete stamped PDF into os. If an exception comes
			// earlier, the stamper is never closed and the buffer keeps whatever was written so
			// far.
			stamper.close();
			reader.close();		
			
       }
       catch(PortalException e)
       {
             e.printStackTrace();
       }
       catch(SystemException e)
       {
             e.printStackTrace();
       } 
       catch(DocumentException e)
       {
             e.printStackTrace();
       } 
       catch(IOException e)
       {
             e.printStackTrace();
       }
		
	}


	/**
	 * Adds the content of one credential page at the current position of document. The three lines
	 * are upper-cased with the default locale, and a null line throws NullPointerException.
	 */
	private void anadirHoja(String primeraLinea,
			String segundaLinea,
			String terceraLinea,
			String codigoReserva,
			Document document) throws DocumentException {
		
		Paragraph preface = new Paragraph(primeraLinea.toUpperCase(),
				FontFactory.getFont("Times-Roman", 21, Font.BOLD));
		preface.setAlignment(Element.ALIGN_CENTER);
		document.add(preface);

		Paragraph preface2 = new Paragraph(segundaLinea.toUpperCase(),
				FontFactory.getFont("Times-Roman", 16, Font.BOLD));
		preface2.setAlignment(Element.ALIGN_CENTER);
		document.add(preface2);

		Paragraph preface3 = new Paragraph(terceraLinea.toUpperCase(),
				FontFactory.getFont("Times-Roman", 16, Font.BOLD));
		preface3.setAlignment(Element.ALIGN_CENTER);
		document.add(preface3);

		// 75 points of space before the label separate the reservation block from the titles.
		Paragraph p1 = new Paragraph("Nº. de reserva",
				FontFactory.getFont("Times-Roman", 12, Font.BOLD));
		p1.setAlignment(Element.ALIGN_LEFT);
		p1.setSpacingBefore(75);
		document.add(p1);
		
		// Comes from the writer field, so this works only after a credential constructor has
		// assigned it.
		PdfContentByte cb = writer.getDirectContent();
		Barcode39 barcd = new Barcode39();
		barcd.setCode(codigoReserva);
		// With null bar and text colours both default to black, and the human-readable code is
		// printed under the bars.
		Image barcode = barcd.createImageWithBarcode(cb, null, null);
		// Scales while keeping the aspect ratio, so the barcode fits within 140 by 80 points,
		// inside the 275-point line width.
		barcode.scaleToFit(140,80);
		document.add(barcode);
	}
	
	@Override
	public InputStream getStream() {
		// Each call returns a new stream over a copy of the bytes, so the resource can be read
		// more than once. Null, as Vaadin takes it for a resource without content, if the diploma
		// could not be started (no template, or its lookup failed).
		if (os == null)
			return null;
		return new ByteArrayInputStream(os.toByteArray());
	}

}
