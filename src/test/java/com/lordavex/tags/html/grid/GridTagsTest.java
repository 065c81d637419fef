/*
 * Checks the grid header and cell tags. Header cells build sort links from the request parameters
 * and the sortCol and sortOrder data. Body cells format each row's values while GridBodyTag walks
 * a list of maps. The cell test drives the body by hand, calling doAfterBody until it returns
 * SKIP_BODY.
 */
package com.lordavex.tags.html.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.tags.TagTestSupport;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.junit.Test;

public class GridTagsTest extends TagTestSupport {

	/**
	 * Runs one header cell under head and returns only the markup it added.
	 */
	private String headCell(GridHeadTag head, String col) throws Exception {
		GridHeadCellTag gh = new GridHeadCellTag();
		gh.setCol(col);
		int before = output().length();
		run(gh, head);
		return output().substring(before);
	}

	@Test
	public void ghLinksSortByItsColumnAndFlipTheOrder() throws Exception {
		data.put("sortCol", "amount");
		data.put("sortOrder", "desc");
		request.addParameter("q", "北京");
		// The name k&v must be percent-encoded in the link. sortCol is already a request
		// parameter, but it appears only once in the expected query.
		request.addParameter("k&v", "1");
		request.addParameter("sortCol", "amount");
		GridHeadTag head = new GridHeadTag();
		head.setAction("/report/list");
		start(head, null);
		String amount = headCell(head, "amount");
		assertTrue(amount, amount.contains("title=\"点击按升序排列\""));
		// The URL sits inside an HTML attribute, so parameters are joined by &amp; and the URL is
		// quoted with &#39;.
		assertTrue(amount, amount.contains("window.location.href=&#39;/app/report/list.action?q=%E5%8C%97%E4%BA%AC&amp;k%26v=1&amp;sortCol=amount&amp;sortOrder=asc&#39;"));
		assertTrue(amount, amount.endsWith("class=\"sort sortDesc\"></span>"));
		String area = headCell(head, "area");
		// area is not the current sort column, so it links with desc and gets a bare "sort "
		// class. In the second header, defaultAsc turns that to asc.
		assertTrue(area, area.contains("sortCol=area&amp;sortOrder=desc") && area.endsWith("class=\"sort \"></span>"));
		head.doEndTag();

		head = new GridHeadTag();
		head.setXa(true);
		head.setDefaultAsc(true);
		start(head, null);
		area = headCell(head, "area");
		// With xa set, the link loads into the nearest .xaContainer instead of changing
		// window.location.
		assertTrue(area, area.contains("jQuery(this).parents(&#39;.xaContainer:first&#39;).load(&#39;") && area.contains("sortOrder=asc"));
	}

	/**
	 * Keys are upper case because upperColName is set on the body, and the cells then ask for
	 * area, amount and day.
	 */
	private Map<String, Object> row(String area, Object amount, Object day) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("AREA", area);
		row.put("AMOUNT", amount);
		row.put("DAY", day);
		return row;
	}

	private void cell(Tag body, String value, String fp, boolean signColorEnabled) throws Exception {
		GridCellTag gd = new GridCellTag();
		gd.setValue(value);
		gd.setFp(fp);
		gd.setNullValue("-");
		gd.setSignColorEnabled(signColorEnabled);
		run(gd, body);
	}

	@Test
	public void gdFormatsNumbersAndDatesAndColoursSigns() throws Exception {
		data.put("rows", Arrays.asList(row("<北京>", 12.5, Timestamp.valueOf("2026-12-10 08:00:00")), row("上海", -3, null), row("广州", 0, null)));
		GridBodyTag body = new GridBodyTag();
		body.setValue("rows");
		body.setUpperColName(true);
		// start returns the body's first evaluation choice. Each pass writes one row's three cells
		// and a | separator.
		int eval = start(body, null);
		while (eval != Tag.SKIP_BODY) {
			cell(body, "area", null, false);
			cell(body, "amount", "0.00", true);
			cell(body, "day", "yyyy-MM-dd", false);
			pageContext.getOut().print("|");
			eval = body.doAfterBody();
		}
		body.doEndTag();
		// 12.5 is coloured #D61821 and -3 is coloured #008400, while 0 gets no span. The angle
		// brackets in the area are escaped, and the null days print the nullValue -.
		assertEquals("&lt;北京&gt;<span style=\"color:#D61821\">12.50</span>2026-12-10|"
				+ "上海<span style=\"color:#008400\">-3.00</span>-|广州0.00-|", output());

		// 数据还没有取出时是一个空的表格
		body.setValue("noRows");
		// With no data under the key, start skips the body at once.
		assertEquals(Tag.SKIP_BODY, start(body, null));
	}
}
