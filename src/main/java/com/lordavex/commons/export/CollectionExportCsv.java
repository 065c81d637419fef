/*
 * Writes a collection of maps as CSV lines, and writes nothing when the data is null or empty.
 * Column keys are fixed first. Then each map becomes one line in key order, between an optional
 * header line and an optional footer line.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CollectionExportCsv extends ExportCsv implements Export {
	
	public void execute(ExportMeta meta, PrintWriter writer) throws Exception {
		init(meta);
		
		// no data to export
		if (meta.getData() == null) {
			return;
		}
		
		// no records to export
		Iterator<Map<String,Object>> rowIterator = meta.getData().iterator();
		if (!rowIterator.hasNext()) {
			return;
		}
		
		// Column order comes from the caller's index, or else from the key set of the first row
		// that has keys; a row lacking a key gets an empty cell.
		initDataIndex();
		if (pageHeader.length() > 0)
			writer.println(pageHeader);
		for (Map<String,Object> map : meta.getData()) {
			StringBuilder sb = new StringBuilder();
			for (String ind : meta.getDataIndex()) {
				Object cell = map.get(ind);
				sb.append(convert(cell));
			}
			writer.println(sb.substring(1, sb.length()));
		}
		if (pageFooter.length() > 0)
			writer.println(pageFooter);
		writer.flush();
	}
	
	private void initDataIndex() {
		if (meta.getDataIndex() != null && meta.getDataIndex().size() > 0)
			return;
		
		for (Map<String,Object> m : meta.getData()) {
			Set<String> tmpValue = m.keySet();
			if (tmpValue != null && tmpValue.size() > 0) {
				meta.setDataIndex(new ArrayList<String>(tmpValue));
				return;
			}
		}
	}

}
