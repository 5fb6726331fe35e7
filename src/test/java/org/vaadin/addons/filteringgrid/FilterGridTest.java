package org.vaadin.addons.filteringgrid;

import static org.junit.Assert.assertEquals;

import com.vaadin.data.provider.Query;
import com.vaadin.ui.NativeSelect;
import com.vaadin.ui.TextField;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.vaadin.addons.filteringgrid.filters.InMemoryFilter;

public class FilterGridTest {

	@Test
	public void losFiltrosDeLasColumnasSeSuman() {
		FilterGrid<String[]> grid = new FilterGrid<>();
		TextField nombre = new TextField();
		NativeSelect<String> cancelada = new NativeSelect<>();
		cancelada.setItems("SI", "NO");
		grid.addColumn(fila -> fila[0]).setCaption("Nombre")
				.setFilter(nombre, InMemoryFilter.StringComparator.containsIgnoreCase());
		grid.addColumn(fila -> fila[1]).setCaption("Cancelada")
				.setFilter(cancelada, InMemoryFilter.StringComparator.containsIgnoreCase());
		grid.setItems(Arrays.asList(new String[] { "Ana Pérez", "NO" }, new String[] { "Juana López", "SI" },
				new String[] { "Mario Ruiz", "NO" }));

		nombre.setValue("AN");
		cancelada.setValue("NO");

		List<String> visibles = grid.getDataProvider().fetch(new Query<>()).map(fila -> fila[0])
				.collect(Collectors.toList());
		assertEquals(Arrays.asList("Ana Pérez"), visibles);
	}
}
