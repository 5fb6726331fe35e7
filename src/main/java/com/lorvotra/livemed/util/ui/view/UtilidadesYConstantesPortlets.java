package com.lorvotra.livemed.util.ui.view;

import com.lorvotra.livemed.gestorinscripciones.ui.view.GestorVisual;
import com.lorvotra.livemed.gestorinscripciones.ui.view.PortletGestorInscripcionesUI;
import com.lorvotra.livemed.util.helper.DNIPt;
import com.lorvotra.livemed.util.helper.NifNieCif;
import com.lorvotra.servicios.customliferayapi.service.ProfesionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.documentlibrary.model.DLFolder;
import com.liferay.portlet.documentlibrary.service.DLFolderLocalServiceUtil;
import com.vaadin.icons.VaadinIcons;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.Page;
import com.vaadin.shared.Position;
import com.vaadin.ui.Image;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Notification;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Utilidades varias necesarias para el correcto funcionamiento de la aplicacion
 */
public class UtilidadesYConstantesPortlets {

	// Ruta base de los documentos del portal
	public static final String CARPETA_DOCUMENTOS = "/documents/";
	// Carpeta donde se almacenan las imagenes de recursos
	private static final String CARPETA_RECURSOS = "Recursos";
	// Imagen del codigo QR de la app Android
	private static final String IMG_CODIGO_QR = "qrLiveMedMobileAndroid.png";
	//Imagen del botón de la aplicación android para descargar
	private static final String IMG_LOGO_ANDROID = "android.png";
	// Logs segun nivel
	public final static int LOG_NIVEL_DEBUG = 10;
	public final static int LOG_NIVEL_INFO = 50;
	public final static int LOG_NIVEL_WARRNING = 100;
	public final static int LOG_NIVEL_ERROR = 200;
	//Log Mostrado qué mensajes mostrar cundo se hacen logs
	public final static int LOG_NIVEL_MOSTRADO = 150;
	// Prefijo para los diplomas
	public final static String PREF_DIPLOMA = "DI";
	// Prefijo para las credenciales
	public final static String PREF_CREDENCIAL = "CR";
	// Fecha de puesta en producción del expando de residente
	public static final Date FECHA_PUESTA_EN_PRODUCCION_EXPANDO_RESIDENTE = new Date(1528707000000L);
    /**
     * Mapa con los nombres de las clases registradas
     */
    private static HashMap<String, Boolean> hashMapsClass = new HashMap<>();
    static {
        // Every registered class is stored with true, so only the presence of a name carries
        // meaning.
        hashMapsClass.put(GestorVisual.class.getName(), true);
        hashMapsClass.put(PortletGestorInscripcionesUI.class.getName(), true);
        hashMapsClass.put(UtilidadesYConstantesPortlets.class.getName(), true);
    }

    // Paises por nombre y por id
    private static final List<String> nombrePaises = Arrays.asList(
    		"Albania/Shqiperia",//
			"Alg\u00e9rie/Al Jaza'ir",//
			"Andorra",//
			"Angola",//
			"Argentina ",//
			"Armenia/Hayastan",//
			"Bahamas",//
			"Bahrain",//
			"Bulgaria",//
			"Barbados",//
			"Belgique/Belgi\u00eb",//
			"Belice",//
			"Benin",//
			"Bolivia",//
			"Bosna i Hercegovina",//
			"Brasil",//
			"Burkina Faso",//
			"Burundi",//
			"Byelarus",//
			"Cabo Verde",//
			"Cameroun",//
			"Canada",//
			"Ceska Republika",//
			"Chile ",//
			"China",//
			"Colombia ",//
			"Comores",//
			"Costa Rica",//
			"C\u00f4te d'Ivoire",//
			"Cuba ",//
			"Cyprus/Kypros",//
			"Danmark",//
			"Deutschland",//
			"Djibouti",//
			"Ecuador ",//
			"Eesti",//
			"Egypt/Misr",//
			"\u00c9ire",//
			"El Salvador ",//
			"Ellas",//
			"Espa\u00f1a",//
			"Estados Unidos",//
			"Filipinas",//
			"Foroyar",//
			"France",//
			"Gabon",//
			"Granada ",//
			"Guatemala ",//
			"Guin\u00e9-Bissau",//
			"Guinea Ecuatorial",//
			"Guyane",//
			"Guyane fran\u00e7aise",//
			"Haiti",//
			"Honduras",//
			"Hrvatska",//
			"\u00cdsland",//
			"Israel",//
			"Italia",//
			"Jamaica ",//
			"Kuwait",//
			"Latvija",//
			"Libiyah",//
			"Lietuva",//
			"Luxembourg",//
			"Madagascar",//
			"Magyarorszag",//
			"Makedonija",//
			"Mali",//
			"Malta",//
			"Maroc",//
			"Mauritanie",//
			"M\u00e9xico",//
			"Mo\u00e7ambique",//
			"Moldova",//
			"Montenegro/Crna Gora",//
			"Nederland",//
			"Nicaragua ",//
			"Niger",//
			"Nippon/Japan",//
			"Norge",//
			"Oman",//
			"\u00d6sterreich",//
			"Panam\u00e1",//
			"Paraguay ",//
			"Per\u00fa",//
			"Polska",//
			"Portugal",//
			"Puerto Rico",//
			"Qatar",//
			"Rep\u00fablica Dominicana",//
			"Republique Centrafricaine",//
			"R\u00e9publique D\u00e9mocratique du Congo",//
			"R\u00e9publique du Congo",//
			"Romania",//
			"Rossiya",//
			"S. Korea",//
			"San Marino",//
			"Saint Vincent and the Grenadines",//
			"S\u00e3o Tom\u00e9 e Pr\u00edncipe",//
			"Saudi Arabia/Al Arabiyah as Suudiyah",//
			"S\u00e9n\u00e9gal",//
			"Seychelles",//
			"Slovenija",//
			"Slovensko",//
			"Srbija",//
			"Suisse",//
			"Suomi",//
			"Suriname",//
			"Sverige",//
			"Tchad",//
			"Togo",//
			"Tunisie",//
			"T\u00fcrkiye",//
			"Ukrayina",//
			"United Arab Emirates/Al Imarat al Arabiyah al Muttahidah",//
			"United Kingdom",//
			"Uruguay",//
			"Venezuela"//
			);

