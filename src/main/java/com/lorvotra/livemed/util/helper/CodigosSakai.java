/*
 * Holds the Sakai settings that the rest of the program reads: the server base URL, web-service
 * account values, web-service paths with their operation names, and the site, group, assignment
 * and code-prefix identifiers for each course program. Static lookup methods turn a registration
 * code prefix or an event name into a Sakai site or group id. Other lookups test whether a prefix
 * or event name belongs to the AAP or Master Program families. Every lookup compares with
 * equalsIgnoreCase, takes the first branch that matches, and throws NullPointerException when
 * given a null argument. All fields are final, so nothing here changes after class initialization.
 */
package com.lorvotra.livemed.util.helper;

/**
 * Clase en la que se disponen todos los códigos necesarios de Sakai para el flujo de login, etc.
 */
public class CodigosSakai {
	
	/**
	 * Read once, when the class is initialized, from the system property livemed.sakai.url, with
	 * the built-in default used when the property is unset. Because the value comes from a method
	 * call it is not a compile-time constant. Setting the property after this class has loaded
	 * therefore has no effect.
	 */
	public static final String SAKAI_URL_ND = System.getProperty("livemed.sakai.url", "http://elearning.campus.example");

	/**
	 * Unlike SAKAI_URL_ND, this and the other literal String constants are compile-time constants
	 * that the Java compiler copies into every class that uses them. Changing one means
	 * recompiling those classes too, not just this one.
	 */
	public static final String SAKAI_PORTAL_SECRET = "PORTAL_SECRET_PLACEHOLDER";
	
	/**
	 * User id and password kept as a pair. Both are plain constants, not read from configuration.
	 */
	public static final String SAKAI_ADMINWS_USERID = "adminws";
	public static final String SAKAI_ADMINWS_PASSW = "ADMINWS_PASSWORD_PLACEHOLDER";
	/**
	 * A second password value, kept separate from SAKAI_ADMINWS_PASSW.
	 */
	public static final String SAKAI_CREACION_USER_PASSW = "NEW_USER_PASSWORD_PLACEHOLDER";
	
	/**
	 * Service paths start with a slash and carry no host. They need a base address such as
	 * SAKAI_URL_ND in front of them to form a full address.
	 */
	public static final String SAKAI_URL_RUTA_WS_PORTALLOGIN = "/sakai-axis/SakaiPortalLogin.jws";
	/**
	 * Both login services use the same operation name "login", so only the path tells them apart.
	 */
	public static final String SAKAI_WS_PORTALLOGIN_LOGIN = "login";
	
	/**
	 * Path of the second login service. Its operation name, on the next line, is the same "login"
	 * string.
	 */
	public static final String SAKAI_URL_RUTA_WS_LOGIN = "/sakai-axis/SakaiLogin.jws";
	public static final String SAKAI_WS_LOGIN_LOGIN = "login";
	
	/**
	 * Path of the script service, whose operation names follow; each value is a bare operation
	 * name with no path.
	 */
	public static final String SAKAI_URL_RUTA_WS_SCRIPT = "/sakai-axis/SakaiScript.jws";
	public static final String SAKAI_WS_SCRIPT_ADDNEWUSER = "addNewUser";
	public static final String SAKAI_WS_SCRIPT_ADDMEMBERTOSITEWITHROLE = "addMemberToSiteWithRole";
	public static final String SAKAI_WS_SCRIPT_CHANGEUSEREMAIL = "changeUserEmail";
	public static final String SAKAI_WS_SCRIPT_CHANGEUSERNAME = "changeUserName";
	public static final String SAKAI_WS_SCRIPT_CHANGEUSERPW = "changeUserPassword";
	public static final String SAKAI_WS_SCRIPT_ADDMEMBERTOGROUP = "addMemberToGroup";
	public static final String SAKAI_WS_SCRIPT_GETGROUPSINSITE = "getGroupsInSite";
	public static final String SAKAI_WS_SCRIPT_GETUSERID = "getUserId";
	
	
	/**
	 * Path of the assignments service, followed by its single operation name.
	 */
	public static final String SAKAI_URL_RUTA_WS_ASSIGNMENTS = "/sakai-axis/Assignments.jws";
	public static final String SAKAI_WS_ASSIGNMENTS_SETASSIGNMENTGRADE = "setAssignmentGradeCommentforUser";
	
