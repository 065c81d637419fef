/*
 * Turns a list of row maps into an HTML div and an inline script that draws a Highcharts
 * master/detail chart, then writes it to the JSP page. The constructor only stores the tag
 * attributes. createChartJS runs init for defaults and then AnalyseData, which collects the
 * distinct x values and series and infers the date granularity and percentage axis. setChartDate
 * then turns the smallest and largest x into Date.UTC argument strings, and the method
 * concatenates the script. The master chart holds every point as area series built by
 * setSeriesDesc; its load event builds a line detail chart above it, and its selection event
 * copies the selected range into that chart.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * highcharts动态图，类似于图表控件
 * 通过highcharts到类库来实现
 * */
public class DynamicChart {
	/**
	 * Used as the chart div id and renderTo target; the detail chart is rendered into a div whose
	 * id is this value plus "_details".
	 */
	private String id;
	/**
	 * xcol, ycol and scol are keys into each row map: the x value, the y value (read as
	 * BigDecimal) and the series name (read as String).
	 */
	private String xcol;
	private String ycol;
	private String scol;
	private String height;
	private String width;
	private String title;
	/**
	 * formatCol and unitCol are row-map keys too; only the first row of each series supplies its
	 * format and unit.
	 */
	private String formatCol;
	private String unitCol;
	/**
	 * Inserted as raw script inside the point click handler, after xvalue, yvalue and svalue are
	 * declared, so the snippet can use those three variables.
	 */
	private String action;   //点事件的js
	/**
	 * Used only for the detail chart's margin array, so it must be a comma-separated list of
	 * numbers.
	 */
	private String margin;   //margin, 各个图块的大小比例设置
	private boolean showBorder = false;   //是否要边界
	private String borderStyle;
	private boolean showLegend = true;    //是否显示图例
	private String legendLayout; // vertical,horizontal
	private String legendPosition;
	private String legendBgColor;
	
	/**
	 * Distinct x values in first-seen order, filled by AnalyseData and read by setChartDate.
	 */
	private List<Object> xcolList;
	/**
	 * One map per distinct series name with keys scolValue, unitValue and formatValue; its index i
	 * matches master series i, detail series i and the script variable detailData_i.
	 */
	private List<Map<String, String>> dataInfoList;
	private List dataList; 
	
	/**
	 * Becomes true when any row's format contains '%', switching the detail y-axis labels to
	 * percentages.
	 */
	private boolean yAxisIsPercentage;
	private String datetimeType;   //datetimeType日期的类型，year:年、month:月、day:日
	
	/**
	 * startDate and endDate hold Date.UTC argument lists such as "yyyy,2" for month 03, built by
	 * setChartDate and pasted into the script.
	 */
	private String startDate;
	private String endDate;
	private PageContext page;
	