    private static final List<String> idPaises =  Arrays.asList(
    		"21",//
			"507",//
			"24",//
			"505",//
			"29",//
			"30",//
			"35",//
			"509",//
			"51",//
			"508",//
			"40",//
			"41",//
			"510",//
			"45",//
			"46",//
			"48",//
			"511",//
			"512",//
			"39",//
			"513",//
			"514",//
			"1",//
			"73",//
			"61",//
			"515",//
			"64",//
			"516",//
			"69",//
			"517",//
			"71",//
			"72",//
			"74",//
			"4",//
			"518",//
			"78",//
			"83",//
			"519",//
			"112",//
			"80",//
			"96",//
			"15",//
			"19",//
			"520",//
			"521",//
			"3",//
			"522",//
			"98",//
			"101",//
			"523",//
			"524",//
			"104",//
			"525",//
			"105",//
			"106",//
			"70",//
			"107",//
			"526",//
			"8",//
			"114",//
			"527",//
			"123",//
			"528",//
			"129",//
			"130",//
			"529",//
			"6",//
			"132",//
			"530",//
			"138",//
			"504",//
			"531",//
			"144",//
			"532",//
			"146",//
			"149",//
			"11",//
			"159",//
			"533",//
			"534",//
			"164",//
			"535",//
			"33",//
			"169",//
			"171",//
			"172",//
			"174",//
			"12",//
			"175",//
			"536",//
			"77",//
			"537",//
			"538",//
			"539",//
			"178",//
			"13",//
			"540",//
			"185",//
			"181",//
			"541",//
			"756",//
			"506",//
			"542",//
			"543",//
			"193",//
			"544",//
			"189",//
			"88",//
			"199",//
			"201",//
			"545",//
			"546",//
			"547",//
			"548",//
			"216",//
			"549",//
			"18",//
			"218",//
			"222"//
			);
    
    /** Longitud maxima del id de pais */
    public static final Integer LONGITUD_ID_PAISES = 3;

    /**
     * Metodo que nos devuelve el nombre del pais a partir del codigo
     *
     * @param codigoPais
     * @return un string con el nombre del pais
     */
    public static String GetNombrePais(String codigoPais) {
        // An unknown or null code gives an empty string, never null. idPaises and nombrePaises are
        // matched by position, so both lists must keep the same length and order when a country is
        // added.
        String retorno = "";
        for (int i = 0; i < idPaises.size(); i++) {
            if (idPaises.get(i).equals(codigoPais)) {
                retorno = nombrePaises.get(i);
                break;
            }
        }

        return retorno;
    }

    /**
     * Quita la envoltura html de color del mensaje y las etiquetas de cursiva
     * @param x mensaje html
     * @return mensaje sin color ni cursiva
     */
    public static String getSimpleMsg(String x){
        if(x==null){
            ShowMsgWithLvl("getSimpleMsg = NULL", LOG_NIVEL_INFO);
            return null;
        }else{

            if(x.contains("<i>")){
                ShowMsgWithLvl("getSimpleMsg = "+ x, LOG_NIVEL_DEBUG);
                String stringFinal = "";
                // The wrapper is assumed to be 28 characters before the text and 7 after it; a
                // shorter input throws StringIndexOutOfBoundsException. Only the first "<i>" and
                // the first "</i>" are removed, and text after a second pair is dropped because
                // only partes[0] and partes[1] are kept.
                String[] partes = x.substring(28, x.length() - 7).split("<i>");
                // If "<i>" is the last thing inside the wrapper, split drops the trailing empty
                // piece and partes[1] throws ArrayIndexOutOfBoundsException; the same holds for
                // "</i>" on the next split.
                stringFinal = partes[0] + partes[1];
                partes = stringFinal.split("</i>");
                stringFinal = partes[0] + partes[1];
                ShowMsgWithLvl(stringFinal, LOG_NIVEL_DEBUG);
                return stringFinal;
            }else{
                ShowMsgWithLvl("getSimpleMsg = "+ x +" sin cursiva", LOG_NIVEL_DEBUG);
                return x.substring(28, x.length() - 7);
            }

        }
    }

    /**
     * Metodo que quita la envoltura html de color del mensaje
     * @param x cadena con la envoltura html de color
     * @return cadena sin la envoltura de color
     */
    public static String getMsgWithOutColor(String x) {
        if(x==null){
            ShowMsgWithLvl("getSimpleMsg = NULL", LOG_NIVEL_INFO);
            return null;
        }else {
            ShowMsgWithLvl("getSimpleMsg = " + x + " sin color", LOG_NIVEL_DEBUG);
            // Same fixed cut as getSimpleMsg: 28 characters off the front and 7 off the end, so
            // the input must carry exactly that wrapper and be at least 35 characters long.
            return x.substring(28, x.length() - 7);
        }
    }

