/*
 * Round-trips a list of maps through a Datastore. Only the listed column names are copied, in the
 * given order, with 1-based row and column indexes, and the data is then read back as maps.
 */
package com.lordavex.base.util;

import static org.junit.Assert.assertEquals;

import com.lordavex.javax.datastore.Datastore;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ListToDsHelperTest {

	@Test
	public void listToDsThenDsToList() {
		Map<String, Object> row1 = new HashMap<String, Object>();
		row1.put("name", "北京");
		row1.put("amount", new BigDecimal("12.5"));
		// This key is not in the column list, so it never becomes a column, which is why
		// columnCount is 2.
		row1.put("skipped", "x");
		Map<String, Object> row2 = new HashMap<String, Object>();
		row2.put("name", "上海");
		Datastore ds = ListToDsHelper.ListToDs(Arrays.asList(row1, row2), new String[] { "name", "amount" });
		assertEquals(2, ds.rowCount());
		assertEquals(2, ds.columnCount());
		assertEquals("name", ds.getColumnName(1));
		// The BigDecimal comes back as a Double equal to 12.5.
		assertEquals(12.5, ds.getObject(1, 2));
		assertEquals("上海", ds.getItemString(2, 1));
		// A key missing from a row reads as an empty string through getItemString.
		assertEquals("", ds.getItemString(2, 2));

		List<Map> list = ListToDsHelper.DsToList(ds);
		// DsToList returns upper-case keys. DsToList2 with false still finds the row under the
		// original "name".
		assertEquals("北京", list.get(0).get("NAME"));
		assertEquals(12.5, list.get(0).get("AMOUNT"));
		assertEquals(null, list.get(1).get("AMOUNT"));
		assertEquals("上海", ((Map) ListToDsHelper.DsToList2(ds, false).get(1)).get("name"));
	}
}
