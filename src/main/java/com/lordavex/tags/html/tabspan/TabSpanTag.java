/*
 * JSP tag that renders a row of tabs from a list of TabSpan items found through the value
 * expression. doEndTag runs init to resolve the list and image path, builds the markup in
 * getTabSpan, writes it, then clears value. With pageType "page" each click reloads the whole page
 * with a tabName parameter, and the server marks the matching tab selected. Any other pageType
 * renders client-side tabs whose content divs are loaded on first click and only shown or hidden
 * afterwards.
 */
package com.lordavex.tags.html.tabspan;

import com.lordavex.tags.TagUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>功能说明: 页签标签
 */
public class TabSpanTag  extends TagSupport {
	private static final long serialVersionUID = 5141531027496178986L;

	/**
	 * 标签结束，输出内容
	 */
	public int doEndTag() throws JspException {
		// init must run first, because getTabSpan reads valueList and imgPath, which init sets
		// from pageContext; it throws if the value does not resolve to a List.
		init();
		TagUtils.println(pageContext, getTabSpan());
		destroy();
		return EVAL_PAGE;
	}
	/**
	 * 判断页面类型选择
	 * @return
	 */
	private String getTabSpan(){
		StringBuffer sb=new StringBuffer();
		// Fresh ids suffix the generated script function names and tab element ids so several tab
		// tags on one page do not collide, e.g. the second tab's id is tab2 followed by idSpan.
		String idFunction=TagUtils.nextId();
		String idSpan=TagUtils.nextId();
		// Case-insensitive match; the default is "page", and every other value, including null,
		// takes the client-side branch.
		if("page".equalsIgnoreCase(pageType)){
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			String tabNameSel	=	request.getParameter("tabName");
			// A missing tabName parameter is treated as empty, which selects the first tab below.
			if(tabNameSel==null )tabNameSel="";
			sb.append("<script type=\"text/javascript\"> ");
			sb.append("tabClick"+idFunction+"=function (tid,url,param){ ");
			sb.append("var eTab=$(tid).down(0); ");
			// The clicked tab's first child is the name span, so its innerHTML, the HTML-escaped
			// tab name, becomes the tabName sent back.
			sb.append("document.location.href=Bonc.toFullPath(url+\"?tabName=\"+eTab.innerHTML); }; ");
			sb.append("</script> ");
			sb.append("<span  id=\""+TagUtils.nextId()+"\" >"); 
			int tabNum=0;
			for(Object o:valueList){
				tabNum++;
				try {
					TabSpan ts=(TabSpan)o;
					String spanName=ts.getName()==null?"":ts.getName();
					String spanUrl=ts.getUrl()==null?"":ts.getUrl();
					String spanTitle=ts.getTitle()==null?"":ts.getTitle();
					//制作多个Tab标签
					sb.append("<span class=\""+cssClass+"\" style=\"background: url("+imgPath+"navitableft.gif); width: 7\"></span>"); 
					sb.append("<SPAN id=\"tab"+tabNum+idSpan+"\" class=\"");
					//Tab标签经过点击选择后的样式
					if(tabNameSel.equals("") ? tabNum == 1 : tabNameSel.equals(spanName)){
						sb.append(cssClassSel);
					}else{
						sb.append(cssClass);
					}
					// The url and parameter JSON go through jsAttr because they sit in a
					// JavaScript string literal inside a double-quoted onclick attribute.
					sb.append("\" "+"onclick=\"tabClick"+idFunction+"('tab"+tabNum+idSpan+"','"+jsAttr(spanUrl)+"','"+jsAttr(ts.getParamJson())+"')\"	"+
							"style=\"background: url("+imgPath+"navitabmiddle.gif)\">"); 
					sb.append("<span ");
					if(!"".equals(spanTitle))sb.append("title=\""+StringEscapeUtils.escapeHtml(spanTitle)+"\" ");
					sb.append("style=\"position: relative; top: 5\"	onmouseover=\"this.style.textDecoration='underline'\" "+
							"onmouseout=\"this.style.textDecoration='none'\">"+StringEscapeUtils.escapeHtml(spanName)+"</span>");
					sb.append("</SPAN>");
					sb.append("<span class=\""+cssClass+"\" style=\"background: url("+imgPath+"navitabright.gif); width: 7\"></span>"); 
				} catch (ClassCastException e) {
					// Rethrown with a message naming the list when an element is not a TabSpan.
					throw new ClassCastException("TabSpan'List value type is not TabSpan");
				}
			}
			sb.append("</SPAN>");
		}else{
			// In this mode the click script hides every sibling of the target div and loads it
			// through Bonc.linkThisPagebyParam only while it is still empty; once it has content,
			// later clicks just hide the sibling divs and show it again.
			sb.append("<script> ");
			sb.append("removeClassName"+idFunction+"=function(el){ ");
			sb.append("var et=$(el); ");
			sb.append("et.classNames().each(function(ett){ ");
			sb.append("et.removeClassName(ett); "); 
			sb.append("});}; ");
			sb.append("tabClick"+idFunction+"=function (tid,url,param){ ");
			sb.append("var eTab=$(tid); ");
			sb.append("removeClassName"+idFunction+"(eTab); ");
			sb.append("eTab.addClassName('"+cssClassSel+"'); "); 
			sb.append("eTab.siblings().each(function(et){ "); 
			sb.append("removeClassName"+idFunction+"(et); "); 
			sb.append("et.addClassName('"+cssClass+"'); "); 
			sb.append("}); ");
			sb.append("if($(tid+'DIV').innerHTML==\"\"){ "); 
			sb.append("$(tid+'DIV').siblings().each(function(et){ "); 
			sb.append("et.hide(); "); 
			sb.append("}); "); 
			sb.append("$(tid+'DIV').show(); "); 
			sb.append("Bonc.linkThisPagebyParam(url,tid+'DIV',param); "); 
			sb.append("}else{ "); 			
			sb.append("$(tid+'DIV').siblings().each(function(et){ "); 
			sb.append("if(et.tagName==\"DIV\") "); 
			sb.append("et.hide(); "); 
			sb.append("}); "); 
			sb.append("$(tid+'DIV').show(); "); 
			sb.append("}}; "); 
			sb.append("</script> "); 
			sb.append("<SPAN  id=\""+TagUtils.nextId()+"\" > "); 
			int tabNum=0;
			StringBuffer sbDiv=new StringBuffer();
			StringBuffer firstRunJS=new StringBuffer();
			for(Object o:valueList){
				tabNum++;
				try {
					TabSpan ts=(TabSpan)o;
					String spanName=ts.getName()==null?"":ts.getName();
					String spanUrl=ts.getUrl()==null?"":ts.getUrl();
					String spanTitle=ts.getTitle()==null?"":ts.getTitle();
					//制作多个Tab标签
					sb.append("<span class=\""+cssClass+"\" style=\"background: url("+imgPath+"navitableft.gif); width: 7\"></span>"); 
					// Every tab starts with the selected class; the click that firstRunJS fires
					// for tab 1 then leaves only that tab selected and gives its siblings
					// cssClass.
					sb.append("<SPAN id=\"tab"+tabNum+idSpan+"\" class=\""+cssClassSel+"\" ");
					sb.append("onclick=\"tabClick"+idFunction+"('tab"+tabNum+idSpan+"','"+jsAttr(spanUrl)+"','"+jsAttr(ts.getParamJson())+"')\"");
					//Tab标签经过点击选择后的样式
					sb.append("	style=\"background: url("+imgPath+"navitabmiddle.gif)\"> ");
					sb.append("<span ");
					if(!"".equals(spanTitle))sb.append("title=\""+StringEscapeUtils.escapeHtml(spanTitle)+"\" ");
					sb.append("style=\"position: relative; top: 5\"	onmouseover=\"this.style.textDecoration='underline'\" "+
							"onmouseout=\"this.style.textDecoration='none'\">"+StringEscapeUtils.escapeHtml(spanName)+"</span> ");
					sb.append("</SPAN>");
					sb.append("<span class=\""+cssClass+"\" style=\"background: url("+imgPath+"navitabright.gif); width: 7\"></span> "); 
					// One content div per tab, its id being the tab id plus DIV, which is how the
					// click script finds its target.
					sbDiv.append("<div id=\"tab"+tabNum+idSpan+"DIV\"></div> ");
					// Only the first tab gets an automatic click, appended after the content
					// container so its div already exists when the script runs.
					if(tabNum==1){
						firstRunJS.append("<script>");
						// Only escapeJavaScript here, since this call sits inside a script element
						// rather than an HTML attribute.
						firstRunJS.append("tabClick"+idFunction+"('tab"+tabNum+idSpan+"','"+StringEscapeUtils.escapeJavaScript(spanUrl)+"','"+StringEscapeUtils.escapeJavaScript(ts.getParamJson())+"');");
						firstRunJS.append("</script>");
					}
				} catch (ClassCastException e) {
					throw new ClassCastException("TabSpan'List value type is not TabSpan");
				}
			}
			sb.append("</SPAN>");
			// width and height are inserted as given, so the defaults 500 and 300 become
			// width:500;height:300 with no unit.
			sb.append("<div style=\"width:"+width+";height:"+height+";border-style: solid;"+
					"border-width :1 ;border-color:grey\"> ");
			sb.append(sbDiv);
			sb.append("</div>");
			sb.append(firstRunJS);
		}
		return sb.toString();
	}
	/**
	 * JavaScript 字符串放入 HTML 属性时的转义
	 */
	private static String jsAttr(String s){
		// JavaScript escaping first for the string literal, then HTML escaping for the attribute,
		// because the browser decodes the attribute before parsing the script: a"b becomes a\"b
		// and then a\&quot;b.
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(s));
	}
	/**
	 * 初始化数据
	 */
	private void init(){
		// Resolves the value expression; null raises NullPointerException and a non-List raises
		// ClassCastException, so rendering never starts without a list.
		Object o =TagUtils.findValue(pageContext, value);
		if (o == null) {
			throw new NullPointerException("TabSpan value is null ");
		} else if (!(o instanceof List)) {
			throw new ClassCastException("TabSpan value type is not List");
		}
		valueList = (List)o;
		// Built per request from the context path, e.g. /app gives /app/resources/css/images/tag/,
		// where the left, middle and right tab images are looked up.
		imgPath=((HttpServletRequest)pageContext.getRequest()).getContextPath()+"/resources/css/images/tag/";
	}
	/*
	 * 销魂共用
	 */
	private void destroy(){
		// Only value is cleared; pageType, the classes and the sizes keep whatever was last set on
		// this instance.
		value = null;
	}
	
	/**
	 * 名称
	 */
	private String value;
	
	/**
	 * @return 名称
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value 名称
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 *  页面类型
	 */
	private String pageType="page";
	
	/**
	 * @return 页面类型
	 */
	public String getPageType() {
		return pageType;
	}

	/**
	 * @param pageType 页面类型
	 */
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
		
	/**
	 * 选择页签自定义样式
	 */
	private String cssClass="naviTab";
	/**
	 * Class for the selected tab; cssClass is used for the other tabs and for the image end caps.
	 */
	private String cssClassSel="naviTabSel";
	
	
	/**
	 * @return the cssClass
	 */
	public String getCssClass() {
		return cssClass;
	}

	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * @return the cssClassSel
	 */
	public String getCssClassSel() {
		return cssClassSel;
	}

	/**
	 * @param cssClassSel the cssClassSel to set
	 */
	public void setCssClassSel(String cssClassSel) {
		this.cssClassSel = cssClassSel;
	}

	/**
	 * 整个页签布局使用栅格布局
	 */
	private String width="500";
	private String height="300";
	
	
	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * Holds the resolved list between init and getTabSpan; each element is cast to TabSpan while
	 * rendering.
	 */
	private List<TabSpan> valueList;
	
	
	/**
	 * 页签图片路径，pageContext 可用后在 init 中设置
	 */
	private String imgPath;
}
