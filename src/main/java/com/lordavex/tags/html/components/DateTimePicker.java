/*
 * Renders a date-time input whose shown value is read from the value stack and formatted as a date
 * before the template sees it. During parameter evaluation it replaces the base nameValue with the
 * formatted one. It also passes the readonly flag and any format and date bounds, each evaluated
 * as an expression.
 */
package com.lordavex.tags.html.components;

import com.lordavex.commons.lang.DateUtils;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;
import org.apache.struts2.views.annotations.StrutsTagAttribute;

@StrutsTag(name = "datetimepicker", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.DateTimePickerTag", description = "Render a datatimepicker input field", allowDynamicAttributes = true)
public class DateTimePicker extends UIBean {
	
	public final static String TEMPLATE = "datetimepicker";

	public DateTimePicker(ValueStack stack, HttpServletRequest request,
			HttpServletResponse response) {
		super(stack, request, response);
	}

	protected String getDefaultTemplate() {
		return TEMPLATE;
	}
	
	@Override
	protected void evaluateExtraParams() {
		super.evaluateExtraParams();
		
		// Drops any nameValue the base class set earlier, so only the formatted date, or nothing,
		// reaches the template.
		getParameters().remove("nameValue");
		// Looks up the value expression first; if that is unset, empty or finds nothing, falls
		// back to the field name, e.g. with value unset and name "order.created" it reads
		// order.created.
		Object tmpvalue = null;
		if (null != value && !"".equals(value))
			tmpvalue = this.findValue(value);
		if (null == tmpvalue)
			tmpvalue = this.findValue(name);

		// An empty-string result is skipped and leaves no nameValue. The raw dateFmt attribute
		// goes to the formatter here, while the dateFmt parameter below is its evaluated string.
		if (tmpvalue != null && !"".equals(tmpvalue))
			addParameter("nameValue", DateUtils.format(tmpvalue, dateFmt));

		addParameter("readonly", readonly);
		if (dateFmt != null)
			addParameter("dateFmt", findString(dateFmt));
		if (minDate != null)
			addParameter("minDate", findString(minDate));
		if (maxDate != null)
			addParameter("maxDate", findString(maxDate));
	}
   
	
	/**
	 * Defaults to true and is always added as a parameter, unlike the three attributes below,
	 * which are added only when set.
	 */
	protected boolean readonly = true;
	
	@StrutsTagAttribute(description = "Whether the input is readonly", type = "Boolean", defaultValue = "true")
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	
	protected String minDate;
	
	@StrutsTagAttribute(description = "Whether the datepicker's min value ", type = "String", defaultValue = "")
	public void setMinDate(String minDate) {
		this.minDate = minDate;
	}
	
	protected String maxDate;
	
	@StrutsTagAttribute(description = "Whether the datepicker's max value ", type = "String", defaultValue = "")
	public void setMaxDate(String maxDate) {
		this.maxDate = maxDate;
	}
	
	protected String dateFmt;
	
	@StrutsTagAttribute(description = "Whether the datepicker's format ", type = "String", defaultValue = "")
	public void setDateFmt(String dateFmt) {
		this.dateFmt = dateFmt;
	}

}