	/**
	 * Default organisation name; no method in this class reads it.
	 */
	public static final String NOMBRE_DEFECTO_LIVEMED_ORG = "livemedRegistrados";
	 /******************AAP*******************************************************/
	
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_2015 = "d16aab83-c568-4064-8a0d-f62696764c7d";
	/**
	 * User-type code for AAP. The lookup methods below do not read it; they work from the city
	 * prefixes instead.
	 */
	public static final String TIPO_SAKAI_USUARIO_AAP = "AAP";
	
	/**
	 * Each AAP city gets a five-letter code prefix, a no-show group id, a show group id and an
	 * event name. The prefixes are what CastPrefijoToGrupoNoShow, CastPrefijoToGrupoShow and IsAAP
	 * compare against.
	 */
	public static final String PREFIJO_CODIGO_AAP_MALAGA = "MALAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_MALAGA =  "0d76fb70-c378-406a-9783-5d337ece7e1d";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_MALAGA =   "405afa19-e10e-4a5f-831a-629b91617729";
	public static final String NOMBRE_EVENTO_AAP_MALAGA = "Programa AAP 2015 Málaga";
	
	/**
	 * Same four-constant pattern as Málaga; the event names are not read by any lookup in this
	 * class.
	 */
	public static final String PREFIJO_CODIGO_AAP_ZARAGOZA = "ZARAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_ZARAGOZA =  "801b303b-ccad-4c4f-ba4a-9ad37bb63362";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_ZARAGOZA =   "ff58e01a-e5d4-4f2e-9016-211697dd91cd";
	public static final String NOMBRE_EVENTO_AAP_ZARAGOZA = "Programa AAP 2015 Zaragoza";
	
	public static final String PREFIJO_CODIGO_AAP_VALENCIA = "VALAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_VALENCIA =  "9de1450d-b335-4f84-a265-16fd91001c63";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_VALENCIA =   "76576087-130c-4f53-9bef-ac4e6eb49920";
	public static final String NOMBRE_EVENTO_AAP_VALENCIA = "Programa AAP 2015 Valencia";
	
	public static final String PREFIJO_CODIGO_AAP_SEVILLA = "SEVAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SEVILLA =  "c7bb3e6a-a959-4749-9f7a-46e5ca1342d3";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SEVILLA =   "db8a1da5-af44-43b9-a486-e5732747d659";
	public static final String NOMBRE_EVENTO_AAP_SEVILLA = "Programa AAP 2015 Sevilla";
	
	public static final String PREFIJO_CODIGO_AAP_SANTIAGO = "SDCAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SANTIAGO =  "5986d6da-9da3-492a-870b-0c95ce8b6360";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SANTIAGO =   "6e871e34-0ae9-418d-b03f-84fd04c52c8d";
	public static final String NOMBRE_EVENTO_AAP_SANTIAGO = "Programa AAP 2015 Santiago de Compostela";
	
	public static final String PREFIJO_CODIGO_AAP_BARCELONA = "BARAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_BARCELONA =  "d636f45b-9160-4025-ac3b-9ecac6ecf0ba";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_BARCELONA =   "8f827035-b9b5-402f-b0fa-9c04e66270ee";
	public static final String NOMBRE_EVENTO_AAP_BARCELONA = "Programa AAP 2015 Barcelona";
	
	public static final String PREFIJO_CODIGO_AAP_MADRID = "MADAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_MADRID =  "217193c8-c5f1-4cc3-8084-57da0896b8f9";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_MADRID =   "d2156940-ff93-4a50-bbde-6ea444c7cd80";
	public static final String NOMBRE_EVENTO_AAP_MADRID = "Programa AAP 2015 Madrid";
	
	public static final String PREFIJO_CODIGO_AAP_OVIEDO = "OVIAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_OVIEDO =  "f0b89b7e-7145-41ea-9947-1e09978d09b8";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_OVIEDO =   "d684a5ad-e961-49a5-ba88-af50ee58887f";
	public static final String NOMBRE_EVENTO_AAP_OVIEDO = "Programa AAP 2015 Oviedo";
	
