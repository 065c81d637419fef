/*
 * Renders the jsp ui component tags and compares the trimmed markup of each. It covers the
 * doctype, the applet box, page comment and description, paging links, a provider-driven chained
 * select list, notices and a date picker. The tests that need a provider install a
 * StaticListableBeanFactory through SpringUtils first.
 */
package com.lordavex.tags.html.view.jsp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordavex.base.dao.OpResult;
import com.lordavex.base.dao.PagiParam;
import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.tags.TagTestSupport;
import com.lordavex.tags.html.components.SelectListProvider;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;

public class UiComponentsTest extends TagTestSupport {

	/**
	 * Notes the output length before the run, so the result holds this tag's markup only, without
	 * surrounding whitespace.
	 */
	private String render(Tag tag) throws Exception {
		int from = output().length();
		run(tag, null);
		return output().substring(from).trim();
	}

	@Test
	public void doctypeAppletBoxAndPageTagsRenderThroughTheirTemplates() throws Exception {
		assertTrue(render(new DoctypeTag()).startsWith("<!DOCTYPE HTML PUBLIC"));

		AppletBoxTag box = new AppletBoxTag();
		box.setId("b1");
		box.setTitleValue("指标");
		box.setWidth("300px");
		box.setShowMM(false);
		box.setShowClose(true);
		int from = output().length();
		// Started, given a body through the page writer, then closed. showMM false leaves out
		// appletBoxMM, and showClose adds the close link. The body goes into a div whose id is the
		// box id plus _body.
		start(box, null);
		pageContext.getOut().print("content");
		box.doEndTag();
		String html = output().substring(from).trim();
		assertTrue(html, html.startsWith("<div class=\"appletBox\" id=\"b1\" style=\"width:300px;\">\n<div class=\"appletBoxTitle\"><span>指标</span> <a"));
		assertTrue(html, html.contains("class=\"appletBoxClose\"") && !html.contains("appletBoxMM"));
		assertTrue(html, html.replaceAll("\\s+", "").endsWith("<divclass=\"appletBoxBody\"id=\"b1_body\">content</div></div>"));

		// 没有id时池中复用的标签每次生成新id
		AppletBoxTag anonymous = new AppletBoxTag();
		// Keeps the first id in the first render. That id must start with _j and be absent from a
		// second render of the same instance.
		String first = render(anonymous).replaceAll("(?s).*?id=\"(\\w+)\".*", "$1");
		assertTrue(first, first.startsWith("_j") && !render(anonymous).contains(first));

		PageCommentTag comment = new PageCommentTag();
		comment.setPageId("p 1");
		// The pageId is percent-encoded in the URL, where the space becomes %20, but it stays raw
		// in the target name pageComment_p 1.
		assertTrue(render(comment).endsWith("Bonc.linkThisPage('/dsscommon/pagedesc/PageComment.action?pageId=p%201','pageComment_p 1');</script>"));
		PageDescTag desc = new PageDescTag();
		desc.setPageId("p1");
		assertTrue(render(desc).contains("PageDesc.action?pageId=p1','pageDesc_p1')"));
	}

	@Test
	public void pagiLinkNeedsAPagiParamAndLeavesThePagingParametersOut() throws Exception {
		// With no pagiParam in the data, rendering must throw IllegalStateException.
		try {
			render(new PagiLinkTag());
			fail();
		} catch (IllegalStateException e) {
		}
		// 25 rows at 10 per page rounds up to 3 pages. Page 2 therefore reads 第2/3页, with page 1
		// as the previous link and a link to page 3.
		PagiParam pagiParam = new PagiParam(10);
		pagiParam.setCurrentPageNum(2);
		pagiParam.setTotalRowNum(25);
		data.put("pagiParam", pagiParam);
		request.setRequestURI("/app/report/list.action");
		request.addParameter("q", "北京");
		// The request's own currentPageNum of 2 is not kept. Each link supplies its own page
		// number, followed by pageSize and totalRowNum.
		request.addParameter("pagiParam.currentPageNum", "2");
		PagiLinkTag tag = new PagiLinkTag();
		tag.setTarget("grid");
		String html = render(tag);
		String url = "\\/app/report/list.action?q=%E5%8C%97%E4%BA%AC&amp;pagiParam.currentPageNum=";
		assertTrue(html, html.startsWith("<div class=\"pagiLink\">共25条 第2/3页 "));
		// Links load into the element named by target, here #grid.
		assertTrue(html, html.contains("onclick=\"jQuery('#grid').load('" + url + "1&amp;pagiParam.pageSize=10&amp;pagiParam.totalRowNum=25');\">上一页</a>"));
		assertTrue(html, html.contains("<span class=\"current\">2</span>") && html.contains(url + "3&amp;"));
		assertTrue(html, html.endsWith("\">末页</a></div>"));
	}

