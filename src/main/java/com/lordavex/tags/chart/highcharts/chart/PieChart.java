/*
 * Builds the HTML and inline script for a pie chart from a list of row maps and writes it to the
 * JSP page. The constructor only stores settings. createChartJS fills defaults through init, emits
 * nothing when there are no rows, and otherwise assembles a div plus a jQuery ready handler that
 * creates a Highcharts chart. setSeriesDesc turns each row into one slice, and setUnitDesc builds
 * a name-to-unit lookup for the tooltip; both key on the scol value. escapeJs prepares every data
 * text that is placed inside a single-quoted script string.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;
import com.lordavex.tags.chart.highcharts.util.ColorVO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 饼图
 * 
 */
public class PieChart {

	/**
	 * Used both as the div id and as renderTo, so the chart draws into the div written just before
	 * the script.
	 */
	private String id; // ID
	private String xcol; // x 轴使用的字段
	private String ycol; // y 轴使用的字段(数值)
	private String scol; // 用于图例、堆叠/分组的字段名称
	private String height; // 图表高度
	private String width; // 图表宽度
	private String title; // 图表标题
	/**
	 * Per-row field; only the text after its last comma decides the number pattern.
	 */
	private String formatCol; // 用来设置数字格式的字段名称
	private String unitCol; // 单位显示的字段名称
	private String action; // 鼠标点击的动作
	private String margin; // 设置图表的边界
	private boolean showBorder = false; // 展示边框
	private String borderStyle; // 边框样式
	private boolean showLegend = true; // 显示图例
	private String legendLayout; // 图例显示的样式(: vertical)
	private String legendPosition; // 图例位置
	private String legendBgColor; // 图例背景色
	/**
	 * Each element is cast to Map. The ycol value must be a BigDecimal, and the scol, formatCol
	 * and unitCol values must be Strings, or the casts throw ClassCastException.
	 */
	private List dataList; // 数据
	private PageContext page;

	/**
	 * 初始化参数
	 */
	public PieChart(PageContext page, String id, List dataList, String xcol, String ycol, String scol, String height,
			String width, String title, String formatCol, String unitCol, String action, String margin,
			boolean showBorder, boolean showLegend, String legendLayout, String legendPosition, String legendBgColor) {
		super();
		this.page = page;
		this.id = id;
		this.dataList = dataList;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.height = height;
		this.width = width;
		this.title = title;
		this.formatCol = formatCol;
		this.unitCol = unitCol;
		this.action = action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
	}

	/**
	 * 设置默认值
	 */
	private void init() {
		if (title == null || title.equals("")) {
			title = ""; // 显示标题
		}
		if (width == null || width.equals("")) {
			width = "370"; // 图表宽度
		}
		if (height == null || height.equals("")) {
			height = "250"; // 图表高度
		}
		if (margin == null || margin.equals("")) {
			// The four numbers go unchanged into the chart's margin array.
			margin = "30, 160, 20, 5"; // 图表边界
		}
		// borderStyle is always recomputed here from showBorder and is appended to the div's
		// inline style.
		if (showBorder) {
			borderStyle = "border: solid 1px;border-color:#c5c5c5;"; // 显示图表边框
		} else {
			borderStyle = ""; // 不显示图形边框
		}
		if (legendLayout == null || legendLayout.equals("")) {
			legendLayout = "vertical"; // 图例显示的样式
		}
		if (legendPosition == null || legendPosition.equals("")) {
			legendPosition = "left: 'auto',bottom: '10px',right: '5px',top: 'auto' "; // 图例位置
		}

		if (legendBgColor == null || legendBgColor.equals("")) {
			legendBgColor = ""; // 图例背景色
		}
	}

