/*
 * Renders checkboxes: with an options list, one box per entry, checked when its key is among the
 * bound values; without options, a single box carrying the bound value. getType lets subclasses
 * change the input type.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.lang.StringUtils;
import com.lordavex.tags.TagUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InputCheckBoxTag extends ElementTag {
	private String options;
	private String padding0;
	private String padding1;

	@Override
	public CharSequence genContent() {
		// The bound value becomes the list of checked keys: null gives none, a String or number
		// gives one string, a List is used as is, anything else throws.
		Object v = findValue();
		List values;
		String strValue = null;
		if (v == null) {
			values = new ArrayList();
		} else if (v instanceof String) {
			values = new ArrayList();
			values.add(strValue = (String) v);
		} else if (v instanceof BigDecimal) {
			values = new ArrayList();
			values.add(strValue = ((BigDecimal) v).toString());
		} else if (v instanceof Number) {
			values = new ArrayList();
			values.add(strValue = v.toString());
		} else if (v instanceof List) {
			values = (List) v;
		} else {
			throw new IllegalArgumentException(
					"value should be a string or BigDecimal or Number or list["
							+ v + "].");
		}

		v = findValue(options);
		if (v != null && !(v instanceof List)) {
			throw new IllegalArgumentException("options should be a list[" + v + "].");
		}
		if (v != null) {
			List ops = (List) v;
			// padding0 follows each box and padding1 separates entries, defaulting to nothing and
			// a non-breaking space.
			String afterBox = padding0 == null ? "" : padding0;
			String betweenItems = padding1 == null ? "&nbsp;" : padding1;
			StringBuilder sb = new StringBuilder();
			CharSequence mod = null;
			for (int i = 0; i < ops.size(); i++) {
				if (i == 0) {
					mod = genHtmlAttrs();
				}
				if (i > 0) {
					sb.append(betweenItems);
				}
				// Each option must be a Map holding its key under TagUtils.VKEY and its text under
				// TagUtils.VDESC.
				Map m = (Map) ops.get(i);
				Object key = m.get(TagUtils.VKEY);
				// Matching uses List.indexOf, so a key of Integer 1 is not found among values
				// holding the String "1", which a scalar number value becomes.
				String inputId=TagUtils.nextId();
				// 设置内容
				sb.append("<input id=\""+inputId+"\" type=\"" + getType() + "\" value=\""
						+ StringUtils.escapeHTML(String.valueOf(key)) + "\" " + mod
						+ (values.indexOf(key) >= 0 ? " checked" : "") + "/>");
				// 添加后续
				sb.append(afterBox);
				// Clicking the text clicks the box through its freshly generated id.
				sb
						.append("<span style=\"cursor:pointer\" onclick=\"javascript:document.getElementById('"+inputId+"').click();\">")
						.append(StringUtils.escapeHTML(String.valueOf(m.get(TagUtils.VDESC)))).append("</span>");
			}
			return sb;
		}
		// A List value leaves strValue null, so the lone box gets an empty value.
		CharSequence mod = genHtmlAttrs();
		return "<input type=\"" + getType() + "\" value=\""
				+ (strValue == null ? "" : strValue) + "\" " + mod + "/>";
	}

	@Override
	protected void releaseOnEnd() {
		super.releaseOnEnd();
		options = null;
		padding0 = null;
		padding1 = null;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	protected String getType() {
		return "checkbox";
	}

	public String getPadding0() {
		return padding0;
	}

	public void setPadding0(String padding0) {
		this.padding0 = padding0;
	}

	public String getPadding1() {
		return padding1;
	}

	public void setPadding1(String padding1) {
		this.padding1 = padding1;
	}
}
