/*
 * Lets a meta decide a page break from the current result row.
 */
package com.lordavex.commons.export;

import java.sql.ResultSet;
import java.util.EventListener;

public interface SqlExportExcelRowListener extends EventListener {
	
	public boolean nextPage(ResultSet rs);
	
}