	/**
	 * 初始化各项参数
	 * @param page 
	 * @param id 
	 * @param data
	 * @param xcol
	 * @param ycol
	 * @param scol
	 * @param height
	 * @param width
	 * @param title
	 * @param formatCol
	 * @param unitCol
	 * @param action
	 * @param margin
	 * @param showBorder
	 * @param showLegend
	 * @param legendLayout
	 * @param legendPosition
	 * @param legendBgColor
	 */
	public DynamicChart(PageContext page, String id,List data,String xcol,
			String ycol,String scol,String height,String width,
			String title,String formatCol,String unitCol,String action,
			String margin,boolean showBorder,boolean showLegend,
			String legendLayout,String legendPosition,String legendBgColor){
		// No defaults are applied here; init fills them when createChartJS runs.
		this.page = page;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.height =  height;
		this.width = width;
		this.title = title;
		this.formatCol =  formatCol;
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
	 * 初始化默认值
	 */
	private void init() {
		// A null title is turned into an empty string so the escaped title text is never the word
		// null.
		if(this.title==null || this.title.equals("")) {
			this.title = "";
		}
		// Width and height are pixel numbers as strings; height must parse as an int because
		// setChartHeight subtracts 70 from it.
		if(this.width==null || this.width.equals("")) {
			this.width = "800";
		}
		if(this.height==null || this.height.equals("")) {
			this.height = "400";
		}
		// The default is four numbers because it is pasted inside the square brackets of the
		// detail chart's margin option.
		if(this.margin==null || this.margin.equals("")) {
			this.margin = "35, 10, 20, 80";
		}
		//设置边框
		if(this.showBorder==true)
			this.borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		else
			this.borderStyle = "";
		//设置序列显示的layout，是横向还是竖向，默认为竖向
		if(this.legendLayout==null || this.legendLayout.equals("")) {
			this.legendLayout = "vertical";   //horizontal,vertical
		}
		//设置图例的位置
		if(this.legendPosition==null || this.legendPosition.equals("")) {
			// A CSS fragment that is pasted verbatim into the legend style object, so it must be
			// valid object-literal content.
			this.legendPosition = "left: 'auto',bottom: 'auto'," +
					"right: '10px',top: '10px' "; 
		}
		//设置图例的背景色
		if(this.legendBgColor==null || this.legendBgColor.equals("")) {
			this.legendBgColor = "";
		}
		// Reset on each run because AnalyseData only sets these when they are still false or
		// empty; without the reset a second call would keep the earlier data's values.
		this.yAxisIsPercentage = false;
		this.datetimeType = "";
	}
	
	/**
	 * 生成图表代码
	 * @return
	 * @throws JspException
	 */
	public int createChartJS() throws JspException {
		// init must come before AnalyseData, since it resets the flags that AnalyseData derives
		// from the data.
		init();
		//设置数据信息
		if (null == this.dataList || this.dataList.size() == 0)
			return TagSupport.EVAL_PAGE;
		// Must precede setChartDate, which needs xcolList and the datetimeType inferred here.
		AnalyseData(this.dataList, this.xcol, this.ycol, this.scol, this.unitCol, this.formatCol);
		//设置起始和结束时间
		setChartDate(this.xcolList, this.datetimeType);
		
		// The border style is appended after the size so an empty borderStyle just leaves no
		// border.
		String style = "width: "+ this.width +"px; height: "+ this.height+ "px; margin: 0 auto;"
						+ this.borderStyle+" ";
		StringBuffer sb = new StringBuffer();
		// The trailing non-breaking space follows the container div in the page output.
		sb.append(" <div id=\"" + this.id + "\" style=\" "+ style +" \"></div>&nbsp;   \r\n");
		sb.append("<script type=\"text/javascript\">  \r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({   \r\n");
		sb.append("\t\r\n ");
		sb.append(" \t\tchart: {    \r\n");
		sb.append(" \t\t\trenderTo: '"+ this.id +"',    \r\n");
		sb.append(" \t\t\tzoomType: 'x',\t\r\n");
		// Top margin equals height minus 70 (400 gives 330), pushing the master plot to a strip at
		// the bottom; the detail chart drawn in the load event gets the same height and sits above
		// it.
		sb.append(" \t\t\tmargin: ["+ setChartHeight(this.height) +", 10, 30, 80],\t\r\n");
		sb.append("\t\r\n ");
		sb.append(" \t\t\tevents: { \t\r\n");
		sb.append(" \t\t\t\tload: function() { \t\t\r\n");
		// Inside the load event the detail container is prepended into the master chart's div, so
		// both charts share one box.
		sb.append(" \t\t\t\t\tvar detailContainer = jQuery('#"+ this.id +"').prepend( \t\t\r\n");
		sb.append(" \t\t\t\t\t\t\t'<div id=\""+ this.id +"_details\"></div>'  \t\r\n");
		sb.append("\t\t\t\t\t\t\t),\t\r\n");
		sb.append(" \t\t\t\t\t\tdetailStart = Date.UTC("+ this.startDate +"),  \r\n");
		// One empty array per series, later filled from the master series with the same index.
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\t\tdetailData_"+ i +" = []; \t\r\n");
		}
		sb.append(" \r\n ");
		// Every master point at or after detailStart is copied, so the detail chart initially
		// shows the full range.
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\tjQuery.each(this.series["+ i +"].data, function(i, point) { \t\r\n");
			sb.append(" \t\t\t\t\t\tif (point.x >= detailStart) { \t\r\n");
			sb.append(" \t\t\t\t\t\t\tdetailData_"+ i +".push([point.x, point.y]); \t\r\n");
			sb.append(" \t\t\t\t\t\t}\t\t\r\n");
			sb.append("\t\t\t\t\t\t}); \t\r\n");
		}
		sb.append(" \r\n ");
		sb.append(" \t\t\t\t\tthis.detailChart = new Highcharts.Chart({ \t\r\n");
		sb.append(" \t\t\t\t\t\tchart: { \t\r\n ");
		sb.append(" \t\t\t\t\t\t\tborderWidth: 0, \t\r\n");
		sb.append(" \t\t\t\t\t\t\tbackgroundColor: null, \t\r\n");
		sb.append(" \t\t\t\t\t\t\trenderTo: '"+ this.id +"_details', \t\r\n");
		sb.append("\t\t\t\t\t\t\t\tdefaultSeriesType: 'line', \t\r\n");
		sb.append(" \t\t\t\t\t\t\theight: "+ setChartHeight(this.height) +", \t\r\n");
		// margin is the user value or the init default, not the height-derived master margin.
		sb.append(" \t\t\t\t\t\t\tmargin: ["+ this.margin +"], \t\r\n");
		sb.append(" \t\t\t\t\t\t\tstyle: {\tposition: 'absolute'\t} \t\r\n");
		sb.append(" \t\t\t\t\t\t}, \t\r\n");
		sb.append(" \r\n ");
		sb.append(" \t\t\t\t\ttitle: { \t\r\n");
		sb.append(" \t\t\t\t\t\ttext: '"+ escapeJsString(this.title)+"' \t\r\n");
		sb.append(" \t\t\t\t\t}, \t\r\n");
		sb.append(" \t\t\t\t\txAxis: { type: 'datetime' }, \t\r\n");
		sb.append(" \r\n ");
 		sb.append(" \t\t\t\t\tyAxis: { \r\n");
 		sb.append(" \t\t\t\t\t\tlabels: {\t\r\n");
 		sb.append(" \t\t\t\t\t\t\tformatter: function() {\t\r\n");

 		// Percent labels multiply by 100 and drop two decimals: a label value 0.125 has 3
 		// decimals, becomes 1, and shows as 12.5%.
 		if (this.yAxisIsPercentage) {
 			sb.append("\t\t\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
 			sb.append("\t\t\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
 			sb.append("\t\t\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
 			sb.append("\t\t\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
 			sb.append("\t\t\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
 			sb.append("\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
 			sb.append(" \r\n");
 			sb.append("\t\t\t\t\t\t\t\treturn yvalue;\t   \r\n");
 		} else {
 			// Without a percent format the raw axis value is shown.
 			sb.append(" \t\t\t\t\t\t\treturn this.value;\t\r\n");
 		}
 		
 		sb.append(" \t\t\t\t\t\t\t}\t\r\n");
 		sb.append(" \t\t\t\t\t\t},\t\r\n");
		sb.append(" \t\t\t     \t\ttitle: null,\r\n \t\t\t\t \t\tmaxZoom: null \r\n \t\t\t\t\t}, \t\r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\ttooltip: {\t   \r\n");
		sb.append(" \t\t\t\t\t\tformatter: function() {    \r\n");
		sb.append("\t\t\t\t\t\t\t\tvar unit = {\t   \r\n");
		// setUnitDesc yields an object literal mapping each series name to its unit, which the
		// tooltip looks up by this.series.name.
		sb.append(setUnitDesc(dataInfoList) +"\t\r\n");
		sb.append("\t\t\t\t\t\t\t\t}[this.series.name];\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
		sb.append("\t\t\t\t\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\r\n");
		// The '%' unit scales the value like the axis labels and is not appended again after it;
		// other units are appended after a space.
		sb.append("\t\t\t\t\t\t\t\tif(unit == '%')\t\r\n");
		sb.append("\t\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t\r\n");
  		sb.append("\t\t\t\t\t\t\t\telse\t\r\n");
 		sb.append("\t\t\t\t\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");
		sb.append(" \r\n ");
		// The x label pattern follows the granularity found in the data; with none, the raw x is
		// shown.
		if (this.datetimeType != null && !this.datetimeType.equals("")) {
			if (this.datetimeType.equals("year")) {
				sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
			} else if (this.datetimeType.equals("month")) {
				sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n', this.x);\t\r\n");
			} else if (this.datetimeType.equals("day")) {
				sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);\t\r\n");
			}
		} else {
			sb.append("\t\t\tvar xvalue = this.x;\t\r\n");
		}
		sb.append("\t\t\t\t\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\txvalue +': '+ yvalue + ' ' +" +
				" (unit == '%' ? '' : unit);\t   \r\n");
		sb.append(" \t\t\t\t\t\t}\t\r\n ");
		sb.append("\t\t\t\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\tlegend: {\t   \r\n");
		// showLegend is a Java boolean, so it prints as true or false, valid script literals.
		sb.append("\t\t\t\t\t\t\tenabled: "+ this.showLegend +",  \r\n");
		sb.append("\t\t\t\t\t\t\tlayout: '"+ this.legendLayout +"',\t   \r\n");
		sb.append("\t\t\t\t\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t"+ this.legendPosition +"\t   \r\n");
		sb.append("\t\t\t\t\t\t\t},\t   \r\n");
		sb.append("\t\t\t\t\t\t\tbackgroundColor: '"+ this.legendBgColor +"'\t   \r\n");
		sb.append("\t\t\t\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\t\t\tplotOptions: {  \t   \r\n");
		// The whole line block, including the pointer cursor and click handler, is emitted only
		// when an action is given.
		if (this.action != null && !this.action.equals("")) {
			sb.append("\t\t\t\t\t\t\tline: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tcursor: 'pointer',\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tpoint: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\tevents: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\tclick: function() {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\t\tvar yvalue = this.y;\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t\t\tvar svalue = this.series.name;\t   \r\n");
			if (this.datetimeType != null && !this.datetimeType.equals("")) {
				if (this.datetimeType.equals("year")) {
					sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
				} else if (this.datetimeType.equals("month")) {
					sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n', this.x);\t\r\n");
				} else if (this.datetimeType.equals("day")) {
					sb.append("\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);\t\r\n");
				}
			} else {
				// With no date granularity the clicked x is looked up as an index into the axis
				// categories.
				sb.append("\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
			}
			sb.append("\t\t\t\t\t\t\t"+ this.action +" ;  \r\n");
			sb.append(" \r\n ");
			sb.append("\t\t\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t\t\t},\t   \r\n");
		}
		// Markers stay hidden and appear only on hover.
		sb.append("\t\t\t\t\t\t\tseries: {   \r\n");
		sb.append("\t\t\t\t\t\t\t\tmarker: {\t\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tenabled: false,  \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tlineWidth: 0,\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tradius: 4,\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tlineColor: '#FFFFFF',\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\tfillColor: 'auto'\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t},\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\tstates: { \t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\thover: {\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\tmarker: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tenabled: true,   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tsymbol: 'auto',   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tradius: 4,   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t\tlineWidth: 1   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t\t}   \r\n");
		sb.append("\t\t\t\t\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t\t\t\t\t}\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\t}\t\t\t   \r\n");
		sb.append("\t\t\t\t\t\t},\t   \r\n");
		sb.append(" \r\n ");
		// Detail series take their names from dataInfoList and their data from the detailData
		// arrays filled in the load event.
		sb.append(" \t\t\t\t\tseries: [ \t\t\r\n");
		//================================序列描述================================
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			Map map = (Map) this.dataInfoList.get(i);
			sb.append(" \t\t\t\t\t\t{ \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tname: '"+ escapeJsString(map.get("scolValue")) +"', \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tpointStart: detailStart,  \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tpointInterval: 24 * 3600 * 1000,  \t\t\r\n");
			sb.append(" \t\t\t\t\t\t\tdata: detailData_" + i + "  \t\t\r\n");
			sb.append(" \t\t\t\t\t\t}  \t\t\r\n");
			// The separator goes between objects only, so the array has no trailing comma.
			if (i != this.dataInfoList.size()-1)
				sb.append("\t\t\t\t\t\t, \r\n ");
		}
		//=================序列描述结束=================
		sb.append(" \t\t\t\t\t]  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" \t\t\t\t});\t\t    \t\r\n");
		sb.append("\t\t\t\t},  \t\t\r\n");
		sb.append("  \r\n ");
		// Runs when the user drags a range on the master chart; it refills each detailData array
		// with points inside min and max, moves the shaded bands and pushes the arrays into the
		// detail chart.
		sb.append(" \t\t\tselection: function(event) {  \t\t\r\n");
		sb.append(" \t\t\t\tvar extremesObject = event.xAxis[0],  \t\t\r\n");
		sb.append(" \t\t\t\t\tmin = extremesObject.min,  \t\t\r\n");
		sb.append(" \t\t\t\t\tmax = extremesObject.max,  \t\t\r\n");
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\t\t\tdetailData_" + i +" = [],  \t\t\r\n");
		}
		sb.append(" \t\t\t\t\txAxis = this.xAxis[0];  \t\t\r\n");
		sb.append("  \r\n ");
		for (int i = 0; i < this.dataInfoList.size(); i++) {
				sb.append(" \t\t\tjQuery.each(this.series["+ i +"].data, function(i, point) {  \t\t\r\n");
				sb.append(" \t\t\t\tif (point.x >= min && point.x <= max) {  \t\t\r\n");
				sb.append(" \t\t\t\t\tdetailData_" + i +".push({  \t\t\r\n");
				sb.append(" \t\t\t\t\t\tx: point.x,  \t\t\r\n");
				sb.append(" \t\t\t\t\t\ty: point.y  \t\t\r\n");
				sb.append(" \t\t\t\t\t});  \t\t\r\n");
				sb.append(" \t\t\t\t}\t  \t\t\r\n");
				sb.append(" \t\t\t});   \t\t\r\n");
		}

		sb.append("  \r\n ");
		// Each band is removed by id before being re-added, so repeated selections never stack
		// shading: mask-before covers start to min and mask-after covers max to end.
		sb.append(" \t\t\txAxis.removePlotBand('mask-before');  \t\t\r\n");
		sb.append(" \t\t\txAxis.addPlotBand({\t\t\t  \t\t\r\n");
		sb.append(" \t\t\t\tid: 'mask-before',  \t\t\r\n");
		sb.append(" \t\t\t\tfrom: Date.UTC("+ this.startDate +"),  \t\t\r\n");
		sb.append(" \t\t\t\tto: min,  \t\t\r\n");
		sb.append(" \t\t\t\tcolor: 'rgba(0, 0, 0, 0.2)'  \t\t\r\n");
		sb.append(" \t\t\t});  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" \t\t\txAxis.removePlotBand('mask-after');  \t\t\r\n");
		sb.append(" \t\t\txAxis.addPlotBand({\t\t\t \t\t\r\n");
		sb.append(" \t\t\t\tid: 'mask-after',  \t\t\r\n");
		sb.append(" \t\t\t\tfrom: max,  \t\t\r\n");
		sb.append(" \t\t\t\tto: Date.UTC("+ this.endDate +"),  \t\t\r\n");
		sb.append(" \t\t\t\tcolor: 'rgba(0, 0, 0, 0.2)'  \t\t\r\n");
		sb.append(" \t\t\t});   \t\t\r\n");
		sb.append("  \r\n ");
		for (int i = 0; i < this.dataInfoList.size(); i++) {
			sb.append(" \t\t\tthis.detailChart.series[" + i +"].setData(detailData_" + i +");  \t\t\r\n");
		}
		// Returning false from the selection event stops Highcharts from zooming the master chart
		// itself, so it keeps showing the full range.
		sb.append(" \t\t\treturn false;  \t\t\r\n");
		sb.append(" \t\t}\t\t  \t\t\r\n");
		sb.append(" \t} \r\n ");
		sb.append("  }, \r\n ");
		sb.append("  \r\n ");
		// Master chart options follow; its title, axis labels, tooltip and legend are all
		// suppressed so it acts as a range navigator.
		sb.append(" title: { \ttext: null\t},  \t\t\r\n");
		sb.append(" xAxis: {  \t\t\r\n");
		sb.append(" \ttype: 'datetime',  \t\t\r\n");
		sb.append(" \tendOnTick: true,  \t\t\r\n");
		sb.append(" \tshowLastTickLabel: true,  \t\t\r\n");
		// The master axis cannot zoom below 14 days, in milliseconds.
		sb.append(" \tmaxZoom: 14 * 24 * 3600000,   \t\t\r\n");
		// The initial band shades the whole range and uses the id mask-before, so the first
		// selection removes it.
		sb.append(" \tplotBands: [{\t\t\t \t\t\r\n\t ");
		sb.append(" \t\tid: 'mask-before',  \t\t\r\n");
		sb.append(" \t\tfrom: Date.UTC("+ this.startDate +"),  \t\t\r\n");
		sb.append(" \t\tto: Date.UTC("+ this.endDate +"),  \t\t\r\n");
		sb.append(" \t\tcolor: 'rgba(0, 0, 0, 0.2)'   \t\t\r\n");
		sb.append(" \t}],  \t\t\r\n");
		sb.append(" \ttitle: { \t\ttext: null\t}  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" yAxis: {   \t\t\r\n");
		sb.append(" \tgridLineWidth: 0,  \t\t\r\n");
		sb.append(" \tlabels: {  \t\t\r\n");
		sb.append(" \t\tenabled: false  \t\t\r\n");
		sb.append(" \t},  \t\t\r\n");
		sb.append(" \ttitle: {  \t\t\r\n");
		sb.append(" \t\tenabled: false  \t\t\r\n");
		sb.append(" \t},   \t\t\r\n");
		// A fixed minimum of 0.6 is set on the hidden master y axis.
		sb.append(" \tmin: 0.6, \t\t\r\n ");
		sb.append(" \tshowFirstLabel: false  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" tooltip: {  \t\t\r\n");
		sb.append(" \tformatter: function() {  \t\t\r\n");
		// Returning false from the formatter shows no tooltip on the master chart.
		sb.append(" \t\treturn false;   \t\t\r\n");
		sb.append(" \t}  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append(" legend: {  \t\t\r\n");
		sb.append(" \tenabled: false  \t\t\r\n");
		sb.append(" },  \t\t\r\n");
		sb.append("  \r\n ");
		sb.append(" plotOptions: {  \t\t\r\n");
		sb.append(" \tseries: {  \t\t\r\n");
		sb.append(" \t\tfillColor: {  \t\t\r\n");
		sb.append(" \t\t\tlinearGradient: [0, 0, 0, 70], \t\t\r\n ");
		sb.append(" \t\t\tstops: [  \t\t\r\n");
		sb.append(" \t\t\t\t[0, '#4572A7'],   \t\t\r\n");
		sb.append(" \t\t\t\t[1, 'rgba(0,0,0,0)']   \t\t\r\n");
		sb.append(" \t\t\t]   \t\t\r\n");
		sb.append(" \t\t},  \t\t\r\n");
		sb.append(" \t\tlineWidth: 1,   \t\t\r\n");
		sb.append(" \t\tmarker: {  \t\t\r\n");
		sb.append(" \t\t\tenabled: false  \t\t\r\n");
		sb.append(" \t\t},  \t\t\r\n");
		sb.append(" \t\tshadow: false,  \t\t\r\n");
		sb.append(" \t\tstates: {  \t\t\r\n");
		sb.append(" \t\t\thover: {  \t\t\r\n");
		sb.append(" \t\t\t\tlineWidth: 1  \t\t\r\n");
		sb.append(" \t\t\t}  \t\t\r\n");
		sb.append(" \t\t}\t\t \t\t\r\n");
		sb.append(" \t} \r\n ");
		sb.append(" },  \r\n ");
		sb.append("  \r\n ");
		sb.append(" series: [  \t\t\r\n");
		// Every point of every series goes into the master chart as area series built from the raw
		// rows.
		sb.append(setSeriesDesc(this.dataList, this.dataInfoList, this.xcol, this.ycol, this.scol) +" \t\r\n ");
		sb.append(" \t]  \t\t\r\n");
		sb.append("\t }); \t\t\r\n");
		sb.append("\t\r\n");
		sb.append(" });   \r\n");
		sb.append("</script>");
		// Output goes to the page through ChartUtils; the caller continues with the rest of the
		// page.
		ChartUtils.println(this.page, sb.toString());
		return TagSupport.EVAL_PAGE;
	}
	
	/**
	 * 解析数据信息
	 * */
	private void AnalyseData(List<Map> list, String xcol, String ycol
			, String scol, String unitCol, String formatCol)
	{
		// Rebuilt on each call; the contains checks below make collecting distinct values linear
		// per row.
		this.xcolList = new LinkedList<Object>();
		this.dataInfoList = new LinkedList<Map<String,String>>();
		List scolList = new LinkedList();
		//循环遍历
		for (Map<String, Object> mapTemp : list) {
			Object xcolValue = mapTemp.get(xcol);
			String scolValue = (String) mapTemp.get(scol);
			String unitValue = (String) mapTemp.get(unitCol);
			String formatValue = (String) mapTemp.get(formatCol);
			// A null x value is kept once like any other value.
			if (!this.xcolList.contains(xcolValue)) {
				this.xcolList.add(xcolValue);
			}
			// Only the first row seen for a series records its unit and format; later rows of that
			// series cannot change them.
			if (!scolList.contains(scolValue)) {
				scolList.add(scolValue);
				Map mapTemp2 = new HashMap<String, String>();
				mapTemp2.put("scolValue", scolValue);
				mapTemp2.put("unitValue", unitValue);
				mapTemp2.put("formatValue", formatValue);
				
				this.dataInfoList.add(mapTemp2);
			}
			// A single percent format anywhere turns the shared y axis to percentages.
			if (this.yAxisIsPercentage == false) {
				if (formatValue != null && formatValue.contains("%")) {
					this.yAxisIsPercentage = true;
				}
			}
			// The granularity comes from the first x whose string length is 4 (year), 6 (month) or
			// 8 (day); other lengths leave it empty so later rows are tried.
			if (this.datetimeType == null || this.datetimeType.equals("")) {
				String str = ChartUtils.getStringObject(xcolValue);
				if (str.length() == 4)
					this.datetimeType = "year";
				if (str.length() == 6)
					this.datetimeType = "month";
				if (str.length() == 8)
					this.datetimeType = "day";
			}
		}
	}
	
	/**
	 * 设置序列描述
	 * @param dataList
	 * @param dataInfoList
	 * @param xcol
	 * @param ycol
	 * @param scol
	 */
	private String setSeriesDesc(List dataList, List dataInfoList
			, String xcol, String ycol, String scol)
	{
		// Built by string concatenation, one object per entry of dataInfoList.
		String seriesString = "";
		//设置数据-循环序列
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");
			String formatValue = (String) map.get("formatValue");
			StringBuffer ycolDataStr = new StringBuffer();
			
 			// The pattern is derived from the part after the last comma: "#,##0.00" gives
 			// "##0.00", "0.00%" gives "##0.00%", "0%" gives "##0.%", and no format gives "###".
 			if(formatValue == null || formatValue.equals(""))
 				formatValue = "###";
 			else {
 				String[] tempArr = formatValue.split(","); 
 				int len = tempArr.length;
 				formatValue = tempArr[len - 1];
 				// Dots become slashes so split can cut on '/' without a regex escape; the part
 				// after the first dot becomes the decimal digits.
 				formatValue = formatValue.replace(".", "/");
 				String[] tempArr2 = formatValue.split("/");
 				formatValue = tempArr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + tempArr2[1];
 			}
 			// A trailing '%' is replaced by "##", so "##0.00%" becomes "##0.00##" and "##0.%"
 			// becomes "##0.##".
 			if (formatValue.contains("%")) {
 				formatValue = formatValue.substring(0, formatValue.length()-1)+"##";
 			}
			int num = 0;
			//设置数据-单个序列数据
			for (int j = 0; j < dataList.size(); j++) {
				Map mapTemp = (Map) dataList.get(j);
				String scolValueTemp = (String) mapTemp.get(scol);
				BigDecimal ycolValueTemp = null;
				// Objects.equals matches rows whose series value is null to a null series name.
				if(Objects.equals(scolValue, scolValueTemp)) {
					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
					// 日期x值按其年、月、日定点，而不是逐日排列
					String x = ChartUtils.getStringObject(mapTemp.get(xcol));
					// Without a date type the values are a bare list; otherwise each point is an
					// [Date.UTC(...), value] pair, with the month made zero-based, so MM=03, dd=07
					// yields Date.UTC(yyyy,2,7).
					if (this.datetimeType.equals(""))
						ycolDataStr.append(ChartUtils.NumFormat(ycolValueTemp, formatValue)+",");
					else
						ycolDataStr.append("[Date.UTC(" + x.substring(0, 4) + (x.length() >= 6 ? "," + (Integer.parseInt(x.substring(4, 6)) - 1) : "")
								+ (x.length() >= 8 ? "," + Integer.parseInt(x.substring(6, 8)) : "") + "), " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],");
					num++;
					// A line break after every tenth point only splits the script across lines.
					if(num!=1 && num%10==0) {
						ycolDataStr.append("\r\n");
					}
				}
			}
			
			// Removes the comma after the last point; an empty series keeps an empty data array.
			if(ycolDataStr.lastIndexOf(",")>=0) {
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			}				
			
			
			seriesString += "{    \t\t\t\t\t\t \r\n  " +
							"\ttype: 'area',     \r\n " +
							"\t\tpointInterval: 24 * 3600 * 1000,    \r\n " +
							"\t\tpointStart: Date.UTC("+ this.startDate +"),    \r\n " +
							"\t\tdata: [\r\n" + ycolDataStr +"]" +
							" \t \r\n " +
							"\t}   \t\t\t\t\t\t\t \r\n ";
			// Commas separate series objects; none follows the last.
			if(i != dataInfoList.size()-1)
				seriesString += ",";
		}
		
		return seriesString;
	}
	
	/**
	 * 设置单位描述
	 * @param dataInfoList 
	 */
	private String setUnitDesc(List dataInfoList) {
		String legendDesc = "";
		String unit;
		// Each entry looks like 'name' : 'unit', comma-separated with a line break after each; a
		// null unit becomes an empty string.
		int size = dataInfoList.size();
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			unit = (String) (map.get("unitValue")==null ? "" : map.get("unitValue"));
			legendDesc += "'" + escapeJsString(map.get("scolValue")) + "' : '"+ escapeJsString(unit) +"'";
			if(i != size-1)
				legendDesc += ",";
			legendDesc += "\r\n";
		}
		return legendDesc;
	}
	
	/**
	 * 设置开始和结束时间
	 * @param xcolList
	 * @param datetimeType 
	 */
	private void setChartDate(List xcolList, String datetimeType) {
		//求出最小的日期 和 最大的日期
		int start = ChartUtils.getIntegerObject(xcolList.get(0));
		// The list is non-empty because createChartJS returns early on empty data; start and end
		// are then narrowed to the numeric minimum and maximum.
		int end = ChartUtils.getIntegerObject(xcolList.get(xcolList.size()-1));
		for (int i = 0; i < xcolList.size(); i++) {
			int temp = ChartUtils.getIntegerObject(xcolList.get(i));
			if(start > temp)
				start = temp;
			if(end < temp)
				end = temp;
		}
		
		String year = "", month = "", day = "";
		// Year keeps the number; month gives "yyyy,MM-1"; day gives "yyyy,MM-1,d" with leading
		// zeros dropped by parseInt. An empty type matches no branch and leaves both fields
		// unchanged.
		if(datetimeType.equals("year")) {
			this.startDate = start +"";
			this.endDate = end +"";
		} else if(datetimeType.equals("month")) {
			year = (start+"").substring(0, 4);
			month = (start+"").substring(4, 6);
			this.startDate = year + "," + (Integer.parseInt(month)-1);
			
			year = (end+"").substring(0, 4);
			month = (end+"").substring(4, 6);
			this.endDate = year + "," + (Integer.parseInt(month)-1);
		} else if(datetimeType.equals("day")) {
			year = (start+"").substring(0, 4);
			month = (start+"").substring(4, 6);
			day = (start+"").substring(6, 8);
			this.startDate = year + "," + (Integer.parseInt(month)-1) + "," + Integer.parseInt(day);
			
			year = (end+"").substring(0, 4);
			month = (end+"").substring(4, 6);
			day = (end+"").substring(6, 8);
			this.endDate = year + "," + (Integer.parseInt(month)-1) + "," + Integer.parseInt(day);
		}
	}
	
	/**
	 * 转换为JavaScript单引号字符串中的内容
	 * @param value
	 * @return
	 */
	private static String escapeJsString(Object value) {
		// String.valueOf turns null into the text "null", so it is escaped like any other text.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\r': out.append("\\r"); break;
				case '\n': out.append("\\n"); break;
				case '<': out.append("\\u003C"); break;
				case '>': out.append("\\u003E"); break;
				case '&': out.append("\\u0026"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 重新设置高度
	 * @param height
	 * @return
	 */
	private String setChartHeight(String height) {
		// A non-numeric height throws NumberFormatException; a value of 400 returns "330".
		int len = Integer.parseInt(height);
		len = len - 70;
		height = len +"";
		
		return height;
	}
}
