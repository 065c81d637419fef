/*
 * Renders a two-level tab menu from a List of TabMenu found on the Struts 2 value stack by the
 * value expression. doStartTag writes one list of the level-1 items, then one submenu list per
 * level-1 item holding the items whose parent_id equals its id. doEndTag writes a script that
 * creates a MenuClick object named after tabName and defines the handler functions the markup
 * calls. Every element id and function name is prefixed with tabName, which is generated when
 * unset so several menus can share a page. With showOutline, doStartTag also opens a wrapper
 * around the body, which doEndTag closes.
 */
package com.lordavex.tags.html;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class TabMenuTag extends TagSupport {

	public int doStartTag() throws JspException {
		// The generated name must survive until doEndTag, whose script uses the same prefix; reset
		// clears it afterward.
		if (tabName == null) {
			tabName = TagUtils.nextId();
		}
		JspWriter writer = pageContext.getOut();
		StringBuffer sb = new StringBuffer();
		sb.append("<div align=\"" + align + "\" style=\"width:" + width
				+ "; \" class=\"" + theme + "\">");

		sb.append("<ul class=\"" + firLvlUIClass + "\"> ");
		int lvl_one = 1;
		for (TabMenu tmp : getAlOne(getAl())) {
			String url = Struts2Utils.toFullPath(tmp.getUrl());
			// Numbering follows list order from 1, so the third level-1 item gets ids
			// "<tabName>_id_li_f_3" and "<tabName>_id_a_f_3". Only the first item gets the focus
			// classes, and both handlers pass its url and level '1'.
			if (lvl_one == 1) {
				sb.append(" <li id=\"" + tabName + "_id_li_f_" + lvl_one
						+ "\" class=\"" + firLvlLIFocusClass
						+ "\"><a id=\"" + tabName + "_id_a_f_" + lvl_one
						+ "\" class=\"" + firLvlAFocusClass
						+ "\" onmouseout=\"" + tabName
						+ "_OutFirLvl()\" onmouseover=\"" + tabName
						+ "_Over('" + url + "','1')\" onclick=\""
						+ tabName + "_Click('" + url
						+ "','1')\" href=\"#\">" + tmp.getName()
						+ "</a> </li> ");
			} else {
				sb.append(" <li id=\"" + tabName + "_id_li_f_" + lvl_one
						+ "\" class=\"" + firLvlLIClass + "\"><a id=\""
						+ tabName + "_id_a_f_" + lvl_one + "\" class=\""
						+ firLvlAClass + "\" onmouseout=\"" + tabName
						+ "_OutFirLvl()\" onmouseover=\"" + tabName
						+ "_Over('" + url + "','1')\" onclick=\""
						+ tabName + "_Click('" + url
						+ "','1')\" href=\"#\">" + tmp.getName()
						+ "</a> </li> ");
			}
			lvl_one++;
		}
		sb.append("</ul>");

		lvl_one = 1;
		// The second pass walks the same order, so submenu "_id_ul_s_n" pairs with tab n; only the
		// first submenu starts visible.
		for (TabMenu tmp : getAlOne(getAl())) {
			if (lvl_one == 1) {
				sb.append("<ul id=\"" + tabName + "_id_ul_s_" + lvl_one
						+ "\" onmouseout=\"" + tabName + "_OutSecLvl()\" class=\""
						+ secLvlUIClass + "\" style=\"display:'';position:'absolute'\">");
			} else {
				sb.append("<ul id=\"" + tabName + "_id_ul_s_" + lvl_one
						+ "\" onmouseout=\"" + tabName + "_OutSecLvl()\" class=\""
						+ secLvlUIClass
						+ "\" style=\"display:'none';position:'absolute'\">");
			}

			int lvl_two = 1;
			// The whole list is scanned for each tab. Children are numbered from 1 per tab, so
			// "_id_a_s_2_1" is the first child of the second tab, and only that first child gets
			// the focus class.
			for (TabMenu tmp2 : getAl()) {
				if (tmp.getId() == tmp2.getParent_id()) {
					String url = Struts2Utils.toFullPath(tmp2.getUrl());
					if (lvl_two == 1) {
						sb.append("<li><a id=\"" + tabName + "_id_a_s_"
								+ lvl_one + "_" + lvl_two + "\" class=\""
								+ secLvlAFocusClass + "\" onclick=\""
								+ tabName + "_Click('" + url
								+ "','2')\" href=\"#\">" + tmp2.getName()
								+ "</a></li>");
					} else {
						sb.append("<li><a id=\"" + tabName + "_id_a_s_"
								+ lvl_one + "_" + lvl_two + "\" class=\""
								+ secLvlAClass + "\" onclick=\"" + tabName
								+ "_Click('" + url + "','2')\" href=\"#\">"
								+ tmp2.getName() + "</a></li>");
					}
					lvl_two++;
				}
			}
			sb.append("</ul>");
			lvl_one++;
		}

		sb.append("</div>");

		// These two divs stay open around the body; the inner one, "<tabName>_id", is the id later
		// passed to the page's onclick function.
		if (showOutline) {
			sb.append("<div align=\"" + align + "\" style=\"width:" + width
					+ "; " + divStyle + " \">");
			sb.append("<table style=\"width:90%; height:20;border-style:none;\"><tr><td></td></tr></table>");
			sb.append("<div id=\"" + tabName + "_id\">");
		}

		try {
			writer.println(sb.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		JspWriter writer = pageContext.getOut();
		StringBuffer sb = new StringBuffer();
		try {
			if (showOutline) {
				sb.append("</div></div>");// 关闭doStartTag中为第二层外形打开的两个<div>
			}

			// The script needs a MenuClick constructor defined elsewhere on the page and starts
			// with tab '1' selected.
			sb.append(" <script> var " + tabName + "=new MenuClick('1','"
					+ tabName + "'); " + tabName + ".mouseClick('1'); ");

			sb.append(" function " + tabName + "_OutFirLvl(){" + tabName
					+ ".mouseOutFirLvl();} ");

			sb.append(" function " + tabName + "_OutSecLvl(){" + tabName
					+ ".mouseOutSecLvl();} ");

			sb.append(" function " + tabName + "_Over(s_url,b){" + tabName
					+ ".mouseOver(b);} ");

			sb.append(" function " + tabName + "_Click(s_url,b){ ");
			// The click handler calls a page-supplied "<tabName>_onclick(url, id)", where id is
			// "<tabName>_id" with showOutline or an empty string otherwise. If that call throws,
			// for example because the function is missing, the catch shows an alert naming it.
			sb.append(" " + tabName + ".mouseClick(b); try{ " + tabName + "_onclick(s_url,'"
					+ (showOutline ? (tabName + "_id'") : "'") + ");}catch(e){ "
							+ "if (e instanceof Error) { alert(e.name + \": \" + e.message+  \""
							+ "\\n\\n请注意'" + tabName + "'的"+ tabName + "_onclick(url,id) 方法是否定义！ "
							+ "\"); } } } ");

			sb.append("</script>");
			writer.println(sb.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}
		reset();
		return EVAL_PAGE;
	}

	/**
	 * Restores value, menus, tabName, width, theme, showOutline and divStyle; align and the CSS
	 * class attributes keep whatever was last set.
	 */
	private void reset() {
		value = null;
		menus = null;
		tabName = null;
		width = "100%";
		theme="sysmenu";
		showOutline = false;
		divStyle = "border:1px; border-color:black ;border-style :inset ;border-top-style : none";
	}

	/**
	 * Keeps level-1 items in their original order; doStartTag calls it twice and relies on both
	 * results matching.
	 */
	public List<TabMenu> getAlOne(List<TabMenu> al) {
		List<TabMenu> a_temp = new ArrayList<TabMenu>();
		for (TabMenu tmp : al) {
			if (tmp.getLvl() == 1) {
				a_temp.add(tmp);
			}
		}
		return a_temp;
	}

	@SuppressWarnings("unchecked")
	private List<TabMenu> getAl() {
		// The list is looked up once per render and reused by both passes; a null result makes the
		// loops in doStartTag fail.
		if (menus == null) {
			menus = (List<TabMenu>) org.apache.struts2.views.jsp.TagUtils
					.getStack(pageContext).findValue(value);
		}
		return menus;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isShowOutline() {
		return showOutline;
	}

	public void setShowOutline(boolean showOutline) {
		this.showOutline = showOutline;
	}

	public String getFirLvlUIClass() {
		return firLvlUIClass;
	}

	public void setFirLvlUIClass(String firLvlUIClass) {
		this.firLvlUIClass = firLvlUIClass;
	}

	public String getFirLvlLIClass() {
		return firLvlLIClass;
	}

	public void setFirLvlLIClass(String firLvlLIClass) {
		this.firLvlLIClass = firLvlLIClass;
	}

	public String getFirLvlLIFocusClass() {
		return firLvlLIFocusClass;
	}

	public void setFirLvlLIFocusClass(String firLvlLIFocusClass) {
		this.firLvlLIFocusClass = firLvlLIFocusClass;
	}

	public String getFirLvlAClass() {
		return firLvlAClass;
	}

	public void setFirLvlAClass(String firLvlAClass) {
		this.firLvlAClass = firLvlAClass;
	}

	public String getFirLvlAFocusClass() {
		return firLvlAFocusClass;
	}

	public void setFirLvlAFocusClass(String firLvlAFocusClass) {
		this.firLvlAFocusClass = firLvlAFocusClass;
	}

	public String getSecLvlUIClass() {
		return secLvlUIClass;
	}

	public void setSecLvlUIClass(String secLvlUIClass) {
		this.secLvlUIClass = secLvlUIClass;
	}

	public String getSecLvlAClass() {
		return secLvlAClass;
	}

	public void setSecLvlAClass(String secLvlAClass) {
		this.secLvlAClass = secLvlAClass;
	}

	public String getSecLvlAFocusClass() {
		return secLvlAFocusClass;
	}

	public void setSecLvlAFocusClass(String secLvlAFocusClass) {
		this.secLvlAFocusClass = secLvlAFocusClass;
	}

	public String getDivStyle() {
		return divStyle;
	}

	public void setDivStyle(String divStyle) {
		this.divStyle = divStyle;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	private String value;
	private List<TabMenu> menus;
	private String tabName;
	private String width = "100%";
	private String theme = "sysmenu";
	private String align = "left";
	private boolean showOutline = false;// 默认不画第二层外形
	private String divStyle = "border:1px; border-color:black ;border-style :inset ;border-top-style : none";
	private String firLvlUIClass = "sys_nav_tabs";
	private String firLvlLIClass = "sys_nav_tab";
	private String firLvlLIFocusClass = "sys_nav_tab_sel";
	private String firLvlAClass = "sys_nav_a1";
	private String firLvlAFocusClass = "sys_nav_a1_sel";
	private String secLvlUIClass = "sys_nav_links";
	private String secLvlAClass = "sys_nav_a2";
	private String secLvlAFocusClass = "sys_nav_a2_sel";

	private static final long serialVersionUID = 2487508260036214075L;
}
