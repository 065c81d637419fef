/*
 * Keeps running sums of the added points, so slope, intercept and R² can be read at any time
 * without storing the points; products are formed in double to limit loss from the float inputs.
 */
package com.lordavex.tags.chart.highcharts.util;

/**
 * 一元线性回归(最小二乘法): y = a1 * x + a0, 拟合度为R²
 */
public class RegressionLine {
	private int count;
	private double sumX, sumY, sumXX, sumXY, sumYY;

	public void addDataPoint(DataPoint point) {
		count++;
		sumX += point.x;
		sumY += point.y;
		sumXX += (double) point.x * point.x;
		sumXY += (double) point.x * point.y;
		sumYY += (double) point.y * point.y;
	}

	public int getDataPointCount() {
		return count;
	}

	/**
	 * 斜率
	 */
	public double getA1() {
		double d = count * sumXX - sumX * sumX;
		// For (1,2),(2,4),(3,6): d = 3*14 - 36 = 6 and a1 = (84 - 72)/6 = 2; fewer than two
		// distinct x values make d zero and the slope 0.
		return d == 0 ? 0 : (count * sumXY - sumX * sumY) / d;
	}

	/**
	 * 截距
	 */
	public double getA0() {
		return count == 0 ? 0 : (sumY - getA1() * sumX) / count;
	}

	/**
	 * 拟合度R²(没有点时为0,所有点的y相同时为1)
	 */
	public double getR() {
		if (count == 0)
			return 0;
		double sst = sumYY - sumY * sumY / count;
		if (sst == 0)
			return 1;
		double sse = sumYY - getA0() * sumY - getA1() * sumXY;
		return 1 - sse / sst;
	}
}
