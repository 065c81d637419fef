/*
 * Builds an HTML div and an inline script that draws a horizontal bar chart with Highcharts from a
 * list of row maps, then writes the result into the JSP page. The constructor only stores
 * settings. createChartJS fills in defaults through init, then AnalyseData collects the distinct x
 * categories and the distinct series (with their unit and format) into fields. setSeriesDesc,
 * setXcolDesc and setUnitDesc read those fields to produce the JavaScript fragments, which are
 * joined in one buffer and printed with ChartUtils.println. Because xcolList, dataInfoList and
 * yAxisIsPercentage are shared fields, init must run before AnalyseData, and AnalyseData before
 * the three builders.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;
import com.lordavex.tags.chart.highcharts.util.ColorVO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class BarChart {

    /**
     * Used both as the div id and as the Highcharts renderTo target, so the two always match.
     */
    private String id;

    /**
     * Row key whose value is a category on the x axis; values are compared with equals and keep
     * their first-seen order.
     */
    private String xcol;

    /**
     * Row key whose value is read as a BigDecimal for each bar.
     */
    private String ycol;

    /**
     * Row key whose String value names the series a row belongs to.
     */
    private String scol;

    /**
     * Pixel height as a string, placed into the div style; init sets it to 400 when empty.
     */
    private String height;

    private String width;

    private String title;

    /**
     * Row key whose format string chooses the number format; a '%' in any row switches the y axis
     * to percentages.
     */
    private String formatCol;

    /**
     * Row key whose value becomes the tooltip unit; a unit of '%' makes the tooltip show the value
     * times 100.
     */
    private String unitCol;

    // 点击柱时执行的js代码
    private String action;

    // 图表的边距，用逗号分割
    private String margin;

    // 图表是否要加边框
    private boolean showBorder = false;

    // 边框style
    private String borderStyle;

    // 图例是否显示
    private boolean showLegend = true;

    // 图例布局方式
    private String legendLayout;

    // 图例布局位置
    private String legendPosition;

    // 图例区的背景色
    private String legendBgColor;

    // 存放不重复的X轴内容的list
    private List<Object> xcolList;

    // 存放不重复的第三列 以及 对应单位和格式的值
    // key为scolValue、unitValue、formatValue
    private List<Map<String, String>> dataInfoList;

    // 存放所有数据的list
    private List dataList;

    // 是否存在百分比
    private boolean yAxisIsPercentage;

    /**
     * Page context that receives the generated markup.
     */
    private PageContext page;

    /**
     * 联合柱图处理类
     * 
     * @param page 输出所用的页面上下文
     * @param id 图片id
     * @param data 要展现的数据
     * @param xcol 作为x轴的列名
     * @param ycol 作为y轴的列名
     * @param scol 最会划分多个系列的列名
     * @param height 图表的高度
     * @param width 图表的宽度
     * @param title 图表的标题
     * @param formatCol y轴的数值单位格式化字符串的列名
     * @param unitCol y轴的单位的列名
     * @param action 点击后执行的js代码
     * @param margin 图表的边距，用逗号分割
     * @param showBorder 图表是否显示边框
     * */
    public BarChart(PageContext page, String id, List data, String xcol, String ycol, String scol, String height, String width, String title,
                    String formatCol, String unitCol, String action, String margin, boolean showBorder, boolean showLegend, String legendLayout,
                    String legendPosition, String legendBgColor) {
        // Only stores the arguments; defaults are applied later by init, and the data list is kept
        // by reference, not copied.
        this.page = page;
        this.id = id;
        this.dataList = data;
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
     * 初始化参数
     * */
    private void init() {
        // Turning null into an empty title means escapeJs always gets a string.
        if (this.title == null || this.title.equals("")) {
            this.title = "";
        }
        if (this.width == null || this.width.equals("")) {
            this.width = "800";
        }
        if (this.height == null || this.height.equals("")) {
            this.height = "400";
        }
        if (this.margin == null || this.margin.equals("")) {
            // Inserted unchanged into the Highcharts margin array, which lists top, right, bottom
            // and left.
            this.margin = "30, 20, 30, 100";
        }
        if (showBorder) {
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        } else {
            borderStyle = "";
        }

        if (legendLayout == null || legendLayout.equals("")) {
            legendLayout = "vertical";
        }
        if (legendPosition == null || legendPosition.equals("")) {
            // Inserted unchanged into the legend style object, so it must be a valid list of
            // JavaScript properties.
            legendPosition = "left: 'auto',bottom: 'auto',right: '5px',top: '5px' ";
        }
        if (legendBgColor == null || legendBgColor.equals("")) {
            legendBgColor = "";
        }
        // Reset on each call because AnalyseData can only set the flag, never clear it.
        yAxisIsPercentage = false;
    }

    /**
     * 输出联合柱图的HTML和JS代码
     * 
     * @throws JspException
     * */
    public int createChartJS() throws JspException {
        // 初始化
        init();

        // With no rows nothing is written, and the rest of the page is still evaluated.
        if (dataList == null || dataList.size() == 0) {
            return Tag.EVAL_PAGE;
        }

        // 分析传入的list，获取图表中的所有横坐标展现内容的唯一项，整理到xcolList中
        // 将对应该坐标的多条线的名称和值对应上即将其整理到dataInfoList中
        AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);

        // 整理数据
        String seriesString = setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol);

        // 整理style
        String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";

        // All the markup is built here and written in one call at the end.
        StringBuffer sb = new StringBuffer();
        // 输出图表的div
        sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>&nbsp; ");

        sb.append(" <script type=\"text/javascript\"> \t" + "\r\n");
        sb.append(" var chart;  \t" + "\r\n");

        // 生成js代码
        sb.append(" jQuery(document).ready(function() { \t   " + "\r\n");
        sb.append(" \tchart = new Highcharts.Chart({ \t   " + "\r\n");
        sb.append(" \t\tchart: {\t\t   " + "\r\n");
        sb.append(" \t\t\trenderTo: '" + id + "',\t   \t  " + "\r\n");
        sb.append("\t\t\t\tdefaultSeriesType: 'bar',  " + "\r\n");
        // margin is pasted in as-is, e.g. "30, 20, 30, 100" gives margin: [30, 20, 30, 100].
        sb.append(" \t\t\tmargin: [" + margin + "]      " + "\r\n");
        sb.append(" \t\t},\t   " + "\r\n");
        sb.append(" " + "\r\n ");
        sb.append(" \t\ttitle: {\t   " + "\r\n");
        // The title is escaped because it sits inside a single-quoted JavaScript string.
        sb.append(" \t\t\ttext: '" + ChartUtils.escapeJs(title) + "',\t   " + "\r\n");
        sb.append(" \t\t\tstyle: {\t   " + "\r\n");
        sb.append(" \t\t\t\tmargin: '5px 0 0 0'\t   " + "\r\n");
        sb.append(" \t\t\t}\t   " + "\r\n");
        sb.append(" \t\t},\t   " + "\r\n");
        sb.append(" " + "\r\n "); // x list
        sb.append("\t\t\txAxis: {\t   " + "\r\n");
        sb.append("\t\t\t\tcategories: [ \t   " + "\r\n");
        // Categories follow xcolList order, which is the order that series data indexes rely on.
        sb.append(setXcolDesc(xcolList) + "\t" + "\r\n");
        sb.append(" \t\t\t]\t\t" + "\r\n");
        sb.append("\t\t\t},\t   " + "\r\n");
        sb.append(" " + "\r\n ");
        sb.append("\t\t\tyAxis: { \t   " + "\r\n");
        sb.append("\t\t\t\tlabels: {\t   " + "\r\n");
        sb.append("\t\t\t\t\tformatter: function() {\t   " + "\r\n");
        // 如果y轴的百分比格式化
        // y轴要显示具体的百分比数值
        if (yAxisIsPercentage) {
            // Axis ticks are fractions shown as percents, with two fewer decimals than the raw
            // value. For example 0.25 has 2 decimals, giving 0 and "25%", while 0.125 gives 1
            // decimal and "12.5%".
            sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   " + "\r\n");
            sb.append("\t\t\t\t\t\t\t   " + "\r\n");
            sb.append("\t\t\t\t\t\treturn yvalue;\t   " + "\r\n");
        } else {
            // Without a percent format the tick value is shown unchanged.
            sb.append("\t\t\t\t\t\treturn this.value;\t   " + "\r\n");
        }
        sb.append("\t\t\t\t\t}\t   " + "\r\n");
        sb.append("\t\t\t\t},\t   " + "\r\n");
        sb.append("\t\t\t\ttitle: {\t   " + "\r\n");
        sb.append("\t\t\t\t\ttext: ''\t   " + "\r\n");
        sb.append("\t\t\t\t},\t   " + "\r\n");
        sb.append("\t\t  \t\tplotLines: [{\t   " + "\r\n");
        sb.append("\t\t\t\t\tvalue: 0,\t\t" + "\r\n");
        sb.append("\t\t\t\t\twidth: 1,\t\t" + "\r\n");
        sb.append("\t\t\t\t\tcolor: '#808080'\t" + "\r\n");
        sb.append("\t\t\t\t}]\t\t\t\t\t" + "\r\n");
        sb.append("\t\t  },\t   " + "\r\n");
        sb.append("\t\ttooltip: {\t   " + "\r\n");
        sb.append("\t\t\tformatter: function() {\t   " + "\r\n");
        sb.append("\t\t\t\tvar unit = {\t   " + "\r\n");
        // Builds an object that maps each series name to its unit, so the tooltip looks up the
        // unit of the hovered series.
        sb.append(setUnitDesc(dataInfoList) + "\t" + "\r\n");
        sb.append("\t\t\t\t}[this.series.name];\t   " + "\r\n");
        sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t" + "\r\n");
        sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t" + "\r\n");
        sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t" + "\r\n");
        // Uses the same decimal rule as the axis. For example y = 0.375 has 3 decimals, giving 1
        // and "37.5%"; the '%' unit is then left off the end.
        sb.append("\t\t\t\tif(unit == '%')\t" + "\r\n");
        sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t" + "\r\n");
        sb.append("\t\t\t\telse\t" + "\r\n");
        sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t" + "\r\n");
        sb.append("\t\t\t\t\t" + "\r\n");
        // The tooltip shows the category in bold, then the series name, the formatted value and
        // the unit.
        sb.append("\t\t\t\treturn '<b>'+ this.x +'</b><br/>'+\t" + "\r\n ");
        sb.append("\t\t\t\t\t\tthis.series.name  +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);\t" + "\r\n");
        sb.append("\t\t\t}\t   " + "\r\n");
        sb.append("\t\t},\t   \t\t" + "\r\n");
        sb.append("\t\tplotOptions: {\t\t\t" + "\r\n");
        sb.append("\t\t\tbar : {\t\t" + "\r\n");
        // The click handler is emitted only when action is set; the action text is inserted as
        // JavaScript statements, with xvalue, yvalue and svalue in scope.
        if (action != null && !action.equals("")) {
            sb.append("\t\t\t\tcursor: 'pointer',\t" + "\r\n");
            sb.append("\t\t\t\tpoint: {\t\t\t" + "\r\n");
            sb.append("\t\t\t\t\tevents: {\t\t" + "\r\n");
            sb.append("\t\t\t\t\t\tclick: function() {\t \t" + "\r\n");
            sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t" + "\r\n");
            sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t" + "\r\n");
            sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t" + "\r\n");
            sb.append("\t\t\t\t\t\t\t" + action + "\t" + "\r\n");
            sb.append("\t\t\t\t\t\t}\t" + "\r\n");
            sb.append("\t\t\t\t\t}\t\t" + "\r\n");
            sb.append("\t\t\t\t},\t\t\t" + "\r\n");
        }
        // Data labels are disabled, so this formatter only takes effect if enabled is changed.
        sb.append("\t\t\t\tdataLabels: {\t\t" + "\r\n");
        sb.append("\t\t\t\t\tenabled: false,\t" + "\r\n");
        sb.append("\t\t\t\t\tcolor: 'auto',\t\t\t" + "\r\n");
        sb.append("\t\t\t\t\tx: 1,\t\t\t" + "\r\n");
        sb.append("\t\t\t\t\tformatter: function() {\t   " + "\r\n");
        // 如果y轴的百分比格式化
        // y轴要显示具体的百分比数值
        if (yAxisIsPercentage) {
            sb.append("\t\t\t\t\t\tvar yvalue = this.y + '';\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tdecimals = (decimals - 2) <= 0 ? 0 : (decimals - 2);\t   " + "\r\n");
            sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   " + "\r\n");
            sb.append("\t\t\t\t\t\t\t   " + "\r\n");
            sb.append("\t\t\t\t\t\treturn yvalue;\t   " + "\r\n");
        } else {
            sb.append("\t\t\t\t\t\treturn this.value;\t   " + "\r\n");
        }
        sb.append("\t\t\t\t\t}\t   " + "\r\n");
        sb.append("\t\t\t\t},\t\t\t    " + "\r\n");
        sb.append("\t\t\t\tshadow: false,\t\t\t" + "\r\n");
        sb.append("\t\t\t\tpointPadding: 0.02,\t\t\t" + "\r\n");
        sb.append("\t\t\t\tborderWidth: 0\t" + "\r\n");
        sb.append("\t\t\t}\t\t" + "\r\n");
        sb.append("\t\t},\t\t\t" + "\r\n");
        sb.append("\t\tlegend: {\t\t\t" + "\r\n");
        // The boolean is printed as a JavaScript literal, true or false.
        sb.append("\t\t\tenabled: " + showLegend + ",  " + "\r\n");
        sb.append("\t\t\tlayout: '" + legendLayout + "',\t   " + "\r\n");
        sb.append("\t\t\tstyle: {\t\t" + "\r\n");
        sb.append("\t\t\t\t" + legendPosition + "\t   " + "\r\n");
        sb.append("\t\t\t},\t\t" + "\r\n");
        sb.append("\t\t\tbackgroundColor: '" + legendBgColor + "'\t   " + "\r\n");
        sb.append("\t\t},\t\t\t" + "\r\n");
        sb.append(" " + "\r\n ");
        sb.append("\t\tseries: [\t\t   " + "\r\n");
        // Series objects come from setSeriesDesc and are already separated by commas.
        sb.append(seriesString + " \t" + "\r\n ");
        sb.append("\t\t]\t   " + "\r\n");
        sb.append("\t});\t   \t\t" + "\r\n");
        sb.append(" \t\t\t" + "\r\n ");
        sb.append("});\t   \t\t" + "\r\n");
        sb.append("</script>");

        // 输出js代码
        ChartUtils.println(page, sb.toString());
        // Returned on both paths so the rest of the page is evaluated.
        return Tag.EVAL_PAGE;
    }

    /**
     * 分析传入的list，获取图表中的所有横坐标展现内容的唯一项，整理到xcolList中；
     * 将各系列的名称、单位和格式整理到dataInfoList中；
     * 判断是否存在百分比格式（yAxisIsPercentage）
     * 
     * @param list
     */
    private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol) {
        // Rebuilt on each call, so state from an earlier call does not carry over.
        xcolList = new LinkedList<Object>();
        dataInfoList = new LinkedList<Map<String, String>>();
        List<String> scolList = new LinkedList<String>();

        // Each row must be a Map; the series, unit and format values are cast to String, so any
        // other type throws ClassCastException. Each contains check scans a list, so the cost
        // grows with the number of distinct values.
        for (Map<String, Object> map : list) {
            Object xcolValue = map.get(xcol);
            String scolValue = (String)map.get(scol);
            String unitValue = (String)map.get(unitCol);
            String formatValue = (String)map.get(formatCol);
            // add xcol to xcolList
            if (!xcolList.contains(xcolValue)) {
                xcolList.add(xcolValue);
            }

            // add scol and unit and formatValue to dataInfoList
            if (!scolList.contains(scolValue)) {
                scolList.add(scolValue);

                Map mapTemp = new HashMap();
                mapTemp.put("scolValue", scolValue);
                mapTemp.put("unitValue", unitValue);
                mapTemp.put("formatValue", formatValue);
                dataInfoList.add(mapTemp);
            }
            // Y轴的文字格式化格式
            if (!yAxisIsPercentage && formatValue != null && formatValue.contains("%")) {
                yAxisIsPercentage = true;
            }
        }
    }

    /**
     * 生成js处理数组所用的数据内容
     * 
     * @return
     */
    private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol) {
        String seriesString = "";

        // Series colors cycle by series index, so the series after the last color reuses the
        // first.
        ColorVO[] colors = ColorVO.values();

        for (int i = 0; i < dataInfoList.size(); i++) {
            Map map = (Map)dataInfoList.get(i);
            String scolValue = (String)map.get("scolValue");
            String formatValue = (String)map.get("formatValue");
            String ycolDataStr = "";

            // Only the text after the last comma and its decimal part are kept. For example
            // "#,##0.00" becomes "##0.00". "0%" has no dot and becomes "##0.%". A format ending in
            // a dot such as "0." splits to one piece and becomes "##0", because split drops the
            // trailing empty string.
            if (formatValue == null || formatValue.equals("")) {
                formatValue = "###";
            } else {
                String[] tempArr = formatValue.split(",");
                int len = tempArr.length;
                formatValue = tempArr[len - 1];
                formatValue = formatValue.replace(".", "/");
                String[] tempArr2 = formatValue.split("/");
                formatValue = (tempArr2.length == 1) ? (formatValue.contains("%") ? "##0.%" : "##0") : ("##0." + tempArr2[1]);
            }

            // Percent formats get two extra decimals, because the client multiplies by 100 and
            // drops two decimals. For example "##0.%" becomes "##0.00" and "##0.0%" becomes
            // "##0.000".
            if (formatValue.contains("%")) {
                formatValue = formatValue.substring(0, formatValue.length() - 1) + "00";
            }

            // 拼接该系列的 ycolDataStr
            for (int j = 0; j < dataList.size(); j++) {
                Map mapTemp = (Map)dataList.get(j);
                String scolValueTemp = (String)mapTemp.get(scol);
                BigDecimal ycolValueTemp = null;

                // Objects.equals lets a null series name match rows whose series value is also
                // null.
                if (Objects.equals(scolValue, scolValueTemp)) {
                    ycolValueTemp = (BigDecimal)mapTemp.get(ycol);
                    ycolDataStr += "[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],";
                }
            }
            // Removes the trailing comma. The string is not empty here, because every series name
            // in dataInfoList came from at least one row of the same list.
            ycolDataStr = ycolDataStr.substring(0, ycolDataStr.length() - 1);

            // The series name is escaped for the single-quoted string; the color is printed
            // through ColorVO's string form.
            seriesString += "{    \t\t\t\t\t\t " + "\r\n  \t" + "name: '" + ChartUtils.escapeJs(scolValue) + "',     " + "\r\n " + "\t\tcolor: '" + colors[i % colors.length] + "',    "
                            + "\r\n " + "\t\tdata: [" + ycolDataStr + "] \t " + "\r\n " + "\t}   \t\t\t\t\t\t\t " + "\r\n ";

            // Adds a comma between series objects, with none after the last.
            if (i != dataInfoList.size() - 1) {
                // 如果不是最后一个系列，那么添加一个","
                seriesString += ",";
            }
        }
        return seriesString;
    }

    /**
     * 生成Xcol的内容
     * 
     * @param xcolLst
     * @return
     */
    private String setXcolDesc(List<Object> xcolLst) {
        // Each category is escaped and single-quoted, with commas between items.
        String xcolDesc = "";
        int size = xcolLst.size();
        for (int i = 0; i < xcolLst.size(); i++) {
            xcolDesc += "'" + ChartUtils.escapeJs(xcolLst.get(i)) + "'";
            if (i != size - 1) {
                xcolDesc += ",";
            }

            // A line break is added after every tenth item, e.g. after items 10 and 20; this does
            // not change the array's contents.
            int t = i + 1;
            if (t % 10 == 0) {
                xcolDesc += "\r\n";
            }
        }
        return xcolDesc;
    }

    /**
     * 生成js所需的单位的内容
     * 
     * @param dataInfoList
     * @return
     */
    private String setUnitDesc(List dataInfoList) {
        // Produces lines such as 'name' : 'unit' for the unit lookup object in the tooltip.
        String legendDesc = "";
        int size = dataInfoList.size();
        for (int i = 0; i < dataInfoList.size(); i++) {
            Map map = (Map)dataInfoList.get(i);
            // A missing unit becomes an empty string, so the tooltip adds only a trailing space.
            String unit = (String)(map.get("unitValue") == null ? "" : map.get("unitValue"));
            legendDesc += "'" + ChartUtils.escapeJs(map.get("scolValue")) + "' : '" + ChartUtils.escapeJs(unit) + "'";
            if (i != size - 1) {
                legendDesc += ",";
            }
            legendDesc += "\r\n";
        }
        return legendDesc;
    }

}
