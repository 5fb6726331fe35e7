package com.lorvotra.livemed.util.helper;

import com.lorvotra.livemed.util.ui.view.NotificacionesYStrings;

import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.session.Session;

/**
 * Reune todos los webservices de Sakai necesarios para el proyecto.
 *
 */
public class SakaiServices {

	/**
	 * Every endpoint is built by appending a "/sakai-axis/..." path to this base. The value must
	 * therefore not end with a slash.
	 */
	private String sakaiUrl = System.getProperty("livemed.sakai.url", "https://campus.example");
	/**
	 * This value is sent only by portalLogin, as the second argument of the portal login call.
	 */
	private String portalSecret = "PORTAL_SECRET";
	private String adminId = "ADMIN_ID";
	private String adminPass = "ADMIN_PASSWORD"; 
	
	/**
	 * Loguea al usuario administrador de sakai.
	 * @return El session id de dicho usuario.
	 */
	public String adminLogin() {
		// Admin login reuses the plain login path with the fixed credentials in the fields. It
		// returns null when the service rejects them or cannot be reached.
		return login(adminId, adminPass);
	}
	
	/**
	 * Loguea un usuario en una sesion de portal
	 * @param id Id del usuario.
	 * @return El parametro de sesion para la url, o null si falla.
	 */
	public String portalLogin(String id) {
		String ret = null;
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiPortalLogin.jws";
		
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			// Clearing parameters leaves the call with no declared signature, so invoke sends the
			// array values in the order given.
			nc.removeAllParameters();
			nc.setOperationName("login");
			
			// The portal login sends the shared portalSecret in place of a user password. The
			// service therefore has to trust this secret to open a session for any id passed in.
			ret = (String) nc.invoke(new Object[] { id, portalSecret });
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// The log prints "ok" or "null" instead of the session id, so the id itself never reaches
		// the debug output.
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de portalLogin: "+(ret != null ? "ok" : null), NotificacionesYStrings.DEBUG);
		// Only a non-null session id is wrapped as a query-string parameter ready to append to a
		// portal URL. For example, "abc" becomes "?sakai.session=abc". On failure the method
		// returns null unchanged, so callers must test for null before concatenating.
		if (ret != null)
			return "?sakai.session=" + ret;
		return ret;
	}

	/**
	 * Loguea el usuario en el sakai.
	 * @param id Id de usuario.
	 * @param pw Password en texto plano.
	 * @return Session id, o null si falla.
	 */
	public String login(String id, String pw) {
		String ret = null;
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiLogin.jws";
		
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("login");
			
			ret = (String) nc.invoke(new Object[] { id, pw });
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// As in portalLogin, only "ok" or "null" is logged, not the session id returned by the
		// service.
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de login: "+(ret != null ? "ok" : null), NotificacionesYStrings.DEBUG);
		return ret;
	}

	/**
	 * Crea un nuevo usuario.
	 * @param adminSessionId Session id del usuario admin sakai.
	 * @param userId Id del nuevo usuario.
	 * @param firstName nombre del nuevo usuario.
	 * @param lastName Apellidos del usuario.
	 * @param email Email del nuevo usuario.
	 * @param type Tipo de nuevo usuario (ej. Student, Instructor)
	 * @param password Password en texto lano
	 * @return Succes si va bien, mensaje de error si no.
	 */
	@SuppressWarnings("deprecation")
	public String createUser(String adminSessionId, String userId, String firstName, String lastName, String email, String type, String password) {
		//hay que pasarle el admin user session id para que se fie
		
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("addNewUser");
			
			// The argument order must match the addNewUser operation exactly. Axis sends them
			// positionally with no parameter names, so swapping two strings such as firstName and
			// lastName would go through silently.
			ret = (String) nc.invoke(new Object[] {adminSessionId, userId, firstName, lastName, email, type, password });
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de createUser: "+ret, NotificacionesYStrings.DEBUG);
		return ret;
	}
	
