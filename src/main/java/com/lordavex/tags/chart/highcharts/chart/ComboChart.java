/*
 * Turns a list of row maps into an HTML div and an inline script that builds one Highcharts chart
 * combining a column series for each distinct scol value, a small pie of each series' total and a
 * spline of the per-category average. createChartJS first fills defaults in init, then AnalyseData
 * collects the distinct x categories and per-series unit and format, and flags percentage formats.
 * setSeriesDesc, setXcolDesc and setUnitDesc read that shared state to write the series,
 * categories and unit lookups. The assembled markup goes to the page through ChartUtils.println.
 * Null or empty data writes nothing.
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

/**
 * 复合柱型图和饼图
 */
public class ComboChart {
    private String id, xcol, ycol, scol;
    private String height;
    private String width;
    private String title;
    private String formatCol;
    private String unitCol;
    private String action;
    private String margin;
    private boolean showBorder = false;
    private String borderStyle;// 边框样式

    // 图例
    private boolean showLegend = true;// 是否显示图例
    private String legendLayout;// 图例展示方式（水平或垂直）
    private String legendPosition;// 图例展示位置
    private String legendBgColor;// 图例的背景颜色

    // x轴
    private String xAxisLabelsRotation;// 轴文字旋转角度

    /**
     * Distinct x values in first-seen order; a value's position here is the x index used by every
     * column point and by the average line.
     */
    private List<Object> xcolList;
    /**
     * One map per distinct series value, with keys scolValue, unitValue and formatValue taken from
     * the first row of that series; its order sets series order, colours and pie slice order.
     */
    private List<Map<String, String>> dataInfoList;

    private PageContext page;
    /**
     * Rows are read as maps keyed by xcol, ycol, scol, unitCol and formatCol; y values must be
     * BigDecimal or null and the other keyed values String or null, or the casts fail.
     */
    private List dataList;
    /**
     * Reset to false by init and set by AnalyseData as soon as any row's format contains '%'; it
     * switches the y-axis label formatter.
     */
    private boolean yAxisIsPercentage;// y轴的刻度是否是百分比形式

    /**
     * Only stores the arguments; defaults for blank values are filled later by init, when
     * createChartJS runs.
     */
    public ComboChart(PageContext page, String id, List data, String xcol, String ycol,
                      String scol, String height, String width, String title, String formatCol,
                      String unitCol, String action, String margin, boolean showBorder,
                      boolean showLegend, String legendLayout, String legendPosition,
                      String legendBgColor, String xAxisLabelsRotation) {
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
        this.xAxisLabelsRotation = xAxisLabelsRotation;

    }

    /**
     * Replaces null or empty settings with defaults before any markup is built; it also resets the
     * percentage flag.
     */
    private void init() {
        if (title == null || title.equals("")) {
            title = "";
        }
        if (width == null || width.equals("")) {
            width = "800";
        }
        if (height == null || height.equals("")) {
            height = "400";
        }
        if (margin == null || margin.equals("")) {
            // Highcharts reads the margin array as top, right, bottom, left in pixels, and the
            // string is pasted between brackets unchanged.
            margin = "40, 20, 60, 70";
        }
        if (showBorder) {
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        } else {
            borderStyle = "";
        }
        if (showBorder) {
            borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        } else {
            borderStyle = "";
        }
        if (legendLayout == null || legendLayout.equals("")) {
            legendLayout = "horizontal";
        }
        if (legendPosition == null || legendPosition.equals("")) {
            // Written as raw property text inside the legend style object, so a custom value must
            // be valid JavaScript object members.
            legendPosition = "left: '65px',bottom: '10px',right: 'auto',top: 'auto' ";
        }
        if (legendBgColor == null || legendBgColor.equals("")) {
            legendBgColor = "";
        }
        yAxisIsPercentage = false;
    }

    /**
     * Always returns Tag.EVAL_PAGE, whether or not anything was written.
     */
    public int createChartJS() throws JspException {
        init();

        if (dataList != null && dataList.size() != 0) {// 存在数据
            // Must run before setSeriesDesc and the other builders, which read xcolList,
            // dataInfoList and yAxisIsPercentage set here.
            AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);
            String seriesString = setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol);
            // 生成css样式
            String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;"
                    + borderStyle + " ";

            StringBuffer sb = new StringBuffer();

