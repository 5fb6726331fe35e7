/*
 * Base for the wizard steps. It holds the shared panel, caption, bundle and controller, and fixes
 * the hooks each step implements for error messages, validation and receiving the controller. It
 * also fills linked province and municipality combo boxes for a country, wiring a listener so that
 * choosing a province loads and enables its municipalities. Lookups go through the location
 * services; failures when loading a list are printed and leave that combo's items as they were.
 */
package com.lorvotra.livemed.registroyperfil.ui.view;

import com.lorvotra.livemed.registroyperfil.ui.controller.Controlador;
import com.lorvotra.livemed.util.ui.view.UtilidadesYConstantesPortlets;
import com.lorvotra.servicios.customliferayapi.NoSuchMunicipioException;
import com.lorvotra.servicios.customliferayapi.model.CAutonoma;
import com.lorvotra.servicios.customliferayapi.model.Municipio;
import com.lorvotra.servicios.customliferayapi.model.Provincia;
import com.lorvotra.servicios.customliferayapi.service.CAutonomaLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.MunicipioLocalServiceUtil;
import com.lorvotra.servicios.customliferayapi.service.ProvinciaLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.util.Validator;
import com.vaadin.shared.Registration;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.ItemCaptionGenerator;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.vaadin.teemu.wizards.WizardStep;

public abstract class GeneralStep implements WizardStep {

	/** Controlador */
	protected Controlador controlador;
	/** Panel. */
	protected VerticalLayout panel;
	protected String caption;

	/**
	 * Package-private, so a subclass that declares its own rb field hides this one.
	 */
	ResourceBundle rb;
	/** The province listener added by the last rellenarProvinciasPais call. */
	private Registration provinciaListener;

	/**
	 * Constructor
	 */
	public GeneralStep(ResourceBundle rb) {

		this.panel = new VerticalLayout();
		this.rb = rb;
		// Called from the constructor, before any subclass constructor body or field initializer
		// runs. Implementations may use the parameter and panel, but subclass fields are still
		// unset, and any subclass field with an initializer is overwritten afterwards.
		cargarMensajesError(rb);
	}

	/**
	 * Cargar los mensajes de error
	 * 
	 * @param rb
	 */
	protected abstract void cargarMensajesError(ResourceBundle rb);

	/**
	 * Carga el controlador
	 * 
	 * @param controlador
	 */
	public abstract void cargarControlador(Controlador controlador);

	/**
	 * Comprobar las validaciones
	 * 
	 * @return
	 */
	protected abstract boolean comprueboValidaciones();
	
	/**
	 * Eliminar los errores
	 */
	protected abstract void eliminarEtiquetarError();

	/**
	 * Al seleccionar un país, carga las provincias y las localidades
	 * 
	 * @param comboProvincia
	 * @param comboLocalidad
	 * @param idPais
	 */
	protected void rellenarProvinciasPais(ComboBox<String> comboProvincia, ComboBox<String> comboLocalidad, String idPais) {
		try {
			List<CAutonoma> listaCAutonomas = new ArrayList<CAutonoma>();
			List<Provincia> listaProvincias = new ArrayList<Provincia>();

			List<String> listaIdProvincias = new ArrayList<>();
			
			listaCAutonomas = CAutonomaLocalServiceUtil.getCAutonomas(idPais);

			for (CAutonoma cAutonoma : listaCAutonomas) {
				// Provinces from every region of the country are gathered into one list, region by
				// region.
				listaProvincias.addAll(ProvinciaLocalServiceUtil.getProvincias(cAutonoma.getIdCAutonoma()));
			}

			// Only the Spain id is sorted, using Provincia's natural order; other countries keep
			// the order the service returns.
			if (idPais.equals(UtilidadesYConstantesPortlets.ID_PAIS_ESPANA))
				Collections.sort(listaProvincias);

			for (Provincia prov : listaProvincias) {
				listaIdProvincias.add(prov.getIdProvincia());

			}
			// Items are province ids; the caption generator looks up each name per item and shows
			// null when the lookup fails.
			comboProvincia.setItems(listaIdProvincias);
			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {
					try {
						return ProvinciaLocalServiceUtil.getProvincia(item).getNombreProvincia();
					} catch (PortalException e) {
						e.printStackTrace();
					} catch (SystemException e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			comboProvincia.setItemCaptionGenerator(icg);

		} catch (SystemException e) {
			e.printStackTrace();
		}

		// Registered outside the try, so it is added even if loading fails. Each call replaces the
		// listener of the previous call, so a change reloads the municipalities once.
		if (provinciaListener != null)
			provinciaListener.remove();
		// There is one listener per step instance, so calling this for a second pair of combos
		// removes the listener on the first pair.
		provinciaListener = comboProvincia.addValueChangeListener(event -> {
			// A cleared province disables the municipality combo and drops its selection; any
			// other value reloads the list for that province and enables the combo.
			if (!Validator.isNull(event.getValue())) {
				rellenarMunicipios(event.getValue(), comboLocalidad); 
				comboLocalidad.setEnabled(true);
			} else {
				comboLocalidad.setEnabled(false);
				comboLocalidad.setSelectedItem(null);
			}

		});

	}

	private void rellenarMunicipios(String idProvincia, ComboBox<String> comboLocalidad) {
		List<String> listaCombo = new ArrayList<>();
		try {
			// Municipalities are listed by id, and their names are fetched with both the province
			// id and the municipality id, so the captions depend on the idProvincia captured here.
			List<Municipio> listaMunicipios = MunicipioLocalServiceUtil.getMunicipios(idProvincia);
			for (Municipio mun : listaMunicipios) {
				listaCombo.add(mun.getIdMunicipio());
			}

			comboLocalidad.setItems(listaCombo);

			ItemCaptionGenerator<String> icg = new ItemCaptionGenerator<String>() {
				private static final long serialVersionUID = 1L;

				@Override
				public String apply(String item) {
					try {
						return MunicipioLocalServiceUtil.getMunicipio(idProvincia, item).getNombreMunicipio();
					} catch (NoSuchMunicipioException | SystemException e1) {
						e1.printStackTrace();
					}
					return null;
				}
			};
			comboLocalidad.setItemCaptionGenerator(icg);

		} catch (SystemException e) {

			// When the list fails to load, the municipality combo keeps its previous items.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBack() {
		// The default lets the wizard go back; a step that must not be left backwards overrides
		// it, as DatosEvento does.
		return true;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	@Override
	public Component getContent() {
		// The wizard shows this panel as the step's content, and subclasses add their forms to it.
		return panel;
	}

}
