/*
 * Runs the meta's SQL and writes each result row as one CSV line. A header line of column labels
 * comes first unless the caller set a header, and an optional footer line comes last.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SqlExportCsv extends ExportCsv implements Export {
	
	private static Logger log = LoggerFactory.getLogger(SqlExportCsv.class);
	
	public void execute(ExportMeta meta, PrintWriter writer) throws Exception {
		if (StringUtils.isBlank(meta.getSql()))
			return;
		
		log.debug("export sql:\n {}", meta.getSql());
		Statement stat = meta.getConnection().createStatement();
		try {
			ResultSet rs = stat.executeQuery(meta.getSql());
			ResultSetMetaData rsmd = rs.getMetaData();
			// Must run before init(meta), which builds the header line from the header list that
			// this call may fill in.
			init(meta, rsmd);
			
			init(meta);
			
			if (pageHeader.length() > 0)
				writer.println(pageHeader);
			while (rs.next()) {
				StringBuilder sb = new StringBuilder();
				for (String ind : meta.getDataIndex()) {
					Object cell = rs.getObject(ind);
					sb.append(convert(cell));
				}
				writer.println(sb.substring(1, sb.length()));
			}
			if (pageFooter.length() > 0)
				writer.println(pageFooter);
			writer.flush();
		} finally {
			stat.close();
		}
	}
	
	/**
	 * Returns early only when both index and header are set. Otherwise it reads every column label
	 * and fills whichever of the two is missing, so a caller index of [id] with no header yields a
	 * header of all columns.
	 */
	public static void init(ExportMeta meta, ResultSetMetaData rsmd) throws SQLException {
		
		if (meta.getDataIndex() != null && !meta.getDataIndex().isEmpty() && meta.getPageHeader() != null && !meta.getPageHeader().isEmpty())
			return;
		
		List<String> tmp = new ArrayList<String>();
		int count = rsmd.getColumnCount();
		for (int i = 1; i <= count; i++) {
			tmp.add(rsmd.getColumnLabel(i));
		}
		if (meta.getDataIndex() == null || meta.getDataIndex().isEmpty())
			meta.setDataIndex(tmp);
		if (meta.getPageHeader() == null || meta.getPageHeader().isEmpty())
			meta.setPageHeader(tmp);
	}

}
