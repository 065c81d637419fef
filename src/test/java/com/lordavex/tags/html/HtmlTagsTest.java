/*
 * Exercises the HTML tags of this package and of its form, kkpi, page and tabspan subpackages.
 * Each test fills page data, request parameters or Properties, runs a tag and compares the text
 * the tag adds to the output. The output keeps growing within a test, so most checks first note
 * its length and then look only at what follows, through since. Several tags are run again after
 * more setters, so the assertions also show which settings carry over from one run to the next.
 */
package com.lordavex.tags.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordavex.base.util.ListToDsHelper;
import com.lordavex.commons.properties.Properties;
import com.lordavex.tags.TagTestSupport;
import com.lordavex.tags.html.form.RetainParamsTag;
import com.lordavex.tags.html.kkpi.KKpiBoxTableTag;
import com.lordavex.tags.html.kkpi.KKpiBoxTag;
import com.lordavex.tags.html.kkpi.KKpiQueryTag;
import com.lordavex.tags.html.page.PageCommentTag;
import com.lordavex.tags.html.page.PageDescTag;
import com.lordavex.tags.html.tabspan.TabSpan;
import com.lordavex.tags.html.tabspan.TabSpanTag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.junit.Test;

public class HtmlTagsTest extends TagTestSupport {

	/**
	 * Returns the text written after the given offset. Callers take output().length() just before
	 * running a tag, so the result holds only that tag's markup.
	 */
	private String since(int from) throws Exception {
		return output().substring(from);
	}

	@Test
	public void headUrlAndLinkTags() throws Exception {
		// The values carry a $contextPath$ placeholder, and the expected head shows it replaced by
		// /app. The default entry comes out even though setIncludes names only chart, and it comes
		// ahead of chart.
		Map<String, String> includes = new HashMap<String, String>();
		includes.put("default", "<link href=\"$contextPath$/base.css\">");
		includes.put("chart", "<script src=\"$contextPath$/chart.js\"></script>");
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("headIncludes", includes);
		Properties.putProperties(props);
		HeadTag head = new HeadTag();
		head.setTitle("报表");
		head.setIncludes("chart");
		run(head, null);
		// Only the tail is fixed: the title, then each include on its own line, then a blank line.
		assertTrue(output(), output().endsWith("<TITLE>报表</TITLE>\n<link href=\"/app/base.css\">\n<script src=\"/app/chart.js\"></script>\n\n"));

		int from = output().length();
		URLTag url = new URLTag();
		url.setValue("/user/list?id=1");
		// The tag is run twice on one instance. The value URL gets .action before its query and
		// /app in front. The path URL keeps its own extension. The two results join with no
		// separator.
		run(url, null);
		url.setPath("/img/a.gif");
		run(url, null);
		assertEquals("/app/user/list.action?id=1/app/img/a.gif", since(from));

		from = output().length();
		data.put("areaId", "北京");
		data.put("month", 202612);
		LinkTag link = new LinkTag();
		link.setHref("/report/show?type=1");
		// area:areaId sends the areaId value under the name area, and month keeps its own name.
		// missing has no data, and the expected href leaves it out. Both parameters are added
		// after the existing type=1 with &, and the area value is percent-encoded.
		link.setParams("area:areaId, month, missing");
		link.setTarget("_blank");
		run(link, null);
		assertEquals("<a target=\"_blank\" href=\"/app/report/show.action?type=1&area=%E5%8C%97%E4%BA%AC&month=202612\"></a>", since(from));
	}

