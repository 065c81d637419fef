package com.lordavex.commons.export;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Static entry points that pick the SQL or the collection exporter for a meta.
 */
public final class ExportUtils {
	
	/**
	 * Export to Excel
	 * @param output
	 * @param conn
	 * @param sql
	 * @throws Exception
	 */
	public static void toExcel(OutputStream output, Connection conn, String sql) throws Exception {
		ExportMeta meta = new DefaultExportMeta(output, conn, sql);
		toExcel(meta);
	}
	
	/**
	 * Export to Excel
	 * @param output
	 * @param data
	 * @throws Exception
	 */
	public static void toExcel(OutputStream output, Collection<Map<String,Object>> data) throws Exception {
		ExportMeta meta = new DefaultExportMeta(output, data);
		toExcel(meta);
	}
	
	/**
	 * Export to Excel
	 * @param meta
	 * @throws Exception
	 */
	public static void toExcel(ExportMeta meta) throws Exception {
		// SQL wins when both sql and data are set. A meta holding only a result set, with blank
		// sql, is not routed here.
		if (StringUtils.isNotBlank(meta.getSql())) {
			export(meta, new SqlExportExcel(), true);
			return;
		}
		// With neither sql nor data, nothing is written and the stream is left untouched.
		if (meta.getData() != null) {
			export(meta, new CollectionExportExcel(), true);
			return;
		}
	}
	
	/**
	 * Export to CSV
	 * @param output
	 * @param conn
	 * @param sql
	 * @throws Exception
	 */
	public static void toCsv(OutputStream output, Connection conn, String sql) throws Exception {
		ExportMeta meta = new DefaultExportMeta(output, conn, sql);
		toCsv(meta);
	}
	
	/**
	 * Export to CSV
	 * @param output
	 * @param data
	 * @throws Exception
	 */
	public static void toCsv(OutputStream output, Collection<Map<String,Object>> data) throws Exception {
		ExportMeta meta = new DefaultExportMeta(output, data);
		toCsv(meta);
	}
	
	/**
	 * Export to CSV
	 * @param meta
	 * @throws Exception
	 */
	public static void toCsv(ExportMeta meta) throws Exception {
		// Same routing as toExcel: non-blank sql first, then data.
		if (StringUtils.isNotBlank(meta.getSql())) {
			export(meta, new SqlExportCsv(), false);
			return;
		}
		if (meta.getData() != null) {
			export(meta, new CollectionExportCsv(), false);
			return;
		}
	}

	/**
	 * Export function
	 * @param meta
	 * @param export
	 * @param isExcel
	 * @throws Exception
	 */
	private static void export(ExportMeta meta, Export export, boolean isExcel)
			throws Exception {
		PrintWriter writer = null;
		try {
			// All exports are written as GBK text.
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(meta.getOutputStream(), "GBK")));
			// Repeats the caller's checks. If neither holds, the writer is still closed without
			// any output.
			if (StringUtils.isNotBlank(meta.getSql())) {
				export.execute(meta, writer);
				return;
			}
			if (meta.getData() != null) {
				export.execute(meta, writer);
				return;
			}
		} finally {
			// Closing the writer also closes meta's output stream, so that stream cannot be
			// written to after the export.
			if (writer != null)
				writer.close();
		}
	}

}
