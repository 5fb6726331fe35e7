package com.lorvotra.livemed.gestorinscripciones.ui.view;

import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.Inscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.InscripcionLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProfesionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.model.User;
import com.liferay.portal.service.UserLocalServiceUtil;
import com.liferay.portlet.expando.model.ExpandoBridge;
import com.vaadin.data.HasValue;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.DateTimeField;
import com.vaadin.ui.Grid;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.components.grid.ItemClickListener;
import java.io.Serializable;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import org.vaadin.addons.filteringgrid.FilterGrid;
import org.vaadin.addons.filteringgrid.filters.InMemoryFilter;

public class GestorVisual extends CustomComponent {

	private FilterGrid<LineaGestorInscripciones> tableP;
	private Button credencialButton, guardar, darBajaUserButton, datosFiscalesButton, procesarLecturasButton;
	private NativeSelect<String> minLecturasSelect;
	private TextField horasFranja, minutosFranja;
	private Button btnBuscarPorEvento;
	private ArrayList<DateTimeField> fechasLecturas;
	private TextArea notasText;
	private CheckBox withCheck, efectivaCheck, showCheck, canceladaCheck, pagadaCheck, confirmacionAsistenciaCheck;
	private NativeSelect<String> eventoSelect, asistenciaFiltro, canceladaFiltro, tipoInscripcionFiltro,
			tipoEfectivaFiltro, diplomaFiltro, patrocinadorFiltro;
	private TextField nombreTextCampoBusqueda, apellidoTextCampoBusqueda, emailTextCampoBusqueda,
			nickTextCampoBusqueda;
	private int inscripcionSeleccionada;
	private int filasTabla = 10;
	private long idEvento, companyId;

	private List<Inscripcion> lista;

	/**
	 * Items are event ids as strings. Captions are looked up one by one through the service each
	 * time they are drawn, and an id that fails the lookup shows a null caption.
	 */
	private void rellenarEventos(Long idTipoEvento) {
		try {
			List<Evento> listaEventos = EventoLocalServiceUtil.getEventos(idTipoEvento);

			List<String> listaIdEventos = new ArrayList<String>();

			for (Evento evento : listaEventos) {
				listaIdEventos.add(String.valueOf(evento.getIdEvento()));
			}

			eventoSelect.setItems(listaIdEventos);

			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {
					try {
						return EventoLocalServiceUtil.getEvento(Long.parseLong(item)).getNombre();
					} catch (NumberFormatException | PortalException | SystemException e) {
						e.printStackTrace();
						return null;
					}
				}
			};

			eventoSelect.setItemCaptionGenerator(icg);
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}

