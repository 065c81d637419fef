/*
 * Renders a hidden input whose value attribute is written only when the value expression resolves
 * to non-null.
 */
package com.lordavex.tags.html.form;

public class InputHiddenTag extends ElementTag {
	@Override
	public CharSequence genContent() {
		String s = "<input type=\"hidden\" " + genHtmlAttrs();
		Object v = findValue();
		if (v != null) {
			s += " value=\"" + v + "\"";
		}
		return s + ">";
	}
}
