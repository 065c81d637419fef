/*
 * Collects static string helpers for null and empty handling, LIKE patterns, HTML escaping and
 * literal replacement.
 */
package com.lordavex.commons.lang;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null转为空字符串
	 */
	public static String null2Empty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 空字符串转为null
	 */
	public static String empty2Null(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	/**
	 * 用于模糊查询,doLike为true且s有值时前后加%
	 */
	public static String like(String s, boolean doLike) {
		// Because of the business-empty check, "-1" and blank text pass through unwrapped, while
		// "abc" becomes "%abc%".
		if (!doLike || isBusiEmpty(s))
			return s;
		return "%" + s + "%";
	}

	/**
	 * 业务上的空值: null、空白或选择框"全部"的值"-1"
	 */
	public static boolean isBusiEmpty(String s) {
		return s == null || s.trim().length() == 0 || "-1".equals(s);
	}

	/**
	 * 转义html中的特殊字符
	 */
	public static String escapeHTML(String source) {
		if (source == null)
			return null;
		// For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 将source中所有的tag替换为value(不使用正则)
	 */
	public static String replaceString(String source, String tag, String value) {
		if (source == null || tag == null || tag.length() == 0)
			return source;
		StringBuilder sb = new StringBuilder();
		int from = 0, pos;
		// Search resumes after each match, so source "aaa" with tag "aa" and value "b" yields
		// "ba"; a null value appends the text "null".
		while ((pos = source.indexOf(tag, from)) >= 0) {
			sb.append(source, from, pos).append(value);
			from = pos + tag.length();
		}
		return sb.append(source.substring(from)).toString();
	}
}
