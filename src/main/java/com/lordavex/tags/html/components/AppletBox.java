/*
 * Backs a two-part appletBox tag: Struts renders the open template when the tag starts and the
 * closing template when it ends, so the tag body lands between them. Attribute setters fill plain
 * fields, and evaluateExtraParams copies all of them into the template parameters, where both
 * templates can read them.
 */
package com.lordavex.tags.html.components;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.ClosingUIBean;
import org.apache.struts2.views.annotations.StrutsTag;

@StrutsTag(name = "appletBox", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.AppletBoxTag", description = "Render a appletBox ", allowDynamicAttributes = true)
public class AppletBox extends ClosingUIBean {

	/**
	 * Rendered at tag start and paired with TEMPLATE, which is rendered at tag end; each must
	 * match the name of its template.
	 */
	public static final String OPEN_TEMPLATE = "appletBox";
	public static final String TEMPLATE = "appletBox-close";

	public AppletBox(ValueStack stack, HttpServletRequest request,
			HttpServletResponse response) {
		super(stack, request, response);
	}

	public String getDefaultOpenTemplate() {
		return OPEN_TEMPLATE;
	}

	protected String getDefaultTemplate() {
		return TEMPLATE;
	}
	
	/**
	 * Values are added exactly as set, with no lookup against the value stack, and string
	 * attributes that were never set go in as null.
	 */
	protected void evaluateExtraParams() {
		super.evaluateExtraParams();
		addParameter("titleValue", titleValue);
        addParameter("height", height);
        addParameter("width", width);
        addParameter("align", align);
        addParameter("showClose", showClose);
        addParameter("showMM", showMM);
	}

    private String titleValue;
    
    private String height;
    
    private String width;
    
    private String align;
    
    /**
     * Unless the tag sets them, the close control is off and showMM is on.
     */
    private boolean showClose=false;
    private boolean showMM=true;
	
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
