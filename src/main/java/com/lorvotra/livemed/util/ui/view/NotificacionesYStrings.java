/*
 * Static helpers shared across the portlet UI. They print console traces gated by a numeric level
 * and, in one overload, by a per-class on/off map. They also strip or restyle the wrapper around
 * HTML-formatted messages, show Vaadin notifications that render HTML, and map country ids to
 * names through two parallel lists. The trace methods are called by the string and notification
 * helpers here, so every call of those emits its own trace line. No call order is required beyond
 * the static initializer, which fills the class map when the class loads.
 */
package com.lorvotra.livemed.util.ui.view;

import com.lorvotra.livemed.businessworkflow.FachadaInscripciones;
import com.lorvotra.livemed.gestorinscripciones.ui.view.PortletGestorInscripcionesUI;
import com.lorvotra.livemed.miscursos.ui.model.MisCursosUIModel;
import com.lorvotra.livemed.miscursos.ui.presenter.MisCursosPresenter;
import com.lorvotra.livemed.miscursos.ui.view.MisCursosPrincipalView;
import com.lorvotra.livemed.miscursos.ui.view.PortletMisCursosUI;
import com.lorvotra.livemed.util.helper.AnadirOrganizacion;
import com.lorvotra.livemed.util.helper.CodigosSakai;
import com.lorvotra.livemed.util.helper.DiplomasFactory;
import com.lorvotra.livemed.util.helper.EnviarEmail;
import com.lorvotra.livemed.util.helper.Hash;
import com.lorvotra.livemed.util.helper.NifNieCif;
import com.lorvotra.livemed.util.helper.RealizarInscripcion;
import com.lorvotra.livemed.util.helper.SakaiServices;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.vaadin.server.ExternalResource;
import com.vaadin.server.Page;
import com.vaadin.ui.Image;
import com.vaadin.ui.Notification;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NotificacionesYStrings {

    /**
     * Trace levels, in ascending order; a higher number is more severe. They are public and
     * non-final, so other code can change these thresholds at runtime.
     */
    public static int DEBUG_ALTO = 10;
    public static int DEBUG_MEDIO = 50;
    @Deprecated
    public static int DEBUG= 50;
    public static int DEBUG_BAJO = 100;
    public static int INFO = 150;
    public static int WARRNING = 175;
    public static int ERROR = 200;
    /**
     * At 9 this threshold sits below every defined level, so the gate passes every message. Which
     * label prints then depends only on the level ranges in each ShowMsgWithLvl overload.
     */
    public static int NIVEL_MOSTRADO = 9;
    
    
    // Clases cuya traza se muestra (true) u oculta (false)
    private static HashMap<String,Boolean> hashMapsClass = new HashMap<String,Boolean>();
    
    static{
    	// Keys are fully qualified class names, matched exactly against the className argument of
    	// the four-argument ShowMsgWithLvl. A class mapped to false stays silent at every level.
    	hashMapsClass.put(PortletGestorInscripcionesUI.class.getName(), false);
    	hashMapsClass.put(MisCursosPresenter.class.getName(), true);
    	hashMapsClass.put(MisCursosPrincipalView.class.getName(), true);
    	hashMapsClass.put(MisCursosUIModel.class.getName(), true);    	
    	hashMapsClass.put(PortletMisCursosUI.class.getName(), true);
    	hashMapsClass.put(SakaiServices.class.getName(), false);
    	hashMapsClass.put(CodigosSakai.class.getName(), false);
    	hashMapsClass.put(FachadaInscripciones.class.getName(), false);
    	hashMapsClass.put(Hash.class.getName(), false);
    	hashMapsClass.put(NifNieCif.class.getName(), false);
    	hashMapsClass.put(DiplomasFactory.class.getName(), false);
    	hashMapsClass.put(RealizarInscripcion.class.getName(), false);
    	hashMapsClass.put(AnadirOrganizacion.class.getName(), false);
    	hashMapsClass.put(EnviarEmail.class.getName(), false);
    	hashMapsClass.put(InscripcionLocalServiceUtil.class.getName(), false);
    	// The repeated key overwrites the entry above with the same value, so it has no
    	// effect.
    	hashMapsClass.put(DiplomasFactory.class.getName(), false);
    	
    	
    	
    }
    
    public static final String NOMBRE_LARGO_SEGG = "Máster de Actualización y Desarrollo Profesional en Enfermería Geriátrica (PROENFERGER, Programa Oficial de la SEGG; Máster Universitario Título Propio de la U. Pontificia de Salamanca)";
    /**
     * Same text as the plain constant, with a <br> line break. It is meant for components that
     * render HTML.
     */
    public static final String NOMBRE_LARGO_SEGG_CON_HTML = "Máster de Actualización y Desarrollo Profesional en Enfermería Geriátrica <br>(PROENFERGER, Programa Oficial de la SEGG; Máster Universitario Título Propio de la U. Pontificia de Salamanca)";

    private static final String URL_QR_CODE = "http://www.cursos-salud.example/documents/qrMobileAndroid.png";
    private static final String URL_LOGO_ANDROID = "http://www.cursos-salud.example/documents/android.png";

    // Cada nombre se corresponde con el id de la misma posicion en idPaises
    private static final List<String> nombrePaises = Arrays.asList("Albania",
            "Alemania", "Andorra", "Argentina", "Armenia", "Austria", "Bahamas",
            "Barbados", "Belarús", "Bélgica", "Belice", "Bolivia",
            "Bosnia y Herzegovina", "Brasil", "Bulgaria", "Canadá", "Chile",
            "Chipre", "Colombia", "Costa Rica", "Croacia", "Cuba", "Dinamarca",
            "Dominica", "Ecuador", "El Salvador", "Eslovenia", "España",
            "Estados Unidos de América", "Estonia", "Finlandia", "Francia",
            "Georgia", "Granada", "Grecia", "Guatemala", "Guyana", "Haití",
            "Honduras", "Hungría", "Irlanda", "Islandia", "Italia", "Jamaica",
            "Letonia", "Liechtenstein", "Lituania", "Luxemburgo", "Macedonia",
            "Malta", "México", "Moldavia", "Mónaco", "Montenegro", "Nicaragua",
            "Noruega", "Países Bajos", "Panamá", "Paraguay", "Perú", "Polonia",
            "Portugal", "Puerto Rico", "Reino Unido", "República Checa",
            "República Dominicana", "República Eslovaca", "Rumanía", "Rusia",
            "San Cristóbal y Nieves", "San Marino",
            "San Vicente y las Granadinas", "Santa Lucía", "Santa Sede",
            "Serbia", "Suecia", "Suiza", "Surinam", "Trinidad y Tobago",
            "Ucrania", "Uruguay", "Venezuela");

    private static final List<String> idPaises = Arrays.asList("21", "4", "24",
            "29", "30", "33", "35", "38", "39", "40", "41", "45", "46", "48",
            "51", "1", "61", "72", "64", "69", "70", "71", "74", "76", "78",
            "80", "193", "15", "19", "83", "88", "3", "93", "98", "96", "101",
            "104", "105", "106", "6", "112", "107", "8", "114", "123", "128",
            "129", "130", "132", "138", "144", "146", "147", "149", "159",
            "164", "11", "169", "171", "172", "174", "12", "175", "18", "73",
            "77", "192", "178", "13", "181", "185", "184", "182", "221", "189",
            "201", "202", "199", "210", "216", "218", "222");
    
    
    /**
     * Does a linear search of idPaises and returns the name at the same index, so both lists must
     * stay aligned. For example, "15" is found at index 27, which gives "España". An unknown or
     * null code matches nothing and yields the empty string, not null.
     */
    public static String GetNombrePais(String codigoPais){    	
    	String retorno = "";
    	for(int i=0; i < idPaises.size();i++){
    		if(idPaises.get(i).equals(codigoPais)){
    			retorno = nombrePaises.get(i);
    			break;
    		}
    	}    	
    	return retorno;
    }
    

    
    // Quita el envoltorio de color (28 caracteres al inicio y 7 al final) y la cursiva
    public static String getSimpleMsg(String s){
        // Null input is passed through as null. Any non-null input must be at least 35 characters
        // long, or substring throws.
        if(s == null){
        	ShowMsgWithLvl("getSimpleMsg = NULL", INFO);
            return null;
        } else if (s.contains("<i>")) {
        	// Worked case: the inner text "Hola <i>Juan</i> ya" splits on "<i>" into "Hola " and
        	// "Juan</i> ya". Joining and splitting on "</i>" then gives "Hola Juan ya".
        	ShowMsgWithLvl("getSimpleMsg = "+ s, DEBUG_MEDIO);
            String stringFinal = "";
            // Assumes exactly one <i>...</i> pair inside the colour wrapper. Text after a second
            // pair is dropped, and an opening tag with no closing tag throws
            // ArrayIndexOutOfBoundsException.
            String[] stringArray = s.substring(28, s.length() - 7).split("<i>");
            stringFinal = stringArray[0] + stringArray[1];
            stringArray = stringFinal.split("</i>");
            stringFinal = stringArray[0] + stringArray[1];
            ShowMsgWithLvl(stringFinal, DEBUG_MEDIO);
            return stringFinal;
        } else {
            ShowMsgWithLvl("getSimpleMsg = " + s + " sin cursiva", DEBUG_MEDIO);
            // Only the fixed-size wrapper is cut off. Any other markup inside it is left as is.
            return s.substring(28, s.length() - 7);
        }

    }

    /**
     * Same trimming as the plain branch of getSimpleMsg, with the same 35-character minimum for
     * non-null input.
     */
    public static String getMsgWithOutColor(String s){
        if(s == null){
        	ShowMsgWithLvl("getSimpleMsg = NULL", INFO);
            return null;
        }
        ShowMsgWithLvl("getSimpleMsg = " + s + " sin color", DEBUG_MEDIO);
        return s.substring(28, s.length() - 7);
        
    }
    
    /**
     * Instead of removing the italics, this wraps each side of the <i>...</i> pair in a red span.
     * The wrapper is dropped, but the italic text stays highlighted.
     */
    public static String getMsgWithOutColorLikeItalic(String s){
        if(s == null){
        	ShowMsgWithLvl("getMsgWithOutColorLikeItalic = NULL", INFO);
            return null;
        } else if (s.contains("<i>")) {
        	// Uses the deprecated DEBUG level (50), which still prints as [DEBUG] under the
        	// two-argument overload.
        	ShowMsgWithLvl("getMsgWithOutColorLikeItalic = "+ s, DEBUG);
            String stringFinal = "";
            String[] stringArray = s.substring(28, s.length() - 7).split("<i>");
            stringFinal = stringArray[0] +"<span style='color:#ff0000'><i>" + stringArray[1];
            stringArray = stringFinal.split("</i>");
            stringFinal = stringArray[0] +"</i></span>"+ stringArray[1];
            ShowMsgWithLvl(stringFinal, DEBUG);
            return stringFinal;
        } else {
            // Without italics the result is the same as getMsgWithOutColor, including its trace
            // line.
            return getMsgWithOutColor(s);
        }

    }

    /**
     * A null message shows nothing and is only traced at INFO level.
     */
    public static void showNotif(String s, Notification.Type t){
        if(s != null){
        	ShowMsgWithLvl("ShowNotif: " + s, DEBUG);
            Notification noti = new Notification(s, t);
            // HTML is enabled so that the spans and italics produced above render rather than
            // appear as text.
            noti.setHtmlContentAllowed(true);
            // Page.getCurrent() comes from the current Vaadin request thread. This must therefore
            // run while a UI request is being handled.
            noti.show(Page.getCurrent());
        }else{
        	ShowMsgWithLvl("showNotif= NULL", INFO);
        }

    }

    /**
     * Checks levels from highest to lowest, so each message gets one label only. For example,
     * level 50 fails the ERROR, WARNING and INFO checks and passes DEBUG. A level from 9 to 49,
     * such as DEBUG_ALTO (10), passes the outer gate but matches no branch and prints nothing.
     */
    public static void ShowMsgWithLvl(String mensaje, int lvl){
    	if(lvl >= NIVEL_MOSTRADO){ // Si el nivel es mayor o igual que el mostrado
    		if(lvl >= ERROR){
    			System.out.println("\n[ERROR]: "+ mensaje); // Sacamos el ERROR
    		}else if(lvl >= WARRNING){
    			System.out.println("\n[WARRING]: "+ mensaje); // Sacamos el WARNING
    		}else if(lvl >= INFO){	 
       			System.out.println("\n[INFO]: "+ mensaje); // Sacamos el INFO
    		}else if(lvl >= DEBUG){
    			System.out.println("\n[DEBUG]: "+ mensaje); // Sacamos el DEBUG
    		}
    	}
    	
    }
    
    @Deprecated
    public static void ShowMsgWithLvl(String mensaje, int lvl, Exception e){
    	if(lvl >= NIVEL_MOSTRADO){ // Si el nivel es mayor o igual que el mostrado
    		if(lvl >= ERROR){
    			if(e == null){
    				System.out.println("\n[ERROR]: "+ mensaje); // Sacamos el ERROR
    			} else {
    				System.out.println("\n[ERROR]: "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el ERROR + Excepcion
    			}    			
    		}else if(lvl >= WARRNING){
    			if(e == null){
    				System.out.println("\n[WARRING]: "+ mensaje); // Sacamos el WARRING
    			}else {
    				System.out.println("\n[WARRING]: "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el WARRING + Excepcion  
    			}
    		}else if(lvl >= INFO){	 
    			if(e == null){
    				System.out.println("\n[INFO]: "+ mensaje); // Sacamos el INFO
    			}else {
    				System.out.println("\n[INFO]: "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el INFO + Excepcion  
    			}
    		}else if(lvl >= DEBUG){
    			System.out.println("\n[DEBUG]: "+ mensaje); // Sacamos el DEBUG
    		}
    	}
    	
    }
    
    /**
     * Returns the internal list that GetNombrePais searches, created by Arrays.asList. Calling
     * set() on it would change lookups, while add() or remove() throws
     * UnsupportedOperationException.
     */
    public static List<String> GetIdpaises(){
    	return idPaises;
    }
    
    /**
     * Differs from the other overloads in two ways: the class must be switched on in
     * hashMapsClass, and the lowest printing level is DEBUG_ALTO (10) rather than DEBUG (50).
     * Level 10 therefore prints here but not in the two-argument overload.
     */
    public static void ShowMsgWithLvl(String mensaje, int lvl, String className, Exception e){
    	try {
    		// A className missing from the map unboxes null and throws NullPointerException. The
    		// catch below then prints that stack trace instead of the message.
    		if((hashMapsClass.get(className) == true) && (lvl >= NIVEL_MOSTRADO)){ // Si la clase esta activada y el nivel es mayor o igual que el mostrado
    			if(lvl >= ERROR){
    				if(e == null){
    					System.out.println("\n[ERROR]: "+className+" "+ mensaje); // Sacamos el ERROR
    				} else {
    					System.out.println("\n[ERROR]: "+className+" "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el ERROR + Excepcion
    				}    			
    			}else if(lvl >= WARRNING){
    				if(e == null){
    					System.out.println("\n[WARRING]: "+className+" "+ mensaje); // Sacamos el WARRING
    				}else {
    					System.out.println("\n[WARRING]: "+className+" "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el WARRING + Excepcion  
    				}
    			}else if(lvl >= INFO){	 
    				if(e == null){
    					System.out.println("\n[INFO]: "+className+" "+ mensaje); // Sacamos el INFO
    				}else {
    					System.out.println("\n[INFO]: "+className+" "+ mensaje+ "\n"+ e.getClass().getName()+ " : "+ e.getMessage()); // Sacamos el INFO + Excepcion  
    				}
    			}else if(lvl >= DEBUG_ALTO){
    				System.out.println("\n[DEBUG]: "+className+" "+ mensaje); // Sacamos el DEBUG
    			}
    		}
    	} catch (Exception e2) {
    		e2.printStackTrace();
    	}
    	
    	
    	
    }
    
    /**
     * Prints every registered class and whether its traces are on, in HashMap order, which is
     * unspecified.
     */
    public static void chekearDebug(){    	
    	
    	System.out.println("***************************** chekearDebug *************************");
    	
    	for (String str : hashMapsClass.keySet() ) { // Obtenemos todas las claves
			System.out.println("Clave:" + str+ " Valor: "+ hashMapsClass.get(str));
		}    	
    }
    
    public static Image LeerQR(){
    	ExternalResource externalResource = new ExternalResource(URL_QR_CODE);
        // Null caption. The image is loaded by the browser from the external URL, not served from
        // inside the application.
        return new Image(null, externalResource);
        
    }
    
    public static Image LeerIconoAndroid(){
    	ExternalResource externalResource = new ExternalResource(URL_LOGO_ANDROID);
        return new Image(null, externalResource);
        
    }
    
    /**
     * A null cadena throws NullPointerException.
     */
    public static boolean contieneNumeros(String cadena){
    	
    	// Checks for the ASCII digits 0 to 9 only; any one occurrence returns true. Other Unicode
    	// digits are not detected.
    	if (cadena.contains("0") || cadena.contains("1") || cadena.contains("2") || cadena.contains("3") ||
    			cadena.contains("4") || cadena.contains("5") || cadena.contains("6") ||
    			cadena.contains("7") || cadena.contains("8") || cadena.contains("9"))
    		return true;
    	
    	return false;
    }
    
}