	@Test
	public void selectListFillsEachLevelByTheValueChosenAbove() throws Exception {
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		beans.addBean("tree", new SelectListProvider() {
			public int getMaxLevel() {
				return 1;
			}

			@SuppressWarnings("rawtypes")
			public List<Map> getOptions(int level, String parentValue, String arg) {
				List<Map> options = new ArrayList<Map>();
				// Each level's first option spells out its level and parentValue, so the markup
				// shows which parent value each level was built from.
				options.add(Collections.singletonMap("vkey", level + ":" + parentValue));
				options.add(Collections.singletonMap("vkey", "x"));
				return options;
			}

			public String[] getDefaultNames() {
				return new String[] { "a", "b", "c" };
			}

			public String[] getDefaultIds() {
				// Only one id is given, so only the first select gets an id.
				return new String[] { "ida" };
			}
		});
		SpringUtils.setBeanFactory(beans);
		// Level 0 is built with parentValue null, giving 0:null. a=A1 makes level 1 show 1:A1, and
		// b=x selects x. getMaxLevel 1 means no select named c is written.
		data.put("a", "A1");
		data.put("b", "x");
		SelectListTag tag = new SelectListTag();
		tag.setProvider("tree");
		tag.setListValue("vkey");
		tag.setListKey("vkey");
		tag.setHeaderValue("请选择");
		String html = render(tag);
		assertTrue(html, html.startsWith("<select name=\"a\" id=\"ida\"><option value=\"-1\">请选择</option><option value=\"0:null\">0:null</option>"));
		assertTrue(html, html.contains("<option value=\"1:A1\">1:A1</option><option value=\"x\" selected=\"selected\">x</option></select>"));
		assertTrue(html, !html.contains("name=\"c\"") && html.contains("{provider: 'tree', level: level, parentValue: parentValue}"));
	}

	@Test
	public void noticeReadsAnOpResultOrAnExplanation() throws Exception {
		data.put("opResult", new OpResult(new RuntimeException(), "保存<失败>"));
		// With an OpResult holding an exception, the notice gets noticeFailure and the escaped
		// message.
		assertEquals("<div class=\"notice noticeFailure\">保存&lt;失败&gt;</div>", render(new NoticeTag()));
		NoticeTag tag = new NoticeTag();
		tag.setExplanation("已提交");
		tag.setSuccess(true);
		// An explicit explanation with success set gives noticeSuccess.
		assertEquals("<div class=\"notice noticeSuccess\">已提交</div>", render(tag));
		data.remove("opResult");
		// With neither an OpResult nor an explanation, nothing is written.
		assertEquals("", render(new NoticeTag()));
	}

	@Test
	public void dateTimePickerFormatsTheFoundDate() throws Exception {
		data.put("day", Timestamp.valueOf("2026-12-10 08:30:00"));
		DateTimePickerTag tag = new DateTimePickerTag();
		tag.setName("day");
		tag.setDateFmt("yyyy-MM-dd HH:mm");
		tag.setMaxDate("2026-12-31");
		// The Timestamp is formatted with dateFmt, the id repeats the name, and maxDate is passed
		// into the WdatePicker options.
		assertEquals("<input type=\"text\" class=\"Wdate\" name=\"day\" id=\"day\" value=\"2026-12-10 08:30\" readonly=\"readonly\""
				+ " onclick=\"WdatePicker({dateFmt:'yyyy-MM-dd HH:mm',maxDate:'2026-12-31'})\"/>", render(tag));
	}
}