	public static final String PREFIJO_CODIGO_AAP_VALLADOLID = "VLLAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_VALLADOLID =  "44fc51d7-b2ab-40d6-a6a8-3cede157e2d3";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_VALLADOLID =   "e24b6b86-9abd-4df0-99c1-b30bc896d8e2";
	public static final String NOMBRE_EVENTO_AAP_VALLADOLID = "Programa AAP 2015 Valladolid";
	
	public static final String PREFIJO_CODIGO_AAP_BILBAO = "BILAP"; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_BILBAO =  "bd331f86-5f26-4fee-b68b-5f57b4558f37";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_BILBAO =   "4cce21da-e371-49c1-ae88-f6a430734726";
	public static final String NOMBRE_EVENTO_AAP_BILBAO = "Programa AAP 2015 Bilbao";
	
	/**
	 * From this city down to the end of the AAP city list, every prefix constant is null. A null
	 * prefix can never match in the lookups below, because equalsIgnoreCase returns false when its
	 * argument is null.
	 */
	public static final String PREFIJO_CODIGO_AAP_MURCIA = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_MURCIA =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_MURCIA =   "";
	
	public static final String PREFIJO_CODIGO_AAP_ALICANTE = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_ALICANTE =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_ALICANTE =   "";
	
	public static final String PREFIJO_CODIGO_AAP_VIGO = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_VIGO =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_VIGO =   "";
	
	public static final String PREFIJO_CODIGO_AAP_CORUÑA = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_CORUÑA =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_CORUÑA =   "";
	
	public static final String PREFIJO_CODIGO_AAP_GIJON = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_GIJON =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_GIJON =   "";
	
	public static final String PREFIJO_CODIGO_AAP_SANTANDER = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SANTANDER =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SANTANDER =   "";
	
	public static final String PREFIJO_CODIGO_AAP_SANSEBASTIAN = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SANSEBASTIAN =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SANSEBASTIAN =   "";
	
	public static final String PREFIJO_CODIGO_AAP_SALAMANCA = null; 
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SALAMANCA =  "";
	public static final String ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SALAMANCA =   "";
	
	/**
	 * The last four cities have a prefix constant only, with no group id constants.
	 */
	public static final String PREFIJO_CODIGO_AAP_BADAJOZ = null; 
	
	public static final String PREFIJO_CODIGO_AAP_LISBOA = null; 
	
	public static final String PREFIJO_CODIGO_AAP_OPORTO = null; 
	
	public static final String PREFIJO_CODIGO_AAP_COIMBRA = null; 
	
	/**
	 * Assignment id kept next to the two grade values that follow.
	 */
	public static final String ID_SAKAI_TAREA_100ASISTENCIACURSOAAP2015 = "754b9f41-4749-428f-828b-cb9bbac9b35a";
	/**
	 * Grade values are Strings in two different forms, "1.0" for the pass value and "0" for the
	 * fail value. Any textual comparison must use these exact forms, since "1" or "0.0" would not
	 * be equal to them.
	 */
	public static final String SAKAI_TAREA_100ASISTENCIACURSOAAP2015_NOTA_APTO = "1.0";
	public static final String SAKAI_TAREA_100ASISTENCIACURSOAAP2015_NOTA_NOAPTO = "0";
	
	/******************PREP********************************************************/
	public static final String ID_SAKAI_PREP_2015 ="11413b02-61d9-4531-b9e3-9ea1c0ede804";
	
	/**
	 * PREP user-type code and event name; no lookup in this class reads either.
	 */
	public static final String TIPO_USUARIO_SAKAI_PREP_2015 = "CPREP";
	public static final String NOMBRE_EVENTO_PREP_2015 = "Programa PREP 2015";
	
	/******************EFC********************************************************/
	public static final String TIPO_USUARIO_SAKAI_EFC_2015_CURSO ="FCEFC";
	/**
	 * Three EFC user-type codes and three event names. Nothing in this class maps one to another.
	 */
	public static final String TIPO_USUARIO_SAKAI_EFC1_2015_CURSO ="EFCVA";
	public static final String TIPO_USUARIO_SAKAI_EFC2_2015_CURSO ="EFCVB";
	public static final String NOMBRE_EVENTO_EFCAA ="Programa EFC";
	public static final String NOMBRE_EVENTO_EFCVA ="Programa EFC Vol. 1";
	public static final String NOMBRE_EVENTO_EFCVB ="Programa EFC Vol. 2";
	
