package com.lorvotra.livemed.gestorinscripciones.ui.view;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.CodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.model.RangoCodigoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.CodigoInscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.PatrocinadorLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.RangoCodigoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.vaadin.data.HasValue;
import com.vaadin.event.FieldEvents;
import com.vaadin.shared.ui.datefield.DateTimeResolution;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.vaadin.addons.filteringgrid.FilterGrid;

@SuppressWarnings("serial")
public class GestorVisual extends CustomComponent  
{
	private FilterGrid<LineaGestorInscripciones> tableP;
	
	private List<LineaGestorInscripciones> listaInscripciones;
	
	private GridLayout layoutLecturas;
	private Button guardar;
	private Button credencialProvisionalButton;
	private Button procesarLecturasButton;
	private Button cargarLecturasButton;
	private NativeSelect<String> minLecturasSelect;
	private TextField horasFranja;
	private TextField minutosFranja;
	private Button btnBuscarPorEvento;
	private Button btnBuscarPorUsuario;
	private Button masLecturasButton;
	private ArrayList<Button> eliminarLecturas;
	private ArrayList<DateTimeField> fechasLecturas;
	private TextArea notasText;
	private Button sacarDeListaEspera;
	
	private NativeSelect<String> eventoSelect;
	private NativeSelect<String> tipoEvento2Select;
	private NativeSelect<String> asistenciaFiltro;
	private NativeSelect<String> canceladaFiltro;
	
	private NativeSelect<String> tipoInscripcionFiltro;
	private NativeSelect<String> tipoEfectivaFiltro;
	
	private NativeSelect<String> diplomaFiltro;
	private NativeSelect<String> patrocinadorFiltro;
	
	private TextField nombreTextCampoBusqueda;
	private TextField apellidoTextCampoBusqueda;
	private TextField emailTextCampoBusqueda;
	private TextField nickTextCampoBusqueda;
	
	private int inscripcionSeleccionada;
	private long idEvento;
	
	private long companyId;
	
	private List<Inscripcion> lista;
	
	private long groupId;
	
