/*
 * A minimal UI component for the doctype tag: it only names its template, adds no parameters of
 * its own and disallows dynamic attributes, so the output comes from the template alone.
 */
package com.lordavex.tags.html.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;

@StrutsTag(name = "doctype", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.DoctypeTag", description = "Render a doctype", allowDynamicAttributes = false)
public class Doctype extends UIBean {

	public Doctype(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}
	
	public final static String TEMPLATE = "doctype";
	
	@Override
	protected String getDefaultTemplate() {
		return TEMPLATE;
	}

}
