/*
 * Streams an export as SpreadsheetML text, splitting it into worksheets and tracking whether a Row
 * element is open so cells can be written one at a time. Subclasses call init, then begin, then
 * writeCell and nextRow for each data row, nextPage to start a new sheet, and end to close the
 * workbook. Each sheet opens with the header row, and the last sheet closes with the footer row.
 */
package com.lordavex.commons.export;

import com.lordavex.commons.lang.StringUtils;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.List;

/**
 * 导出为Excel 2003 XML(SpreadsheetML)工作簿,writer的字符集为GBK.<br>
 * 每个工作表(页)以页头为第一行,工作簿以页脚行结束.
 */
public abstract class ExportExcel implements Export {
	protected ExportMeta meta;

	/** 当前工作表序号,从1开始 */
	private int page;

	/** 当前行是否已经开始 */
	private boolean rowOpen;

	/*
	 * (non-Javadoc)
	 * @see com.lordavex.commons.export.Export#execute(com.lordavex.commons.export.ExportMeta)
	 */
	public void execute(ExportMeta meta) throws Exception {
		// The GBK writer matches the encoding that begin declares in the XML prolog.
		execute(meta, new PrintWriter(new BufferedWriter(
				new OutputStreamWriter(meta.getOutputStream(), "GBK"))));
	}

	protected void init(ExportMeta meta) {
		this.meta = meta;
		page = 0;
		rowOpen = false;
	}

	/**
	 * 开始工作簿和第一个工作表
	 */
	protected void begin(PrintWriter w) {
		w.println("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		w.println("<?mso-application progid=\"Excel.Sheet\"?>");
		w.println("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\""
				+ " xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">");
		beginSheet(w);
	}

	/**
	 * 结束当前工作表,开始下一个
	 */
	protected void nextPage(PrintWriter w) {
		endSheet(w);
		beginSheet(w);
	}

	protected void writeCell(PrintWriter w, Object cell) {
		if (!rowOpen) {
			w.print("<Row>");
			rowOpen = true;
		}
		if (cell == null) {
			w.print("<Cell/>");
		} else if (cell instanceof Number) {
			// toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is written as 1000.
			String number = cell instanceof BigDecimal ? ((BigDecimal) cell).toPlainString() : cell.toString();
			w.print("<Cell><Data ss:Type=\"Number\">" + number + "</Data></Cell>");
		} else {
			w.print("<Cell><Data ss:Type=\"String\">" + StringUtils.escapeHTML(cell.toString()) + "</Data></Cell>");
		}
	}

	protected void nextRow(PrintWriter w) {
		// Calling nextRow when no cell has been written still emits an empty Row.
		if (!rowOpen)
			w.print("<Row>");
		w.println("</Row>");
		rowOpen = false;
	}

	/**
	 * 写页脚行,结束工作表和工作簿
	 */
	protected void end(PrintWriter w) {
		writeRow(w, meta.getPageFooter());
		endSheet(w);
		w.println("</Workbook>");
	}

	private void beginSheet(PrintWriter w) {
		page++;
		// Sheet names are the page name followed by the 1-based counter, so page name 明细 gives
		// 明细1, 明细2 and so on.
		w.println("<Worksheet ss:Name=\"" + StringUtils.escapeHTML(meta.getPageName() + page) + "\"><Table>");
		writeRow(w, meta.getPageHeader());
	}

	private void endSheet(PrintWriter w) {
		// Closes a row that writeCell left open so the Table stays well formed.
		if (rowOpen)
			nextRow(w);
		w.println("</Table></Worksheet>");
	}

	private void writeRow(PrintWriter w, List<String> cells) {
		if (cells == null || cells.isEmpty())
			return;
		for (String cell : cells)
			writeCell(w, cell);
		nextRow(w);
	}
}
