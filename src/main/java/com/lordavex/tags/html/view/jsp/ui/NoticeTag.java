/*
 * Struts 2 UI tag that builds a Notice component and, after the standard parameters, hands it the
 * operation result, a success flag and an explanation.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.Notice;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

public class NoticeTag extends AbstractUITag
{
  
	private static final long serialVersionUID = 1232099418251355018L;
	
	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res)
	{
		return new Notice(stack, req, res);
	}
	
	@Override
	protected void populateParams()
	{
		super.populateParams();
		Notice notice = (Notice) component;
		// success is a primitive, so it is false unless the page sets it.
		notice.setSuccess(success);
		notice.setExplanation(explanation);
		// The tag's value attribute is stored as the component's operation result.
		notice.setOpResult(value);
	}
	/**
	 * 操作返回信息
	 */
	protected String value;
	
	/**
	 * 操作成功或者失败选项
	 */
	protected boolean success;
	
	/**
	 * 操作返回信息说明
	 */
	protected String explanation;

	public void setValue(String value)
	{
		this.value = value;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public void setExplanation(String explanation)
	{
		this.explanation = explanation;
	}	
	
}