	@Test
	public void tabMenuAndTabSpan() throws Exception {
		// The third entry is the one the expected markup puts in the second-level list
		// m_id_ul_s_1, and its m_Click call gets '2' where the top-level entries get '1'.
		data.put("menus", Arrays.asList(new TabMenu(1, 0, 1, "报表", "/report"), new TabMenu(2, 0, 1, "设置", "/setting"),
				new TabMenu(11, 1, 2, "日报", "/report/day")));
		TabMenuTag menu = new TabMenuTag();
		menu.setValue("menus");
		menu.setTabName("m");
		run(menu, null);
		String html = output();
		// With nothing chosen, the first top-level tab gets sys_nav_tab_sel. Every id and the
		// click handler are prefixed with the tabName m.
		assertTrue(html, html.contains("<li id=\"m_id_li_f_1\" class=\"sys_nav_tab_sel\"><a id=\"m_id_a_f_1\""));
		assertTrue(html, html.contains("onclick=\"m_Click('/app/setting.action','1')\" href=\"#\">设置</a>"));
		assertTrue(html, html.contains("<ul id=\"m_id_ul_s_1\"") && html.contains("onclick=\"m_Click('/app/report/day.action','2')\" href=\"#\">日报</a>"));
		int outlineFrom = output().length();
		menu.setValue("menus");
		menu.setShowOutline(true);
		menu.setDivStyle("border:1px");
		run(menu, null);
		// With showOutline set, the menu is wrapped in a full-width div whose style ends with the
		// divStyle text.
		assertTrue(since(outlineFrom), since(outlineFrom).contains("<div align=\"left\" style=\"width:100%; border:1px \"><table"));

		// The first TabSpan has a parameter string holding quotes, and the second has null for its
		// last two fields. Both page types must escape the slash and the single quotes inside the
		// JavaScript call. Both must write the second title as numeric character references.
		data.put("tabs", Arrays.asList(new TabSpan("概况", "/a", "用户概况", "{k:'1'}"), new TabSpan("明细", "/b", null, null)));
		for (String pageType : new String[] { "page", "div" }) {
			int from = output().length();
			TabSpanTag tab = new TabSpanTag();
			tab.setValue("tabs");
			tab.setPageType(pageType);
			run(tab, null);
			html = since(from);
			assertTrue(html, html.contains("'\\/a','{k:\\'1\\'}')"));
			assertTrue(html, html.contains("&#26126;&#32454;"));
		}
		// After the loop, html holds the div variant, which loads the URL into the element named
		// tid+'DIV'.
		assertTrue(html, html.contains("Bonc.linkThisPagebyParam(url,tid+'DIV',param)"));

		// page方式: 没有tabName时选中第一个页签,点击后选中所点的页签
		for (String tabName : new String[] { null, "明细" }) {
			if (tabName != null)
				request.addParameter("tabName", tabName);
			int from = output().length();
			TabSpanTag tab = new TabSpanTag();
			tab.setValue("tabs");
			run(tab, null);
			// Each SPAN with an id like tab<digit>_j… shrinks to its digit and class, and every
			// other character is dropped. A page with tab 1 selected thus reduces to
			// 1naviTabSel2naviTab.
			html = since(from).replaceAll("(?s)<SPAN id=\"tab(\\d)_j[\\d_]+\" class=\"(\\w+)\"|.", "$1$2");
			assertEquals(tabName == null ? "1naviTabSel2naviTab" : "1naviTab2naviTabSel", html);
		}
	}

	@Test
	public void pageRetainParamsAndKpiBoxTags() throws Exception {
		PageCommentTag comment = new PageCommentTag();
		comment.setPageId("p1");
		// Both page tags take the same pageId. Each writes a Bonc.linkThisPage call to its own
		// action, with pageId in the query.
		run(comment, null);
		PageDescTag desc = new PageDescTag();
		desc.setPageId("p1");
		run(desc, null);
		assertTrue(output().contains("Bonc.linkThisPage('/dsscommon/pagedesc/PageComment.action?pageId=p1','"));
		assertTrue(output().contains("Bonc.linkThisPage('/dsscommon/pagedesc/PageDesc.action?pageId=p1','"));

		int from = output().length();
		// The quote in q must come out as &quot; in the hidden input. sortCol is left out because
		// excepts lists it. sortOrder is also listed, but it has no value, so only one input is
		// expected.
		request.addParameter("q", "a\"b");
		request.addParameter("sortCol", "x");
		RetainParamsTag retain = new RetainParamsTag();
		retain.setExcepts("sortCol, sortOrder");
		run(retain, null);
		assertEquals("<input type=\"hidden\" name=\"q\" value=\"a&quot;b\">", since(from));

		from = output().length();
		KKpiBoxTag box = new KKpiBoxTag();
		box.setTitle("用户指标");
		// The box is opened with start and closed by calling doEndTag directly. In between,
		// KKpiBoxTableTag runs with the box as its parent, and its placeholder row ends up inside
		// the box's table.
		start(box, null);
		run(new KKpiBoxTableTag(), box);
		box.doEndTag();
		String html = since(from);
		assertTrue(html, html.contains("class=kboxtxt style=\"border:none;text-align:left;\">用户指标"));
		assertTrue(html, html.contains("<TR><TD style=\"border:none\">\n<!-- main table here -->\n</TD>\n</TR></TABLE>"));
	}

