/*
 * JSP tag for the date picker input. Struts first asks getBean for a new DateTimePicker, then
 * calls populateParams, which copies the attribute values collected by the setters below onto that
 * component.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.DateTimePicker;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

/**
 * 日期选择输入框标签,见DateTimePicker
 */
public class DateTimePickerTag extends AbstractUITag {
	private static final long serialVersionUID = -3452376913706924113L;

	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) {
		return new DateTimePicker(stack, req, res);
	}

	@Override
	protected void populateParams() {
		// Runs first so the inherited UI attributes are applied before the picker-specific ones.
		super.populateParams();
		// The cast holds only because getBean returns a DateTimePicker.
		DateTimePicker picker = (DateTimePicker) component;
		picker.setReadonly(readonly);
		picker.setMinDate(minDate);
		picker.setMaxDate(maxDate);
		picker.setDateFmt(dateFmt);
	}

	/**
	 * 是否只读
	 */
	protected boolean readonly = true;
	/**
	 * 可选的最小日期
	 */
	protected String minDate;
	/**
	 * 可选的最大日期
	 */
	protected String maxDate;
	/**
	 * 日期格式
	 */
	protected String dateFmt;

	/**
	 * Without this attribute readonly stays true, so the picker is passed read-only by default.
	 */
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}

	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}

	public void setDateFmt(String dateFmt) {
		this.dateFmt = dateFmt;
	}
}