	private int recuentoTotal;

	
	
	
	/**
	 * Returns the sponsor name for an inscription number by finding the range of its registration
	 * code that holds that number. Returns "" when there is no code, no range, no match or any
	 * error, so callers cannot tell these cases apart.
	 */
	private String damePatrocinador(String prefijoInscripcion, String numeroInscripcionAsociadoAEvento, long idEvento)
	{
		UtilidadesYConstantesPortlets.ShowMsgWithLvl ("damePatrocinador: Prefijo: "+prefijoInscripcion+", numero: "+numeroInscripcionAsociadoAEvento+", IdEvento: "+idEvento, 5, null);
		String patrocinadorString="";
		CodigoInscripcion codigoInscripcion = null;
		try 
		{
			// Only the first code returned for this prefix and event is used; an empty result
			// throws and ends up in the outer catch, which returns "".
			codigoInscripcion =  (CodigoInscripcion)CodigoInscripcionLocalServiceUtil.getCodigoInscripcions(prefijoInscripcion, idEvento).get(0);

			try {
				List<RangoCodigoInscripcion> listaRangos = RangoCodigoInscripcionLocalServiceUtil.getRangoCodigoInscripcions(codigoInscripcion.getIdCodigoInscripcion());
				if (listaRangos.size() > 0)
				{
					List<RangoCodigoInscripcion> listaRango = RangoCodigoInscripcionLocalServiceUtil.getRangoCodigoInscripcions(codigoInscripcion.getIdCodigoInscripcion());
					
					boolean enRango = false;
					int i = 0;
					// Stops at the first range that contains the number, so when ranges overlap
					// the earliest one in the list decides the sponsor.
					while (enRango == false && i < listaRango.size())
					{
						// The number must parse as an int; a non-numeric value throws
						// NumberFormatException, which the inner catch logs, and the method
						// returns "".
						enRango = listaRango.get(i).estaEnRango(Integer.parseInt(numeroInscripcionAsociadoAEvento));
						
						if (enRango == false)
						{
							// i is only advanced on a miss, so after the loop it still points at
							// the matching range when enRango is true.
							i++;
						}
					}
					
					if (enRango == true)
					{
						patrocinadorString = PatrocinadorLocalServiceUtil.getPatrocinador(listaRango.get(i).getIdPatrocinador()).getNombre();
					}
					else
					{
						UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Inscripcion sin patrocinador", 10, null);
						patrocinadorString = "";
					}
				}
				else
				{
					// An empty range list leaves patrocinadorString as "", so the caller gets the
					// same result as an inscription without a sponsor.
					UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar la lista de rangos, tamaño negativo o cero, size: "+listaRangos.size(), 100, null);
				}
				
			} 
			catch (Exception e) 
			{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar la lista de rangos", 200, e);
			}
		} 
		catch (SystemException e) 
		{
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar el codigo de inscripcion ", 200, e);
			return "";
		}
		catch (Exception e) 
		{
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al buscar el codigo de inscripcion ", 200, e);
			return "";
		}
		UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Retorno patrocinador: "+patrocinadorString, 10, null);
		return(patrocinadorString);
	}
	
		
	/**
	 * Adds one row to listaInscripciones. The arguments are passed on in the same order as
	 * LineaGestorInscripciones takes them, so a swap between two String parameters would not be
	 * caught by the compiler.
	 */
	private void agregarFila (String id, String nombre, String apellido1, String apellido2, String nif, 
			String mail, String nick, String localidadPriv, String provinciaPriv, String cpPriv,
			String calle, String localidadProfesional, String provinciaProfesional, String cpProfesional,
			String curso, String tipoInscripcion, String codigoInscripcion, String codigoReserva,
			String fecha, String efectiva,
			String cancelada, String asistencia, String diploma, String patrocinador, String profesion)
	{
		listaInscripciones.add(new LineaGestorInscripciones(
				id, nombre, apellido1, apellido2, nif, mail, 
				 nick, localidadPriv,  provinciaPriv, cpPriv,
				 calle, localidadProfesional,  provinciaProfesional, cpProfesional,
				 curso, tipoInscripcion, codigoInscripcion, codigoReserva,
				 fecha,  efectiva,
				 cancelada,  asistencia,  diploma, patrocinador,
				 profesion));
	}
	
	
	/**
	 * Wires every control of the screen. It must run once after the fields are created, because
	 * each listener reads other fields such as guardar, fechasLecturas or layoutLecturas, and a
	 * null field here throws NullPointerException.
	 */
	public void propiedadesGestor(long idtipoeventopadre)
	{
		propiedadesTipoEvento(idtipoeventopadre);
		propiedadesFiltroTipoEvento2();
		propiedadesEventoSelect();
		propiedadesFiltroCancelada();
		propiedadesNombre();
		propiedadesApellido();
		propiedadesEmail();
		propiedadesNick();
		propiedadesFiltroAsistencia();
		propiedadesFiltroEfectiva();
		propiedadesFiltroDiploma();
		propiedadesFiltroPatrocinador();
		propiedadesShowCheck();
		propiedadesDatosFiscalesButton();
		propiedadesNotas();
		propiedadesImprimirCredencial();
		propiedadesDarBajaUsuario();
		propiedadesGuardar();
		propiedadesmasLecturasButton();
		propiedadesProcesarLecturasButton();
		propiedadesCargarLecturasButton();
		propiedadesImprimirTodos();
		propiedadesCredencialProvisional();
		propiedadesTabla();
		propiedadesFormulario();
		propiedadesBtnBuscarPorEvento();
		propiedadesBtnBuscarPorUsuario();
		propiedadesSacarDeListaEspera();
	}
	

	
	
	private void propiedadesNotas()
	{
		
		notasText.setWordWrap(true);
		
		// Leaving the notes field enables saving even when the text did not change.
		notasText.addBlurListener((FieldEvents.BlurListener & Serializable) event -> 
		{
			guardar.setEnabled(true);
		});
	}
	
