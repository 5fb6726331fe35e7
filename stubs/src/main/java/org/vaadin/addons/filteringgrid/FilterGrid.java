// Stand-in for the FilteringGrid add-on's FilterGrid, built on Vaadin's Grid: each column may get a
// filter component (setFilter), which sits in a header row above the column. The grid's in-memory
// items are those that pass all filters together, read at each fetch, and any filter change
// refreshes the grid.
package org.vaadin.addons.filteringgrid;

import com.vaadin.data.HasValue;
import com.vaadin.data.ValueProvider;
import com.vaadin.data.provider.DataProvider;
import com.vaadin.data.provider.ListDataProvider;
import com.vaadin.server.SerializableBiPredicate;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Grid;
import com.vaadin.ui.components.grid.HeaderRow;
import com.vaadin.ui.renderers.AbstractRenderer;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.addons.filteringgrid.filters.InMemoryFilter;

public class FilterGrid<T> extends Grid<T> {

	private static final long serialVersionUID = 1L;

	private final List<InMemoryFilter<T, ?, ?>> filtros = new ArrayList<>();
	private HeaderRow filaFiltros;

	public static class Column<T, V> extends Grid.Column<T, V> {

		private static final long serialVersionUID = 1L;

		protected <P> Column(ValueProvider<T, V> valueProvider, ValueProvider<V, P> presentationProvider,
				AbstractRenderer<? super T, ? super P> renderer) {
			super(valueProvider, presentationProvider, renderer);
		}

		@Override
		public Column<T, V> setCaption(String caption) {
			super.setCaption(caption);
			return this;
		}

		@Override
		public Column<T, V> setHidable(boolean hidable) {
			super.setHidable(hidable);
			return this;
		}

		@Override
		public Column<T, V> setHidden(boolean hidden) {
			super.setHidden(hidden);
			return this;
		}

		@Override
		public Column<T, V> setId(String id) {
			super.setId(id);
			return this;
		}

		/**
		 * Puts the component in the filter row above this column; an item then shows only while
		 * the comparator accepts its value in this column against the component's value (or the
		 * component is empty).
		 */
		@SuppressWarnings("unchecked")
		public <F, C extends Component & HasValue<F>> Column<T, V> setFilter(C filterComponent,
				SerializableBiPredicate<? super V, ? super F> comparator) {
			((FilterGrid<T>) getGrid()).anadirFiltro(this, filterComponent,
					new InMemoryFilter<>(getValueProvider(), filterComponent, comparator));
			return this;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> Column<T, V> addColumn(ValueProvider<T, V> valueProvider) {
		return (Column<T, V>) super.addColumn(valueProvider);
	}

	@Override
	protected <V, P> Column<T, V> createColumn(ValueProvider<T, V> valueProvider,
			ValueProvider<V, P> presentationProvider, AbstractRenderer<? super T, ? super P> renderer) {
		return new Column<>(valueProvider, presentationProvider, renderer);
	}

	/** Items set later (setItems) are filtered too. */
	@SuppressWarnings("unchecked")
	@Override
	public void setDataProvider(DataProvider<T, ?> dataProvider) {
		super.setDataProvider(dataProvider);
		if (dataProvider instanceof ListDataProvider) {
			((ListDataProvider<T>) dataProvider).setFilter(this::pasaFiltros);
		}
	}

	private boolean pasaFiltros(T item) {
		for (InMemoryFilter<T, ?, ?> filtro : filtros) {
			if (!filtro.test(item)) {
				return false;
			}
		}
		return true;
	}

	private void anadirFiltro(Column<T, ?> columna, Component componente, InMemoryFilter<T, ?, ?> filtro) {
		if (filaFiltros == null) {
			filaFiltros = appendHeaderRow();
		}
		// A component has one parent: like Vaadin's layouts, the header cell takes it from where it
		// was.
		if (componente.getParent() instanceof ComponentContainer) {
			((ComponentContainer) componente.getParent()).removeComponent(componente);
		}
		if (componente.getWidth() < 0) {
			componente.setWidth("100%");
		}
		filaFiltros.getCell(columna).setComponent(componente);
		filtros.add(filtro);
		((HasValue<?>) componente).addValueChangeListener(event -> getDataProvider().refreshAll());
	}
}