	@Test
	public void kkpiQueryChecksItsListsAndShowsTheChosenItems() throws Exception {
		Map<String, Object> north = new LinkedHashMap<String, Object>(), south = new LinkedHashMap<String, Object>();
		north.put("vkey", "1");
		north.put("vdesc", "北方");
		south.put("vkey", "2");
		south.put("vdesc", "南方");
		// The tag's semicolon lists line up by position. area reads the data set areaDs, with its
		// selection in request attribute areaSel. month reads the plain String array monthDs, with
		// its selection in monthSel.
		request.setAttribute("areaDs", ListToDsHelper.ListToDs(Arrays.asList(north, south), new String[] { "vkey", "vdesc" }));
		request.setAttribute("areaSel", "2");
		request.setAttribute("monthDs", new String[] { "202601", "202612" });
		request.setAttribute("monthSel", "202612");
		KKpiQueryTag query = new KKpiQueryTag();
		query.setName("area;month");
		query.setDsName("areaDs;monthDs");
		query.setDesc("地区;月份");
		query.setValue("areaSel;monthSel");
		run(query, null);
		String html = output();
		// The chosen area 2 is shown by its description, as character references. The month
		// becomes a hidden input with min 202601 and max 202612, the array's two entries.
		assertTrue(html, html.contains("地区 : &#21335;&#26041;"));
		assertTrue(html, html.contains("right_arrow_lower.gif"));
		assertTrue(html, html.contains("<input type=\"hidden\" name=\"month\" id=\"") && html.contains("value=\"202612\" min=\"202601\" max=\"202612\" monthOnly=\"true\">"));
		// In the area popup, only the row whose vkey is 2 is marked sel='true'.
		assertTrue(html, html.contains("vvalue=\"2\" onmouseover=\"d9tdov(this)\" onmouseout=\"d9tdou(this)\" onclick=\"d9clk(this)\" class=d9_pop_td_sel sel='true'"));

		// 数据集中没有所选的值时,其后各项的说明不错位
		request.setAttribute("areaSel", "9");
		// name, dsName and value are set again before this run, but desc is not. The expected 月份
		// label shows that desc from the first run is still in use.
		query.setName("area;month");
		query.setDsName("areaDs;monthDs");
		query.setValue("areaSel;monthSel");
		int from = output().length();
		run(query, null);
		// Selection 9 matches no row, so the area description is empty, leaving only the run of
		// &nbsp;. The month label still follows in its place.
		assertTrue(since(from), since(from).contains(">地区 : &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;月份 : <img"));

		// Each case must throw JspException: an empty name, two names with only one data set, and
		// one name with two descriptions.
		for (String[] wrong : new String[][] { { "", "areaDs", "地区" }, { "area;month", "areaDs", "地区;月份" }, { "area", "areaDs", "地区;月份" } }) {
			query = new KKpiQueryTag();
			query.setName(wrong[0]);
			query.setDsName(wrong[1]);
			query.setDesc(wrong[2]);
			try {
				run(query, null);
				// Reached only if run returns normally. The message names the failing case.
				fail(Arrays.toString(wrong));
			} catch (JspException e) {
			}
		}
	}
}