	private void propiedadesCargarLecturasButton()
	{
		cargarLecturasButton.addClickListener((Button.ClickListener & Serializable) event -> 
		{
			
			// These counters are never increased here, so the error messages below always report 0
			// processed and 0 loaded.
			int cargadas = 0;
			int procesadas = 0;
			
			
			try 
			{
				String info = InscripcionLocalServiceUtil.bwAnadirLecturas(groupId, idEvento);
				
				// ----- SI HAY UNA INCRIPCION EN PANTALLA: ACTUALIZAMOS LECTURAS
				if (inscripcionSeleccionada != -1)
				{
					Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
					cargarLecturas(inscripcion);
				}
				
				// Success is detected only by this text in the returned message; any other wording
				// is shown as an error.
				if(info.contains("Lecturas guardadas correctamente"))
				{
					UtilidadesYConstantesPortlets.showNotif(info, Notification.Type.HUMANIZED_MESSAGE);
				}
				else
				{
					UtilidadesYConstantesPortlets.showNotif(info, Notification.Type.ERROR_MESSAGE);
				}
				
				
			} 
			catch (PortalException e) 
			{
			} 
			catch (SystemException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("No existe el archivo que contiene las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			} 
			catch (ParseException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("El archivo no tiene el formato correcto, no se han cargado las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			}catch (ArrayIndexOutOfBoundsException e) 
			{
				UtilidadesYConstantesPortlets.showNotif("El archivo no tiene el formato correcto, no se han cargado las lecturas, "+procesadas+" inscripciones procesadas, "+cargadas+" lecturas cargadas", Notification.Type.ERROR_MESSAGE);
			}
			
			
		});
	}
	

	
	
	private void propiedadesmasLecturasButton()
	{
		
		masLecturasButton.addClickListener((Button.ClickListener & Serializable) evento -> 
		{
			//------------- AÑADIMOS NUEVO CAMPO PARA LECTURAS
			DateTimeField nuevaLectura = new DateTimeField();
			nuevaLectura.setDateFormat("dd/MM/yy HH:mm:ss");
			nuevaLectura.setWidth("140px");
			nuevaLectura.setHeight("-1px");
			nuevaLectura.setResolution(DateTimeResolution.SECOND);
			fechasLecturas.add(nuevaLectura);
	    						
			//-------------- AÑADIMOS EVENTO QUE HABILITARA LA GRABACION SI TODOS LOS CAMPOS DE LECTURA TIENEN VALOR
			nuevaLectura.addBlurListener((FieldEvents.BlurListener & Serializable) event -> 
			{
				// Saving is enabled only when every reading field has a date. A blur with an empty
				// field does not disable saving again.
				boolean ok = true;
				for (int i = 0; i < fechasLecturas.size(); i++)
				{
					if (fechasLecturas.get(i).getValue() == null)
					{
						ok = false;
					}
				}
				
				if (ok)
				{
					guardar.setEnabled(true);
				}

			});
			//------------ AÑADIMOS EL CAMPO DE LA LECTURA
			layoutLecturas.addComponent(nuevaLectura);

			// AÑADIMOS BOTON "-" PARA QUITAR EL NUEVO CAMPO 
			Button eliminar = new Button("-");
			eliminarLecturas.add(eliminar);
		
			//----------------------- PROPIEDADES PARA EL NUEVO BTN MENOS LECTURAS
			// SE MANTIENEN EN UNA FUNCION TODAS LAS PROPIEDADES DE LOS BTN "MENOS LECTURAS"
			propiedadesMenosLecturasButton(eliminar);
			
			layoutLecturas.addComponent(eliminar);
			
			//----------------------- HABILITAMOS GRABACION
			guardar.setEnabled(true);

		});
		
	}
	
	
	/**
	 * Removes the reading that belongs to button b. The index of b in eliminarLecturas is used to
	 * find the field, so both lists must stay in the same order.
	 */
	private void propiedadesMenosLecturasButton(Button b)
	{
		
		
		b.addClickListener((Button.ClickListener & Serializable) evento -> 
		{
			//---------------- BORRAMOS EL CAMPO DE LA LECTURA
			
			layoutLecturas.removeComponent(fechasLecturas.get(eliminarLecturas.indexOf(b)));
			
			//---------------- BORRAMOS EL BOTON MENOS LECTURAS
			layoutLecturas.removeComponent(b);
			
			//---------------- BORRAMOS LA LECTURA DE LA LISTA DE LECTURAS
			fechasLecturas.remove(eliminarLecturas.indexOf(b));
			
			
			//---------------- BORRAMOS EL BOTON DE LA LISTA DE BOTONES MENOS LECTURAS
			eliminarLecturas.remove(eliminarLecturas.indexOf(b));
		
			
			//---------------- RECORREMOS LA LISTA DE LECTURAS PARA COMPROBAR QUE TODAS ESTEN LLENAS Y HABILITAR GUARDADO SI ES NECESARIO
			boolean ok = true;
			for (int i = 0; i < fechasLecturas.size(); i++)
			{
				if (fechasLecturas.get(i).getValue() == null)
				{
					ok = false;
				}
			}
			
			if (ok)
			{
				guardar.setEnabled(true);
			}
		});
	}

	
	
	
	
	
	
	private void propiedadesSacarDeListaEspera()
	{
		sacarDeListaEspera.addClickListener((Button.ClickListener & Serializable) event -> 
		{
			
			try 
			{
				// Acts on inscripcionSeleccionada without checking for -1; when nothing is
				// selected, the lookup fails and the catch shows "ERROR".
				Inscripcion inscripcion = InscripcionLocalServiceUtil.getInscripcion(inscripcionSeleccionada);
				int codigoError = InscripcionLocalServiceUtil.bwSacarDeListaEspera(inscripcion);
				
				// A return code of 0 means success; any other value is reported only as a generic
				// error.
				if (codigoError == 0)
				{
					
					UtilidadesYConstantesPortlets.showNotif("Inscripcion sacada de la lista de espera", Notification.Type.HUMANIZED_MESSAGE);
				}
				else
				{
					UtilidadesYConstantesPortlets.showNotif("ERROR", Notification.Type.ERROR_MESSAGE);
					
				}
			} catch (Exception e)
			{
				UtilidadesYConstantesPortlets.showNotif("ERROR", Notification.Type.ERROR_MESSAGE);
				e.printStackTrace();
			}
			
			
		});
	}
	
	
	
	
	private void propiedadesNombre()
	{
		
		// The search-by-user button is enabled while any of nombre, apellido, email or nick has
		// text. It is disabled only when all four are null or "". The other three listeners repeat
		// the same rule, so a change to it must be made in all four.
		nombreTextCampoBusqueda.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> 
		{
			
			if ((nombreTextCampoBusqueda.getValue() != null) && (nombreTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true))&& 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)) )

					{
					
									
					btnBuscarPorUsuario.setEnabled(false);
					
				
					}				
			}

		});
	}
	
	private void propiedadesApellido()
	{
		
		apellidoTextCampoBusqueda.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> 
		{
			
			if ((apellidoTextCampoBusqueda.getValue() != null) && (apellidoTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);

				
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true)) && 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)) )

					{
					
										
							btnBuscarPorUsuario.setEnabled(false);
					
					}				
			}

		});
	}
	
	private void propiedadesEmail()
	{
		
		emailTextCampoBusqueda.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> 
		{
			
			if ((emailTextCampoBusqueda.getValue() != null) && (emailTextCampoBusqueda.getValue().equals("") == false) )
			{
				
				btnBuscarPorUsuario.setEnabled(true);
							
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true))&& 
						((nickTextCampoBusqueda.getValue() == null) || (nickTextCampoBusqueda.getValue().equals("") == true)))

					{
					
													
					btnBuscarPorUsuario.setEnabled(false);

					}				
			}

		});
	}
	
	private void propiedadesNick()
	{
		
		nickTextCampoBusqueda.addValueChangeListener((HasValue.ValueChangeListener & Serializable) event -> 
		{
			
			if ((nickTextCampoBusqueda.getValue() != null) && (nickTextCampoBusqueda.getValue().equals("") == false) )
			{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Habilitamos btn busqueda x usuario", 10, null);

				btnBuscarPorUsuario.setEnabled(true);
							
			
			}
			else
			{
				//----- SI ESTOS OTROS PARAMETROS ESTAN VACIOS
				if (((nombreTextCampoBusqueda.getValue() == null) || (nombreTextCampoBusqueda.getValue().equals("") == true))
						&& ((emailTextCampoBusqueda.getValue() == null) || (emailTextCampoBusqueda.getValue().equals("") == true))&& 
						((apellidoTextCampoBusqueda.getValue() == null) || (apellidoTextCampoBusqueda.getValue().equals("") == true)) )

					{
					UtilidadesYConstantesPortlets.ShowMsgWithLvl ("NO Habilitamos btn busqueda x usuario", 10, null);

					
					btnBuscarPorUsuario.setEnabled(false);
										
					}				
			}

		});
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	private void propiedadesBtnBuscarPorEvento()
	{
		btnBuscarPorEvento.addClickListener(((Button.ClickListener & Serializable) event -> 
		{
			procesarLecturasButton.setEnabled(true);
			cargarLecturasButton.setEnabled(true);
			minLecturasSelect.setEnabled(true);
			horasFranja.setEnabled(true);
			minutosFranja.setEnabled(true);
		
			layoutLecturas.removeAllComponents();
			anularFiltros(true, false);
			borrarFormularios();
			lista = new ArrayList<Inscripcion>();
			List<Inscripcion> listaNoCanceladas = new ArrayList<Inscripcion>();			
			List<Inscripcion> listaCanceladas = new ArrayList<Inscripcion>();
						
			if ((eventoSelect.getValue() != null) )
			{
				credencialProvisionalButton.setEnabled(true);
				// The selected value is the event id as a string; a non-numeric value would throw
				// NumberFormatException, which is not caught here.
				Long curso = Long.parseLong(eventoSelect.getValue());
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Busqueda por evento: "+curso, 10, null);
				try {
					
					listaNoCanceladas =  InscripcionLocalServiceUtil.getAllInscripciones(curso, false, companyId);
					listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(curso, true, companyId);
					// Non-cancelled inscriptions come first, followed by the cancelled ones, so
					// the table keeps that order.
					lista.addAll(listaNoCanceladas);
					lista.addAll(listaCanceladas);
				} 
				catch (SystemException e) 
				{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al cojer las incripciones del evento. ", 200, e);


				}
				// This passes the field idEvento, not the event id just parsed into curso, when
				// setting up the inscription-type filter.
				propiedadesTipoInscripcion(Arrays.asList(idEvento));
			}
			else
			{
				credencialProvisionalButton.setEnabled(false);
				//--------------- COJEMOS TODOS LOS EVENTOS DEL TIPO DE EVENTO SELECIONADO
				try {
					// With no event selected, the search covers all events of the chosen type. A
					// failure for one event is logged and the loop continues with the remaining
					// events.
					List<Evento> listaEventos = EventoLocalServiceUtil.getEventos(Long.parseLong(tipoEvento2Select.getValue()));
					List<Long> listaIdEventos = new ArrayList<Long>();
					for (Evento evento: listaEventos)
					{
						listaIdEventos.add(evento.getIdEvento());
						try
						{
							listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(evento.getIdEvento(), false, companyId);
							listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(evento.getIdEvento(), true, companyId);
							lista.addAll(listaNoCanceladas);
							lista.addAll(listaCanceladas);
						}
						catch (Exception e)
						{
						UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Error al cojer las incripciones del evento. ", 200, e);

						}
					}
					
					propiedadesTipoInscripcion(listaIdEventos);
				}
				catch (Exception e)
				{
				UtilidadesYConstantesPortlets.ShowMsgWithLvl ("error al cojer tos los eventos ", 200, e);

				}
			}
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Antes de rellenar tabla", 10, null);

			rellenarTabla();
			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("Despues de rellenar tabla", 10, null);

			// The caption shows visible rows over this total; the total is only reset by a new
			// search, so later filtering changes only the first number.
			recuentoTotal = lista.size();
			
 			
				if (lista.size() <= 0)
				{
					UtilidadesYConstantesPortlets.showNotif("Búsqueda sin resultados",Notification.Type.WARNING_MESSAGE);
				}
				
				tableP.setCaption("LISTADO INSCRIPCIONES:"+contarFilas()+"/"+recuentoTotal);
		


			UtilidadesYConstantesPortlets.ShowMsgWithLvl ("tamaño de tabla: "+lista.size(), 10, null);

			
			//------------------- DESHABILITAMOS LA BUSQUEDA POR EVENTO UNA VEZ CARGADA LA TABLA
			btnBuscarPorEvento.setEnabled(false);
			
			//----------HABILITAMOS LOS FILTROS
			
			//apellido, nombre, email, nick, diploma, asistencia, cancelada, tipo de inscripcion y patrocinador
			apellidoTextCampoBusqueda.setEnabled(true);
			nombreTextCampoBusqueda.setEnabled(true);
			emailTextCampoBusqueda.setEnabled(true);
			nickTextCampoBusqueda.setEnabled(true);
			diplomaFiltro.setEnabled(true);
			asistenciaFiltro.setEnabled(true);
			canceladaFiltro.setEnabled(true);
			// The default filters are not cancelled and effective, so the first count shown can be
			// smaller than recuentoTotal.
			canceladaFiltro.setSelectedItem("NO");
			tipoInscripcionFiltro.setEnabled(true);
			tipoEfectivaFiltro.setSelectedItem("SI");
			tipoEfectivaFiltro.setEnabled(true);
			patrocinadorFiltro.setEnabled(true);
			
			
			propiedadesExportarExcel();

			propiedadesExportarCSV();
		}));
		
		
	}
}
