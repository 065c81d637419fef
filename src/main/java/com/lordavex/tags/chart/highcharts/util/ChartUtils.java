/*
 * Helpers for chart tags. Two calls pass straight to TagUtils, and the rest turn arbitrary values
 * into numbers, strings or text that can sit inside a JavaScript string literal.
 */
package com.lordavex.tags.chart.highcharts.util;

import com.lordavex.commons.lang.DataUtils;
import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * highcharts图形的工具方法
 */
public class ChartUtils {

	/**
	 * 从值栈中取值
	 */
	public static Object findValue(PageContext pageContext, String name) {
		return TagUtils.findValue(pageContext, name);
	}

	/**
	 * 输出一行到页面
	 */
	public static void println(PageContext pageContext, Object o) throws JspException {
		TagUtils.println(pageContext, o);
	}

	/**
	 * 按pattern格式化数字,pattern为空时原样输出
	 */
	public static String NumFormat(Object value, String pattern) {
		if (value == null)
			return "null";
		if (pattern == null || pattern.length() == 0)
			return value.toString();
		return DataUtils.format(value, pattern);
	}

	public static Double getDoubleObject(Object o) {
		if (o == null)
			return null;
		// A Number is converted directly. Anything else is parsed from its trimmed text, so " 12.5
		// " gives 12.5 and non-numeric text throws NumberFormatException.
		return o instanceof Number ? ((Number) o).doubleValue() : Double.valueOf(o.toString().trim());
	}

	public static String getStringObject(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * 转为JavaScript单引号字符串中的内容
	 */
	public static String escapeJs(Object value) {
		// String.valueOf turns null into the text "null" rather than failing.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			// Both quote kinds are escaped, so the result fits a single-quoted or a double-quoted
			// literal.
			case '"': out.append("\\\""); break;
			case '\r': out.append("\\r"); break;
			case '\n': out.append("\\n"); break;
			case '<': case '>': case '&': case '\u2028': case '\u2029':
				out.append(String.format("\\u%04x", (int) c)); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public static Integer getIntegerObject(Object o) {
		if (o == null)
			return null;
		// A Number is truncated by intValue(), so 3.9 gives 3. Text is parsed as an integer, so
		// "3.9" throws NumberFormatException.
		return o instanceof Number ? ((Number) o).intValue() : Integer.valueOf(o.toString().trim());
	}
}
