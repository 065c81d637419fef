/*
 * JSP tag that, when it ends, writes an empty div with a freshly generated id and a script that
 * calls Bonc.linkThisPage with the PageDesc action URL for pageId and that div id; pageId is then
 * cleared.
 */
package com.lordavex.tags.html.page;

import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class PageDescTag  extends TagSupport {

	/*
	 * 标签结束，输出内容
	 */
    public int doEndTag() throws JspException {
		TagUtils.println(pageContext, getHtml());
		// Runs after output so a reused tag instance does not carry this pageId into its next use.
		destroy();
		return EVAL_PAGE;
	}
	
    /**
     * 获取HTML
     * @return
     */
	private String  getHtml(){
		StringBuffer sb = new StringBuffer();
		String divId = TagUtils.nextId();
		sb.append("<div id=\"" + divId +"\"></div>");
		sb.append("<script type=\"text/javascript\">Bonc.linkThisPage('/dsscommon/pagedesc/PageDesc.action?pageId="+pageId+"','"+divId+"');");
		sb.append("</script>"); 
		return sb.toString();
	}
	
    /**
     * 销魂共用
     */
	private void destroy(){
		pageId = null;
	}
	
	/**
	 * 页面唯一标示
	 */
	private String pageId;

	/**
	 * @param pageId the pageId to set
	 *            页面唯一标示
	 */
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	
	
}