	private void propiedadesEventoSelect() {
		eventoSelect.setEnabled(false);
		// Picking another event sets the new id and clears the forms. The per-column filters are
		// disabled until the search button loads that event's rows.
		eventoSelect.addValueChangeListener((Serializable & HasValue.ValueChangeListener<String>) event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener EventoSelect", 10, null);
			btnBuscarPorEvento.setEnabled(true);

			// A cleared selection keeps the previous idEvento, while the search button is still
			// enabled.
			if (event.getValue() != null) {
				idEvento = Long.parseLong(event.getValue().toString());
			}

			borrarFormularios();

			// desactivar filtros

			emailTextCampoBusqueda.setEnabled(false);
			nickTextCampoBusqueda.setEnabled(false);
			apellidoTextCampoBusqueda.setEnabled(false);
			nombreTextCampoBusqueda.setEnabled(false);
			diplomaFiltro.setEnabled(false);
			asistenciaFiltro.setEnabled(false);
			canceladaFiltro.setEnabled(false);
			tipoInscripcionFiltro.setEnabled(false);
			tipoEfectivaFiltro.setEnabled(false);
			patrocinadorFiltro.setEnabled(false);

		});
	}

	private void propiedadesGuardar() {
		guardar.setEnabled(false);
		guardar.addClickListener((Serializable & Button.ClickListener) event -> {
			UtilidadesYConstantesPortlets.ShowMsgWithLvl("listener botonGuardar", 10, null);
			// Save and the cancel box are disabled before the call, so a second click cannot send
			// the same change again. They come back only when another row is clicked.
			guardar.setEnabled(false);
			canceladaCheck.setEnabled(false);
			// Single selection mode means there is at most one selected row. If none is selected,
			// item.get() throws and the generic handler below catches it.
			Optional<LineaGestorInscripciones> item = tableP.getSelectedItems().stream().findFirst();

			try {
				String id = item.get().getId();
				long idl = Long.parseLong(id);

				ArrayList<Date> lecturasNuevas = new ArrayList<Date>();

				Date res;
				for (DateTimeField fecha : fechasLecturas) {
					// Each picker holds a LocalDateTime with no zone, so it is read in the
					// server's default zone before becoming a Date. For example, 10:00 in a server
					// set to UTC+1 is stored as 09:00 UTC.
					Instant instant = fecha.getValue().atZone(ZoneId.systemDefault()).toInstant();
					res = Date.from(instant);
					lecturasNuevas.add(res);
				}

				String notas = notasText.getValue();

				// The boolean after the attendance flag is always passed as false from this form,
				// and the notes are sent exactly as typed, empty included.
				InscripcionLocalServiceUtil.bwGuardarCambiosGestorInscripciones(companyId, idl,
						withCheck.getValue(), efectivaCheck.getValue(), pagadaCheck.getValue(), showCheck.getValue(),
						canceladaCheck.getValue(), confirmacionAsistenciaCheck.getValue(), false, lecturasNuevas,
						notas);

				// The list is rebuilt after the save, with non-cancelled registrations first and
				// cancelled ones after, so later readers see that order.
				lista = new ArrayList<Inscripcion>();

				List<Inscripcion> listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, false, companyId);
				List<Inscripcion> listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, true, companyId);

				lista.addAll(listaNoCanceladas);
				lista.addAll(listaCanceladas);

				UtilidadesYConstantesPortlets.showNotif("Los datos se han guardado correctamente",
						Notification.Type.HUMANIZED_MESSAGE);

			} catch (SystemException e) {
				// The save service reports date-validation failures only through this exact
				// message text, so renaming it on either side turns the user-facing warning into a
				// generic logged error.
				if ("Error lecturas".equals(e.getMessage())) {
					UtilidadesYConstantesPortlets.showNotif("Alguna fecha no coincide con la del evento",
							Notification.Type.ERROR_MESSAGE);
				} else {
					UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 1", 200, e);
					e.getMessage();
				}

			} catch (PortalException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 2", 200, e);
				e.printStackTrace();
			} catch (Exception e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("Error al guardar 3", 200, e);
				e.printStackTrace();
			}
		});
	}

	private void propiedadesTabla() {
		// The id column is hidden but kept, because the click and save handlers read the
		// registration id from the row's getId.
		tableP.addColumn(LineaGestorInscripciones::getId).setCaption("id").setHidable(true).setHidden(true);
		tableP.addColumn(LineaGestorInscripciones::getNombre).setCaption("Nombre").setHidable(true).setId("Nombre")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getApellido1).setCaption("Apellido 1").setHidable(true)
				.setId("Apellido 1").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getApellido2).setCaption("Apellido 2").setHidable(true)
				.setId("Apellido 2").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getNif).setCaption("NIF/NIE/CIF").setHidable(true)
				.setId("NIF/NIE/CIF").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getEmail).setCaption("Email").setHidable(true).setId("Email")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getNick).setCaption("Nick").setHidable(true).setHidden(true)
				.setId("Nick").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getLocalidad).setCaption("Localidad").setHidable(true)
				.setId("Localidad").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getProvincia).setCaption("Provincia").setHidable(true).setHidden(true)
				.setId("Provincia").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCp).setCaption("CP").setHidable(true).setId("CP")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCalle).setCaption("Calle").setHidable(true).setHidden(true).setId("Calle")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroLoc).setCaption("CentroLoc").setHidable(true)
				.setId("CentroLoc").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroProv).setCaption("CentroProv").setHidable(true)
				.setId("CentroProv").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCentroCp).setCaption("CentroCP").setHidable(true).setId("CentroCP")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCurso).setCaption("Curso").setHidable(true).setId("Curso")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		// The columns with coded values use the shared select filters instead of free text. Those
		// selects are the ones enabled and disabled when the event changes.
		tableP.addColumn(LineaGestorInscripciones::getTipoInscripcion).setCaption("TipoInscripción").setHidable(true).setId("TipoInscripción")
				.setFilter(tipoInscripcionFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCodigoInscripcion).setCaption("CodigoInscripcion").setHidable(true)
				.setId("CodigoInscripcion").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCodigoReserva).setCaption("CodigoReserva").setHidable(true)
				.setId("CodigoReserva").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getFechaSolicitud).setCaption("FechaSolicitud").setHidable(true)
				.setId("FechaSolicitud").setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getEfectiva).setCaption("Efectiva").setHidable(true).setId("Efectiva")
				.setFilter(tipoEfectivaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getCancelada).setCaption("Cancelada").setHidable(true).setId("Cancelada")
				.setFilter(canceladaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getAsistencia).setCaption("Asistencia").setHidable(true).setId("Asistencia")
				.setFilter(asistenciaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getDiploma).setCaption("Diploma").setHidable(true).setId("Diploma")
				.setFilter(diplomaFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getPatrocinador).setCaption("Patrocinador").setHidable(true).setId("Patrocinador")
				.setFilter(patrocinadorFiltro, InMemoryFilter.StringComparator.containsIgnoreCase());
		tableP.addColumn(LineaGestorInscripciones::getProfesion).setCaption("Profesión").setHidable(true).setId("Profesión")
				.setFilter(textFieldConFiltro(), InMemoryFilter.StringComparator.containsIgnoreCase());

		tableP.setSelectionMode(Grid.SelectionMode.SINGLE);
		tableP.setHeightByRows(filasTabla);

		tableP.setColumnReorderingAllowed(true);

		// The footer row at index 0 is shown below the table.
		tableP.addFooterRowAt(0);

		tableP.setFooterVisible(true);

		tableP.addItemClickListener((Serializable & ItemClickListener<LineaGestorInscripciones>) event -> {
			// The forms are cleared first so that values from the previous row never stay visible
			// when the new row fails to load.
			borrarFormularios();
			guardar.setEnabled(false);
			// The row id is kept as an int here but parsed as a long below. An id above
			// Integer.MAX_VALUE makes this line throw before any form field is loaded.
			inscripcionSeleccionada = Integer.parseInt(event.getItem().getId());
			credencialButton.setEnabled(false);
			LineaGestorInscripciones item = event.getItem();
			notasText.setEnabled(true);
			String id = item.getId();
			long idl = Long.parseLong(id);
			Inscripcion inscripcion = null;
			User user = null;

			try {
				inscripcion = InscripcionLocalServiceUtil.fetchInscripcion(idl);
				cargarFormularioDatosTabla(id, event.getItem(), inscripcion);
				// This lookup runs after the form is filled, so a missing user still leaves the
				// registration data on screen. The user stays null in that case.
				user = UserLocalServiceUtil.getUser(inscripcion
						.getCongresistaUserId());
			} catch (SystemException e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripción IdInscripcion: " + id + e.getMessage(),200);
			} catch (Exception e) {
				UtilidadesYConstantesPortlets.ShowMsgWithLvl("No encuentra la inscripción IdInscripcion: " + id + e.getMessage(),200);
			}

			// Sin inscripción no hay datos que mostrar en el formulario
			if (inscripcion == null) {
				return;
			}

			efectivaCheck.setValue(inscripcion.isEfectiva());
			confirmacionAsistenciaCheck.setValue(inscripcion.isAsistenciaConfirmada());
			canceladaCheck.setValue(inscripcion.isCancelada());
			showCheck.setValue(!inscripcion.isNoShow());
			withCheck.setValue(inscripcion.isWithDerechoCertificado());

			// A registration that is not yet effective can only be cancelled, and only if it is
			// not already cancelled. The attendance, show, certificate-right and paid boxes unlock
			// only once it is effective.
			if(!inscripcion.getEfectiva()){
				canceladaCheck.setEnabled(true);
				if(inscripcion.getCancelada()){
					canceladaCheck.setEnabled(false);
				}
				confirmacionAsistenciaCheck.setEnabled(false);
				showCheck.setEnabled(false);
				withCheck.setEnabled(false);
				pagadaCheck.setEnabled(false);
			}else{
				canceladaCheck.setEnabled(false);
				confirmacionAsistenciaCheck.setEnabled(true);
				showCheck.setEnabled(true);
				pagadaCheck.setEnabled(true);
			}

			// The certificate-right box follows the no-show flag. It is enabled only for a
			// registration marked as shown, and this overrides the setting made just above.
			if(inscripcion.getNoShow()){
				withCheck.setEnabled(false);
			}else {
				withCheck.setEnabled(true);
			}

			if(InscripcionLocalServiceUtil.isUsuarioBloqueable(user)) {
				darBajaUserButton.setEnabled(true);
			}else {
				darBajaUserButton.setEnabled(false);
			}

			if(inscripcion!=null) {
				// A credential can be issued only for an effective registration that is not
				// cancelled. In every other case the button stays disabled from the start of this
				// listener.
				if(!inscripcion.getCancelada() && inscripcion.getEfectiva()) {
					credencialButton.setEnabled(true);	
				}				
			}

			// A fiscal data id of 0 means the registration has no fiscal data attached.
			if(inscripcion.getIdDatosFiscales() == 0){
				datosFiscalesButton.setEnabled(false);
			}else {
				datosFiscalesButton.setEnabled(true);
			}

			// Loading the form sets checkbox values, which may fire their listeners, so save is
			// disabled again at the end and opens only after a real edit.
			guardar.setEnabled(false);

		});

	}

	private void propiedadesProcesarLecturasButton() {
		procesarLecturasButton.setEnabled(false);
		procesarLecturasButton.addClickListener((Serializable & Button.ClickListener) event -> {
				// The select holds ids as strings, so this cast matches the items set in
				// rellenarEventos. It throws if no event is selected.
				Long idEvento = Long.parseLong((String) eventoSelect.getValue());

				try {

					boolean derechoyShowMarcado = false;
					
					// Marking runs only when both the minimum reading count and the time slot are
					// given. Otherwise derechoyShowMarcado stays false and the user is told the
					// right was not marked, though the list is still reloaded.
					if(minLecturasSelect.getValue()!=null) {
						int minLecturas = Integer.parseInt(minLecturasSelect.getValue().toString());

						if(horasFranja.getValue()!= null && minutosFranja.getValue()!=null) {
							derechoyShowMarcado = InscripcionLocalServiceUtil.bwMarcarShowyDerechoSegunLecturas(idEvento, companyId, minLecturas, horasFranja.getValue(), minutosFranja.getValue());
						}
					}
					lista = new ArrayList<Inscripcion>();

					List<Inscripcion> listaNoCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, false, companyId);
					List<Inscripcion> listaCanceladas = InscripcionLocalServiceUtil.getAllInscripciones(idEvento, true, companyId);

					lista.addAll(listaNoCanceladas);
					lista.addAll(listaCanceladas);
					if(!derechoyShowMarcado) {
						UtilidadesYConstantesPortlets.showNotif("Show marcado correctamente, derecho no marcado",
								Notification.Type.HUMANIZED_MESSAGE);
					}else {
						UtilidadesYConstantesPortlets.showNotif("Show y derecho marcados correctamente",
								Notification.Type.HUMANIZED_MESSAGE);

					}

				} catch (SystemException e) {
					e.printStackTrace();
				} catch (PortalException e) {
					e.printStackTrace();
				}
		});
		
	}

	/**
	 * Returns an empty string when the user has no profesion attribute or reading it fails.
	 */
	private String getProfesion(User usuario) {
		ExpandoBridge expandoBridgeUser = null;
		String profesion = "";
		try {
			expandoBridgeUser = usuario.getExpandoBridge();
			profesion = expandoBridgeUser.getAttribute("profesion").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String profesionNombres = "";

		if (profesion.length() > 0) {
			// The stored value is a comma-separated list of ids. Spaces are stripped before
			// splitting, so "3, 7" gives ids "3" and "7", whose names are joined as "A - B".
			profesion = profesion.replaceAll(" ", "");
			String[] profesionArray = profesion.split(",");
			int i = 0;
			for (String espec : profesionArray) {
				try {
					// The counter only advances when a name is appended as the first entry. An id
					// that fails there is skipped, and the next good one still comes out without a
					// leading separator.
					if (i > 0) {
						profesionNombres = profesionNombres.concat(" - "
								+ UtilidadesYConstantesPortlets
										.getProfesionES(
												ProfesionLocalServiceUtil.getProfesion(espec)
														.getNombreProfesion()));
					} else {

						profesionNombres = profesionNombres.concat(UtilidadesYConstantesPortlets
								.getProfesionES(ProfesionLocalServiceUtil.getProfesion(espec).getNombreProfesion()));
						i += 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return profesionNombres;
	}

}
