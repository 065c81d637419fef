/*
 * Prints a URL and skips the body: value goes through Struts2Utils.toFullPath, otherwise path gets
 * the context path prepended. value wins when both are set, and having neither throws. doEndTag
 * clears both for reuse.
 */
package com.lordavex.tags.html;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class URLTag extends TagSupport {

	public int doStartTag() throws JspException {
		if (value != null) {
			TagUtils.print(pageContext, Struts2Utils.toFullPath(value));
		} else if (path != null) {
			TagUtils.print(pageContext, Struts2Utils.prependContextPath(path));
		} else {
			throw new NullPointerException(" values == null && path == null .");
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		value = null;
		path = null;
		return EVAL_PAGE;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the value attribute, despite the parameter name.
	 */
	public void setValue(String action) {
		value = action;
	}

	private String value;
	private String path;
	private static final long serialVersionUID = 4767876467000221220L;
}
