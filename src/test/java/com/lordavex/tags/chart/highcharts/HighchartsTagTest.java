/*
 * Renders the Highcharts ChartTag for each listed shape and checks the script it writes, then
 * feeds it awkward data and checks the script still escapes quotes and places points as expected,
 * and finally checks RegressionLine on known points. Each rendering records the output length
 * first and inspects only the text written after it, because all tags in a test share one page.
 */
package com.lordavex.tags.chart.highcharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordavex.tags.TagTestSupport;
import com.lordavex.tags.chart.highcharts.util.DataPoint;
import com.lordavex.tags.chart.highcharts.util.RegressionLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HighchartsTagTest extends TagTestSupport {

	/**
	 * Two series times three x values give six rows; y is x*10 plus the series name length (2)
	 * plus 0.5 for the income series, so at x=3 income is 32.5, shown as "32.50" with the 0.00
	 * format; with points, x is a number 10, 20 or 30.
	 */
	private List<Map<String, Object>> rows(boolean points) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String s : new String[] { "收入", "成本" })
			for (int x = 1; x <= 3; x++) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("x", points ? (Object) new BigDecimal(x * 10) : String.valueOf(x));
				row.put("y", new BigDecimal(x * 10 + s.length() + (s.equals("收入") ? 0.5 : 0)));
				row.put("xx", new BigDecimal(x));
				row.put("s", s);
				// Format, unit, regression flag and per-series chart type, column for income and
				// line for cost, for the combined shapes.
				row.put("f", "0.00");
				row.put("u", "万元");
				row.put("r", "1");
				row.put("t", s.equals("收入") ? "column" : "line");
				rows.add(row);
			}
		return rows;
	}

	@Test
	public void eachShapeWritesItsChartScriptFromTheData() throws Exception {
		data.put("rows", rows(false));
		data.put("points", rows(true));
		// scatter and symbols take the points data with numeric x values.
		String[] shapes = { "line", "column", "pie", "regression", "bar", "area", "combo", "dynamic", "combo2", "scatter", "symbols" };
		for (String shape : shapes) {
			int from = output().length();
			ChartTag tag = new ChartTag();
			tag.setId("c_" + shape);
			tag.setShape(shape);
			boolean points = shape.equals("scatter") || shape.equals("symbols");
			tag.setData(points ? "points" : "rows");
			tag.setXcol("x");
			tag.setYcol("y");
			tag.setScol("s");
			tag.setXxcol("xx");
			tag.setFormatCol("f");
			tag.setUnitCol("u");
			tag.setIsRegressionCol("r");
			tag.setChartTypeCol("t");
			tag.setXcolKpiInfo("收入/万元/0.00");
			tag.setYcolKpiInfo("成本/万元/0.00");
			tag.setTitle("标题" + shape);
			run(tag, null);
			String js = output().substring(from);
			// Each script must render into a container named by the tag id.
			assertTrue(shape, js.contains("renderTo: 'c_" + shape + "'"));
			assertTrue(shape, js.contains("收入") && js.contains("成本"));
			assertTrue(shape + js, js.contains(points ? "30" : "32.50"));
		}
		int from = output().length();
		ChartTag tag = new ChartTag();
		// An unknown shape writes only a message and no script.
		tag.setShape("radar");
		tag.setData("rows");
		run(tag, null);
		assertEquals("不存在该类型的图形：radar", output().substring(from).trim());
	}

	private static Map<String, Object> row(Object x, Object y, String s, String f) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("x", x);
		row.put("y", y);
		row.put("xx", y);
		row.put("s", s);
		row.put("f", f);
		// The unit contains a quote to check escaping.
		row.put("u", "U'q");
		return row;
	}

	/**
	 * Returns only the output written by this tag.
	 */
	private String chart(String shape, String data, String xaxisType, String xcolKpiInfo, String ycolKpiInfo, String xxcol) throws Exception {
		int from = output().length();
		ChartTag tag = new ChartTag();
		tag.setId("odd_" + shape);
		tag.setShape(shape);
		tag.setData(data);
		tag.setXcol("x");
		tag.setYcol("y");
		tag.setScol("s");
		tag.setFormatCol("f");
		tag.setUnitCol("u");
		tag.setChartTypeCol("t");
		tag.setTitle("T'q");
		tag.setXaxisType(xaxisType);
		tag.setXcolKpiInfo(xcolKpiInfo);
		tag.setYcolKpiInfo(ycolKpiInfo);
		tag.setXxcol(xxcol);
		run(tag, null);
		return output().substring(from);
	}

	@Test
	public void oddDataStillGivesAWorkingScript() throws Exception {
		// 带引号的标题、系列、x值和单位,整数百分比格式,比颜色多的系列,缺少某个x值的系列,没有系列名和没有y值的行
		List<Map<String, Object>> odd = new ArrayList<Map<String, Object>>();
		odd.add(row("X'q", new BigDecimal("0.37"), "S'q", "0%"));
		odd.add(row("b", new BigDecimal("0.5"), "S'q", "0%"));
		// Twelve more series s2 to s13 with y = s + 5, all at x "b"; s2 has no first x value, so
		// its 7.00 lands on index 1, giving "[1, 7.00]".
		for (int s = 2; s <= 13; s++)
			odd.add(row("b", new BigDecimal(s + 5), "s" + s, "0.00"));
		// The last series gets chart type line.
		odd.get(odd.size() - 1).put("t", "line");
		odd.add(row("X'q", null, "s3", "0.00"));
		odd.add(row("b", new BigDecimal(2), null, "0.00"));
		data.put("odd", odd);
		for (String shape : new String[] { "line", "column", "pie", "regression", "bar", "area", "combo", "combo2" }) {
			String js = chart(shape, "odd", null, null, null, null);
			assertTrue(shape + js, js.contains("renderTo: 'odd_" + shape + "'") && js.contains("T\\'q"));
			// With escaped quotes removed, no "'q" may remain, so every quote from the data was
			// escaped.
			assertFalse(shape + js, js.replace("\\'", "").contains("'q"));
			if (!shape.equals("pie"))
				assertTrue(shape + js, js.contains("S\\'q") && js.contains("X\\'q") && js.contains("0.37"));
			// 缺少第一个x值的系列的点落在第二个x值上
			if (!shape.equals("pie") && !shape.equals("regression"))
				assertTrue(shape + js, js.contains("[1, 7.00]"));
			else if (shape.equals("regression"))
				assertTrue(js, js.contains("data: [0.37,0.50]"));
		}

		// 数字的x值;日期轴上年份为数字
		String js;
		List<Map<String, Object>> years = new ArrayList<Map<String, Object>>();
		years.add(row(2024, new BigDecimal(1), "a", null));
		years.add(row(2025, new BigDecimal(2), "a", null));
		data.put("years", years);
		js = chart("area", "years", "datetime", null, null, null);
		// On a datetime axis a numeric year becomes Date.UTC(2024).
		assertTrue(js, js.contains("[Date.UTC(2024), 1]"));
		js = chart("regression", "years", null, null, null, null);
		// Without the datetime axis, regression lists the years as quoted categories.
		assertTrue(js, js.contains("'2024','2025'"));
		js = chart("regression", "years", "datetime", null, null, null);
		assertTrue(js, js.contains("[Date.UTC(2024), 1]"));

		// 月份数据按月定点;明细图的容器属于各自的图
		List<Map<String, Object>> months = new ArrayList<Map<String, Object>>();
		months.add(row("202401", new BigDecimal(1), "a", null));
		months.add(row("202403", new BigDecimal(3), "a", null));
		data.put("months", months);
		js = chart("dynamic", "months", null, null, null, null);
		// yyyyMM strings become Date.UTC with a zero-based month: 202401 gives (2024,0) and 202403
		// gives (2024,2).
		assertTrue(js, js.contains("[Date.UTC(2024,0), 1]") && js.contains("[Date.UTC(2024,2), 3]"));
		// The detail container id is the tag id plus "_details".
		assertTrue(js, js.contains("<div id=\"odd_dynamic_details\">") && js.contains("renderTo: 'odd_dynamic_details'"));
		assertTrue(js, js.contains("detailData_0.push([point.x, point.y])") && js.contains("this.detailChart = new Highcharts.Chart(")
				&& js.contains("this.detailChart.series[0].setData(detailData_0)"));

		// 散点图和符号图: 缺少轴的指标信息,y轴信息比x轴的短,y轴没有格式,x为null,xx列为空
		List<Map<String, Object>> points = rows(true);
		// An added row with null x and, below, null xx.
		points.add(row(null, new BigDecimal(4), "收入", null));
		points.get(points.size() - 1).put("xx", null);
		data.put("oddPoints", points);
		assertTrue(chart("scatter", "oddPoints", null, null, null, null).contains("renderTo: 'odd_scatter'"));
		// Y-axis info with no unit part is expected to give an empty unit.
		assertTrue(chart("scatter", "oddPoints", null, "收入/万元/0.00", "成本", null).contains("var unit = '';"));
		assertTrue(chart("symbols", "oddPoints", null, null, null, "xx").contains("renderTo: 'odd_symbols'"));
		js = chart("symbols", "oddPoints", null, "收入/万元/0.00", "成本", "");
		// Income y values at x 10, 20, 30 are 12.5, 22.5 and 32.5.
		assertTrue(js, js.contains("yvalue + ' ';") && js.contains("{data:[\r\n 12.5, 22.5, 32.5"));
		assertFalse(output().replace("\\'", "").contains("'q"));
	}

	@Test
	public void regressionLineFitsKnownPoints() {
		RegressionLine line = new RegressionLine();
		// Points on y = 2x + 1 fit exactly: slope 2, intercept 1, R 1.
		for (int x = 0; x < 4; x++)
			line.addDataPoint(new DataPoint(x, 2 * x + 1));
		assertEquals(4, line.getDataPointCount());
		assertEquals(2, line.getA1(), 1e-9);
		assertEquals(1, line.getA0(), 1e-9);
		assertEquals(1, line.getR(), 1e-9);

		line = new RegressionLine();
		// Mean x 1.5, mean y 2.75; Sxx 5, Sxy 5.5, Syy 8.75; slope 5.5/5 = 1.1, intercept 2.75 -
		// 1.65 = 1.1, and R is expected to be slope*Sxy/Syy = 6.05/8.75.
		float[][] points = { { 0, 1 }, { 1, 3 }, { 2, 2 }, { 3, 5 } };
		for (float[] p : points)
			line.addDataPoint(new DataPoint(p[0], p[1]));
		assertEquals(1.1, line.getA1(), 1e-6);
		assertEquals(1.1, line.getA0(), 1e-6);
		assertEquals(6.05 / 8.75, line.getR(), 1e-6);
	}
}
