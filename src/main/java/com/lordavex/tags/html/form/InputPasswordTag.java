/*
 * Renders a password input, pre-filled only when the value expression resolves to non-null.
 */
package com.lordavex.tags.html.form;

public class InputPasswordTag extends ElementTag {
	@Override
	public CharSequence genContent() {
		String s = "<input type=\"password\" " + genHtmlAttrs();
		Object v = findValue();
		if (v != null) {
			s += " value=\"" + v + "\"";
		}
		return s + ">";
	}
}
