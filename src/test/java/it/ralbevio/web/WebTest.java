/*
 * Unit tests that need no server. They run LocalDataModel against an in-memory manager that counts
 * its calls, and check DateFlowerConverter's parsing and null handling.
 */
package it.ralbevio.web;

import static org.junit.Assert.*;

import it.ralbevio.ejb3.EJBManager;
import it.ralbevio.par.Ricerca;
import it.ralbevio.web.datamodel.LocalDataModel;
import it.ralbevio.web.utils.DateFlowerConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.faces.convert.ConverterException;

import org.junit.Test;

public class WebTest {

	@Test
	public void localDataModelPagesThroughTheManager() {
		final List<String> righe = Arrays.asList("a", "b", "c", "d", "e", "f");
		final int[] chiamate = new int[2];
		EJBManager manager = new EJBManager() {
			public List getList(Object ricerca, int startRow, int pageSize) {
				chiamate[0]++;
				return righe.subList(startRow, startRow + pageSize);
			}

			public int getListSize(Object ricerca) {
				chiamate[1]++;
				// The count is one short of the list, so row f lies past it and is never read.
				return righe.size() - 1;
			}
		};
		LocalDataModel model = new LocalDataModel(2, new Ricerca(), manager);
		StringBuilder letto = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			model.setRowIndex(i);
			if (model.isRowAvailable())
				letto.append(model.getRowData());
		}
		assertEquals("abcde", letto.toString());
		assertEquals(5, model.getRowCount());
		// Indices 0 to 4 cover pages 0, 1 and 2, which means three fetches. Index 5 fails the
		// count check before any fetch, and the count is asked for only once.
		assertEquals(3, chiamate[0]);
		assertEquals(1, chiamate[1]);
	}

	@Test
	public void dateFlowerConverter() {
		DateFlowerConverter conv = new DateFlowerConverter();
		// The time is truncated to whole seconds because toString() drops milliseconds and the
		// parsed Date must compare equal.
		Date ora = new Date(System.currentTimeMillis() / 1000 * 1000);
		assertEquals(ora, conv.getAsObject(null, null, ora.toString()));
		try {
			conv.getAsObject(null, null, "07-03-2010");
			fail();
		} catch (ConverterException e) {
		}
		// A null value converts to an empty string, not to null.
		assertEquals("", conv.getAsString(null, null, null));
	}

}
