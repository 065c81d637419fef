package com.lordavex.tags.chart.highcharts;

import static org.junit.Assert.assertEquals;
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

	private List<Map<String, Object>> rows(boolean points) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String s : new String[] { "收入", "成本" })
			for (int x = 1; x <= 3; x++) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("x", points ? (Object) new BigDecimal(x * 10) : String.valueOf(x));
				row.put("y", new BigDecimal(x * 10 + s.length() + (s.equals("收入") ? 0.5 : 0)));
				row.put("xx", new BigDecimal(x));
				row.put("s", s);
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
			assertTrue(shape, js.contains("renderTo: 'c_" + shape + "'"));
			assertTrue(shape, js.contains("收入") && js.contains("成本"));
			assertTrue(shape + js, js.contains(points ? "30" : "32.50"));
		}
		int from = output().length();
		ChartTag tag = new ChartTag();
		tag.setShape("radar");
		tag.setData("rows");
		run(tag, null);
		assertEquals("不存在该类型的图形：radar", output().substring(from).trim());
	}

	@Test
	public void regressionLineFitsKnownPoints() {
		RegressionLine line = new RegressionLine();
		for (int x = 0; x < 4; x++)
			line.addDataPoint(new DataPoint(x, 2 * x + 1));
		assertEquals(4, line.getDataPointCount());
		assertEquals(2, line.getA1(), 1e-9);
		assertEquals(1, line.getA0(), 1e-9);
		assertEquals(1, line.getR(), 1e-9);

		line = new RegressionLine();
		float[][] points = { { 0, 1 }, { 1, 3 }, { 2, 2 }, { 3, 5 } };
		for (float[] p : points)
			line.addDataPoint(new DataPoint(p[0], p[1]));
		assertEquals(1.1, line.getA1(), 1e-6);
		assertEquals(1.1, line.getA0(), 1e-6);
		assertEquals(6.05 / 8.75, line.getR(), 1e-6);
	}
}