	/**
	 * Two EFC site ids, not read by any lookup here.
	 */
	public static final String ID_SAKAI_EFC_2015_1 = "4e91c642-27a7-4988-ac2b-51ace6758b41";
	public static final String ID_SAKAI_EFC_2015_2 = "ab2a0199-cebd-493c-a037-eafac64d20fb";
	
	/******************MASTER POGRAM********************************************************/
	/**MASTER PROGRAM APARATO DIGESTIVO*/ 
	public static final String ID_SAKAI_SITE_MP_DIGESTIVO =  "d4e7ffab-d4cf-414c-ad10-4a73b40ad949";
	/**
	 * Two prefixes, A and B, share one site. CastPrefijoToCursoMP maps both to
	 * ID_SAKAI_SITE_MP_DIGESTIVO, and IsMP accepts both.
	 */
	public static final String PREFIJO_CODIGO_MP_DIGESTIVO_A = "MPDIA";
	public static final String PREFIJO_CODIGO_MP_DIGESTIVO_B = "MPDIB";
	public static final String NOMBRE_EVENTO_MP_DIGESTIVO = "Master Program Aparato Digestivo";
	
	/**MASTER PROGRAM ENFENRMEDADES INFECCIOSAS*/ 
	public static final String ID_SAKAI_SITE_MP_INFECCIOSAS =  "66542999-d578-4347-973b-31189d12e842";
	/**
	 * Four prefixes, A to D, all lead to the one ID_SAKAI_SITE_MP_INFECCIOSAS site.
	 */
	public static final String PREFIJO_CODIGO_MP_INFECCIOSAS_A = "MPINA";
	public static final String PREFIJO_CODIGO_MP_INFECCIOSAS_B = "MPINB";
	public static final String PREFIJO_CODIGO_MP_INFECCIOSAS_C = "MPINC";
	public static final String PREFIJO_CODIGO_MP_INFECCIOSAS_D = "MPIND";
	public static final String NOMBRE_EVENTO_MP_INFECCIOSAS = "Master Program Enfermedades Infecciosas";
	
	/**MASTER PROGRAM MEDICOLEGAL*/ 
	public static final String ID_SAKAI_SITE_MP_MEDICOLEGAL =  "5e536a18-df33-4eb1-84c9-caf96d976ad8";
	/**
	 * Two prefixes share the medicolegal site, as with the digestive program.
	 */
	public static final String PREFIJO_CODIGO_MP_MEDICOLEGAL_A = "MPMLA";
	public static final String PREFIJO_CODIGO_MP_MEDICOLEGAL_B = "MPMLB";
	public static final String NOMBRE_EVENTO_MP_MEDICOLEGAL = "Master Program Aspectos Médicos-Legales";
	
	/**MASTER PROGRAM URGENCIAS*/ 
	public static final String ID_SAKAI_SITE_MP_URGENCIAS =  "82bab435-4afc-47fd-9c79-fe3bdcd3d25b";
	/**
	 * Two prefixes share the urgencias site, as with the digestive program.
	 */
	public static final String PREFIJO_CODIGO_MP_URGENCIAS_A = "MPURA";
	public static final String PREFIJO_CODIGO_MP_URGENCIAS_B = "MPURB";
	public static final String NOMBRE_EVENTO_MP_URGENCIAS = "Master Program Urgencias";
	
	/**MASTER PROGRAM NEFROUROGICA*/ 
	public static final String ID_SAKAI_SITE_MP_NEFROUROLOGIA =  "048c8afb-9f45-4c45-baf9-76291edebc3a";
	/**
	 * Single-prefix program: only MPNUA maps to this site.
	 */
	public static final String PREFIJO_CODIGO_MP_NEFROUROLOGIA_A = "MPNUA";
	public static final String NOMBRE_EVENTO_MP_NEFROUROLOGIA = "Master Program Patología Nefrourológica";
	
