/*
 * Renders an anchor: doStartTag writes the opening tag and lets the body through, and doEndTag
 * writes the closing tag. The href comes from href via Struts2Utils.toFullPath, or else from path
 * with the context path prepended, keeping "#" as is. params then adds query parameters whose
 * values are looked up in an enclosing GridBodyTag if one exists, otherwise through
 * TagUtils.findValue. doEndTag clears every attribute and the cached grid lookup so a reused
 * instance starts empty.
 */
package com.lordavex.tags.html;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;
import com.lordavex.tags.html.grid.GridBodyTag;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class LinkTag extends TagSupport {

	public int doStartTag() throws JspException {
		StringBuilder sb = new StringBuilder("<a");
		if (cssClass != null) {
			sb.append(" class=\"" + cssClass + "\"");
		}
		if (cssStyle != null) {
			sb.append(" style=\"" + cssStyle + "\"");
		}
		if (target != null) {
			sb.append(" target=\"" + target + "\"");
		}
		// onclick wins over onclicks; onclicks is a condition wrapped so the link is followed only
		// when it is true.
		if(onclick != null){
			sb.append(" onclick=\"" + onclick + "\"");
		}else if(onclicks != null){
			sb.append(" onclick=\"" + "if("+onclicks+") return true;else{return false;}\"");
		}

		String outHref = null;
		if (href != null)
			outHref = Struts2Utils.toFullPath(href);
		else if (path != null) {
			outHref = "#".equals(path) ? path : Struts2Utils
					.prependContextPath(path);
		}

		if ((outHref != null) && (params != null)) {
			StringBuilder sp = new StringBuilder();
			// Each entry is "name:expression" or a bare name used as both; "id:row.id, page" adds
			// id from row.id and page from page, and a null value drops that parameter.
			String[] ss = params.split("[\\s,]+");
			try {
				for (String name : ss) {
					if (name.length() != 0) {
						String value = name;
						int i = value.indexOf(':');
						if (i >= 0) {
							value = name.substring(i + 1).trim();
							name = name.substring(0, i).trim();
						}
						Object o = findValue(value);
						if (o != null) {
							appendParams(sp, name, o);
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new JspException(e);
			}
			// Every fragment in sp starts with "&": "/a" becomes "/a?x=1&y=2", "/a?" becomes
			// "/a?x=1&y=2", and "/a?k=v" becomes "/a?k=v&x=1&y=2".
			if (sp.length() > 0) {
				if (outHref.indexOf('?') < 0) {
					outHref = outHref + '?' + sp.substring(1);
				} else {
					outHref = outHref
							+ (outHref.charAt(outHref.length() - 1) == '?' ? sp
									.substring(1) : sp);
				}
			}
		}

		// With neither href nor path the link points to "#".
		sb.append(" href=\"" + (outHref == null ? "#" : outHref) + "\">");

		TagUtils.print(pageContext, sb);

		return EVAL_BODY_INCLUDE;
	}

	private Object findValue(String name) {
		// The ancestor search runs once per tag use and is reset in doEndTag.
		if (!findParentDone) {
			gBody = (GridBodyTag) findAncestorWithClass(this, GridBodyTag.class);
			findParentDone = true;
		}
		return gBody == null ? TagUtils.findValue(pageContext, name) : gBody
				.findValue(name);
	}

	private void appendParams(StringBuilder sb, String name, Object value)
			throws UnsupportedEncodingException {
		Iterator it = null;
		// Object arrays and Iterables give one parameter per non-null element using plain
		// toString, so dates in them skip the yyyy-MM-dd format. A primitive array is wrapped as a
		// single element.
		if (value.getClass().isArray())
			it = (value instanceof Object[] ? Arrays.asList((Object[]) value)
					: Arrays.asList(new Object[] { value })).iterator();
		else if (value instanceof Iterable)
			it = ((Iterable) value).iterator();
		if (it != null) {
			while (it.hasNext()) {
				Object v = it.next();
				if (v != null)
					sb.append("&" + name + "="
							+ URLEncoder.encode(v.toString(), "UTF-8"));
			}
		} else {
			sb.append("&" + name + "="
					+ URLEncoder.encode(toString(value), "UTF-8"));
		}
	}

	private String toString(Object value) {
		if (value instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
		}
		return value.toString();
	}

	public int doEndTag() throws JspException {
		TagUtils.print(pageContext, "</a>");
		href = null;
		path = null;
		cssClass = null;
		cssStyle = null;
		target = null;
		params = null;
		findParentDone = false;
		gBody = null;
		onclick = null;
		onclicks = null;
		return EVAL_PAGE;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	private String href = null;
	private String path = null;
	private String cssClass = null;
	private String cssStyle = null;
	private String target = null;
	private String params = null;
	private boolean findParentDone = false;
	private String onclick = null;
	private String onclicks = null;
	private GridBodyTag gBody = null;

	private static final long serialVersionUID = 536083103796562014L;

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOnclicks() {
		return onclicks;
	}

	public void setOnclicks(String onclicks) {
		this.onclicks = onclicks;
	}
}
