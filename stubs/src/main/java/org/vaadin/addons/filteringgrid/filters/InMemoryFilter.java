// Stand-in for the FilteringGrid add-on's InMemoryFilter: one column filter of a FilterGrid. It
// compares the column's value of an item with the current value of its filter component; an empty
// filter component lets every item through.
package org.vaadin.addons.filteringgrid.filters;

import com.vaadin.data.HasValue;
import com.vaadin.data.ValueProvider;
import com.vaadin.server.SerializableBiPredicate;
import com.vaadin.server.SerializablePredicate;

import org.apache.commons.lang3.StringUtils;

public class InMemoryFilter<T, V, F> implements SerializablePredicate<T> {

	private static final long serialVersionUID = 1L;

	/** Compares a column's text (first) with the filter's text (second). */
	public interface StringComparator extends SerializableBiPredicate<String, String> {

		/** True when the column's text holds the filter's text, letter case aside. */
		static StringComparator containsIgnoreCase() {
			return (valor, filtro) -> StringUtils.containsIgnoreCase(valor, filtro);
		}
	}

	private final ValueProvider<T, V> valueProvider;
	private final HasValue<F> component;
	private final SerializableBiPredicate<? super V, ? super F> comparator;

	public InMemoryFilter(ValueProvider<T, V> valueProvider, HasValue<F> component,
			SerializableBiPredicate<? super V, ? super F> comparator) {
		this.valueProvider = valueProvider;
		this.component = component;
		this.comparator = comparator;
	}

	@Override
	public boolean test(T item) {
		return component.isEmpty() || comparator.test(valueProvider.apply(item), component.getValue());
	}
}
