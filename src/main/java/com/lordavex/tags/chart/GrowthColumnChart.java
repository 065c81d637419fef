/*
 * Draws a paired bar chart into an RGB image: a title with unit, a legend at the top right, a
 * vertical axis spanning the data and zero, and for each x name a last-year bar followed by a
 * this-year bar. xNames sets the bar count, so data1 and data2 need at least as many entries,
 * while data1's length drives the range scan. The setters take effect on the next writeImage call.
 */
package com.lordavex.tags.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;

/**
 * 成长柱状图: 每个x名称下,去年值(data2)与今年值(data1)两根柱子并列,输出为JPEG
 */
public class GrowthColumnChart {
	private static final Color LAST_COLOR = new Color(0x9C, 0xB4, 0xD8);
	private static final Color CURRENT_COLOR = new Color(0x45, 0x72, 0xA7);

	private final double[] data1;
	private final double[] data2;
	private final String[] xNames;
	private final String unit;

	private int chartWidth = 600;
	private int chartHeight = 220;
	private String titlePrefix;
	private String legendFontText1 = "去年";
	private String legendFontText2 = "今年";

	/**
	 * @param data1 今年值
	 * @param data2 去年值
	 * @param xNames x轴名称
	 * @param unit 单位
	 */
	public GrowthColumnChart(double[] data1, double[] data2, String[] xNames, String unit) {
		this.data1 = data1;
		this.data2 = data2;
		this.xNames = xNames;
		this.unit = unit;
	}

	public void writeImage(OutputStream out) throws IOException {
		BufferedImage image = new BufferedImage(chartWidth, chartHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, chartWidth, chartHeight);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		FontMetrics fm = g.getFontMetrics();

		// 标题和单位
		g.setColor(Color.BLACK);
		// With prefix 用户数 and unit 万户 the title is 用户数(万户); a null unit drops the brackets.
		String title = (titlePrefix == null ? "" : titlePrefix) + (unit == null ? "" : "(" + unit + ")");
		g.drawString(title, (chartWidth - fm.stringWidth(title)) / 2, fm.getAscent() + 4);

		// 图例
		int legendX = chartWidth - 10;
		String[] legends = { legendFontText2, legendFontText1 };
		Color[] colors = { CURRENT_COLOR, LAST_COLOR };
		for (int i = 0; i < legends.length; i++) {
			String text = legends[i] == null ? "" : legends[i];
			// Legends are laid out from the right edge leftward, so the this-year entry is
			// rightmost.
			legendX -= fm.stringWidth(text) + 18;
			g.setColor(colors[i]);
			g.fillRect(legendX, 6, 12, 10);
			g.setColor(Color.BLACK);
			g.drawString(text, legendX + 15, 16);
		}

		// 绘图区: 纵轴自0起,覆盖所有值
		int left = 50, right = chartWidth - 10, top = 26, bottom = chartHeight - fm.getHeight() - 8;
		// Starting both bounds at 0 keeps zero inside the range; when every value is 0 the range
		// would be empty, so max becomes 1 to avoid dividing by zero.
		double max = 0, min = 0;
		for (int i = 0; i < data1.length; i++) {
			max = Math.max(max, Math.max(data1[i], data2[i]));
			min = Math.min(min, Math.min(data1[i], data2[i]));
		}
		if (max == min)
			max = min + 1;
		double scale = (bottom - top) / (max - min);
		// zeroY is the pixel row for value 0; with min 0 it equals bottom, and a negative min
		// raises it by -min*scale.
		int zeroY = bottom - (int) Math.round(-min * scale);
		DecimalFormat df = new DecimalFormat("#,##0.##");
		g.setColor(Color.GRAY);
		g.setStroke(new BasicStroke(1));
		g.drawLine(left, top, left, bottom);
		g.drawLine(left, zeroY, right, zeroY);
		for (double v : new double[] { min, max }) {
			String label = df.format(v);
			g.drawString(label, left - fm.stringWidth(label) - 4, bottom - (int) Math.round((v - min) * scale) + fm.getAscent() / 2);
		}

		int n = xNames.length;
		double slot = (right - left) / (double) Math.max(n, 1);
		// With the default width the plot spans 540 px; three names give 180 px slots and 60 px
		// bars, and the first pair starts at 50 + (180 - 120)/2 = 80.
		int barWidth = Math.max(1, (int) (slot / 3));
		for (int i = 0; i < n; i++) {
			int x = left + (int) (slot * i + (slot - 2 * barWidth) / 2);
			drawBar(g, LAST_COLOR, x, zeroY, (int) Math.round(data2[i] * scale), barWidth);
			drawBar(g, CURRENT_COLOR, x + barWidth, zeroY, (int) Math.round(data1[i] * scale), barWidth);
			String name = xNames[i] == null ? "" : xNames[i];
			g.setColor(Color.BLACK);
			g.drawString(name, left + (int) (slot * i + (slot - fm.stringWidth(name)) / 2), chartHeight - 6);
		}
		g.dispose();
		ImageIO.write(image, "jpeg", out);
	}

	private static void drawBar(Graphics2D g, Color color, int x, int zeroY, int height, int width) {
		g.setColor(color);
		// Bar heights are signed, so negative values are filled downward from zeroY.
		if (height >= 0)
			g.fillRect(x, zeroY - height, width, height);
		else
			g.fillRect(x, zeroY, width, -height);
	}

	public void setChartWidth(int chartWidth) {
		this.chartWidth = chartWidth;
	}

	public void setChartHeight(int chartHeight) {
		this.chartHeight = chartHeight;
	}

	public void setTitlePrefix(String titlePrefix) {
		this.titlePrefix = titlePrefix;
	}

	public void setLegendFontText1(String legendFontText1) {
		this.legendFontText1 = legendFontText1;
	}

	public void setLegendFontText2(String legendFontText2) {
		this.legendFontText2 = legendFontText2;
	}
}
