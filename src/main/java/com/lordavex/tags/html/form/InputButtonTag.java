/*
 * Renders a button input whose value attribute is the literal value text, not a resolved
 * expression, so getDefaultName uses name alone.
 */
package com.lordavex.tags.html.form;

public class InputButtonTag extends ElementTag {
	@Override
	protected CharSequence genContent() {
		CharSequence c = genHtmlAttrs();
		return "<input type=\"" + getType() + "\" value=\"" + getValue()
				+ "\" " + c + ">";
	}

	protected String getType() {
		return "button";
	}

	@Override
	protected String getDefaultName() {
		return getName();
	}
}
