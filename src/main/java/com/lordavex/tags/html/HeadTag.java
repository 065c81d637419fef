/*
 * Writes the head section of an HTML page from a JSP tag: optionally a doctype with opening HTML
 * and HEAD tags, a title, the "default" include and any named includes. In each include, the
 * $contextPath$ marker is replaced by the request's context path. Includes come from the
 * "headIncludes" properties map. The default entry and a copy of the other entries are cached in
 * static fields on first use, so every instance shares them and later changes to the properties
 * are not seen. All output happens in doEndTag, which then resets the attributes because the
 * container may reuse the instance.
 */
package com.lordavex.tags.html;

import com.lordavex.commons.properties.Properties;
import com.lordavex.tags.TagUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class HeadTag extends TagSupport {
	
	public int doEndTag() throws JspException {
		StringBuilder sb = new StringBuilder();
		// meddle writes the doctype and opens HTML and HEAD, but the closing HEAD is written only
		// when titleOnly is false, so meddle together with titleOnly leaves HEAD open.
		if (meddle) {
			sb.append(TagUtils.DOCTYPE);
			sb.append("<HTML><HEAD>");
		}
		if (showTitle) {
			sb.append("<TITLE>" + (title == null ? TagUtils.TITLE : title)
					+ "</TITLE>\n");
		}

		if (!titleOnly) {
			// ContextPath is a regex, hence the escaped dollar signs; every occurrence of the
			// marker is replaced.
			sb.append(getDefaultInclude().replaceAll(ContextPath,
					((HttpServletRequest) pageContext.getRequest()).getContextPath())).append("\n");

			String[] ss = splitIncludes();
			if (ss != null) {
				Map includes = getLocalIncludesMap();
				for (String id : ss) {
					String inc = (String) includes.get(id);
					// An unknown id, including "default" since it is dropped from the local map,
					// stops the tag with an exception instead of being skipped.
					if (inc == null)
						throw new NullPointerException("can't find \"" + id
								+ "\" in " + HeadIncludes);
					sb.append(inc.replaceAll(ContextPath,
							((HttpServletRequest) pageContext.getRequest()).getContextPath())).append("\n");
				}
			}
			if (meddle) {
				sb.append("</HEAD>");
			}
		}
		TagUtils.println(pageContext, sb);

		// Restore attribute defaults so a reused instance does not inherit this use's settings.
		title = null;
		showTitle = true;
		includes = null;
		titleOnly = false;
		meddle = false;
		return EVAL_PAGE;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public String getIncludes() {
		return includes;
	}

	public void setIncludes(String includes) {
		this.includes = includes;
	}

	public boolean isTitleOnly() {
		return titleOnly;
	}

	public void setTitleOnly(boolean titleOnly) {
		this.titleOnly = titleOnly;
	}

	public boolean isMeddle() {
		return meddle;
	}

	public void setMeddle(boolean meddle) {
		this.meddle = meddle;
	}

	/**
	 * The result is cached only after a successful lookup, so a missing entry throws on every
	 * call.
	 */
	private static String getDefaultInclude() {
		if (defaultInclude == null) {
			Map m = getSystemIncludesMap();
			String defaultInc = (String) m.get(Default);
			if (defaultInc == null) {
				throw new NullPointerException("can't find \"" + Default
						+ "\" in " + HeadIncludes);
			}
			defaultInclude = defaultInc;
		}
		return defaultInclude;
	}

	private static Map getLocalIncludesMap() {
		if (includesMap == null) {
			Map m = getSystemIncludesMap();
			Map mNew = new HashMap();
			Iterator it = m.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				if (Default.equals(key)) {
					continue;
				}
				String value = (String) entry.getValue();
				mNew.put(key, value);
			}
			includesMap = mNew;
		}
		return includesMap;
	}

	private static Map getSystemIncludesMap() {
		Map m = (Map) Properties.getProperties(HeadIncludes);
		if (m == null) {
			throw new NullPointerException("can't find \"" + HeadIncludes
					+ "\" in systemProperties");
		}
		return m;
	}

	private final String[] splitIncludes() {
		if (includes != null) {
			// Ids are separated by commas, pipes or whitespace; "a, b|c" gives a, b, c, and an
			// empty string splits to one empty element, which is treated as no includes.
			String[] ret = includes.split("[,|\\s]+");
			if (ret.length != 1 || ret[0].length() != 0)
				return ret;
		}

		return null;
	}

	private String title;
	private boolean showTitle = true;
	private String includes = null;
	private static String defaultInclude = null;
	private static Map includesMap = null;
	private boolean titleOnly = false;
	private boolean meddle = false;
	private static final String ContextPath = "\\$contextPath\\$";
	private static final String HeadIncludes = "headIncludes";
	private static final String Default = "default";
}