            // The same id names the container div and is the renderTo target, so it must be unique
            // on the page.
            sb.append(" <div id=\"" + id + "\" style=\" " + style + " \">   \r\n");
            sb.append(" </div>&nbsp;    \r\n");
            sb.append(" <script type=\"text/javascript\"> \t\r\n");
            sb.append(" var chart;  \t\r\n");
            sb.append(" jQuery(document).ready(function() { \t   \r\n");
            sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
            sb.append(" \t\tchart: {\t\t   \r\n");
            sb.append(" \t\t\trenderTo: '" + id + "',\t   \r\n");
            sb.append(" \t\t\tmargin: [" + margin + "]  \r\n");
            sb.append(" \t\t},\t   \r\n \r\n ");

            // ********************************标题********************************
            sb.append(" \t\ttitle: {\t   \r\n");
            // Title text goes into a single-quoted JS literal, so it is escaped with jsString;
            // values such as width, margin and layout are inserted unescaped.
            sb.append(" \t\t\ttext: '" + jsString(title) + "',\t   \r\n");
            sb.append(" \t\t\tstyle: {\t   \r\n");
            sb.append(" \t\t\t\tmargin: '10px 0 0 0'    \r\n");
            sb.append(" \t\t\t}\t   \r\n");
            sb.append(" \t\t},\t   \r\n \r\n ");