	/**MASTER PROGRAM SALUD MENTAL*/ 
	public static final String ID_SAKAI_SITE_MP_SALUDMENTAL =  "381969fd-5977-48a1-85d4-a9ac6d58658f";
	/**
	 * Single-prefix program: only MPSMA maps to this site.
	 */
	public static final String PREFIJO_CODIGO_MP_SALUDMENTAL_A = "MPSMA";
	public static final String NOMBRE_EVENTO_MP_SALUDMENTAL = "Master Program Salud Mental";

	
	//POR CREAR
	/**MASTER PROGRAM MANEJO DE DOLOR*/ 
	public static final String ID_SAKAI_SITE_MP_DOLOR =  "";
	/**
	 * The lookups never read the site ids of this and the next three programs. For their prefixes
	 * and event names they answer the text "Curso no vigente" instead.
	 */
	public static final String PREFIJO_CODIGO_MP_DOLOR_A = "MPDOA";
	public static final String NOMBRE_EVENTO_MP_DOLOR = "Master Program Manejo Dolor";
	
	/**MASTER PROGRAM MEDICINA GERIATRICA*/ 
	public static final String ID_SAKAI_SITE_MP_GERIATRICA =  "";
	/**
	 * Same handling as the dolor program. Its event-name constant carries an _A suffix even though
	 * there is only one.
	 */
	public static final String PREFIJO_CODIGO_MP_GERIATRICA_A = "MPGEA";
	public static final String NOMBRE_EVENTO_MP_GERIATRICA_A = "Master Program Medicina Geriátrica";
	
	/**MASTER PROGRAM CARDIOLOGIA*/ 
	public static final String ID_SAKAI_SITE_MP_CARDIOLOGIA =  "";
	public static final String PREFIJO_CODIGO_MP_CARDIOLOGIA_A = "MPCAA";
	public static final String NOMBRE_EVENTO_MP_CARDIOLOGIA_A = "Master Program Cardiología";
	
	/**MASTER PROGRAM SALUD MUJER*/ 
	public static final String ID_SAKAI_SITE_MP_MUJER_A =  "";
	public static final String PREFIJO_CODIGO_MP_MUJER_A = "MPMUA";
	public static final String NOMBRE_EVENTO_MP_MUJER_A = "Master Program Salud Mujer";
	
	

	/******************Core Curriculum********************************************************/
	/**Core Curriculum*/ 
	public static final String ID_SAKAI_SITE_CC = "8cb9fec0-e120-4684-a187-830ae14e1311";
	/**
	 * Core Curriculum site, prefix and event name; none of the lookup methods test these.
	 */
	public static final String PREFIJO_CODIGO_CC = "CCTNA";
	public static final String NOMBRE_EVENTO_CC = "Curso Core Curriculum 2015";
	
