/*
 * Exports SQL results and in-memory rows through ExportUtils to Excel XML spreadsheets and to CSV,
 * then reads the output back to compare cell text. An in-memory HSQLDB table, created once per
 * class and held in a static connection, feeds every SQL case. The nested meta classes act as row
 * listeners that decide where a new worksheet begins, and ExportRowHandler is driven with a result
 * set handed to it directly.
 */
package com.lordavex.commons.export;

import static org.junit.Assert.assertEquals;

import com.lordavex.commons.orm.ibatis.ExportRowHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportUtilsTest {
	/**
	 * Ordering by ID keeps the asserted row order stable.
	 */
	private static final String SQL = "select ID, AREA, AMOUNT from ORDERS order by ID";

	private static Connection connection;

	@BeforeClass
	public static void createTable() throws Exception {
		// The named in-memory database lives while this connection is open, and the connection is
		// closed in close() after all tests.
		connection = DriverManager.getConnection("jdbc:hsqldb:mem:export", "SA", "");
		Statement st = connection.createStatement();
		st.execute("create table ORDERS (ID integer, AREA varchar(20), AMOUNT decimal(10,2))");
		// Row 2's angle brackets check that markup survives escaping and XML parsing. Row 3's null
		// amount checks that empty cells are written.
		st.execute("insert into ORDERS values (1, '北京', 120.50), (2, '上<海>', 80.00), (3, '广州', null)");
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	/** 工作表列表,每个工作表为各行单元格文本的列表 */
	private static List<List<String>> sheets(ByteArrayOutputStream out) throws Exception {
		// Parsing raw bytes lets the parser follow the encoding given in the XML declaration.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
		List<List<String>> sheets = new ArrayList<List<String>>();
		// Worksheets, rows and cells are collected in document order, so list positions match
		// sheet and row order.
		NodeList worksheets = doc.getElementsByTagName("Worksheet");
		for (int s = 0; s < worksheets.getLength(); s++) {
			List<String> rows = new ArrayList<String>();
			NodeList rowNodes = ((Element) worksheets.item(s)).getElementsByTagName("Row");
			for (int r = 0; r < rowNodes.getLength(); r++) {
				StringBuilder row = new StringBuilder();
				NodeList cells = ((Element) rowNodes.item(r)).getElementsByTagName("Cell");
				for (int c = 0; c < cells.getLength(); c++)
					row.append(c == 0 ? "" : "|").append(cells.item(c).getTextContent());
				rows.add(row.toString());
			}
			sheets.add(rows);
		}
		return sheets;
	}

	private static List<Map<String, Object>> rows() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Amounts mix a Double, a null and an Integer. These print as "120.5", empty and "40",
		// unlike the SQL decimal column, which prints "120.50".
		for (Object[] values : new Object[][] { { 1, "北京", 120.5 }, { 2, "上海", null }, { 3, "广州", 40 } }) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", values[0]);
			row.put("area", values[1]);
			row.put("amount", values[2]);
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void toExcelFromSql() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportUtils.toExcel(out, connection, SQL);
		// The SQL export writes column labels as the first row, and decimal(10,2) values keep two
		// places.
		assertEquals(Arrays.asList(Arrays.asList("ID|AREA|AMOUNT", "1|北京|120.50", "2|上<海>|80.00", "3|广州|")), sheets(out));
		assertEquals(true, new String(out.toByteArray(), "GBK").startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?>"));
	}

	@Test
	public void toExcelFromACollectionWithDataIndexHeaderAndFooter() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DefaultExportMeta meta = new DefaultExportMeta(out, rows());
		meta.setDataIndex(Arrays.asList("area", "amount"));
		meta.setPageHeader(Arrays.asList("地区", "金额"));
		meta.setPageFooter(Arrays.asList("合计", "160.5"));
		ExportUtils.toExcel(meta);
		// dataIndex picks and orders the columns, so "id" is left out. The page header replaces
		// the key names, and the footer is added as the last row.
		assertEquals(Arrays.asList(Arrays.asList("地区|金额", "北京|120.5", "上海|", "广州|40", "合计|160.5")), sheets(out));
	}

	@Test
	public void rowListenersStartANewSheet() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportUtils.toExcel(new CollectionMeta(out, rows()));
		// nextPage is true at rowNum 3, so the third data row opens a second sheet. No header row
		// is written for this collection.
		assertEquals(Arrays.asList(Arrays.asList("1|北京|120.5", "2|上海|"), Arrays.asList("3|广州|40")), sheets(out));

		out = new ByteArrayOutputStream();
		ExportUtils.toExcel(new SqlMeta(out));
		List<List<String>> sheets = sheets(out);
		// rs.getRow() > 1 is true for every row after the first, so each of the three rows gets
		// its own sheet, and each sheet repeats the column header.
		assertEquals(3, sheets.size());
		assertEquals(Arrays.asList("ID|AREA|AMOUNT", "2|上<海>|80.00"), sheets.get(1));
	}

	@Test
	public void toCsvFromSqlAndFromACollection() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportUtils.toCsv(out, connection, SQL);
		// Every non-null value is quoted and a null leaves an empty field. \r is stripped so
		// either line ending passes.
		assertEquals("\"ID\",\"AREA\",\"AMOUNT\"\n\"1\",\"北京\",\"120.50\"\n\"2\",\"上<海>\",\"80.00\"\n\"3\",\"广州\",\n",
				new String(out.toByteArray(), "GBK").replace("\r", ""));

		out = new ByteArrayOutputStream();
		ExportUtils.toCsv(out, rows());
		assertEquals(true, new String(out.toByteArray(), "GBK").replace("\r", "").contains("\"2\",\"上海\",\n"));
	}

	@Test
	public void exportRowHandlerExportsAResultSetHandedToIt() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No data or SQL is given, because the handler supplies the result set itself.
		DefaultExportMeta meta = new DefaultExportMeta(out, null, null);
		meta.setPageName("订单");
		ExportRowHandler handler = new ExportRowHandler(meta);
		ResultSet rs = connection.createStatement().executeQuery("select AREA from ORDERS where ID > 1 order by ID");
		handler.setResultSet(rs);
		handler.export();
		assertEquals(Arrays.asList(Arrays.asList("AREA", "上<海>", "广州")), sheets(out));
		// The sheet is named from the page name with "1" appended.
		assertEquals(true, new String(out.toByteArray(), "GBK").contains("<Worksheet ss:Name=\"订单1\">"));
	}

	private static class CollectionMeta extends DefaultExportMeta implements CollectionExportExcelRowListener {
		CollectionMeta(OutputStream out, Collection<Map<String, Object>> data) {
			super(out, data);
		}

		public boolean nextPage(Map<String, Object> currentRow, Map<String, Object> prevRow, int rowNum) {
			return rowNum == 3;
		}
	}

	private static class SqlMeta extends DefaultExportMeta implements SqlExportExcelRowListener {
		SqlMeta(OutputStream out) {
			super(out, connection, SQL);
		}

		public boolean nextPage(ResultSet rs) {
			try {
				return rs.getRow() > 1;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