	/**
	 * Anade un usuario a un curso.
	 * @param adminSessionId Session id del usuario admin sakai.
	 * @param siteId Id del sitio donde se quiere anadir.
	 * @param userId Id del usuario que se quiere anadir.
	 * @param userRole Role del usuario que se quiere anadir (ej. "Student")
	 * @return Succes si va bien, mensaje de error si no.
	 */
	public String addUsertoCourse(String adminSessionId, String siteId, String userId, String userRole) {
		// The method returns "Error" only when the call itself fails. Any other text comes
		// straight from the service.
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("addMemberToSiteWithRole");
			
			
			// The array is positional, in the order session, site, user, role. removeAllParameters
			// above leaves the call without declared parameters, so nothing checks the names.
			ret = (String) nc.invoke(new Object[] { adminSessionId, siteId, userId, userRole});
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		NotificacionesYStrings.ShowMsgWithLvl("Retorno addUsertoCourse: "+ret, NotificacionesYStrings.DEBUG);
		return ret;
	}
	
	/**
	 * Cambia el email de un usuario .
	 * @param idSession Session id del usuario admin sakai.
	 * @param eid Id en formato sakai(por ej. el dni) el usuario.
	 * @param email nuevo email para el usuario.
	 * @return Resultado del servicio seguido de un texto descriptivo.
	 */
	public String changeUserEmailSakai(String idSession, String eid, String email)
	{
		// If the call fails, ret stays "Error" before the suffix is added on return.
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("changeUserEmail");
			
			
			ret = (String) nc.invoke(new Object[] { idSession, eid, email});
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de changeUserEmailSakai: "+ret, NotificacionesYStrings.DEBUG);
		// The descriptive text is appended with no separator, even when ret is still "Error". For
		// example, a failed call gives "Errorchanging user Id and user Email". Callers comparing
		// against a plain result must strip this suffix first.
		return ret+"changing user Id and user Email"; 
		
	}
	/**
	 * Cambia el Nombre y apellido de un usuario .
	 * @param idSession Session id del usuario admin sakai.
	 * @param eid Id en formato sakai(por ej. el dni) el usuario.
	 * @param firstName nuevo nombre para el usuario.
	 * @param lastName nuevo apellido para el usuario.
	 * @return Succes si va bien, mensaje de error si no.
	 */
	public String changeUserNameSakai(String idSession, String eid, String firstName, String lastName)
	{
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("changeUserName");
			
			
			ret = (String) nc.invoke(new Object[] { idSession, eid, firstName, lastName});
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de changeUserName: "+ret, NotificacionesYStrings.DEBUG);
		return ret; 
		
	}	
	


