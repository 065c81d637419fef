/*
 * Static helpers over the current thread's Struts2 action context, plus a builder for full action
 * URLs. The action extension and the context path are computed on first use and cached in static
 * fields shared by all threads; toFullPath combines both.
 */
package com.lordavex.commons.struts2;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.views.jsp.TagUtils;

/**
 * Struts2相关工具类.<br/>
 */
public final class Struts2Utils {

    private static String actionExtension = null;

    private static String contextPath = null;

    public static final HttpServletRequest getRequest() {
        return ServletActionContext.getRequest();
    }

    public static final HttpServletResponse getResponse() {
        return ServletActionContext.getResponse();
    }

    /**
     * 取得action的扩展名，首次取得后缓存
     **/
    public static final String getActionExtension() {
        if (actionExtension == null) {
            // A configured "do" becomes ".do".
            actionExtension = "."
                    + Dispatcher.getInstance().getContainer().getInstance(String.class, "struts.action.extension");
        }

        return actionExtension;
    }

    public static Object findValue(PageContext pageContext, String name) {
        return TagUtils.getStack(pageContext).findValue(name);
    }

    public static final ServletContext getServletContext() {
        return ServletActionContext.getServletContext();
    }

    /**
     * 取得contextPath
     */
    public static final String getContextPath() {
        if (null == contextPath) {
            // Taken from whichever request first calls this, so a request must be in the action
            // context at that point.
            contextPath = getRequest().getContextPath();
        }
        return contextPath;
    }

    /**
     * 判断是否是以"/"开头，如果是的话就加上 contextPath
     */
    public static final String prependContextPath(String path) {
        // With context path "/app", "/user/list" becomes "/app/user/list"; paths without a leading
        // "/" are returned unchanged, and null throws NullPointerException.
        return path.startsWith("/") ? getContextPath() + path : path;
    }

    /**
     * 转化action的path为完整路径，没有扩展名时补上action扩展名
     * <code>object: /user/userManager</code> <code>result：[contextPath]/user/userManager[扩展名]</code>
     */
    public static final String toFullPath(String action) {
        if (action == null)
            return null;
        action = prependContextPath(action);
        int i = action.indexOf('?');
        if (i < 0)
            i = action.length();

        // lastIndexOf searches backward from the '?' or the end, so any dot before it counts as an
        // extension. Trace: "/user/userManager?id=1" becomes "/app/user/userManager?id=1", has no
        // dot before the '?', and yields "/app/user/userManager.do?id=1".
        return action.lastIndexOf('.', i) < 0 ? action.substring(0, i) + getActionExtension() + action.substring(i) : action;
    }

}
