/*
 * Struts 2 UI tag that builds a PageDesc component and, once the inherited parameters are set,
 * passes it the pageId attribute; populateParams casts component, so it depends on getBean having
 * returned a PageDesc.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.PageDesc;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.annotations.StrutsTagAttribute;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

public class PageDescTag extends AbstractUITag
{
	private static final long serialVersionUID = -2779848213419426392L;
	
	@Override
    public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res)
    {
       return  new PageDesc(stack, req, res);
    }
	
	@Override
    protected void populateParams()
	{
		super.populateParams();
		PageDesc pageDesc = (PageDesc) component;
		// An omitted pageId reaches the component as null.
		pageDesc.setPageId(pageId);
	}
	
	/**
	 * 页面唯一标识
	 */
	private String pageId;

	/**
	 * @param pageId 页面唯一标识
	 */
	@StrutsTagAttribute(description = "pageId", type = "String", defaultValue = "")
	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}
}
