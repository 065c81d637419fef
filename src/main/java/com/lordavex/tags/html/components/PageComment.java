/*
 * Renders the pageComment template for one page and passes only its pageId through.
 */
package com.lordavex.tags.html.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;
import org.apache.struts2.views.annotations.StrutsTagAttribute;

@StrutsTag(name = "PageComment", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.PageCommentTag", description = "页面评论", allowDynamicAttributes = true)
public class PageComment extends UIBean {
	public PageComment(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}
	
	public final static String TEMPLATE = "pageComment";

	@Override
	protected String getDefaultTemplate() {
		return TEMPLATE;
	}
	
	@Override
	protected void evaluateExtraParams() {
		// pageId is added as the literal attribute string, null if unset, without evaluation
		// against the value stack; the superclass hook is not called, so no other extra parameters
		// are added here.
		addParameter("pageId", pageId);
	}
	
	protected String pageId;
	
	@StrutsTagAttribute(description="pageId",type="String",defaultValue="")
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}