    /**
     * Metodo que quita la envoltura html de color y pone en rojo el texto en cursiva
     * @param x texto html
     * @return texto html con la cursiva en rojo
     */
    public static String getMsgWithOutColorLikeItalic(String x){
        if(x==null){
            ShowMsgWithLvl("getMsgWithOutColorLikeItalic = NULL", LOG_NIVEL_INFO);
            return null;
        }else {
            if(x.contains("<i>")){
                ShowMsgWithLvl("getMsgWithOutColorLikeItalic = "+ x, LOG_NIVEL_DEBUG);
                String stringFinal = "";
                String[] partes = x.substring(28, x.length() - 7).split("<i>");
                // The text between the first "<i>" and "</i>" gets wrapped in a red span; the
                // second split then closes the span right after the italic end. Anything after a
                // second italic pair is lost, as in getSimpleMsg.
                stringFinal = partes[0] + "<span style=\'color:#ff0000\'><i>" + partes[1];
                partes = stringFinal.split("</i>");
                stringFinal = partes[0] + "</i></span>" + partes[1];
                ShowMsgWithLvl(stringFinal, LOG_NIVEL_DEBUG);
                return stringFinal;
            }else{
                // With no italics, the result is the same as just stripping the colour wrapper.
                return getMsgWithOutColor(x);
            }
        }
    }

    /**
     * Metodo para mostrar notificaciones comodo
     * @param mensaje
     * @param type
     */
    public static void showNotif(String mensaje, Notification.Type type) {
        if(mensaje!=null) {
            ShowMsgWithLvl("ShowNotif: " + mensaje, LOG_NIVEL_DEBUG);
            Notification noti = new Notification(mensaje, type);
            // HTML is allowed because the messages carry colour and italic markup such as the
            // wrappers handled by getSimpleMsg.
            noti.setHtmlContentAllowed(true);
            noti.setPosition(Position.TOP_CENTER);
            noti.show(Page.getCurrent());
            // The icon is set after show(); it is only applied if the notification is drawn after
            // this point. A null type throws NullPointerException here once the message has been
            // shown.
            if (type.equals(Notification.Type.WARNING_MESSAGE)) {
                noti.setIcon(VaadinIcons.WARNING);
            }
        }else {
            ShowMsgWithLvl("showNotif= NULL", LOG_NIVEL_INFO);
        }
    }

    /**
     * Metodo para mostrar un mensaje segun comienze un nivel determinado
     * El objetivo es no mostrar todos los logs posibles para no saturarles la información
     * @param msg mensaje
     * @param lvl nivel del log
     */
    public static void ShowMsgWithLvl(String msg,int lvl){
        // Only levels at or above LOG_NIVEL_MOSTRADO (150) print, so with the current value only
        // warning (100) and info/debug never reach output; only LOG_NIVEL_ERROR (200) does.
        // Lowering the threshold brings the inner branches into play.
        if(lvl>=LOG_NIVEL_MOSTRADO) {
            if (lvl >= LOG_NIVEL_ERROR) {
                System.out.println("\n[ERROR]: " + msg);
            } else if (lvl >= LOG_NIVEL_WARRNING) {
                System.out.println("\n[WARRING]: " + msg);
            } else if (lvl >= LOG_NIVEL_INFO) {
                System.out.println("\n[NFO]: " + msg);
            } else if (lvl >= LOG_NIVEL_DEBUG) {
                System.out.println("\n[DEBUG]: " + msg);
            }
        }
    }

    /**
     * Metodo para mostrar un mensaje segun comienze un nivel determinado
     * El objetivo es no mostrar todos los logs posibles para no saturarles la información
     * @param msg mensaje
     * @param lvl nivel del log
     */
    public static void ShowMsgWithLvl(String msg,int lvl,Exception e){
        // Same threshold as the two-argument version. The exception class and message are appended
        // only for error, warning and info; the debug branch ignores the exception.
        if(lvl>=LOG_NIVEL_MOSTRADO) {
            if (lvl >= LOG_NIVEL_ERROR) {
                if (e == null) {
                    System.out.println("\n[ERROR]: " + msg);
                } else
                    System.out.println("\n[ERROR]: " + msg +"\n"+ e.getClass().getName() + " : " + e.getMessage());
            } else if (lvl >= LOG_NIVEL_WARRNING) {
                if (e == null) {
                    System.out.println("\n[WARRING]: " + msg);
                } else
                    System.out.println("\n[WARRING]: " + msg +"\n"+ e.getClass().getName() + " : " + e.getMessage());
            } else if (lvl >= LOG_NIVEL_INFO) {
                if (e == null) {
                    System.out.println("\n[INFO]: " + msg);
                } else
                    System.out.println("\n[INFO]: " + msg +"\n"+ e.getClass().getName() + " : " + e.getMessage());
            } else if (lvl >= LOG_NIVEL_DEBUG) {
                System.out.println("\n[DEBUG]: " + msg);
            }
        }

    }


    /**
     * @return lista con todos lo codigos de los paises
     */
    public static List<String> GetIdpaises() {
        return idPaises;
    }

