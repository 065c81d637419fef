/*
 * Base for CSV exporters: init stores the meta and turns its header and footer lists into finished
 * CSV lines, and convert renders each cell.
 */
package com.lordavex.commons.export;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.lang.StringUtils;

abstract class ExportCsv implements Export {

	protected ExportMeta meta;
	
	protected String pageHeader, pageFooter;
	
	/*
	 * (non-Javadoc)
	 * @see com.lordavex.commons.export.Export#execute(com.lordavex.commons.export.ExportMeta)
	 */
	public void execute(ExportMeta meta) throws Exception {
		execute(meta, new PrintWriter(new BufferedWriter(
				new OutputStreamWriter(meta.getOutputStream(), "GBK"))));
	}
	
	protected void init(ExportMeta meta) {
		this.meta = meta;
		
		pageHeader = getPageHF(meta.getPageHeader());
		pageFooter = getPageHF(meta.getPageFooter());
	}
	
	protected String getPageHF(List<String> hf) {
		if (hf == null || hf.size() < 1)
			return "";
		
		StringBuilder sb = new StringBuilder();
		for (String desc : hf) {
			sb.append(convert(desc));
		}
		// Every piece starts with a comma, so for ["a", "b"] the builder holds ,"a","b" and
		// dropping the first character gives "a","b".
		return sb.substring(1, sb.length());
	}
	
	protected String convert(Object obj) {
		if (obj != null && !StringUtils.isBlank(obj.toString())) {
			// Null or whitespace-only values give an empty field; other values are quoted with
			// inner quotes doubled, so say "hi" becomes ,"say ""hi""".
			return ",\"" + obj.toString().replaceAll("\"", "\"\"") + "\"";
		} else {
			return ",";
		}
	}

}
