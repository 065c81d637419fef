package com.gp.api.jsp;

/**
 * Stand-in for GreenPoint WebCharts' chart description, a chart renderer that can't be had.<br>
 * Only the fields that lordavex-base sets.
 */
public class MxChartDescription {
	/** 图片宽度 */
	public int width = 500;
	/** 图片高度 */
	public int height = 300;
	/** 图片格式: png 或 jpg */
	public String type = "png";
	/** 数据模型XML: &lt;XML&gt;&lt;COL&gt;..&lt;/COL&gt;&lt;ROW col0="1.0"&gt;..&lt;/ROW&gt;&lt;/XML&gt; */
	public String model;
	/** 样式XML */
	public String style;
}
