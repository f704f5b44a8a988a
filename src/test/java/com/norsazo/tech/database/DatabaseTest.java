/*
 * Tests Database on the Robolectric application context, with a new instance built before each
 * test. Rows are keyed by an id string. saveRecord acts as insert-or-update and adds tables and
 * columns as needed. insertRecord returns a generated id, and rows from both paths live in one
 * table. selectAll combines a filter, an order and page/rows paging, and a filter given a value
 * through setValue limits which columns come back.
 */
package com.norsazo.tech.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norsazo.common.List;
import com.norsazo.common.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Database db;

	@Before
	public void open() {
		db = new Database(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the arguments as alternating key, value pairs; an odd count throws at pairs[i + 1].
	 */
	private static Map row(String... pairs) {
		Map map = new Map();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void savesBySIdCreatingTablesAndColumnsOnDemand() {
		assertNull(db.selectRecord("Note", "k1"));
		db.saveRecord("Note", "k1", row("Title", "a"));
		// Saving k1 again overwrites Title and adds a Body column that the first save lacked; the
		// row count stays at one per id.
		db.saveRecord("Note", "k1", row("Title", "b", "Body", "new column"));
		db.saveRecord("Note", "k2", row("Title", "c"));

		assertEquals(2, db.countRows("Note"));
		assertEquals("b", db.selectRecord("Note", "k1").getValue("Title"));
		assertEquals("new column", db.selectRecord("Note", "k1").getValue("Body"));
		// select returns rows in the order they were first stored, so k1 comes before k2.
		assertEquals("k1", ((Record) db.select("Note").get(0)).getId());

		db.deleteRecord("Note", "k1");
		assertNull(db.selectRecord("Note", "k1"));
		assertEquals(1, db.countRows("Note"));
	}

	@Test
	public void insertedAndSavedRowsShareATable() {
		// The inserted row comes back first and the row saved under "server1" second, so both
		// kinds share one ordering.
		String id = db.insertRecord("Memo", row("Text", "x"));
		db.updateRecord("Memo", id, row("Text", "y"));
		db.saveRecord("Memo", "server1", row("Text", "s"));
		assertEquals("y", db.selectRecord("Memo", id).getValue("Text"));
		assertEquals(id, ((Record) db.select("Memo").get(0)).getId());
		assertEquals("server1", ((Record) db.select("Memo").get(1)).getId());
		db.deleteRecord("Memo", id);
		assertEquals(1, db.countRows("Memo"));
	}

	/**
	 * Concatenates the N values in result order, so one string shows both which rows matched and
	 * their order.
	 */
	private String ids(TextHolder filter, Order order, int page, int rows) {
		List records = db.selectAll("Num", filter, order, page, rows);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < records.items.size(); i++) {
			sb.append(((Record) records.get(i)).getValue("N"));
		}
		return sb.toString();
	}

	@Test
	public void filtersOrdersAndPages() {
		for (int n = 1; n <= 5; n++) {
			db.saveRecord("Num", "id" + n, row("N", String.valueOf(n)));
		}
		// Null filter and order with page 0 and rows 0 return all five rows in stored order.
		// Values are single digits, so text and numeric comparison agree.
		assertEquals("3", ids(new KeyValuePair("N", "3"), null, 0, 0));
		assertEquals("1245", ids(new NotEqualFilter("N", "3"), null, 0, 0));
		assertEquals("45", ids(new GreaterThanFilter("N", "3"), null, 0, 0));
		assertEquals("345", ids(new GreaterOrEqualFilter("N", "3"), null, 0, 0));
		assertEquals("12", ids(new LessThanFilter("N", "3"), null, 0, 0));
		assertEquals("123", ids(new LessOrEqualFilter("N", "3"), null, 0, 0));
		assertEquals("54321", ids(null, new Order("N", true), 0, 0));
		// Pages count from 1: with 2 rows per page, page 2 holds rows 3–4 ("34") and page 3 only
		// row 5.
		assertEquals("34", ids(null, null, 2, 2));
		assertEquals("5", ids(null, null, 3, 2));

		TextHolder selected = new GreaterThanFilter("N", "4");
		// With the value set to "N", selectFiltered returns only the N column, so each record
		// holds one value.
		selected.setValue("N");
		List records = db.selectFiltered("Num", selected);
		assertEquals(1, records.items.size());
		assertEquals("5", ((Record) records.get(0)).getValue("N"));
		assertEquals(1, ((Record) records.get(0)).getValues().size());
	}
}
