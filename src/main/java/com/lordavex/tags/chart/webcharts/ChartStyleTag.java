/*
 * Nested body tag that passes its trimmed body text to the enclosing ChartTag as literal style
 * XML. ChartTag uses that text only when no styleId is set.
 */
package com.lordavex.tags.chart.webcharts;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <b>功能描述：</b>报表xml格式的定义标签
 */
public class ChartStyleTag extends BodyTagSupport {
	private static final long serialVersionUID = -4577094293007994003L;

	@Override
	public int doAfterBody() throws JspException {
		Tag parentTag = findAncestorWithClass(this, ChartTag.class);
		if (parentTag == null) {
			throw new JspException("<chartStyle> must warp by <chart>.");
		}
		BodyContent bodyContent = this.getBodyContent();
		((ChartTag) parentTag).setXMLStyle(bodyContent.getString().trim());
		// SKIP_BODY stops after one evaluation of the body.
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
}
