/*
 * Lets an export meta decide, row by row, whether a new page starts before that row.
 */
package com.lordavex.commons.export;

import java.util.EventListener;
import java.util.Map;

public interface CollectionExportExcelRowListener extends EventListener {
	
	public boolean nextPage(Map<String,Object> currentRow, Map<String,Object> prevRow, int rowNum);
	
}
