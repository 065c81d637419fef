/*
 * Runs an export either over the meta's own stream or onto a given writer.
 */
package com.lordavex.commons.export;

import java.io.PrintWriter;

public interface Export {
	
	public void execute(ExportMeta meta) throws Exception;
	
	public void execute(ExportMeta meta, PrintWriter w) throws Exception;
	
}
