/*
 * Renders sortable column headers. doStartTag reads the current sort column and order, then
 * resolves the base URI from the action attribute or the current page. It appends the request
 * parameters to that URI, except for the two sort parameters. Nested GridHeadCellTag instances
 * call genLink per column to get a clickable span that either navigates the window or, in ajax
 * mode, loads the URL into an element through jQuery.
 */
package com.lordavex.tags.html.grid;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GridHeadTag extends TagSupport {
    
    public int doStartTag() throws JspException {
        Object o = TagUtils.findValue(pageContext, TagUtils.SORT_COL);
        if(o != null) {
            sortCol = o.toString().trim();
        }
        o = TagUtils.findValue(pageContext, TagUtils.SORT_ORDER);
        if(o != null) {
            sortOrder = o.toString().trim();
        }
        if(action != null) {
            actionUri = Struts2Utils.toFullPath(action);
        } else {
            actionUri = TagUtils.getActionUriFromPage((HttpServletRequest)pageContext.getRequest());
        }

        // The sort parameters are excluded here so genLink can append fresh ones without
        // duplicates.
        actionUri = TagUtils.joinUriAndParms(actionUri, TagUtils.collectParams((HttpServletRequest)pageContext.getRequest(), EXCEPTS));
        return EVAL_BODY_INCLUDE;
    }
    
    public int doEndTag() throws JspException {
        action = null;
        target = null;
        xa = false;
        sortCol = null;
        sortOrder = null;
        defaultAsc = false;
        actionUri = null;
        return EVAL_PAGE;
    }

    String[] genLink(String col) {
        boolean onMe = col.equalsIgnoreCase(sortCol);
        // 非当前排序列按defaultAsc决定；当前排序列则在升降序之间切换
        boolean asc = (!onMe && defaultAsc) || (onMe && "desc".equalsIgnoreCase(sortOrder));
        String title = asc?"点击按升序排列":"点击按降序排列";

        String[] ret = new String[2];
        // The URL is escaped for a single-quoted JavaScript literal first. The whole onclick is
        // HTML-escaped afterwards, because the browser decodes the attribute before running it.
        String url = escapeJs(TagUtils.joinUriAndParms(actionUri, "&"+TagUtils.SORT_COL+"="+col+"&"+TagUtils.SORT_ORDER+"="+(asc?"asc":"desc")));
        //如果支持ajax，就修改url
        if(asXa()) {
            // With target set, only that element's content is replaced; otherwise the nearest
            // ancestor matching XAContainer is reloaded.
            if(target != null) {
                url = "jQuery('#" + target + "').load('"+url+"');";
            } else {
                url = "jQuery(this).parents('"+TagUtils.XAContainer+":first').load('"+url+"');";
            }
        } else {
            url = "window.location.href='"+url+"'";
        }

        ret[0] = "<span title=\""+title+"\" alt=\""+title+"\" style=\"cursor:pointer\" onclick=\""+escapeHtml(url)+"\">";
        // The image class shows the column's current order: a column now sorted desc has asc true
        // and gets sortDesc. Unsorted columns get only sort.
        ret[1] = "<img src=\""+((HttpServletRequest)pageContext.getRequest()).getContextPath()+TagUtils.BLANK_IMAGE_URL+"\" class=\"sort "+(onMe?(asc?"sortDesc":"sortAsc"):"")+"\"></span>";
        return ret;
    }

    private String action;
    private String target;
    private boolean xa = false;
    private boolean defaultAsc = false;
    private String sortCol;
    private String sortOrder;
    private String actionUri;

    //action标签指定的action，
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    //将重新加载的内容限制在该id对象下
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
    
    public boolean isDefaultAsc() {
        return defaultAsc;
    }

    public void setDefaultAsc(boolean defaultAsc) {
        this.defaultAsc = defaultAsc;
    }
    
    /**
     * Ajax mode is on when either target is given or xa is set.
     */
    private boolean asXa() {
        return (target != null || xa);
    }

    /**
     * A null input yields an empty string. Angle brackets become unicode escapes so no closing
     * script tag can appear, and U+2028 and U+2029 are escaped because JavaScript treats them as
     * line terminators.
     */
    private static String escapeJs(String s) {
        if(s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeHtml(String s) {
        if(s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static final Set<String> EXCEPTS;
    static {
        EXCEPTS = new HashSet<String>();
        EXCEPTS.add(TagUtils.SORT_COL);
        EXCEPTS.add(TagUtils.SORT_ORDER);
    }

    public boolean isXa() {
        return xa;
    }
    
    public void setXa(boolean xa) {
        this.xa = xa;
    }
    
}
