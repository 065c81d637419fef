/*
 * Checks two image chart tags from page to image: each tag writes markup into the page and keeps
 * its chart for a Chart action, which the test then calls with the session id or image key taken
 * from the markup and reads back as an image. Row maps carry an x label, y values and a series
 * name.
 */
package com.lordavex.tags.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordavex.tags.TagTestSupport;
import com.lordavex.tags.chart.webcharts.ChartStyleTag;
import com.lordavex.tags.chart.webcharts.ChartTag;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class ChartImagesTest extends TagTestSupport {

	/**
	 * y and y1 hold the same value; y2 holds the second value of the row.
	 */
	private static Map<String, Object> row(String x, Object y1, Object y2) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("x", x);
		row.put("y", y1);
		row.put("s", "收入");
		row.put("y1", y1);
		row.put("y2", y2);
		return row;
	}

	private BufferedImage image() throws Exception {
		return ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray()));
	}

	@Test
	public void growthColumnTagStoresTheChartAndTheActionAnswersAJpeg() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("北京", "120", "100"));
		rows.add(row("上海", "80", "95.5"));
		data.put("rows", rows);
		data.put("none", new ArrayList<Object>());
		GrowthColumnChartTag tag = new GrowthColumnChartTag();
		// "none" is an empty list, so the tag writes a no-data message and stores no chart in the
		// session.
		tag.setValue("none");
		run(tag, null);
		assertTrue(output().contains("<B>无数据</B>"));
		assertNull(request.getSession().getAttribute("chart"));

		// 同一页面上的两个图表各自取得自己的图片
		for (int width : new int[] { 320, 160 }) {
			// Two charts on one page, widths 320 and 160 with heights of five eighths, 200 and
			// 100.
			tag.setValue("rows");
			tag.setWidth(width);
			tag.setHeight(width * 5 / 8);
			tag.setTitle("收入");
			run(tag, null);
		}
		// Matches the img tags in page order and captures each sessionSelfId, so the first match
		// belongs to the 320-wide chart.
		Matcher m = Pattern.compile("<img src=\"/app/Chart!growthColumn.action\\?sessionSelfId=(\\S+)\" />").matcher(output());
		for (int width : new int[] { 320, 160 }) {
			assertTrue(output(), m.find());
			response = new MockHttpServletResponse();
			request.setParameter("sessionSelfId", m.group(1));
			// The action answers a JPEG of that chart's size and removes the session entry, as the
			// null check below confirms.
			executeAction("/app/Chart!growthColumn.action");
			assertEquals("image/jpeg", response.getContentType());
			assertEquals(width, image().getWidth());
			assertEquals(width * 5 / 8, image().getHeight());
			assertNull(request.getSession().getAttribute("chart" + m.group(1)));
		}
	}

	@Test
	public void webChartsTagWritesTheImageTagAndTheActionAnswersItsBytes() throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row("北京", 120, null));
		rows.add(row("上海", 80, null));
		data.put("rows", rows);
		// action带javascript:前缀
		ChartTag chart = new ChartTag();
		chart.setData("rows");
		chart.setAction("javascript:showDetail()");
		run(chart, null);
		// With the javascript: prefix dropped, the handler name is passed into the onclick call.
		assertTrue(output(), output().contains("onclick=\"xx_onclick_tag(event,showDetail)\" shape="));

		// Recording the length lets the second chart's HTML be checked on its own.
		int from = output().length();
		chart = new ChartTag();
		chart.setData("rows");
		chart.setWidth(300);
		chart.setHeight(200);
		chart.setAction("showDetail");
		// Started by hand so the style tag can be nested with the chart as parent before the chart
		// ends.
		start(chart, null);
		ChartStyleTag style = new ChartStyleTag();
		start(style, chart);
		style.doEndTag();
		chart.doEndTag();
		String html = output().substring(from);
		assertTrue(html, html.contains("<AREA href=\"javascript:void(0)\" onclick=\"xx_onclick_tag(event,showDetail)\" shape=\"rect\""));
		// Captures the image key from the img src; Chart.action returns that image's bytes at 300
		// by 200.
		Matcher m = Pattern.compile("src=\"/app/Chart.action\\?image=([^\"]+)\"").matcher(html);
		assertTrue(html, m.find());

		response = new MockHttpServletResponse();
		request.addParameter("image", m.group(1));
		executeAction("/app/Chart.action");
		assertEquals(300, image().getWidth());
		assertEquals(200, image().getHeight());
	}
}