            // ********************************x轴********************************
            sb.append("\t\t\txAxis: [{\t   \r\n");
            sb.append("\t\t\t\tcategories: [ \t   \r\n");
            sb.append(setXcolDesc(xcolList) + "\t\r\n");
            sb.append(" \t\t\t]\t\t\r\n");
            // 旋转轴文字
            if (!"0".equals(xAxisLabelsRotation)) {
                // The labels block is written for any rotation other than the exact string "0",
                // including a null value.
                sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n"
                        + "\t\t\t\trotation: "
                        + xAxisLabelsRotation
                        + ",\t\t \r\n"
                        + "\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n"
                        + "\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n"
                        + "\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n"
                        + "\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n"
                        + "\t\t\t\t}\t\r\n" + "\t\t\t}\t\t\r\n");
            }
            sb.append("\t\t\t}],\t   \r\n \r\n ");

            // ********************************y轴********************************
            sb.append("\t\t\tyAxis: { \t   \r\n");
            sb.append("\t\t\t\tlabels: {\t   \r\n");
            sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
            // With a percent format the axis shows fractions as percentages, dropping two decimals
            // because of the multiply by 100; for example a tick of 0.125 has three decimals,
            // keeps one, and shows 12.5%.
            if (yAxisIsPercentage) {
                sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");

                sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
                sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
                sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
                sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");

                sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
                sb.append("\t\t\t\t\t\t\t   \r\n");
                sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");
            } else {
                sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
            }
            sb.append("\t\t\t\t\t}\t   \r\n");
            sb.append("\t\t\t\t},\t   \r\n");
            sb.append("\t\t\t\ttitle: {\t   \r\n");
            sb.append("\t\t\t\t\ttext: ''\t   \r\n");
            sb.append("\t\t\t\t},\t   \r\n");
            sb.append("\t\t  \t\tplotLines: [{\t   \r\n");
            sb.append("\t\t\t\t\tvalue: 0,\t\t\r\n");
            sb.append("\t\t\t\t\twidth: 1,\t\t\r\n");
            sb.append("\t\t\t\t\tcolor: '#808080'\t\r\n");
            sb.append("\t\t\t\t}]\t\t\t\t\t\r\n");
            sb.append("\t\t  },\t   \r\n");

            // ********************************tooltip********************************
            sb.append("\t\ttooltip: {\t   \r\n");
            sb.append("\t\t\tformatter: function() {\t   \r\n");
            sb.append("\t\t\t\tvar unit = {\t   \r\n");

            // The unit object is keyed by series name, so column points find their series unit;
            // the spline name is not a key and its unit is undefined.
            sb.append(setUnitDesc(dataInfoList) + "\t\r\n");
            sb.append("\t\t\t\t}[this.series.name];\t   \r\n");
            sb.append("\t\t\t\tvar unit2 = {\t   \r\n");

            // The same table is looked up by point name for pie slices, whose names are the series
            // values.
            sb.append(setUnitDesc(dataInfoList) + "\t\r\n");
            sb.append("\t\t\t\t}[this.point.name];\t   \r\n");

            sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
            sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
            sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t\r\n");

            // A '%' unit shows the stored fraction times 100 with two fewer decimals, for example
            // 0.0525 becomes 5.25%.
            sb.append("\t\t\t\tif(unit == '%')\t\r\n");
            sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t\r\n");
            sb.append("\t\t\t\telse\t\r\n");
            sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");

            sb.append("\t\t\t\t\t\r\n");
            sb.append("\t\t\t\tvar s;\t\t\r\n");
            // Only pie slices carry a point name, so this branch shows the slice total, its unit
            // and its share of the pie rounded to two places.
            sb.append("\t\t\t\tif (this.point.name) { \t\r\n");
            sb.append("\t\t\t\t\ts = '<b>'+ this.point.name +'</b><br/>'+\t\r\n");
            sb.append("\t\t\t\t\t\t'合计: '+ yvalue +' ' + unit2 +' ('+ Math.round(this.percentage * 100)/100 +'%)';\t\r\n");
            sb.append("\t\t\t\t} else {\t   \r\n");
            sb.append("\t\t\t\t\ts = '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
            sb.append("\t\t\t\t\t\tthis.x  +': '+ yvalue ;\t\r\n");
            // Spline points are skipped because their unit is undefined; a '%' unit adds nothing
            // because the sign is already part of yvalue.
            sb.append("\t\t\t\t\tif (this.series.type != 'spline')\t\t\r\n ");
            sb.append("\t\t\t\t\t\ts += ' ' + (unit == '%' ? '' : unit);\t\r\n ");
            sb.append("\t\t\t\t}\t\t\r\n");
            sb.append("\t\t\t\treturn s;\t\r\n ");
            sb.append("\t\t\t}\t   \r\n");
            sb.append("\t\t},\t   \r\n");

            // ********************************plotOptions********************************
            sb.append("\t\tplotOptions: {\t\t\t\r\n");
            sb.append("\t\t\tpie: {\t\t\t\r\n");
            sb.append("\t\t\t\tallowPointSelect: true,\t\t\r\n");
            sb.append("\t\t\t\tdataLabels: {\t\r\n");
            sb.append("\t\t\t\t\tenabled: false,\t\r\n");
            sb.append("\t\t\t\t\tformatter: function() {\t\r\n");
            // Data labels are disabled, so this formatter only matters if they are turned on; it
            // then labels slices with y above 5.
            sb.append("\t\t\t\t\t\tif (this.y > 5) return this.point.name;\t\r\n");
            sb.append("\t\t\t\t\t},\t\r\n");
            sb.append("\t\t\t\t\tcolor: 'white',\t\r\n");
            sb.append("\t\t\t\t\tstyle: {\t\r\n");
            sb.append("\t\t\t\t\t\tfont: '13px Trebuchet MS, Verdana, sans-serif'\t\r\n");
            sb.append("\t\t\t\t\t}\t\r\n");
            sb.append("\t\t\t\t}\t\r\n");
            sb.append("\t\t\t},\t\t\r\n");
            sb.append("\t\t\t\t\t\r\n");
            sb.append("\t\t\tcolumn : {\t\t\r\n");

            // Without an action the columns get no pointer cursor or click handler.
            if (action == null || action.equals("")) {
            } else {// 事件
                sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
                sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
                sb.append("\t\t\t\t\tevents: {\t\t\r\n");
                sb.append("\t\t\t\t\t\tclick: function() {\t \t\r\n");
                // Column data uses the category index as x, so the category text is looked up in
                // the axis categories.
                sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
                sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
                sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
                // The action text is inserted unchanged as the handler body, with xvalue, yvalue
                // and svalue in scope.
                sb.append("\t\t\t\t\t\t\t" + action + "\t\r\n");
                sb.append("\t\t\t\t\t\t}\t\r\n");
                sb.append("\t\t\t\t\t}\t\t\r\n");
                sb.append("\t\t\t\t},\t\t\t\r\n");
            }
            sb.append("\t\t\t\tpointPadding: 0.05,\t\t\r\n");
            sb.append("\t\t\t\tborderWidth: 0\t\t\t\r\n");
            sb.append("\t\t\t}\t\t\r\n");
            sb.append("\t\t},\t\t\t\r\n");
            sb.append("\t\tlabels: {\t\t\t\r\n");
            sb.append("\t\t\titems: [{\t\t\t\r\n");
            // A fixed HTML caption placed at fixed pixel offsets near the top-left pie, which is
            // drawn at center [100,80].
            sb.append("\t\t\t\thtml: '合计',\t\t\t\r\n");
            sb.append("\t\t\t\tstyle: {\t\t\r\n");
            sb.append("\t\t\t\t\tleft: '88px',\t\t\r\n");
            sb.append("\t\t\t\t\ttop: '8px',\t\t\t\r\n");
            sb.append("\t\t\t\t\tcolor: 'black'\t\t\r\n");
            sb.append("\t\t\t\t}\t\t\t\r\n");
            sb.append("\t\t\t}]\t\t\r\n");
            sb.append("\t\t},\t\t\t\r\n");

            // ********************************图例********************************
            sb.append("\t\tlegend: {\t\t\t\r\n");
            sb.append("\t\t\tenabled: " + showLegend + ",  \r\n");
            sb.append("\t\t\tlayout: '" + legendLayout + "',\t   \r\n");
            sb.append("\t\t\tstyle: {\t\t\r\n");
            // The legend position string is written as members of the style object.
            sb.append("\t\t\t\t" + legendPosition + "\t   \r\n");
            sb.append("\t\t\t},\t\t\r\n");
            sb.append("\t\t\tbackgroundColor: '" + legendBgColor + "'\t   \r\n");
            sb.append("\t\t},\t\t\t\r\n");
            sb.append("\t\t\t\t\t\r\n");
            sb.append(" \r\n ");

            // ********************************series********************************
            sb.append("\t\tseries: [\t\t   \r\n");
            // Holds the column series, then the pie, then the spline, already separated by commas.
            sb.append(seriesString + " \t\r\n ");
            sb.append("\t\t]\t   \r\n");
            sb.append("\t});\t   \t\t\r\n");
            sb.append(" \t\t\t\r\n ");
            sb.append("});\t   \t\t\r\n");
            sb.append("</script>");
            // The whole block is written in one call, so the div and script always appear
            // together.
            ChartUtils.println(page, sb.toString());
            return Tag.EVAL_PAGE;
        }
        // Empty or null data writes nothing and the page continues.
        return Tag.EVAL_PAGE;
    }


    /**
     * 分析数据，获取xcol、X轴下面的详细数据类别（单位、格式化样式）
     *
     * @param list
     * @param xcol
     * @param ycol
     * @param scol
     * @param unitCol
     * @param formatCol
     */
    private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol) {
        // Both lists are rebuilt on each call, so results from an earlier run are not reused.
        xcolList = new LinkedList<Object>();
        dataInfoList = new LinkedList<Map<String, String>>();
        // Tracks series values already seen; a null series value is its own entry, since contains
        // matches null.
        List scolList = new LinkedList();// 记录数据存放类别

        for (Map<String, Object> map : list) {
            Object xcolValue = map.get(xcol);
            String scolValue = (String) map.get(scol);
            String unitValue = (String) map.get(unitCol);
            String formatValue = (String) map.get(formatCol);

            // contains uses equals, so x values that are equal are merged into one category even
            // when they appear in rows of different series.
            if (!xcolList.contains(xcolValue)) {
                xcolList.add(xcolValue);
            }

            // Only a series' first row records unit and format; later rows with other units or
            // formats for the same series are ignored.
            if (!scolList.contains(scolValue)) {
                scolList.add(scolValue);
                Map mapTemp = new HashMap();
                mapTemp.put("scolValue", scolValue);
                mapTemp.put("unitValue", unitValue);
                mapTemp.put("formatValue", formatValue);
                dataInfoList.add(mapTemp);
            }

            // One percent format anywhere makes the whole y axis percentage-formatted.
            if (!yAxisIsPercentage && formatValue != null && formatValue.contains("%"))
                yAxisIsPercentage = true;
        }
    }

    /**
     * 获取序列的描述
     *
     * @param dataList
     * @param dataInfoList
     * @param xcol
     * @param ycol
     * @param scol
     * @return
     */
    private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol,
                                 String scol) {
        String seriesString = "";
        String columnString = "";
        String pieString = "";

        // 颜色
        ColorVO[] colors = ColorVO.values();

        // Each pass builds the column series and the pie slice for one distinct series value.
        for (int i = 0; i < dataInfoList.size(); i++) {
            Map map = (Map) dataInfoList.get(i);
            String scolValue = (String) map.get("scolValue");
            String formatValue = (String) map.get("formatValue");// 数据格式化样式

            String ycolDataStr = "";
            double ycolValue = 0;

            BigDecimal ycolValueTemp;
            // Without a format, values are formatted with pattern "###".
            if (formatValue == null || formatValue.equals("")) {
                formatValue = "###";
            } else {
                // Only the text after the last comma is kept, then the first '.' is found through
                // the '/' swap; for example "#,##0.00" gives "##0.00", and "0%" gives "##0.%".
                String[] tempArr = formatValue.split(",");
                int len = tempArr.length;
                formatValue = tempArr[len - 1];

                formatValue = formatValue.replace(".", "/");
                String[] tempArr2 = formatValue.split("/");
                formatValue = tempArr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + tempArr2[1];
            }
            // Percent patterns lose the final character and gain two digits so the fraction keeps
            // the places the tooltip needs after multiplying by 100; for example "0.0%" becomes
            // "##0.0" then "##0.000", and "##0.%" becomes "##0.00".
            if (formatValue.contains("%")) {
                formatValue = formatValue.substring(0, formatValue.length() - 1) + "00";
            }


            // A full scan for each series, so the cost grows with series count times rows.
            for (int j = 0; j < dataList.size(); j++) {
                Map mapTemp = (Map) dataList.get(j);
                String scolValueTemp = (String) mapTemp.get(scol);
                ycolValueTemp = null;
                // Objects.equals matches null series values too, so each series finds at least its
                // own first row and ycolDataStr is never empty when trimmed.
                if (Objects.equals(scolValue, scolValueTemp)) {
                    ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
                    // A null y adds 0 to the pie total but is still passed to the formatter for
                    // the column point.
                    ycolValue += ycolValueTemp == null ? 0 : ycolValueTemp.doubleValue();// 累计y值，用于饼图中
                    // Each point is written as [category index, value]; for example a row in the
                    // third category gives "[2, ...],".
                    ycolDataStr += "[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],";

                }
            }
            // Removes the trailing comma left by the loop.
            ycolDataStr = ycolDataStr.substring(0, ycolDataStr.length() - 1);
            // Each column object ends in "}," so the pie object can follow directly.
            columnString += "{    \t\t\t\t\t\t\t \r\n"
                    + "  \ttype: 'column',    \t\t     \r\n" + "  \tname: '"
                    + jsString(scolValue)
                    + "',     \r\n "

                    + "\t\tcolor: '"
                    + colors[i % colors.length]
                    + "',    \r\n "

                    + "\t\tdata: ["
                    + ycolDataStr
                    + "] \t \r\n "
                    + "\t},   \t\t\t\t\t\t\t \r\n ";

            // The pie total is the unformatted double sum of that series' y values.
            pieString += "{\t\t\t\t\t\r\n" + "   \tname: '" + jsString(scolValue) + "',\t\t\r\n"
                    + "    " + "\ty: " + ycolValue
                    + ",\t\t\t\t\r\n    ";
            // The first slice is drawn pulled out and selected.
            if (i == 0) {
                pieString += "\tsliced: true,\t\t\r\n" + "\t\tselected: true,\t\t\r\n\t";
            }

            // Column series i and its pie slice share colour i modulo the palette size, so colours
            // repeat once there are more series than palette entries.
            pieString += "\tcolor: '" + colors[i % colors.length] + "'\t\r\n\t" + "}\t\t\t\t\t\t\r\n\t";
            // Commas go between slices only, keeping the data array valid.
            if (i != dataInfoList.size() - 1)
                pieString += ",  \r\n";

        }

        // The spline's points follow xcolList order, which matches the column category indexes.
        seriesString += columnString + "{\t\t\t\t\t\r\n"
                + "   type: 'pie',\t\t\r\n" + "\tname: 'Total consumption',   \r\n"
                + "\tdata:[ \r\n" + pieString + "  \r\n "
                + "\t],\t\t\t\t\t\t\t\r\n" + " \tcenter:[100,80],\t\t\t\r\n"
                + "\tsize:100,\t\t\t\t\t\r\n" + "\tshowInLegend:false\t\t\t\r\n"
                + "},{\t\t\t\t\t\t\t\r\n" + "\ttype: 'spline',\t\t\t\t\r\n"
                + "\tname: '平均值',\t\t\t\t\r\n" + "\tcolor: '#D59B00',\t\t\t\r\n"
                + "\tdata:[\r\n\t" + getAverageValue(dataList, xcolList, dataInfoList.size(), xcol, ycol)// 平均值
                + "   ]\t\t\t\t\t\t\r\n" + "}";

        return seriesString;
    }

    /**
     * 生成平均值，X轴坐标相同，获取Y值之和，并求平均值（即：求总和/组数）
     *
     * @param list
     * @param xcolList
     * @param number
     * @param xcol
     * @param ycol
     * @return
     */
    private String getAverageValue(List<Map> list, List xcolList, int number, String xcol,
                                   String ycol) {
        String dataString = "";
        // For each category, all rows with that x value are summed across every series, then
        // divided by the series count.
        for (Object obj : xcolList) {
            double y = 0;
            for (Map<String, Object> map : list) {
                Object xcolValue = map.get(xcol);
                // A series with no row for a category counts as zero; for example with three
                // series and rows of 10 and 20 for one category, the average is 30/3 = 10.
                if (obj.equals(xcolValue)) {
                    BigDecimal ycolValue = (BigDecimal) map.get(ycol);
                    y += ycolValue == null ? 0 : ycolValue.doubleValue();
                }
            }
            // Always passed to the formatter with pattern "###.00", whatever the series formats
            // are.
            dataString += ChartUtils.NumFormat(Double.valueOf(y / number), "###.00") + ",";
        }

        // Removes the trailing comma; xcolList has at least one entry here because the data list
        // is not empty.
        dataString = dataString.substring(0, dataString.length() - 1);
        return dataString;
    }

    /**
     * 生成x轴坐标列
     *
     * @param xcolLst
     * @return
     */
    private String setXcolDesc(List xcolLst) {
        // Writes each category as an escaped single-quoted literal, separated by commas.
        String xcolDesc = "";
        int size = xcolLst.size();
        for (int i = 0; i < xcolLst.size(); i++) {
            xcolDesc += "'" + jsString(xcolLst.get(i)) + "'";
            if (i != size - 1)
                xcolDesc += ",";

            // A line break follows every tenth item; with 25 categories, breaks come after the
            // 10th and 20th, each after its comma.
            int t = i + 1;
            if (t % 10 == 0)
                xcolDesc += "\r\n";
        }

        return xcolDesc;
    }

    /**
     * 获取单位
     *
     * @param dataInfoList
     * @return
     */
    private String setUnitDesc(List dataInfoList) {
        // Builds the members of a JS object literal mapping each series value to its unit, for the
        // tooltip lookups.
        String legendDesc = "";
        int size = dataInfoList.size();
        for (int i = 0; i < dataInfoList.size(); i++) {
            Map map = (Map) dataInfoList.get(i);
            // A missing unit becomes an empty string, so the tooltip prints nothing instead of
            // undefined.
            String unit = (String) (map.get("unitValue") == null ? "" : map.get("unitValue"));
            legendDesc += "'" + jsString(map.get("scolValue")) + "' : " + "'" + jsString(unit) + "'";
            if (i != size - 1)
                legendDesc += ",";
            legendDesc += "\r\n";
        }
        return legendDesc;
    }

    /**
     * 转换为可放入JavaScript字符串字面量中的文本
     *
     * @param value
     * @return
     */
    private static String jsString(Object value) {
        // String.valueOf turns null into the text "null", which is what a null category or series
        // value shows.
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // The backslash is doubled so later escapes are not misread; for example a'b is
                // written as a\'b.
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\r': out.append("\\r"); break;
                case '\n': out.append("\\n"); break;
                // Angle brackets and ampersands become unicode escapes so the text cannot close
                // the surrounding script tag or be read as markup.
                case '<': out.append("\\u003C"); break;
                case '>': out.append("\\u003E"); break;
                case '&': out.append("\\u0026"); break;
                // These two line separators end a string literal in older JavaScript engines, so
                // they are escaped like CR and LF.
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


}
