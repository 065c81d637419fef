/*
 * Writes query rows through the inherited spreadsheet writer. It reads a result set already on the
 * meta, or else runs the SQL on a scroll-insensitive, read-only statement.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlExportExcel extends ExportExcel implements Export {
	
	private static Logger log = LoggerFactory.getLogger(SqlExportExcel.class);
	
	public void execute(ExportMeta meta, PrintWriter writer) throws Exception {
		ResultSet rs = meta.getResultSet();
		Statement stat = null;
		// Only a statement opened here is closed; a result set taken from the meta stays with its
		// caller.
		try {
			if(null==rs){
				if (StringUtils.isBlank(meta.getSql()))
					return;
				
				log.debug("export sql:\n {}", meta.getSql());
				stat = meta.getConnection().createStatement( ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				rs = stat.executeQuery(meta.getSql());
				if(null == rs) return;
			}
			ResultSetMetaData rsmd = rs.getMetaData();
			SqlExportCsv.init(meta, rsmd);
			
			init(meta);
			begin(writer);
			int i = 1;
			while (rs.next()) {
				boolean b = false;
				// A listener meta gets the result set positioned on the current row; otherwise a
				// break comes before row 60001, when 60001 % 60001 is 0.
				if (meta instanceof SqlExportExcelRowListener)
					b = ((SqlExportExcelRowListener) meta).nextPage(rs);
				else
					b = (i % (60000 + 1)) == 0;
				
				if (b)
					nextPage(writer);
				for (String ind : meta.getDataIndex()) {
					Object cell = rs.getObject(ind);
					writeCell(writer, cell);
				}
				nextRow(writer);
				i++;
			}
			end(writer);
			writer.flush();
		} finally {
			if (stat != null)
				stat.close();
		}
	}

	
}
