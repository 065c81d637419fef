/*
 * Renders paging links from a PagiParam object on the value stack. Parameter evaluation first
 * requires that object. It then builds a base URL from the action attribute or the forwarded
 * request URI and appends the current query string minus the paging keys. Finally it ends the URL
 * with ? or & so the template can append page parameters directly.
 */
package com.lordavex.tags.html.components;

import com.lordavex.commons.orm.PagiParam;
import com.lordavex.commons.servlet.ServletUtils;
import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;
import org.apache.struts2.views.annotations.StrutsTagAttribute;

@StrutsTag(name = "pagiLink", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.PagiLinkTag", description = "Render a pagiLink", allowDynamicAttributes = true)
public class PagiLink extends UIBean {

	public final static String TEMPLATE = "pagiLink";
	
	public PagiLink(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}
	
	@Override protected void evaluateExtraParams() {
		// Defaults the lookup expression to TagUtils.PAGI_PARAM; the resulting name also prefixes
		// the paging keys that are left out of the query string.
		if (name == null)
			name = TagUtils.PAGI_PARAM;
		
		PagiParam pagiParamValue = (PagiParam)findValue(name);
		// Rendering fails here, before any base parameters are added, when no paging object is
		// found.
		if (null == pagiParamValue) {
			throw new IllegalStateException("can't find PagiParam["+name+"].");
		}
		
		super.evaluateExtraParams();
		
		addParameter("name", name);
		addParameter("target", target);
		addParameter("xa", xa);
		addParameter("pagiParam", pagiParamValue);
		if (StringUtils.isNotBlank(action)) {
			action = Struts2Utils.toFullPath(action);
		}
		else
			action = ServletUtils.getForwardRequestURI(request);
       
		action = ServletUtils.joinUriAndParms(action, ServletUtils.getQueryParameterString(request, null, getExcepts(), "UTF-8"));
		// Leaves the URL ready for one more key=value pair: "/list" becomes "/list?", "/list?a=1"
		// becomes "/list?a=1&", and a URL already ending in & is kept as is.
		if (action.indexOf("?") == -1)
			action = action + "?";
		else if (!action.endsWith("&"))
			action = action + "&";
		
		addParameter("action", action);
	}
	
	/**
	 * With name "page" this yields page.pageSize, page.currentPageNum and page.totalRowNum, the
	 * keys passed as excepts when the query string is copied.
	 */
	private Set<String> getExcepts() {
		Set<String> EXCEPTS = new HashSet<String>();

		EXCEPTS.add(name + ".pageSize");
		EXCEPTS.add(name + ".currentPageNum");
		EXCEPTS.add(name + ".totalRowNum");

		return EXCEPTS;
	}

	@Override protected String getDefaultTemplate() {
		return TEMPLATE;
	}
	
	private String target;
	
	@StrutsTagAttribute(description = "target", type = "String", defaultValue = "")
	public void setTarget(String target) {
		this.target = target;
	}
   
	private String action;
	
	@StrutsTagAttribute(description = "action", type = "String", defaultValue = "")
	public void setAction(String action) {
		this.action = action;
	}
	
	private boolean xa = false;
	
	@StrutsTagAttribute(description = "xa", type = "Boolean", defaultValue = "false")
	public void setXa(boolean xa) {
		this.xa = xa;
	}

}
