/*
 * Emits the value attribute text itself as content, without resolving it as an expression.
 */
package com.lordavex.tags.html.form;

/**
 * 直接输出value作为HTML内容
 */
public class InputHtmlTag extends ElementTag {
	@Override
	protected CharSequence genContent() {
		return getValue();
	}
}