	/**
	 * 创建图表的主入口
	 * 
	 * @return
	 */
	public int createChartJS() throws JspException {
		// 参数设置
		init();

		// 验证数据
		if (null == dataList || dataList.size() == 0) {
			// An empty or null list writes no markup at all, but the page is still evaluated after
			// the tag.
			return TagSupport.EVAL_PAGE;
		}

		// 绘制饼图
		String seriesString = setSeriesDesc(dataList, ycol, scol, formatCol);

		// 外层div
		String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";

		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '" + id + "',\t   \t  \r\n");
		sb.append(" \t\t\tmargin: [" + margin + "]      \r\n");
		sb.append(" \t\t},\t   \r\n");

		sb.append(" \r\n ");
		sb.append(" \t\ttitle: {\t   \r\n");
		sb.append(" \t\t\ttext: '" + escapeJs(title) + "',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '5px 0 0 0'    \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append("\t\r\n "); // 空格无所谓
		sb.append("\t\t\tplotArea: {\t\t\r\n "); // 空格无所谓
		sb.append("\t\t\t\tshadow: null,\t\t\r\n "); // 空格无所谓
		sb.append("\t\t\t\tborderWidth: null,\t\r\n "); // 空格无所谓
		sb.append("\t\t\t\tbackgroundColor: null\t\r\n "); // 空格无所谓
		sb.append("\t\t\t},\t\t\r\n "); // 空格无所谓
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\tvar unit = {\t   \r\n");

		// 依据内容,定义不同单位区域
		sb.append(setUnitDesc(dataList, scol, unitCol) + "\t\r\n");

		sb.append("\t\t\t\t}[this.point.name];\t   \r\n");
		sb.append("\t\t\t\t\t\r\n"); // 空格无所谓
		sb.append("\t\t\t\treturn '<b>'+ this.point.name +'</b><br/>'+\t\r\n "); // 空格无所谓
		// The percentage is rounded to two decimals, e.g. 33.3333 → 3333.33 → 3333 → 33.33.
		sb.append("\t\t\t\t\t\tthis.y + ' ' + unit + ' ('+ Math.round(this.percentage*100)/100 +'%)' ;\t\r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \t\t\r\n");
		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tpie : {\t\t\r\n");

		// The click handler is emitted only for a non-empty action. Its text becomes the handler
		// body verbatim, with xvalue, yvalue and svalue in scope.
		if (action != null && !action.equals("")) {
			sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
			sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
			sb.append("\t\t\t\t\tevents: {\t\t\r\n");
			sb.append("\t\t\t\t\t\tclick: function() {\t \t\r\n");
			sb.append("\t\t\t\t\t\t\tvar xvalue = this.x;\t\r\n");
			sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
			sb.append("\t\t\t\t\t\t\tvar svalue = this.series.data[this.x].name;\t\r\n");
			sb.append("\t\t\t\t\t\t\t" + action + "\t\r\n");
			sb.append("\t\t\t\t\t\t}\t\r\n");
			sb.append("\t\t\t\t\t}\t\t\r\n");
			sb.append("\t\t\t\t},\t\t\t\r\n");
		}

		sb.append("\t \r\n");

		sb.append("\t\t\t\tallowPointSelect: true,\t\t\r\n");
		sb.append("\t\t\t\tdataLabels: {\t\r\n");
		sb.append("\t\t\t\t\tenabled: false,  \t\r\n");
		sb.append("\t\t\t\t\tformatter: function() {\t\r\n");
		// The formatter names only slices with y above 5, but it has no effect while enabled is
		// false.
		sb.append("\t\t\t\t\t\tif (this.y > 5) return this.point.name;\t\r\n");
		sb.append("\t\t\t\t\t},\t\t\r\n");
		sb.append("\t\t\t\t\tcolor: 'white',\t\t\r\n");
		sb.append("\t\t\t\t\tstyle: {\t\t\t\r\n");
		sb.append("\t\t\t\t\t\tfont: '13px Trebuchet MS, Verdana, sans-serif'\t\r\n");
		sb.append("\t\t\t\t\t}\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\r\n");
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");

		sb.append("\t\tlegend: {\t\t\t\r\n");
		// The boolean concatenates as the literal true or false.
		sb.append("\t\t\tenabled: " + showLegend + ",  \r\n");
		sb.append("\t\t\tlayout: '" + legendLayout + "',\t   \r\n");
		sb.append("\t\t\tstyle: {\t\t\r\n");
		sb.append("\t\t\t\t" + legendPosition + "\t   \r\n");
		sb.append("\t\t\t},\t\t\r\n");
		sb.append("\t\t\tbackgroundColor: '" + legendBgColor + "'\t   \r\n");
		sb.append("\t\t},\t\t\t\r\n");

		sb.append(" \r\n "); // 空格无所谓
		sb.append("\t\tseries: [\t\t   \r\n");
		sb.append(seriesString + " \t\r\n "); // 空格无所谓
		sb.append("\t\t]\t   \r\n");
		sb.append("\t});\t   \t\t\r\n");
		sb.append(" \t\t\t\r\n "); // 空格无所谓
		sb.append("});\t   \t\t\r\n");
		sb.append("</script>");

		ChartUtils.println(page, sb.toString());

		return TagSupport.EVAL_PAGE;
	}

	/**
	 * 设置绘图数据
	 * 
	 * @param dataList
	 * @param ycol
	 * @param scol
	 * @param formatCol
	 * @return
	 */
	private String setSeriesDesc(List dataList, String ycol, String scol, String formatCol) {
		String seriesString = "";

		// Slice i takes colors[i % colors.length], so with more rows than colors the palette
		// repeats from the start.
		ColorVO[] colors = ColorVO.values();

		String dataString = "";
		for (int i = 0; i < dataList.size(); i++) {

			Map map = (Map) dataList.get(i);
			String scolValue = (String) map.get(scol); // scol 字段的值
			String formatValue = (String) map.get(formatCol); // formatCol 字段的值

			BigDecimal ycolValue = (BigDecimal) map.get(ycol); // y轴值

			// Example: "0,0.00" keeps "0.00", which becomes "0/00" and splits into ["0","00"],
			// giving "##0.00". "0" gives "##0". An empty or missing value gives "###". The dot is
			// swapped for "/" because split takes a regex, where "." would match every character.
			if (formatValue != null && !formatValue.equals("")) {
				String[] tempArr = formatValue.split(","); // 以“，”分割
				int len = tempArr.length;

				formatValue = tempArr[len - 1];// 得到展示样式

				// 替换值
				formatValue = formatValue.replace(".", "/");
				// 分割值
				String[] tempArr2 = formatValue.split("/");
				// 判断是否有小数位
				if (tempArr2.length == 1) {
					formatValue = "##0";
				} else {
					formatValue = "##0." + tempArr2[1];
				}

			} else {
				formatValue = "###";
			}

			// The name is escaped, so quotes or newlines in the data cannot end the string
			// literal.
			dataString += "{    \t\t\t\t\t\t \r\n  \tname: '" + escapeJs(scolValue) + "',     \r\n " + "\t\tcolor: '"
					+ colors[i % colors.length] + "',    \r\n ";

			// Only the first slice is pulled out and pre-selected.
			if (i == 0) {
				dataString += "\t\tsliced: true,\t \r\n" + "\t\tselected: true,\t \r\n";
			}
			dataString += "\t\ty: " + ChartUtils.NumFormat(ycolValue, formatValue) + " \t \r\n " + "\t}   \r\n ";

			// Commas go between slice objects only, keeping the data array valid.
			if (i != dataList.size() - 1) {// 最后一个点，不加","
				dataString += ",";
			}
		}

		seriesString = seriesString + "{\t\t\t\r\n" + "type: 'pie',\t\r\n" + "name: 'pie chart',\t\r\n"
				+ "data: [\t\t\t\r\n" + dataString + "\t\r\n" + "]\t\t\t\t\t\r\n" + "}\t\t\t\t\t\r\n";

		return seriesString;
	}

	/**
	 * 不同区域单位
	 * 
	 * @param dataList
	 * @param scol
	 * @param unitCol
	 * @return
	 */
	private String setUnitDesc(List dataList, String scol, String unitCol) {
		String legendDesc = "";

		// 设置数目
		int size = dataList.size();

		// 遍历内容
		for (int i = 0; i < dataList.size(); i++) {

			Map map = (Map) dataList.get(i);
			// 单位
			String unit = (String) (map.get(unitCol) == null ? "" : map.get(unitCol));

			// The key is escaped the same way as the slice name, so both decode to the same text
			// and this.point.name finds its unit. With duplicate scol values, the later entry in
			// the object literal wins.
			legendDesc = legendDesc + "'" + escapeJs(map.get(scol)) + "' : " + "'" + escapeJs(unit) + "'";

			if (i != size - 1) {// 最后一个点，不加","
				legendDesc = legendDesc + ",";
			}

			legendDesc += "\r\n";
		}

		return legendDesc;
	}

	/**
	 * 转义为 JavaScript 字符串字面量内容
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeJs(Object value) {
		// A null value becomes the text "null".
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

}
