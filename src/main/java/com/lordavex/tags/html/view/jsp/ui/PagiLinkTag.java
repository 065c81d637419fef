/*
 * Struts 2 UI tag that builds a PagiLink component and, after the standard parameters, copies
 * target, action and xa onto it; populateParams relies on getBean having produced a PagiLink.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.PagiLink;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.annotations.StrutsTagAttribute;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

public class PagiLinkTag extends AbstractUITag {
	private static final long serialVersionUID = 688455604501016940L;
	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new PagiLink(stack, req, res);
	}
	
	@Override
	protected void populateParams() {
		super.populateParams();
		PagiLink pagiLink = (PagiLink) component;
		// target and action are passed as they are, and are null when the page omits them.
		pagiLink.setTarget(target);		
		pagiLink.setAction(action);
		pagiLink.setXa(xa);
	}
	/**
	 * 目标id
	 */
	private String target;
	
	/**
	 * 点击跳转标签
	 */
	private String action; 

	/**
	 * Primitive flag, so the component always receives a value, false unless the page sets xa.
	 */
	private boolean xa=false;
	
	/**
	 * @param target 目标id
	 */
	@StrutsTagAttribute(description = "target", type = "String", defaultValue = "")
	public void setTarget(String target) {
		this.target = target;
	}
	
	/**
	 * 点击跳转标签
	 * @param action
	 */
	@StrutsTagAttribute(description = "action", type = "String", defaultValue = "")
	public void setAction(String action) {
		this.action = action;
	}

	@StrutsTagAttribute(description = "xa", type = "Boolean", defaultValue = "false")
	public void setXa(boolean xa) {
		this.xa = xa;
	}	
}
