/*
 * Renders a file input, adding a value attribute only when the value expression resolves to
 * non-null.
 */
package com.lordavex.tags.html.form;

public class InputFileTag extends ElementTag{
	@Override
	public CharSequence genContent() {
		String s = "<input type=\"file\" " + genHtmlAttrs();
		Object v = findValue();
		if (v != null) {
			s += " value=\"" + v + "\"";
		}
		return s + ">";
	}
}
