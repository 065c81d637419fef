/*
 * Struts 2 closing tag that creates an AppletBox component in getBean and, in populateParams,
 * copies the title, height, width, align and two display flags onto it. The framework calls
 * getBean before populateParams, which is why populateParams can cast component to AppletBox.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.TagUtils;
import com.lordavex.tags.html.components.AppletBox;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractClosingTag;

public class AppletBoxTag extends AbstractClosingTag {
	private static final long serialVersionUID = 2184925614077795630L;

	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		// A new component per use; populateParams relies on it being an AppletBox.
		return new AppletBox(stack, req, res);
	}

	@Override
	protected void populateParams() {
		super.populateParams();
		AppletBox appletBox = (AppletBox) component;
		// Runs after super.populateParams, so a blank or missing id is replaced by a generated one
		// and the box always has an id.
		if(StringUtils.isBlank(id))
			appletBox.setId(TagUtils.nextId());
		appletBox.setTitleValue(titleValue);
		appletBox.setHeight(height);
		appletBox.setWidth(width);
		appletBox.setAlign(align);
		// Both flags are primitives and always passed on: showClose defaults to false and showMM
		// to true when the page omits them.
		appletBox.setShowClose(showClose);
		appletBox.setShowMM(showMM);
	}

	/**
	 * 标题名称
	 */
	private String titleValue;
	/**
	 * 高度
	 */
	private String height;
	/**
	 * 宽度
	 */
	private String width;
	/**
	 * 显示位置
	 */
	private String align;
	/**
	 * 是否显示关闭用的链接
	 */
	private boolean showClose = false;
	private boolean showMM = true;
	
	public String getTitleValue() {
		return titleValue;
	}
	public void setTitleValue(String titleValue) {
		this.titleValue = titleValue;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWidth() {
		return width;
	}
	public void setWidth(String width) {
		this.width = width;
	}	
	public String getAlign() {
		return align;
	}
	public void setAlign(String align) {
		this.align = align;
	}	
	public boolean isShowClose() {
		return showClose;
	}
	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}
	public boolean isShowMM() {
		return showMM;
	}
	public void setShowMM(boolean showMM) {
		this.showMM = showMM;
	}
	
}
