/*
 * Static helpers for JSP tags: writing to the page, generating element ids, building links that
 * repeat the current request's parameters, simple label and HTML escaping, and reaching the Struts
 * value stack. genLinkWithParams chains collectParams, which emits an ampersand-led encoded query
 * string, into joinUriAndParms, which merges it with a URI.
 */
package com.lordavex.tags;

import com.lordavex.commons.properties.Properties;
import com.lordavex.commons.servlet.ServletUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringUtils;

public class TagUtils {

	public static final String DOCTYPE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
	
	/**
	 * Read once, when the class is initialised, from the defaultSystemTitle property.
	 */
	public static final String TITLE = (String) Properties.getProperties("defaultSystemTitle");

	public final static String BLANK_IMAGE_URL = "/struts/commons/s.gif";

	private static int mid = 0;

	public static final String VKEY = "vkey";

	public static final String VDESC = "vdesc";

	public static final String SORT_COL = "sortCol";

	public static final String SORT_ORDER = "sortOrder";

	public static final String PAGI_PARAM = "pagiParam";

	public static final String XAContainer = ".xaContainer";
	
	public static String nextId() {

		// The counter wraps modulo 8192 and is paired with the current millisecond; for example,
		// at millisecond 1000 with mid at 8193 the id is _j1000_1.
		return "_j" + System.currentTimeMillis() + "_" + (mid++ % 8192);
	}
	
	public static void print(PageContext pageContext, Object o)
			throws JspException {
		try {
			pageContext.getOut().print(o);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	/**
	 * 由当前请求取得action的uri
	 * @param req
	 */
	public static String getActionUriFromPage(HttpServletRequest req) {
		return ServletUtils.getForwardRequestURI(req);
	}

	/**
	 * 生成带有当前请求全部参数（excepts中的除外）的uri，参数值将会进行urlEncode encode
	 * 
	 * @param uri
	 * @param req
	 * @param excepts
	 * @throws JspException
	 */
	public static String genLinkWithParams(String uri, HttpServletRequest req, Set<String> excepts)
			throws JspException {
		return joinUriAndParms(uri, collectParams(req,excepts));
	}

	/**
	 * 组合uri和params，以生成标准的带query string的uri
	 * 
	 * @param uri
	 *            为null时只返回params
	 * @param params
	 *            默认总是满足要求 非空字符串或者空字符串（""）且全部k，v urlEncode 过
	 */
	public static String joinUriAndParms(String uri, String params) {
		// Empty params returns uri as is, even when it is null.
		if (params.length() == 0)
			return uri;

		if (uri == null)
			return params;

		// The leading ampersand of params is replaced or dropped: "/a" with "&x=1" gives "/a?x=1",
		// "/a?y=2&" gives "/a?y=2&x=1", and "/a?y=2" gives "/a?y=2&x=1".
		if (uri.indexOf('?') < 0)
			return uri + '?' + params.substring(1);

		if (uri.endsWith("&"))
			return uri + params.substring(1);

		return uri + params;
	}

	/**
	 * 收集当前请求的params，输出的是一个以&开始的query string，除了excepts之外
	 * 
	 * @param req
	 * @param excepts
	 * @throws JspException
	 */
	public static String collectParams(HttpServletRequest req, Set<String> excepts)
			throws JspException {
		try {
			Iterator it = req.getParameterMap().entrySet().iterator();
			String ret = "";
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String name = (String) entry.getKey();
				Object value = entry.getValue();
				// excepts must not be null, since contains is called on it. Names and values are
				// UTF-8 URL-encoded, so a=["1","2"] and b="x y" yield "&a=1&a=2&b=x+y" in the
				// map's iteration order.
				if (value == null || excepts.contains(name))
					continue;
				if (value instanceof String[]) {
					String[] ss = (String[]) value;
					for (String s : ss)
						if (s != null)
							ret += "&" + URLEncoder.encode(name, "UTF-8") + "="
									+ URLEncoder.encode(s, "UTF-8");
				} else {
					ret += "&" + URLEncoder.encode(name, "UTF-8") + "="
							+ URLEncoder.encode((String) value, "UTF-8");
				}
			}
			return ret;
		} catch (UnsupportedEncodingException e) {
			throw new JspException(e);
		}
	}

	/**
	 * 生成label，required为true时在后面追加一个*号
	 * 
	 * @param text
	 * @param required
	 */
	public static CharSequence genLabel(String text, boolean required) {
		// Blank text, including whitespace only, yields an empty label even when required is true.
		if (StringUtils.isBlank(text))
			return "";

		if (required)
			text = text + "<span class=\"required\">*</span>";

		return text;
	}

	/**
	 * 转义字符中的>和<符号...
	 * 
	 * @param s
	 */
	public static String filterHtml(String s) {
		if (s == null)
			return null;
		// Only angle brackets are escaped; ampersands and quotes pass through unchanged.
		return s.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
	}

	public static void println(PageContext context, Object o)
			throws JspException {
		try {
			context.getOut().println(o);
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	public static ValueStack getStack(PageContext pageContext) {

		// Delegates to the Struts class of the same simple name, hence the fully qualified call.
		return org.apache.struts2.views.jsp.TagUtils.getStack(pageContext);
	}

	public static Object findValue(PageContext pageContext, String name) {

		return getStack(pageContext).findValue(name);
	}

}
