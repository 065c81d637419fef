/*
 * Streams a collection of maps through the inherited spreadsheet writer. After begin, each map
 * gets one cell per indexed key and then a row end, with a new page started whenever a break is
 * due. The output finishes with end.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CollectionExportExcel extends ExportExcel implements Export {
	
	public void execute(ExportMeta meta, PrintWriter writer) {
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
		
		initDataIndex();
		begin(writer);
		int i = 1;
		Map<String,Object> prevMap = null;
		for (Map<String,Object> map : meta.getData()) {
			boolean b = false;
			// A meta that also implements the row listener decides breaks from the current row,
			// the previous one (null for the first) and the 1-based row number. Otherwise a break
			// comes before row 60001, since 60001 % 60001 is 0.
			if (meta instanceof CollectionExportExcelRowListener)
				b = ((CollectionExportExcelRowListener) meta).nextPage(map, prevMap, i);
			else
				b = (i % (60000 + 1)) == 0;
			if (b)
				nextPage(writer);
			for (String ind : meta.getDataIndex()) {
				Object cell = map.get(ind);
				writeCell(writer, cell);
			}
			nextRow(writer);
			i++;
			prevMap = map;
		}
		end(writer);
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