	/**
	 * Cambia la contrasena del usuario sakai.
	 * @param idSession Session id del usuario admin sakai.
	 * @param id Id en formato sakai(por ej. el dni) el usuario.
	 * @param pass nueva contrasena en texto plano.
	 * @return Resultado del servicio seguido de un texto descriptivo.
	 */
	public String changePasswordSakai(String idSession, String id, String pass)
	{
		String ret = "Error";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		try {
			Call nc = (Call) service.createCall();
			
			nc.setTargetEndpointAddress(endPoint);
			nc.removeAllParameters();
			nc.setOperationName("changeUserPassword");
			
			
			ret = (String) nc.invoke(new Object[] { idSession, id, pass});
			
		} catch (ServiceException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		NotificacionesYStrings.ShowMsgWithLvl("Retorno de changeUserPasword: "+ret, NotificacionesYStrings.DEBUG);
		// The same suffix rule applies as in changeUserEmailSakai. A failure returns
		// "Errorchanging user password", never the bare "Error".
		return ret+"changing user password"; 
		
	}	
	


	
	/**
	 * Anade un miembro a un grupo sakai.
	 * @param sessionId Session id de sakai del usuario que ejecuta la operacion.
	 * @param siteid Id del sitio al que pertenece el grupo.
	 * @param idGrupoSakai Grupo de sakai donde se quiere anadir al miembro.
	 * @param userId Id del usuario formato sakai.
	 * @return "true" o "false" segun el servicio, "Error" si falla la llamada.
	 */
	public String addMemberToGroup(String sessionId, String siteid, String idGrupoSakai, String userId) {
		// The success text is only a starting value. A successful call overwrites it with the
		// service's reply, and any failure overwrites it with "Error", so callers never receive
		// this text from a completed call.
		String retorno = "Alta del usuario "+userId+"en grupo "+idGrupoSakai+" satisfactoria";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();

            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("addMemberToGroup");

            try {
                
                    // The service answers addMemberToGroup with a Boolean, so the cast is to
                    // Boolean and toString turns it into "true" or "false". If the reply is not a
                    // Boolean, the ClassCastException lands in the generic catch below and the
                    // result becomes "Error".
                    retorno = ( (Boolean) call.invoke(new Object[]{sessionId, siteid,idGrupoSakai, userId})).toString();

            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio AddMemberToGroup", NotificacionesYStrings.ERROR);
                retorno = "Error";
            } catch (Exception e) {
                retorno = "Error";
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio AddMemberToGroup", NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear el servicio", NotificacionesYStrings.ERROR);
            retorno = "Error";
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de addMemberToGroup: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
    
        
	}
	
	/**
	 * Para listar todos los grupos de un curso.
	 * @param sessionId Session id de sakai del usuario que ejecuta la operacion.
	 * @param siteid Id del sitio del que se quieren los grupos.
	 * @return Los grupos devueltos por el servicio, "Error" si falla.
	 */
	public String getGroupsInSite(String sessionId, String siteid) {
		// An empty string is the starting value, but every path overwrites it. Success stores the
		// service reply and each failure stores "Error". The reply can still be null if the
		// service returns nothing.
		String retorno = "";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();

            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("getGroupsInSite");

            try {
                retorno = (String) call.invoke(new Object[]{sessionId, siteid});

            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio getGroupsInSite"+e.getMessage(), NotificacionesYStrings.ERROR);
                retorno = "Error";
            } catch (Exception e) {
                retorno ="Error";
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio getGroupsInSite"+e.getMessage(), NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear el servicio getGroupsInSite", NotificacionesYStrings.ERROR);
            retorno = "Error";
            e.printStackTrace();
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de getGroupsInSite: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
        
	}
	
	/**
	 * Para obtener el id de un alumno en sakai formato extraid.
	 * @param sessionId Session id de sakai del usuario que ejecuta la operacion.
	 * @param eid Id externo del usuario.
	 * @return El id del usuario, "Error" si falla.
	 */
	public String getUserId(String sessionId, String eid) {
		// Each failure path sets "Error". Callers cannot tell an "Error" from the service apart
		// from one set by a local failure.
		String retorno = "";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();
            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("getUserId");
            try {
                retorno = (String) call.invoke(new Object[]{sessionId, eid});

            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio GetUserId"+e.getMessage(), NotificacionesYStrings.ERROR);
                retorno = "Error";
            } catch (Exception e) {
                retorno ="Error";
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio GetUserId"+e.getMessage(), NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear a el servicio GetUserId"+e.getMessage(), NotificacionesYStrings.ERROR);
            retorno = "Error";
            e.printStackTrace();
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de getUserId: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
        
	}
	
	
	/**
	 * Para retirar un usuario de un grupo sakai.
	 * @param sessionId Session id de sakai del usuario que ejecuta la operacion.
	 * @param externalId Id del usuario que se quiere retirar.
	 * @param idGrupoSakai Grupo de sakai del que se quiere retirar al miembro.
	 * @return Resultado del servicio, "Error" si falla.
	 */
	public String removeMemberFromGroup(String sessionId, String externalId, String idGrupoSakai) {
		// As in addMemberToGroup, this text is replaced either by the service reply or by "Error".
		// It survives only if invoke returns null, because the cast then yields null rather than
		// keeping it.
		String retorno = "Baja del usuario "+externalId+"en grupo "+idGrupoSakai+" satisfactoria";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();
            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("removeMemberFromAuthzGroup");
            try {
                retorno = (String) call.invoke(new Object[]{sessionId, externalId, idGrupoSakai});
            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio removeMemberFromGroup"+e.getMessage(), NotificacionesYStrings.ERROR);
                retorno = "Error";
            } catch (Exception e) {
                retorno ="Error";
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio removeMemberFromGroup"+e.getMessage(), NotificacionesYStrings.ERROR);
            }
        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear a el servicio removeMemberFromGroup"+e.getMessage(), NotificacionesYStrings.ERROR);
            retorno = "Error";
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de removeMemberFromGroup: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
        
	}
	
	public String calificarTarea(String sessionId, String assignmentId, String userId, String comentario, String grade) {
		// The same rule holds as in getGroupsInSite: the value is the service reply on success and
		// "Error" on any failure.
		String retorno = "";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/Assignments.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();

            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("setAssignmentGradeCommentforUser");

            try {
                // The grade and comment are sent as strings in this order: session, assignment,
                // user, comment, grade.
                retorno = (String) call.invoke(new Object[]{sessionId, assignmentId, userId, comentario, grade});

            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio calificarTarea"+e.getMessage(), NotificacionesYStrings.ERROR);
                retorno = "Error";
                e.printStackTrace();
            } catch (Exception e) {
                retorno ="Error";
                System.out.println(e.getMessage());
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio calificarTarea"+ e.getMessage(), NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear el servicio calificarTarea"+ e.getMessage(), NotificacionesYStrings.ERROR);
            retorno = "Error";
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de calificarTarea: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
        
	}
	
	public String consultarTareasDelSite(String sessionId, String siteId) {
		String retorno = "";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/Assignments.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();

            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("getAssignmentsForContext");

            try {
                retorno = (String) call.invoke(new Object[]{sessionId, siteId});

            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio consultarTareasDelSite"+e.getMessage(), NotificacionesYStrings.ERROR);
                retorno = "Error";
                e.printStackTrace();
            } catch (Exception e) {
                retorno ="Error";
                System.out.println(e.getMessage());
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio consultarTareasDelSite"+ e.getMessage(), NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear el servicio consultarTareasDelSite"+ e.getMessage(), NotificacionesYStrings.ERROR);
            retorno = "Error";
            e.printStackTrace();
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de calificarTarea: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;
        
	}
	
	/**
	 * Para verificar si un usuario es miembro de un grupo.
	 * @param sessionId Session id de sakai del usuario que ejecuta la operacion.
	 * @param groupId Grupo de sakai que se quiere consultar.
	 * @param emailId Id del usuario.
	 * @return Resultado del servicio, "Error" si falla.
	 */
	public String checkForUserInAuthzGroup(String sessionId, String groupId, String emailId) {
		// The reply of checkForUserInAuthzGroup is cast to String, so any non-String reply becomes
		// "Error" through the generic catch.
		String retorno = "";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
        try {
            call = (Call) service.createCall();
            call.setTargetEndpointAddress(endPoint);
            call.removeAllParameters();
            call.setOperationName("checkForUserInAuthzGroup");
            try{
                retorno = (String) call.invoke(new Object[]{sessionId, groupId,emailId});
            } catch (RemoteException e) {
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio checkForUserInAuthGroup", NotificacionesYStrings.ERROR);
                retorno = "Error";
            } catch (Exception e) {
                retorno ="Error";
                NotificacionesYStrings.ShowMsgWithLvl("Error al llamar a el servicio checkForUserInAuthGroup", NotificacionesYStrings.ERROR);
            }

        } catch (javax.xml.rpc.ServiceException e) {
            NotificacionesYStrings.ShowMsgWithLvl("Error al crear el servicio checkForUserInAuthGroup", NotificacionesYStrings.ERROR);
            retorno = "Error";
            e.printStackTrace();
        }
        NotificacionesYStrings.ShowMsgWithLvl("Retorno de checkForUserInAuthzGroup: "+retorno, NotificacionesYStrings.DEBUG);
        return retorno;

	}					

			
		
	public String addMemberToAuthzGroupWithRole(String sessionid, String eid, String authzgroupid, String roleid) throws org.apache.axis.AxisFault
	{
		// The result of establishSession is discarded, and the method always returns "success"
		// unless an AxisFault is thrown.
		establishSession(sessionid);
		
		return "success";					
	}
	
		

// No establece ninguna sesion; siempre devuelve null.
private Session establishSession(String sessionid) throws org.apache.axis.AxisFault
{
 return null;
}

//Darles de baja
public String removeMemberFromSite(String sessionId, String usuarioABorrarId, String cursoABorrarId) throws org.apache.axis.AxisFault
{
	// The service reply, "Error" if the call fails, or an exception description.
	String retorno = "Baja del usuario "+usuarioABorrarId+"del curso"+cursoABorrarId+" satisfactoria";
	Service service = new Service();
	String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
	Call call = null;
	try {
        call = (Call) service.createCall();
        call.setTargetEndpointAddress(endPoint);
        call.setOperationName("removeMemberFromAuthzGroup");
        try {
               retorno = (String) call.invoke(new Object[]{sessionId, usuarioABorrarId, cursoABorrarId});
        } catch (RemoteException e) {
                retorno = "Error";
	            NotificacionesYStrings.ShowMsgWithLvl("Error al llamar al servicio removeMemberFromSite"+e.getClass().getName() + " : "  +  e.getMessage(), NotificacionesYStrings.ERROR);

        }
		return retorno;	} catch (Exception e) {
			NotificacionesYStrings.ShowMsgWithLvl("WS removeMemberFromSite(): "  +  e.getClass().getName() + " : "  +  e.getMessage(), NotificacionesYStrings.ERROR);
			// Any exception, including a ServiceException from createCall, is reported as its
			// class name followed by " : " and its message, instead of "Error".
			return e.getClass().getName() + " : "  +  e.getMessage();
		}}
	
public String darDeBajaUsuarioDeUnGrupo(String sessionId, String usuarioABorrarId, String cursoABorrarId) {
		
			// The default text is replaced by the service reply or by "Error". Only a
			// RemoteException or ServiceException is caught here, so any other runtime exception
			// propagates to the caller.
			String retorno = "Baja del usuario "+usuarioABorrarId+" satisfactoria";
			Service service = new Service();
			String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
			Call call = null;
			try {
                    call = (Call) service.createCall();
                    call.setTargetEndpointAddress(endPoint);
                    call.setOperationName("removeMemberFromAuthzGroup");
                    try {

                        retorno = (String) call.invoke(new Object[]{sessionId, usuarioABorrarId, cursoABorrarId});

                    } catch (RemoteException e) {
                        retorno = "Error";
                        e.printStackTrace();
                    }

                } catch (javax.xml.rpc.ServiceException e) {
            retorno = "Error";
            e.printStackTrace();
        }
        return retorno;
    
        
	}


/**
 * The result is the service reply, or "Error" when the call cannot be built or sent. Other runtime
 * exceptions are not caught.
 */
public String darDeBajaUsuario(String userId) {
	
		String retorno = "Baja del usuario "+userId+" satisfactoria";
		Service service = new Service();
		String endPoint = sakaiUrl + "/sakai-axis/SakaiScript.jws";
		Call call = null;
		try {
                call = (Call) service.createCall();
                call.setTargetEndpointAddress(endPoint);
                call.setOperationName("deleteUser");
                try {

                    // deleteUser is invoked with the user id as its only argument, without any
                    // session id.
                    retorno = (String) call.invoke(new Object[]{userId});

                } catch (RemoteException e) {
                    retorno = "Error";
                    e.printStackTrace();
                }

            } catch (javax.xml.rpc.ServiceException e) {
        retorno = "Error";
        e.printStackTrace();
    }
    return retorno;

    
}
}
