/*
 * Struts 2 UI tag that builds a PageComment component and passes it the pageId attribute after the
 * inherited parameters; the framework calls getBean before populateParams, which relies on
 * component being a PageComment.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.PageComment;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.annotations.StrutsTagAttribute;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

/** 
 *<p>标题: 页面注释说明标签 
 */
public class PageCommentTag extends AbstractUITag {
	private static final long serialVersionUID = 4145784010057095822L;
	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new PageComment(stack, req, res);
	}
	
	@Override
	protected void populateParams() {
		super.populateParams();
		PageComment pageComment = (PageComment) component;
		// Passed even when the attribute is omitted, in which case the component receives null.
		pageComment.setPageId(pageId);		
	}
	/**
	 * 唯一标识
	 */
	private String pageId;
	/**
	 * @param pageId 页面唯一标识
	 */
	@StrutsTagAttribute(description = "pageId", type = "String", defaultValue = "")
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}


}
