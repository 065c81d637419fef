/*
 * Struts 2 UI tag that only supplies a Doctype component from getBean; it defines no attributes of
 * its own, so the inherited populateParams sets only the standard ones.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.Doctype;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

public class DoctypeTag extends AbstractUITag {
	private static final long serialVersionUID = 1295884306959547067L;

	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new Doctype(stack, req, res);
	}

}