	/******************Master SEGGG********************************************************/
	/**Master MSEG*/ 
	public static final String ID_SAKAI_SITE_MSEG = "bda8dc0b-2858-44be-8e46-81b75e989b99";
	/**
	 * SEGG master constants. Like Core Curriculum, the lookup methods do not test them.
	 */
	public static final String PREFIJO_CODIGO_MSEG = "MSEGG";
	public static final String NOMBRE_EVENTO_MSEG = "Master SEGG 2015";
	
	
	/**
	 * Maps an AAP code prefix to that city's no-show group id by walking an if/else chain of
	 * case-insensitive comparisons. When nothing matches, the initial value is returned unchanged.
	 * Example: "madap" equals MADAP ignoring case, so the Madrid no-show id comes back. A null
	 * argument throws NullPointerException at the first comparison.
	 */
	public static String CastPrefijoToGrupoNoShow(String codigoPrefijo) {
		
		String idGrupoNoShowSakai = "";
		// Each city prefix is distinct, so branch order only affects how many comparisons run, not
		// which id is returned.
		if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BARCELONA)) {
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_BARCELONA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MADRID)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_MADRID;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MALAGA)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_MALAGA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BILBAO)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_BILBAO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_OVIEDO)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_OVIEDO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SANTIAGO)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SANTIAGO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SEVILLA)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_SEVILLA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALENCIA)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_VALENCIA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALLADOLID)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_VALLADOLID;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ZARAGOZA)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_ZARAGOZA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ALICANTE)) { 
			// This branch and the Gijon and Badajoz branches compare against null constants. They
			// therefore never match until those constants are given a value.
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_ALICANTE;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_GIJON)) { 
			idGrupoNoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_NOSHOW_GIJON;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BADAJOZ)) { 
			// Assigns the same value as the initial default, so a Badajoz match, if its prefix
			// were set, would look the same to callers as no match.
			idGrupoNoShowSakai = "";
		}
		
		// Callers cannot tell an unknown prefix from a city without a no-show group by this result
		// alone. IsAAP can be checked first.
		return idGrupoNoShowSakai;
	}
	
	/**
	 * Mirror of CastPrefijoToGrupoNoShow over the same prefixes in the same order, returning the
	 * show group instead. Example: "SDCAP" matches the Santiago branch and yields the Santiago
	 * show group id.
	 */
	public static String CastPrefijoToGrupoShow(String codigoPrefijo) {
		
		// Initial value returned when no branch matches, as in the no-show lookup.
		String idGrupoShowSakai = "";
		if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BARCELONA)) {
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_BARCELONA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MADRID)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_MADRID;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MALAGA)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_MALAGA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BILBAO)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_BILBAO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_OVIEDO)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_OVIEDO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SANTIAGO)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SANTIAGO;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SEVILLA)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_SEVILLA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALENCIA)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_VALENCIA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALLADOLID)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_VALLADOLID;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ZARAGOZA)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_ZARAGOZA;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ALICANTE)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_ALICANTE;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_GIJON)) { 
			idGrupoShowSakai = ID_SAKAI_SITE_PROGRAMA_AAP_GRUPO_SHOW_GIJON;
		} else if( codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BADAJOZ)) { 
			// As in the no-show lookup, this assignment repeats the initial value.
			idGrupoShowSakai = "";
		}
		
		// Returns whatever the matching branch assigned, or the initial value when none matched.
		return idGrupoShowSakai;
	}
	
	/**
	 * Returns true for the prefixes tested in the two group lookups. In practice this means the
	 * ten cities whose prefixes hold a value, from Málaga to Bilbao in the constants above. The
	 * Alicante, Gijon and Badajoz tests compare against null and so never succeed. Prefixes of the
	 * other null-prefix cities are not tested at all. Example: "bilap" returns true, "MPDIA"
	 * returns false.
	 */
	public static boolean IsAAP(String prefijo){
		
		// Stays false unless one of the branches below matches.
		boolean retorno = false;
		if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BARCELONA)) {
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MADRID)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_MALAGA)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BILBAO)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_OVIEDO)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SANTIAGO)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_SEVILLA)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALENCIA)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_VALLADOLID)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ZARAGOZA)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_ALICANTE)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_GIJON)) { 
			retorno = true;
		} else if( prefijo.equalsIgnoreCase(PREFIJO_CODIGO_AAP_BADAJOZ)) { 
			retorno = true;
		}
		// A true result means the group lookups will reach a city branch for this same prefix.
		return retorno;
	}
	
	/**
	 * Maps a Master Program code prefix to its Sakai site id. Several prefixes can share one site.
	 * Example: "mpinc" fails the first two branches, matches the C/D branch, and returns
	 * ID_SAKAI_SITE_MP_INFECCIOSAS. Unknown prefixes return the initial value. A null argument
	 * throws NullPointerException.
	 */
	public static String CastPrefijoToCursoMP(String codigoPrefijo){
		
		// Initial value, returned unchanged when no prefix matches.
		String idGrupoMPSakai = "";
		if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_DIGESTIVO_A)||codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_DIGESTIVO_B)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_DIGESTIVO;
		}
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_A)||codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_B)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_INFECCIOSAS;
		} 
		else if( (codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_C)) || (codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_D))  ) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_INFECCIOSAS;
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_MEDICOLEGAL_A)||codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_MEDICOLEGAL_B)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_MEDICOLEGAL;
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_URGENCIAS_A)||codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_URGENCIAS_B)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_URGENCIAS;
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_NEFROUROLOGIA_A)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_NEFROUROLOGIA;
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_SALUDMENTAL_A)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_SALUDMENTAL;
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_DOLOR_A)) {
			// For the four programs without a site, this method returns the text "Curso no
			// vigente" in place of an id. Callers must check for that text before using the result
			// as a site id.
			idGrupoMPSakai = "Curso no vigente";
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_GERIATRICA_A)) {
			idGrupoMPSakai = "Curso no vigente";
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_CARDIOLOGIA_A)) {
			idGrupoMPSakai = "Curso no vigente";
		} 
		else if(codigoPrefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_MUJER_A)) {
			idGrupoMPSakai = "Curso no vigente";
		} 
		// Possible results are a site id, the text "Curso no vigente", or the initial value for an
		// unmatched prefix.
		return idGrupoMPSakai;
	}
	
	/**
	 * Maps a full event name, compared ignoring case, to the same Master Program site ids as
	 * CastPrefijoToCursoMP. Each program has exactly one name here, where it may have several
	 * prefixes. Example: "master program urgencias" returns ID_SAKAI_SITE_MP_URGENCIAS. The four
	 * programs without a site return "Curso no vigente".
	 */
	public static String CastEventoESToSiteSakaiId(String nombreEventoLiferay) {
		
		// Initial value, returned unchanged when no name matches.
		String idGrupoMPSakai ="";

		/**MASTER PROGRAM APARATO DIGESTIVO*/ 
		if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_DIGESTIVO)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_DIGESTIVO;
		}

		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_INFECCIOSAS)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_INFECCIOSAS;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_MEDICOLEGAL)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_MEDICOLEGAL;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_URGENCIAS)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_URGENCIAS;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_NEFROUROLOGIA)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_NEFROUROLOGIA;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_SALUDMENTAL)) {
			idGrupoMPSakai = ID_SAKAI_SITE_MP_SALUDMENTAL;
		}
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_DOLOR)) {
			// Same "Curso no vigente" text as the prefix lookup, for the same four programs.
			idGrupoMPSakai = "Curso no vigente";
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_GERIATRICA_A)) {
			idGrupoMPSakai = "Curso no vigente";
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_CARDIOLOGIA_A)) {
			idGrupoMPSakai = "Curso no vigente";
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_MUJER_A)) {
			idGrupoMPSakai = "Curso no vigente";
		}
		
		// Results have the same three forms as in CastPrefijoToCursoMP.
		return idGrupoMPSakai;
	}

	/**
	 * Returns true only for the prefixes that CastPrefijoToCursoMP maps to a real site id. The
	 * four prefixes answered with "Curso no vigente" there return false here. Example: "MPSMA"
	 * gives true, "MPDOA" gives false.
	 */
	public static boolean IsMP(String prefijo) {
		boolean retorno = false;
	
		// The branches follow the same grouping and order as CastPrefijoToCursoMP, so the two
		// methods stay aligned when a program is added.
		if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_DIGESTIVO_A)||prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_DIGESTIVO_B)) {
			retorno = true;
		}
		else if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_A)||prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_B)) {
			retorno = true;
		} 
		else if( (prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_C)) || (prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_INFECCIOSAS_D))  ) {
			retorno = true;
		} 
		else if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_MEDICOLEGAL_A)||prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_MEDICOLEGAL_B)) {
			retorno = true;
		} 
		else if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_URGENCIAS_A)||prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_URGENCIAS_B)) {
			retorno = true;
		} 
		else if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_NEFROUROLOGIA_A)) {
			retorno = true;
		} 
		else if(prefijo.equalsIgnoreCase(PREFIJO_CODIGO_MP_SALUDMENTAL_A)) {
			retorno = true;
		}
		// Stays false when no branch matched, including for the four programs without a site.
		return retorno;
	}

	/**
	 * Tests a full event name against all ten Master Program names, including the four programs
	 * without a site. It therefore differs from IsMP: a true result here can still be followed by
	 * "Curso no vigente" from CastEventoESToSiteSakaiId. Example: "Master Program Cardiología"
	 * returns true here.
	 */
	public static boolean IsNombreEventoMP(String nombreEventoLiferay) {
		// Stays false unless one of the ten name branches below matches.
		boolean retorno = false;

		/**MASTER PROGRAM APARATO DIGESTIVO*/ 
		if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_DIGESTIVO)) {
			retorno = true;
		}

		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_INFECCIOSAS)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_MEDICOLEGAL)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_URGENCIAS)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_NEFROUROLOGIA)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_SALUDMENTAL)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_DOLOR)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_GERIATRICA_A)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_CARDIOLOGIA_A)) {
			retorno = true;
		}
		
		else if(nombreEventoLiferay.equalsIgnoreCase(NOMBRE_EVENTO_MP_MUJER_A)) {
			retorno = true;
		}
		
		// True for any of the ten names, whether or not that program has a site.
		return retorno;
	}
	

}
