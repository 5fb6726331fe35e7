/*
 * Wizard step that lists the courses open for registration as radio options and records the chosen
 * one in the controller. The list is filled only when cargarControlador supplies the controller,
 * using its company id; until then the group has no options. Each option is a map entry from an
 * event to its display text, ordered by event start date. Advancing requires a selection, passes
 * the event id to the controller and loads that event's payment options. Moving back from this
 * step is refused.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.model.Evento;
import com.lorvotra.servicios.customliferayapi.model.TipoEvento;
import com.lorvotra.servicios.customliferayapi.model.TipoInscripcion;
import com.lorvotra.servicios.customliferayapi.service.EventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoEventoLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.TipoInscripcionLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.data.Binder;
import com.vaadin.shared.ui.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.RadioButtonGroup;
import com.vaadin.ui.VerticalLayout;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

public class DatosEvento extends GeneralStep {

	private GridLayout elegirEvento;
	/**
	 * Id of the event chosen on the last successful advance; it stays 0 until then.
	 */
	private long idEventoCurso;

	/** RadioButtonGroup. */
	private RadioButtonGroup evento;
	private Label errorEvento;
	private VerticalLayout mensajesError;

	public DatosEvento(ResourceBundle rb) {

		super(rb);
		// Set after super(rb) returns and then used by formulario as the radio group's caption.
		this.caption = "Curso";

		panel.addComponent(formulario());
	}

	/**
	 * Formulario de selección del evento.
	 * 
	 * @return
	 */
	private GridLayout formulario() {

		Binder binder = new Binder();

		// Three rows are declared; the group sits in row 0 and the error area in row 1.
		elegirEvento = new GridLayout(1, 3);
		evento = new RadioButtonGroup();
		// comprueboValidaciones checks the selection itself and shows the error message.
		binder.forField(evento).asRequired();
		evento.setCaption(caption);

		mensajesError = new VerticalLayout();

		elegirEvento.addComponent(evento, 0, 0);
		elegirEvento.setComponentAlignment(evento, Alignment.MIDDLE_CENTER);
		elegirEvento.addComponent(mensajesError, 0, 1);
		elegirEvento.setComponentAlignment(mensajesError, Alignment.MIDDLE_CENTER);

		elegirEvento.setSizeFull();
		elegirEvento.setSpacing(true);
		elegirEvento.setMargin(true);

		return elegirEvento;
	}

	/**
	 * Obtiene el listado de cursos y lo carga en el RadioButtonGroup.
	 * 
	 * @param companyId
	 */
	private void rellenarEventos(long companyId) {

		HashMap<Evento, String> tabla = new HashMap<>();
		ValueComparator bvc = new ValueComparator(tabla);
		// The tree map orders events by start date through ValueComparator; the hash map collects
		// the entries first and is copied into it after the loop.
		TreeMap<Evento, String> sorted_map = new TreeMap<Evento, String>(bvc);

		List<TipoInscripcion> listaTipoIns = null;
		try {
			listaTipoIns = TipoInscripcionLocalServiceUtil.getTipoInscripcions(false, true, companyId);

			for (TipoInscripcion tipoIns : listaTipoIns) {
				// For each listed registration type, the code looks up the event, its type and the
				// event's first registration type. The event enters the list only when that type
				// is not secret, registration opened before now and closes after now, and the
				// event itself ends after now.
				Evento event = EventoLocalServiceUtil.getEvento(tipoIns.getIdEvento());
				long idTipoEvento = event.getIdTipoEvento();

				String tipoEvento = "";
				SimpleDateFormat formato = new SimpleDateFormat("dd-MM-yyyy");
				String fecha = formato.format(event.getFechaInicio());
				TipoEvento tipoDeEvento = TipoEventoLocalServiceUtil.getTipoEvento(idTipoEvento);

				// get(0) throws IndexOutOfBoundsException when the event has no registration type;
				// the catch below then ends the whole loop silently, keeping the events already
				// collected.
				Long idTipoInscripcion = TipoInscripcionLocalServiceUtil.getTipoInscripcions(event.getIdEvento(), false)
						.get(0).getIdTipoInscripcion();
				TipoInscripcion tipoInscripcion = TipoInscripcionLocalServiceUtil
						.getTipoInscripcion(idTipoInscripcion);
				// The price part stays empty, so each caption ends with the separator: the start
				// date as dd-MM-yyyy, a dash, the event type name in parentheses, then two spaces,
				// a dash and a space.
				String precioString = "";

				tipoEvento = tipoDeEvento.getNombre();

				String cadena = fecha + " - (" + tipoEvento + ")  - " + precioString;
				if (tipoInscripcion.getSecreto() == false && event.getFechaInicioInscripcion().before(new Date())
						&& event.getFechaFinInscripcion().after(new Date()) && event.getFechaFin().after(new Date())) {
					tabla.put(event, cadena);
				}
			}
		} catch (IndexOutOfBoundsException e) {

		} catch (SystemException e1) {
			// On a service error the user is warned, but the events collected before the failure
			// are still shown below.
			e1.printStackTrace();
			UtilidadesYConstantesPortlets.showNotif("No se han podido cargar todos los cursos, vuelve a intentarlo pasados unos minutos", Notification.Type.ERROR_MESSAGE);
		} catch (PortalException e1) {
			e1.printStackTrace();
			UtilidadesYConstantesPortlets.showNotif("No se han podido cargar todos los cursos, vuelve a intentarlo pasados unos minutos", Notification.Type.ERROR_MESSAGE);
		}

		// putAll and setItems sit after the catch blocks, so they run whatever happened in the
		// loop; calling this method again replaces the options.
		sorted_map.putAll(tabla);
		// The items are the map entries; each option shows the entry's description.
		evento.setItems(sorted_map.entrySet());
		evento.setItemCaptionGenerator(entrada -> ((Map.Entry<Evento, String>) entrada).getValue());

	}

	class ValueComparator implements Comparator<Evento> {

		Map<Evento, String> base;

		public ValueComparator(Map<Evento, String> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		@Override
		public int compare(Evento a, Evento b) {
			// Earlier start comes first. Because 0 is never returned, two events with the same
			// start date both stay, and TreeMap lookups such as get or containsKey never find a
			// key; only iteration over the entries works.
			if (a.getFechaInicio().before(b.getFechaInicio())) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	@Override
	protected void cargarMensajesError(ResourceBundle rb) {
		// Fixed text, not read from the bundle.
		errorEvento = new Label("<span style='color:#ff0000'>El campo <i>Curso</i> es requerido</span>");
		errorEvento.setContentMode(ContentMode.HTML);

	}

	@Override
	protected boolean comprueboValidaciones() {
		// Curso
		if (Validator.isNull(evento.getValue())) {
			// Shows the label under the group, and also shows the same text, passed through
			// getMsgWithOutColor, as a warning notification.
			mensajesError.addComponent(errorEvento);
			UtilidadesYConstantesPortlets.showNotif(
					UtilidadesYConstantesPortlets.getMsgWithOutColor(errorEvento.getValue()),
					Notification.Type.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void cargarControlador(Controlador controlador) {
		this.controlador = controlador;

		// Filling waits for the controller because the company id comes from it.
		rellenarEventos(controlador.getCompanyId());

	}

	@Override
	protected void eliminarEtiquetarError() {
		mensajesError.removeAllComponents();
	}

	@Override
	public boolean onBack() {
		// Refusing keeps the user on this step when Back is pressed.
		return false;
	}

	public long getIdEvento() {
		return idEventoCurso;
	}

	@Override
	public boolean onAdvance() {
		eliminarEtiquetarError();

		if (comprueboValidaciones()) {

			// Los elementos del grupo son entradas evento -> descripción
			long idEvento = ((Map.Entry<Evento, String>) evento.getValue()).getKey().getIdEvento();
			idEventoCurso = idEvento;

			// The controller receives the event id, then the registration-type setting for it,
			// then loads that event's payment options; all three run only after the selection
			// passed validation.
			controlador.setIdEvento(idEvento);
			controlador.setIdTipoInscripcion(idEvento, false);

			controlador.cargarFormaPago(idEvento);

			return true;
		}
		return false;
	}

}
