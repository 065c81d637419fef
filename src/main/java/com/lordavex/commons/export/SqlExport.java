/*
 * Runs the meta's SQL, settles the column list and hands the live result set to a subclass's
 * postWrite. The statement is closed afterwards, which under JDBC also closes its result set.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class SqlExport {
	
	private static Logger log = LoggerFactory.getLogger(SqlExport.class);
	
	abstract void postWrite(ExportMeta meta, PrintWriter writer, ResultSet rs, List<String> dataIndex) throws Exception;
	
	public void write(ExportMeta meta, PrintWriter writer) throws Exception {
		log.debug("export sql:\n {}", meta.getSql());
		Statement stat = meta.getConnection().createStatement();
		try {
			ResultSet rs = stat.executeQuery(meta.getSql());
			ResultSetMetaData rsmd = rs.getMetaData();
			List<String> dataInd = getDataIndex(meta, rsmd);
			
			postWrite(meta, writer, rs, dataInd);
		} finally {
			stat.close();
		}
	}

	/**
	 * A non-empty caller index is kept as is; otherwise all column labels, numbered from 1, are
	 * stored on the meta so later steps see the same list.
	 */
	private List<String> getDataIndex(ExportMeta meta, ResultSetMetaData rsmd) throws SQLException {
		if (meta.getDataIndex() != null && meta.getDataIndex().size() > 0)
			return meta.getDataIndex();
		
		List<String> tmp = new ArrayList<String>();
		int count = rsmd.getColumnCount();
		for (int i = 1; i <= count; i++) {
			tmp.add(rsmd.getColumnLabel(i));
		}
		meta.setDataIndex(tmp);
		return meta.getDataIndex();
	}

}
