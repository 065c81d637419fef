/*
 * Same date field and picker as its parent, with year-month as the default pattern.
 */
package com.lordavex.tags.html.form;

/**
 * 月份选择，可以通过pattern进行微调
 */
public class InputMonthTag extends InputDateTag {
	@Override
	protected String getDefaultFormatPattern() {
		return "yyyy-MM";
	}
}
