/*
 * Static, stateless helpers for servlet code. They write a string body with a fixed content type,
 * rebuild a URL-encoded query string, find the request URI behind a forward or relative to the
 * context path, split package lists, and re-decode parameter values that were decoded with the
 * wrong charset. An unsupported charset name becomes IllegalArgumentException, and a failure to
 * write the body becomes IllegalStateException.
 */
package com.lordavex.commons.servlet;

import com.lordavex.tags.TagUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet相关工具类
 */
public class ServletUtils {

	/** 经由forward到达页面时,原始请求的uri */
	public static final String FORWARD_REQUEST_URI = "javax.servlet.forward.request_uri";

	/**
	 * 以json格式(UTF-8)输出
	 */
	public static void sendAsJson(HttpServletResponse response, String json) {
		send(response, "application/json;charset=UTF-8", json);
	}

	/**
	 * 以文本格式(UTF-8)输出
	 */
	public static void sendAsText(HttpServletResponse response, String text) {
		send(response, "text/plain;charset=UTF-8", text);
	}

	private static void send(HttpServletResponse response, String contentType, String s) {
		// The content type, with its charset, has to be set before getWriter(), because the
		// servlet API fixes the writer's character encoding when the writer is obtained.
		response.setContentType(contentType);
		try {
			PrintWriter out = response.getWriter();
			out.write(s);
			// Flushes but does not close the writer.
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 收集请求的参数(excepts中的除外),参数值按encoding进行urlEncode,输出以&开始的query string
	 * 
	 * @param parameters 为null时取request的参数
	 */
	@SuppressWarnings("unchecked")
	public static String getQueryParameterString(HttpServletRequest request, Map<String, String[]> parameters, Set<String> excepts,
			String encoding) {
		// A caller-supplied map lets a filtered or changed parameter set be encoded instead of the
		// request's own parameters.
		if (parameters == null)
			parameters = request.getParameterMap();
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
				// A null value array or a key listed in excepts skips the whole parameter. A null
				// excepts set excludes nothing.
				if (entry.getValue() == null || (excepts != null && excepts.contains(entry.getKey())))
					continue;
				// Each non-null value becomes its own pair, so a multi-valued key repeats.
				// Example: a=[x, null, "y z"] with UTF-8 gives "&a=x&a=y+z".
				for (String value : entry.getValue())
					if (value != null)
						sb.append('&').append(URLEncoder.encode(entry.getKey(), encoding)).append('=').append(URLEncoder.encode(value, encoding));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		// The result is an empty string when nothing was collected. Otherwise it always begins
		// with '&', ready for joinUriAndParms.
		return sb.toString();
	}

	/**
	 * 组合uri和以&开始的params
	 * 
	 * @see TagUtils#joinUriAndParms(String, String)
	 */
	public static String joinUriAndParms(String uri, String params) {
		return TagUtils.joinUriAndParms(uri, params);
	}

	/**
	 * 取得请求的uri,经由forward(如struts2的action)到达时取原始请求的uri
	 */
	public static String getForwardRequestURI(HttpServletRequest request) {
		String uri = (String) request.getAttribute(FORWARD_REQUEST_URI);
		// The container sets this attribute on a forward. Without it, the current request's URI is
		// used.
		return uri == null ? request.getRequestURI() : uri;
	}

	/**
	 * 取得请求在应用内的路径(去掉context path)
	 */
	public static String getServletPath(HttpServletRequest request) {
		// Expects the URI to start with the context path. Example: context "/app" and URI
		// "/app/x/y.do" give "/x/y.do", and an empty root context returns the whole URI.
		return request.getRequestURI().substring(request.getContextPath().length());
	}

	/**
	 * 将以逗号或空白分隔的包名列表转为Set
	 */
	public static Set<String> getPackageSet(String packages) {
		Set<String> set = new LinkedHashSet<String>();
		if (packages != null)
			for (String s : packages.split("[,\\s]+"))
				if (s.length() > 0)
					set.add(s);
		return set;
	}

	/**
	 * 将请求参数的值由from编码重新解码为to编码
	 */
	@SuppressWarnings("unchecked")
	public static void requestConvertEncode(HttpServletRequest request, String from, String to) {
		// Converted values are written back into the arrays that getParameterValues() returns.
		for (String name : (Set<String>) request.getParameterMap().keySet())
			convert(request.getParameterValues(name), from, to);
	}

	/**
	 * post请求时,只将url(qs)中的参数的值由from编码重新解码为to编码
	 */
	public static void requestConvertPostUrlEncode(HttpServletRequest request, String from, String to, String qs) {
		Set<String> names = new LinkedHashSet<String>();
		// Only names are read from qs, and they are looked up as written, without URL-decoding.
		// names.add() makes a repeated name convert just once, because converting the same values
		// twice would garble them.
		for (String pair : qs.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			if (name.length() > 0 && names.add(name))
				convert(request.getParameterValues(name), from, to);
		}
	}

	private static void convert(String[] values, String from, String to) {
		if (values == null)
			return;
		try {
			for (int i = 0; i < values.length; i++)
				if (values[i] != null)
					values[i] = new String(values[i].getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