    /**
     * Lee el código QR de la app Android subido a la carpeta de recursos
     *
     * @param groupId grupo del portal donde residen las imágenes
     * @return imagen del código QR
     */
    public static Image LeerQR(long groupId) {
        Image image = null;
        try {
            // Se lee la imagen del repositorio el QR
            DLFolder folderRecursos = DLFolderLocalServiceUtil.getFolder(groupId, 0, CARPETA_RECURSOS);
            // Builds a URL like /documents/<groupId>/<folderId>/qrLiveMedMobileAndroid.png;
            // whether the file exists is not checked here.
            String externalResource = CARPETA_DOCUMENTOS + groupId + "/" + folderRecursos.getFolderId()
                    + "/" + IMG_CODIGO_QR;

            ExternalResource resource = new ExternalResource(externalResource);
            image = new Image(null, resource);
        } catch (PortalException e) {
            e.printStackTrace();
        } catch (SystemException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Lee el logo de la app Android
     * @param groupId grupo del portal donde residen las imágenes
     * @return imagen de logo
     */
    public static Image LeerIconoAndroid(long groupId) {
        Image image = null;
        try {
            // Se lee la imagen del repositorio el logo de Android
            DLFolder folderRecursos = DLFolderLocalServiceUtil.getFolder(groupId, 0, CARPETA_RECURSOS);
            String externalResource = CARPETA_DOCUMENTOS + groupId + "/" + folderRecursos.getFolderId()
                    + "/" + IMG_LOGO_ANDROID;

            ExternalResource resource = new ExternalResource(externalResource);
            image = new Image(null, resource);

        } catch (PortalException e) {
            e.printStackTrace();
        } catch (SystemException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Metodo que nos dice si una cadena contiene o no números del 0 al 9
     *
     * @param cadena cadena
     * @return boolean si tiene numeros vale true en caso contrario false
     */
    public static boolean contieneNumeros(String cadena) {
        // A null string throws NullPointerException.
        if (cadena.contains("0") || cadena.contains("1") || cadena.contains("2") || cadena.contains("3") || cadena.contains("4")
                || cadena.contains("5") || cadena.contains("6") || cadena.contains("7") || cadena.contains("8")
                || cadena.contains("9")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Nos devuelve el mes en texto desde un Bundle
     *
     * @param rb  bundle de idioma
     * @param mes mes en nunero
     * @return nombre del mes
     */
    public static String getMesLetra(ResourceBundle rb, int mes) {
        // A month outside 1 to 12 gives an empty string. A key missing from the bundle throws
        // MissingResourceException.
        String mesLetra = "";
        switch (mes) {
            case 1:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.enero");
                break;
            case 2:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.febrero");
                break;
            case 3:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.marzo");
                break;
            case 4:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.abril");
                break;
            case 5:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.mayo");
                break;
            case 6:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.junio");
                break;
            case 7:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.julio");
                break;
            case 8:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.agosto");
                break;
            case 9:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.septiembre");
                break;
            case 10:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.octubre");
                break;
            case 11:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.noviembre");
                break;
            case 12:
                mesLetra = rb.getString("portletmiscursos.diploma.mes.diciembre");
                break;
            default:
                mesLetra = "";

        }
        return mesLetra;
    }

    /**
     * @param dia
     * @param mes
     * @param anyo
     * @param idioma
     * @return texto con la fecha en el idioma indicado
     */
    public static String getCadenaFecha(String dia, String mes, String anyo, String idioma) {
        String fecha = "";

        if (idioma.equals("ES")) {
            fecha = dia + " de " + mes + " de " + anyo;
        } else if (idioma.equals("PT")) {
            fecha = dia + " de " + mes + " de " + anyo;
        } else if (idioma.equals("EN")) {
            // The suffix is chosen by exact text, so "11", "12" and "13" correctly get "th". An
            // idioma other than ES, PT, EN or FR gives an empty string, and a null one throws.
            if (dia.equals("1") || dia.equals("01") || dia.equals("21") || dia.equals("31")) {
                fecha = mes + " " + dia + "st " + anyo;
            } else if (dia.equals("2") || dia.equals("02") || dia.equals("22")) {
                fecha = mes + " " + dia + "nd " + anyo;
            } else if (dia.equals("3") || dia.equals("03") || dia.equals("23")) {
                fecha = mes + " " + dia + "rd " + anyo;
            } else {
                fecha = mes + " " + dia + "th " + anyo;
            }
        } else if (idioma.equals("FR")) {
            fecha = dia + " " + mes + " " + anyo;
        }
        return fecha;
    }

    /**
     * Se calcula un has simple que se concatena con una clave
     *
     * @param cadenaAHashear cadena con los datos a hashear
     * @param secreto        clave que se concatena a los datos
     * @param longitud       longitud del has deseada
     * @return has creado
     */
    public static String calcularHash(String cadenaAHashear, String secreto, int longitud) {
        String hash = "";
        try {
            cadenaAHashear = cadenaAHashear.concat(secreto);
            // The secret is appended to the data before hashing, so the same pair of inputs always
            // gives the same result. getBytes() uses the platform default charset, so non-ASCII
            // input can hash differently on differently configured servers.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(cadenaAHashear.getBytes());

            byte[] output = md.digest();
            // A SHA-1 digest is 20 bytes, giving 40 hex characters; a longitud above 40 throws,
            // and a negative one throws too.
            hash = toHexadecimal(output, longitud);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If the algorithm is unavailable the empty string is returned, and isHashCorrecto then
        // only accepts an empty hash.
        return hash;
    }

    /**
     * Metodo auxiliar que convierte los bytes de un resumen en una cadena hexadecimal
     *
     * @param digest   bytes a convertir
     * @param longitud longitud deseada
     * @return cadena hexadecimal recortada a la longitud deseada
     */
    private static String toHexadecimal(byte[] digest, int longitud) {
        String hash = "";
        for (byte aux : digest) {
            int b = aux & 0xff;
            // Single-digit bytes get a leading zero so every byte takes two characters; for
            // example 0x0a becomes "0a", not "a".
            if (Integer.toHexString(b).length() == 1) {
                hash += "0";
            }
            hash += Integer.toHexString(b);
        }
        // The prefix is cut to longitud characters, so a longitud of 8 keeps only the first 4
        // bytes of the digest.
        return hash.substring(0, longitud);
    }

    /**
     * Mentodo que nos comprueba si el has es correcto:
     *
     * @param cadenaAHasear  cadena con los datos a hacer has
     * @param hash           has que nos han entregado que habra que comparar
     * @param secreto        clave que se concatena a los datos
     * @param longitud       longitud que debía de tener el has
     * @return si el has es correcto o no
     */
    public static boolean isHashCorrecto(String cadenaAHasear, String hash, String secreto, int longitud) {
        if (hash == null) {
            return false;
        }
        byte[] esperado = calcularHash(cadenaAHasear, secreto, longitud).getBytes(StandardCharsets.UTF_8);
        byte[] recibido = hash.getBytes(StandardCharsets.UTF_8);
        // MessageDigest.isEqual compares the whole arrays in time that does not depend on where
        // they first differ. Different lengths give false.
        return MessageDigest.isEqual(esperado, recibido);
    }

    /**
     * Metodo para detemrinar donde dejan de estar las letras y comienzan los numeros
     * @param codigo codigo a analizar
     * @return posición del primer número o la longitud del codigo si no tiene numeros
     */
    public static int calcularFinLetras(String codigo) {
        // A missing digit is mapped to 100 so it never wins the minimum. A code longer than 100
        // characters with no digits in the first 100 therefore returns 100, not its length.
        int index0 = codigo.indexOf("0");
        if (index0 == -1) {
            index0 = 100;
        }
        int index1 = codigo.indexOf("1");
        if (index1 == -1) {
            index1 = 100;
        }
        int index2 = codigo.indexOf("2");
        if (index2 == -1) {
            index2 = 100;
        }
        int index3 = codigo.indexOf("3");
        if (index3 == -1) {
            index3 = 100;
        }
        int index4 = codigo.indexOf("4");
        if (index4 == -1) {
            index4 = 100;
        }
        int index5 = codigo.indexOf("5");
        if (index5 == -1) {
            index5 = 100;
        }
        int index6 = codigo.indexOf("6");
        if (index6 == -1) {
            index6 = 100;
        }
        int index7 = codigo.indexOf("7");
        if (index7 == -1) {
            index7 = 100;
        }
        int index8 = codigo.indexOf("8");
        if (index8 == -1) {
            index8 = 100;
        }
        int index9 = codigo.indexOf("9");
        if (index9 == -1) {
            index9 = 100;
        }

        int finLetras = Math.min(index0,
                Math.min(index1,
                        Math.min(index2,
                                Math.min(index3, Math.min(index4, Math.min(index5,
                                        Math.min(index6, Math.min(index7, Math.min(index8, index9)))))))));
        // With no digits, the minimum stays at 100 and is cut down to the code length, e.g. "ABC"
        // gives 3 and "AB12" gives 2.
        if (finLetras > codigo.length()) {
            finLetras = codigo.length();

        }
        return finLetras;
    }

    /**
     * Añade un jscript al portlet que evita el copiado de su contenido. Se busca la clase noPaste y se inhabilita el copy y paste
     */
    public static void bloquearCopyPaste() {
        // Sección de desactivación de copia y pegado
        String script = " $('.noPaste').each(function(){  $(this).bind('copy paste',function(e)" +
                "{  e.preventDefault(); return false; });  });";
        // This needs jQuery on the page, and only elements already carrying the noPaste class when
        // it runs are bound.
        JavaScript.getCurrent().execute(script);
    }

    /**
     * Comprueba si una cadena se puede convertir en un entero
     *
     * @param cp cadena a verificar
     * @return true si es un entero valido si no false
     */
    public static boolean digitosOK(String cp) {
        boolean ok = false;
        try {
            // Signs are accepted, so "-12" is valid; values outside the int range, empty strings
            // and null are rejected.
            Integer.parseInt(cp);
            ok = true;
        } catch (NumberFormatException excepcion) {
            ok = false;
        }

        return ok;
    }

    /**
     * Comprueba si un NIF/NIE español o un NIF portugués es valido
     *
     * @param primeraLetra letra inicial del NIE (X, Y o Z), vacía si no es un NIE
     * @param numero       parte numérica del documento
     * @param control      letra o cifra de control
     * @return si es o no valido
     */
    public static boolean nifCorrecto(String primeraLetra, String numero, String control) {
        boolean isDocPT = false;
        try {
            // A numeric control character marks a Portuguese document, while a letter marks a
            // Spanish NIF or NIE.
            Integer.parseInt(control);
            isDocPT = true;
        } catch (NumberFormatException excepcion) {
            isDocPT = false;
        }

        NifNieCif nif = null;
        DNIPt nifPortugues = null;
        if (!isDocPT) {
            try {

                nif = new NifNieCif(primeraLetra, numero, control);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the constructor throws, nif stays null and this call throws NullPointerException.
            return nif.isValidoNifNie();
        } else {
            nifPortugues = new DNIPt(numero, control);
            return nifPortugues.validarNIF();
        }
    }

    // Haciendo referencia al idioma se recupera el nombre completo
    public static final List<String> LOCALE_PAISES = Arrays.asList("ES", "PT", "FR", "EN", "DE", "IT", "TR", "AR");
    public static final List<String> NOMBRE_PAISES = Arrays.asList("Espa\u00f1ol", "Portugu\u00e9s", "Franc\u00e9s", "Ingl\u00e9s", "Alem\u00e1n", "Italiano", "Turco", "\u00c1rabe");

    /**
     * @param locale idioma
     * @return  etiqueta que define explícitamente el idioma
     */
    public static String getNombreCompleto(String locale) {
        // An unknown code makes indexOf return -1 and get throws IndexOutOfBoundsException. The
        // two lists are matched by position and must stay in step.
        return NOMBRE_PAISES.get(LOCALE_PAISES.indexOf(locale));
    }

    /**
     * @param idioma etiqueta que define explícitamente el idioma
     * @return idioma segun las siglas de cada idioma
     */
    public static String getLocale(String idioma) {
        // Same positional match in the other direction; an unknown name throws.
        return LOCALE_PAISES.get(NOMBRE_PAISES.indexOf(idioma));
    }

    /**
     * Tipos de documentos admitidos
     */
    public static final String DOC_ID_ESPANA = "NIF";
    public static final String DOC_ID_ESPANA_NIE = "NIE";
    public static final String DOC_ID_ESPANA_NIE_X = "NIE-X";
    public static final String DOC_ID_ESPANA_NIE_Y = "NIE-Y";
    public static final String DOC_ID_ESPANA_NIE_Z = "NIE-Z";
    public static final String DOC_ID_PORTUGAL = "CC";
    public static final String DOC_ID_MARRUECOS = "CIN";
    public static final String DOC_ID_OTRO = "N/A";
    public static final String DOC_ID_PASAPORTE = "PP";

    /**
     * id de los paises
     */
    public static final String ID_PAIS_ESPANA = "15";
    public static final String ID_PAIS_PORTUGAL = "12";
    public static final String ID_PAIS_MARRUECOS = "504";

    /**
     * ID en liferay para la localización de comunidades autónomas
     */
    public static final String ID_COMU_AUTO_PORTUGAL = "20";
    public static final String ID_COMU_AUTO_MARRUECOS = "21";

    /**
     * @param idPais id del pais
     * @return si el pais tiene sus provincias y localidades en el portal (España, Portugal y Marruecos)
     */
    public static boolean esPaisDistribucionTerritorialConocida(String idPais) {
        return ID_PAIS_ESPANA.equals(idPais) || ID_PAIS_PORTUGAL.equals(idPais) || ID_PAIS_MARRUECOS.equals(idPais);
    }

    /**
     * Sufijo de las claves de textos que cambian segun el pais
     */
    private static String getSufijoPais(String idPais) {
        if (ID_PAIS_PORTUGAL.equals(idPais)) {
            return "Portugal";
        } else if (ID_PAIS_MARRUECOS.equals(idPais)) {
            return "Marruecos";
        }
        return "Espana";
    }

    /**
     * @param idPais id de un pais de distribucion territorial conocida
     * @return claves de los titulos de la provincia (izquierda) y de la localidad (derecha)
     */
    public static Pair<String, String> getCaptionProvinciaLocalidad(String idPais) {
        return Pair.of("datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.provincia" + getSufijoPais(idPais),
                "datospersonalesydatosprofesionales.dcontactoycentrodetrabajo.localidad" + getSufijoPais(idPais));
    }

    /**
     * @return claves de los errores de provincia (izquierda) y localidad (derecha) de la direccion privada
     */
    public static Pair<String, String> getDatosPersonalesErrorProvinciaLocalidad(String idPais) {
        return Pair.of("datospersonales.lbl.provincia" + getSufijoPais(idPais) + ".requerido",
                "datospersonales.lbl.localidad" + getSufijoPais(idPais) + ".requerido");
    }

    /**
     * @return claves de los errores de provincia (izquierda) y localidad (derecha) del centro de trabajo
     */
    public static Pair<String, String> getDatosProfesionalesErrorProvinciaLocalidad(String idPais) {
        return Pair.of("datosprofesionales.lbl.provincia" + getSufijoPais(idPais) + ".requerido",
                "datosprofesionales.lbl.localidad" + getSufijoPais(idPais) + ".requerido");
    }

    /**
     * @return longitud minima (izquierda) y maxima (derecha) del codigo postal del pais
     */
    public static Pair<Integer, Integer> getMinMaxLengthCP(String idPais) {
        if (ID_PAIS_ESPANA.equals(idPais) || ID_PAIS_MARRUECOS.equals(idPais)) {
            return Pair.of(5, 5);
        } else if (ID_PAIS_PORTUGAL.equals(idPais)) {
            // 4 cifras, o 4 cifras, guion y 3 cifras (1000-001)
            return Pair.of(4, 8);
        }
        return Pair.of(1, 10);
    }

    /**
     * @return tipos de documento de identidad del pais emisor (vacia si el pais no tiene ninguno propio)
     */
    public static ArrayList<String> getTipoDocumentos(String idPais) {
        ArrayList<String> tipos = new ArrayList<String>();
        if (ID_PAIS_ESPANA.equals(idPais)) {
            tipos.addAll(Arrays.asList(DOC_ID_ESPANA, DOC_ID_ESPANA_NIE_X, DOC_ID_ESPANA_NIE_Y, DOC_ID_ESPANA_NIE_Z));
        } else if (ID_PAIS_PORTUGAL.equals(idPais)) {
            tipos.add(DOC_ID_PORTUGAL);
        } else if (ID_PAIS_MARRUECOS.equals(idPais)) {
            tipos.add(DOC_ID_MARRUECOS);
        }
        return tipos;
    }

    /**
     * @return longitud maxima del numero del documento (izquierda) y clave del texto de ayuda (derecha)
     */
    public static Pair<Integer, String> getMaxLengthNumeroDNI(String idPais, String tipoDocumento) {
        if (DOC_ID_ESPANA.equals(tipoDocumento)) {
            return Pair.of(8, "datospersonales.dpersonales.numero.nif");
        } else if (DOC_ID_ESPANA_NIE_X.equals(tipoDocumento) || DOC_ID_ESPANA_NIE_Y.equals(tipoDocumento) || DOC_ID_ESPANA_NIE_Z.equals(tipoDocumento)) {
            return Pair.of(7, "datospersonales.dpersonales.numero.nie");
        } else if (DOC_ID_PORTUGAL.equals(tipoDocumento)) {
            return Pair.of(8, "datospersonales.dpersonales.numero.cc");
        } else if (DOC_ID_MARRUECOS.equals(tipoDocumento)) {
            return Pair.of(8, "datospersonales.dpersonales.numero.cin");
        }
        return Pair.of(20, "datospersonales.dpersonales.otro");
    }

    /**
     * @return letras (o cifras) de control de los documentos del pais, null si no se comprueban
     */
    public static List<String> getLetrasNif(String idPais) {
        List<String> letras = new ArrayList<String>();
        if (ID_PAIS_ESPANA.equals(idPais)) {
            for (char letra : NifNieCif.NIF_STRING_ASOCIATION.toCharArray()) {
                letras.add(String.valueOf(letra));
            }
            letras.sort(null);
        } else if (ID_PAIS_PORTUGAL.equals(idPais)) {
            for (int cifra = 0; cifra <= 9; cifra++) {
                letras.add(String.valueOf(cifra));
            }
        } else {
            return null;
        }
        return letras;
    }

    /**
     * @return clave del texto de ayuda del control (izquierda) y letra inicial del documento que
     *         cuenta en el control, vacia si no tiene (derecha)
     */
    public static Pair<String, String> getControlNIFYPrimeraLetraDoc(String idPais, String tipoDocumento) {
        String primeraLetra = "";
        if (DOC_ID_ESPANA_NIE_X.equals(tipoDocumento) || DOC_ID_ESPANA_NIE_Y.equals(tipoDocumento) || DOC_ID_ESPANA_NIE_Z.equals(tipoDocumento)) {
            primeraLetra = tipoDocumento.split("-")[1];
        }
        if (ID_PAIS_PORTUGAL.equals(idPais)) {
            return Pair.of("datospersonales.dpersonales.digitocontrol", primeraLetra);
        }
        return Pair.of("datospersonales.dpersonales.letracontrol", primeraLetra);
    }

    /**
     * Metodo para transformar el formato del DNI
     * @param usuario usuario que queremos transoformar
     * @throws SystemException
     */
    public static void transformarFormatoNifNie(User usuario) throws SystemException {

        boolean transformar = false;
        String nuevoTipoDocId = "";
        String primeraLetra = "";
        String numero = "";
        String letra = "";
        // If the nifNie attribute is missing, toString() throws NullPointerException.
        String docid = usuario.getExpandoBridge().getAttribute("nifNie").toString();

        // Comprobamos que haya documento y que no sea ya uno con el formato nuevo (pais-tipo-numero)
        boolean formatoAntiguo = !docid.isEmpty() && docid.split("-").length != 3;
        if (formatoAntiguo) {

            // Solo se transforma si el usuario tiene pais
            // y la longitud de su id no supera LONGITUD_ID_PAISES
            if (!usuario.getExpandoBridge().getAttribute("dirPrivPais").equals("")
                    && usuario.getExpandoBridge().getAttribute("dirPrivPais").toString().length() <= LONGITUD_ID_PAISES) {

                // Nos encontramos con un NIE
                if (docid.startsWith("X") || docid.startsWith("Y") || docid.startsWith("Z")) {

                    // A NIE is split as its first letter, the middle digits and the last control
                    // character, e.g. "X1234567L" gives "X", "1234567" and "L".
                    primeraLetra = docid.substring(0, 1);
                    numero = docid.substring(1, docid.length() - 1);
                    letra = docid.substring(docid.length() - 1);
                    nuevoTipoDocId = DOC_ID_ESPANA_NIE;

                }//Nos encontramos con un NIF
                else {
                    //Quitamos la letra al DNI
                    numero = docid.substring(0, docid.length() - 1);
                    letra = docid.substring(docid.length() - 1);
                    try {
                        Integer.parseInt(letra);
                        //el ultimo caracter es un número (NIF PORTUGUES)
                        nuevoTipoDocId = DOC_ID_PORTUGAL;
                    } catch (NumberFormatException excepcion) {
                        // se trata de un NIF con su letra
                        nuevoTipoDocId = DOC_ID_ESPANA;
                    }

                }
                // The value is rewritten only when the document validates; an invalid one stays in
                // the old format.
                transformar = nifCorrecto(primeraLetra, numero, letra);

            }
        }
        // el pais es Marruecos: se usa el CIN
        if (formatoAntiguo && usuario.getExpandoBridge().getAttribute("dirPrivPais").equals(ID_PAIS_MARRUECOS)) {
            // Morocco's CIN needs no NIF/NIE check, only a document not yet in the new format.
            transformar = true;
            nuevoTipoDocId = DOC_ID_MARRUECOS;
        }
        if (transformar) {
            String dniNuevo = "";
            // The new format is country-type-number, built from the original nifNie value, e.g.
            // "15-NIF-12345678Z".
            dniNuevo = usuario.getExpandoBridge().getAttribute("dirPrivPais").toString() +"-"+ nuevoTipoDocId +"-"+ usuario.getExpandoBridge().getAttribute("nifNie").toString();
            usuario.getExpandoBridge().setAttribute("nifNie",dniNuevo);
            UserLocalServiceUtil.updateUser(usuario);
        }
    }

    /////////////////////////////////////////// Migracion valores profesion ////////////////////////////////////////////

    public static final int PROFESION_ID_MEDICO = 211;
    public static final int PROFESION_ID_ENFERMERO = 212;
    public static final int PROFESION_ID_FARMACEUTICO = 213;
    public static final int PROFESION_ID_DIETETICO = 214;

    // carpeta de la estructura de subtitulos y diapositivas
    public final static String CARPETA_PROGRAMAS = "Programas";
    public final static String CARPETA_LIVEMED_EDUCATION = "LiveMedEducation";
    public final static String CARPETA_DIAPOS = "diapos_X";
    public final static String CARPETA_SINCRONIZACION = "sincronizacion";
    public final static String NOMBRE_PRESENTACION = "Presentacion_X.pdf";
    public final static String NOMBRE_SUBTITULOS = "Subtitulos_X.properties";
    public final static String NOMBRE_DIAPOS = "Diapos_X.properties";

    /**
     * Intenta hacer el cambio de formato vieo a formato nuevo
     * @param usuarioActual
     */
    public static void transformarFormatoProfesionyEspecialidad(User usuarioActual) {
        List<String> nuevasEspecialidades = new ArrayList<>();
        //comprobamos si la profesion esta en el formato antiguo (contiene PT o FR)
        if (usuarioActual.getExpandoBridge().getAttribute("profesion").toString().contains("PT") || usuarioActual.getExpandoBridge().getAttribute("profesion").toString().contains("FR")) {
            String prof = usuarioActual.getExpandoBridge().getAttribute("profesion").toString();
            // acutalizamos la profesion
            int nuevoId;
            try {
                nuevoId = ProfesionLocalServiceUtil.getProfesion(prof).getGdfdepr_idProfesion();
                usuarioActual.getExpandoBridge().setAttribute("profesion", String.valueOf(nuevoId));

                String especialidad = usuarioActual.getExpandoBridge().getAttribute("especialidad").toString();
                //comprobamos si la cadena contiene la coma
                if (especialidad.contains(",")) {
                    String[] especialidades = especialidad.split(",");
                    for (String esp : especialidades) {

                        esp = esp.trim();
                        if (esp.contains("PT") || esp.contains("FR")) {
                            // Each old value with PT or FR is swapped for its numeric id; the rest
                            // are kept trimmed in their original order.
                            int nuevaEsp = ProfesionLocalServiceUtil.getProfesion(esp).getGdfdepr_idProfesion();
                            nuevasEspecialidades.add(String.valueOf(nuevaEsp));
                        } else {
                            nuevasEspecialidades.add(esp);
                        }

                    }
                } else {
                    if (especialidad.contains("PT") || especialidad.contains("FR")) {
                        int nuevaEsp = ProfesionLocalServiceUtil.getProfesion(especialidad).getGdfdepr_idProfesion();
                        nuevasEspecialidades.add(String.valueOf(nuevaEsp));
                    } else {
                        nuevasEspecialidades.add(especialidad);
                    }
                }

                System.out.println("las nuevas especialidades son " + nuevasEspecialidades.toString().substring(1, nuevasEspecialidades.toString().length() - 1));
                // List.toString gives "[a, b]"; the brackets are removed so the stored value is
                // "a, b" in the same comma format as before.
                usuarioActual.getExpandoBridge().setAttribute("especialidad", nuevasEspecialidades.toString().substring(1, nuevasEspecialidades.toString().length() - 1));
                UserLocalServiceUtil.updateUser(usuarioActual);

            } catch (PortalException e) {
                e.printStackTrace();
            } catch (SystemException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Obtiene la profesion en español de una cadena con las traducciones
     * @param prof cadena con las profesiones por idioma
     * @return profesion española, o la cadena recibida si no contiene es_ES
     */
    public static String getProfesionES(String prof) {
        if (prof.contains("es_ES")) {
            String profesion[] = prof.split(",");
            // Only the first comma-separated entry is read, on the assumption that it holds the
            // es_ES translation; the text after its first "-" is returned. An entry with no "-"
            // throws ArrayIndexOutOfBoundsException.
            return profesion[0].split("-")[1];

        } else {
            return prof;
        }

    }



}
