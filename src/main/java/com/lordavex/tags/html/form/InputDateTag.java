/*
 * Renders a read-only text field holding the bound date formatted by a pattern, followed by an
 * icon that opens WdatePicker on that field by id.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.lang.DateUtils;
import com.lordavex.tags.TagUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public class InputDateTag extends ElementTag {
	private static final long serialVersionUID = 5352788429745379393L;
	private String formatPattern = null;

	@Override
	protected void actBeforeDoEnd() {
		// Runs before genContent: marks the field readonly and assigns an id when absent, since
		// the picker's onclick refers to the field by id.
		setReadOnly(true);
		if(id==null){
			id=TagUtils.nextId();
		}
		if (getCssStyle() == null) {
			setCssStyle("cursor:pointer;");
		}
	}

	@Override
	public CharSequence genContent() {
		String s = "<span style=\"vertical-align:middle;\" >"
				+ "<input type=\"text\" " + genHtmlAttrs();
		Date d = null;
		try {
			// An unparsable value is printed to the error stream and the field renders with no
			// value.
			d = DateUtils.parse(findValue(getValue()), getFormatPattern());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reformatted with the same pattern the picker is given.
		if (d != null) {
			s += " value=\"" + new SimpleDateFormat(getFormatPattern()).format(d) + "\"";
		}
		s += "> </span>";
		s += "<img src=\""
					+ ((HttpServletRequest) pageContext.getRequest())
							.getContextPath()
					+ TagUtils.BLANK_IMAGE_URL
					+ "\" "
					+ "style=\"vertical-align: middle; cursor: pointer;\" "
					+ "class=\"datetimepicker\" "
					+ "onclick=\"WdatePicker({el:'"
					+ id
					+ "',dateFmt:'"
					+ getFormatPattern() + "'})\">";
		return s;
	}

	protected String getDefaultFormatPattern() {
		return "yyyy-MM-dd";
	}

	private String getFormatPattern() {
		return formatPattern == null ? getDefaultFormatPattern()
				: formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}
}
