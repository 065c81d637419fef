/*
 * Immutable pair of float coordinates fed to RegressionLine.addDataPoint.
 */
package com.lordavex.tags.chart.highcharts.util;

/**
 * 回归分析的数据点
 */
public class DataPoint {
	public final float x;

	public final float y;

	public DataPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
