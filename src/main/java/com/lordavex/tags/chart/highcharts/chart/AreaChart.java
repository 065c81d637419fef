/*
 * Turns a list of row maps into an HTML div and an inline script that draws a Highcharts
 * area-spline chart, then writes the result to the JSP page. createChartJS first calls init to
 * fill defaults for blank attributes. AnalyseData then scans the rows once and fills the shared
 * fields: the distinct x values, one info map per series, the percentage flag and the date
 * granularity. Only after that can setSeriesDesc, setXcolDesc and setUnitDesc turn that state into
 * script text. escapeJs quotes every data value that is placed inside a single-quoted JavaScript
 * string.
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
 * <p>
 * 功能描述: HighCharts面积图对象
 */
public class AreaChart{
	
	private String id;				//页面id
	private String xcol;			//X轴字段名称
	private String ycol;			//Y轴(数据值)字段名称
	private String scol;			//系列字段名称
	private String height;			//图形高度
	private String width;			//图形宽度
	private String title; 			//图形标题
	private String formatCol;		//数据列段属性格式
	private String unitCol;			//数据列段属性单位
	private String action;			//点击事件动作
	private String margin;			//图形上、右、下、左的margin
	private boolean showBorder = false;	//图形是否显示边框
	private String borderStyle;		//图形边框样式
	private String xAxisType;		//x轴数据类型：正常 / 日期
	private boolean showLegend = true;		//是否显示图例
	private String legendLayout;	//图例布局：horizontal(水平) / vertical(垂直)
	private String legendPosition;	//图例的位置
	private String legendBgColor; 	//图例的背景色
	private boolean markerEnabled = true;	//是否显示节点标记
	private String xAxisLabelsRotation;		//图形x轴文字的倾斜角度
	
	
	/**
	 * Distinct x values in first-seen order; in normal mode a value's index here is both its
	 * category position and the x coordinate of its points.
	 */
	private List<Object> xcolList;					//x轴colList
	/**
	 * One map per distinct series value, in first-seen order, with keys scolValue, unitValue and
	 * formatValue; the list index also picks the series color.
	 */
	private List<Map<String, String>> dataInfoList;	//数据信息list
	private List dataList;					//数据list
	/**
	 * Becomes true as soon as any row's format contains '%', and then applies to the whole y axis.
	 */
	private boolean yAxisIsPercentage;		/* y轴的数据是否为百分比 */
	/**
	 * Holds year, month, day or empty; it is set from the first datetime x value whose length is
	 * 4, 6 or 8.
	 */
	private String datetimeType;	/* 当xAxisType为datetime时，数据中的格式是否为：yyyy、yyyyMM或yyyyMMdd */
	
	private PageContext page;
	
	@SuppressWarnings("unchecked")
	public AreaChart(PageContext page, String id, List data, String xcol, String ycol, String scol,
			String height, String width, String title, String formatCol, String unitCol, String action,
			String margin, boolean showBorder, String xAxisType, boolean showLegend, String legendLayout, 
			String legendPosition, String legendBgColor, boolean markerEnabled, String xAxisLabelsRotation)
	{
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
		this.xAxisType = xAxisType;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.markerEnabled = markerEnabled;
		this.xAxisLabelsRotation = xAxisLabelsRotation;
	}
	
	/**
	 * Replaces blank attributes with defaults. It also resets the two derived fields, because
	 * AnalyseData only ever sets them and never clears them, so a second createChartJS call would
	 * otherwise inherit stale values.
	 */
	private void init() {
		//title
		if(title == null || title.equals(""))
			this.title = "";
		
		//width
		if(width == null || width.equals(""))
			this.width = "800";
		
		//height
		if(height == null || height.equals(""))
			this.height = "400";
		
		//margin
		if(margin == null || margin.equals(""))
			this.margin = "30, 10, 60, 70";
		
		//borderStyle
		if(showBorder)
			this.borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		else
			this.borderStyle = "";
		
		//xAxisType
		if(xAxisType == null || xAxisType.equals(""))
			this.xAxisType = "normal";
		
		//legendLayout
		if(legendLayout == null || legendLayout.equals(""))
			this.legendLayout = "horizontal";
		
		//legendPosition
		if(legendPosition == null || legendPosition.equals(""))
			this.legendPosition = "left: '65px',bottom: '10px',right: 'auto',top: 'auto' ";
		
		//legendBgColor
		if(legendBgColor == null || legendBgColor.equals(""))
			this.legendBgColor = "";
		
		//yAxisIsPercentage & datetimeType
		yAxisIsPercentage = false;
		// AnalyseData detects the granularity only while this is empty, so the reset is what makes
		// detection run again.
		datetimeType = "";
	}
	
	@SuppressWarnings({ "unchecked"})
	public int createChartJS() throws JspException{
		init();
		String style = "";
		
		// With no rows nothing is written, and the page still continues to evaluate.
		if(dataList==null || dataList.size()==0)
			return Tag.EVAL_PAGE;
		
		// Must run before setSeriesDesc and the axis and tooltip text below, since those read
		// xcolList, dataInfoList, yAxisIsPercentage and datetimeType.
		AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);
		String seriesString = setSeriesDesc(dataList, dataInfoList, xcol, ycol, scol, xAxisType, datetimeType);
		
		// Width and height get "px" appended, so they must be bare numbers; the defaults give
		// "width: 800px; height: 400px;".
		style = "width: " + width + "px; " + "height: " + height + "px; " + "margin: 0 auto;"+ borderStyle + " ";
		
		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"" + id + "\" style=\" " + style + " \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> 	\r\n");
		sb.append(" var chart;  	\r\n");
		sb.append(" jQuery(document).ready(function() { 	   \r\n");
		sb.append(" 	chart = new Highcharts.Chart({ 	   \r\n");
		sb.append(" 		chart: {		   \r\n");
		sb.append(" 			renderTo: '" + id + "',	   	  \r\n");
		sb.append("				defaultSeriesType: 'areaspline',  \r\n");
		// The margin is inserted raw into an array literal; the default yields [30, 10, 60, 70].
		sb.append(" 			margin: [" + margin + "]      \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		sb.append(" 		title: {	   \r\n");
		sb.append(" 			text: '" + escapeJs(title) + "',	   \r\n");
		sb.append(" 			style: {	   \r\n");
		sb.append(" 				margin: '5px 0 0 0'    \r\n");
		sb.append(" 			}	   \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		sb.append("			xAxis: [{	   \r\n");
		// Normal mode lists the quoted x values as categories and the points use their indexes.
		// Datetime mode uses Date.UTC timestamps instead. Any other type emits neither, and
		// setSeriesDesc then produces empty data arrays.
		if(xAxisType.equals("normal")){		/* 正常 */
			sb.append("				categories: [ 	   \r\n");
			sb.append(setXcolDesc(xcolList) + " \r\n");
			sb.append("				],	   \r\n");
		}else if(xAxisType.equals("datetime")){	/* 日期 */
			sb.append("				type: 'datetime',	   \r\n");
		}
		sb.append("				tickmarkPlacement: 'between'  \r\n");
		// The label block starts with a comma because the tickmarkPlacement line has none. The
		// rotation text is inserted as given unless it is exactly "0".
		if(!"0".equals(xAxisLabelsRotation))
			sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n" + 
						"\t\t\t\trotation: " + xAxisLabelsRotation + ",\t\t \r\n" + 
						"\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n" + 
						"\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n" + 
						"\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n" + 
						"\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n" + 
						"\t\t\t\t}\t\r\n" + 
						"\t\t\t}\t\t\r\n");
		sb.append("			}],	   \r\n");
		sb.append(" \r\n ");
		sb.append("			yAxis: { 	   \r\n");
		sb.append("				labels: {	   \r\n");
		sb.append("					formatter: function() {	   \r\n");
		// Percent axis labels multiply by 100 and drop two decimals: 0.125 has 3 decimals, which
		// becomes 1, so the label is "12.5%".
		if(yAxisIsPercentage){		/* 纵轴是百分数 */
			sb.append("						var yvalue = this.value + '';	   \r\n");
			sb.append("						var yArray = yvalue.split('.');	   \r\n");
			sb.append("						var decimals = yArray.length >= 2 ? yArray[1].length : 0;	   \r\n");
			sb.append("						decimals = decimals - 2;	   \r\n");
			sb.append("						decimals = decimals <= 0 ? 0 : decimals;	   \r\n");
			sb.append("						yvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';	   \r\n");
			sb.append("							   \r\n");
			sb.append("						return yvalue;	   \r\n");
		}else{
			sb.append("						return this.value;	   \r\n");
		}
		sb.append("					}	   \r\n");
		sb.append("				},	   \r\n");
		sb.append("				title: {	   \r\n");
		sb.append("					text: ''	   \r\n");
		sb.append("				},	   \r\n");
		sb.append("		  		plotLines: [{	   \r\n");
		sb.append("					value: 0,		\r\n");
		sb.append("					width: 1,		\r\n");
		sb.append("					color: '#808080'	\r\n");
		sb.append("				}]					\r\n");
		sb.append("		  },	   \r\n");
		sb.append("		tooltip: {	   \r\n");
		sb.append("			formatter: function() {	   \r\n");
		// Builds an object literal keyed by series name from setUnitDesc and looks up the hovered
		// point's series to get its unit.
		sb.append("				var unit = {	   \r\n");
		sb.append(setUnitDesc(dataInfoList) + "	\r\n");
		sb.append("				}[this.series.name];	   \r\n");
		sb.append("				var yvalue = this.y + '';			\r\n");
		sb.append("				var yArray = yvalue.split('.');		\r\n");
		sb.append("				var decimals = yArray.length >= 2 ? yArray[1].length : 0;		\r\n");
		// With unit '%' the value is scaled like the axis, for example 0.35 becomes "35%". The
		// unit suffix is then left out, because '%' is already appended.
		sb.append("				if(unit == '%')	\r\n");
		sb.append("					yvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';	\r\n");
		sb.append("				else	\r\n");
		sb.append("					yvalue = Highcharts.numberFormat(this.y, decimals);						\r\n");
		sb.append("					\r\n");
		// datetimeType is only non-empty in datetime mode, so timestamps are formatted to the
		// detected granularity; otherwise x is shown as is.
		if(datetimeType!=null && !datetimeType.equals("")){
			if(datetimeType.equals("year")){		/* 格式为yyyy */
				sb.append("			var xvalue = Highcharts.dateFormat('%Y', this.x);	\r\n");
			}else if(datetimeType.equals("month")){ /* 格式为yyyyMM */
				sb.append("			var xvalue = Highcharts.dateFormat('%Y-%n', this.x);	\r\n");
			}else if(datetimeType.equals("day")){ 	/* 格式为yyyyMMdd */
				sb.append("			var xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);	\r\n");
			}
		}else{
			sb.append("			var xvalue = this.x;	\r\n");
		}
		sb.append("				return '<b>'+ this.series.name +'</b><br/>'+	\r\n ");
		sb.append("						xvalue  +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);	\r\n");
		sb.append("			}	   \r\n");
		sb.append("		},	   		\r\n");
		sb.append("		plotOptions: {			\r\n");
		sb.append("			areaspline : {		\r\n");
		// The action text is a raw JavaScript statement placed in the point click handler, and it
		// can use the xvalue, yvalue and svalue variables declared just before it.
		if(action!=null && !action.equals("")){
				sb.append("				cursor: 'pointer',	\r\n");
				sb.append("				point: {			\r\n");
				sb.append("					events: {		\r\n");
				sb.append("						click: function() {	  	\r\n");
				sb.append("							var yvalue = this.y;			\r\n");
				sb.append("							var svalue = this.series.name;	\r\n");
				if(datetimeType!=null && !datetimeType.equals("")){
					if(datetimeType.equals("year")){		/* 格式为yyyy */
						sb.append("						var xvalue = Highcharts.dateFormat('%Y', this.x);	\r\n");
					}else if(datetimeType.equals("month")){ /* 格式为yyyyMM */
						sb.append("						var xvalue = Highcharts.dateFormat('%Y-%n', this.x);	\r\n");
					}else if(datetimeType.equals("day")){ 	/* 格式为yyyyMMdd */
						sb.append("						var xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);	\r\n");
					}
				}else{
					// In normal mode a point's x is its category index, so the label is read back
					// from the categories array.
					sb.append("						var xvalue = this.series.xAxis.categories[this.x];	\r\n");
				}
				sb.append("							" + action + " ;	\r\n");
				sb.append("						}	\r\n");
				sb.append("					}		\r\n");
				sb.append("				},			\r\n");
			}
			sb.append("				lineColor: '#666666',	\r\n");
			sb.append("				lineWidth: 1,			\r\n");
			sb.append("				marker: {			    \r\n");
			sb.append("					lineWidth: 1,			\r\n");
			sb.append("					lineColor: '#666666'	\r\n");
			sb.append("				},			\r\n");
			sb.append("				fillOpacity: 0.3			\r\n");
			sb.append("			},		\r\n");
			sb.append("				series: {   \r\n");
			sb.append("					marker: {			   \r\n");
			// markerEnabled hides or shows markers at rest; on hover a marker is always shown,
			// with radius 5 when markers are enabled and 4 otherwise.
			sb.append("						enabled: " + markerEnabled + ",  \r\n");
			sb.append("						lineWidth: 0,	   \r\n");
			sb.append("						radius: 4,	   \r\n");
			sb.append("						lineColor: '#FFFFFF',	   \r\n");
			sb.append("						fillColor: 'auto'	   \r\n");
			sb.append("					},		   \r\n");
			sb.append("					states: { 		   \r\n");
			sb.append("						hover: {		   \r\n");
			sb.append("							marker: {	   \r\n");
			sb.append("								enabled: true,   \r\n");
			sb.append("								symbol: 'auto',   \r\n");
			sb.append("								radius: " + (markerEnabled?5:4) + ",   \r\n");
			sb.append("								lineWidth: 1   \r\n");
			sb.append("							}   \r\n");
			sb.append("						}	   \r\n");
			sb.append("					}		   \r\n");
			sb.append("				}			   \r\n");
			sb.append("		},			\r\n");
			sb.append("		legend: {			\r\n");
			sb.append("			enabled: " + showLegend + ",  \r\n");
			sb.append("			layout: '" + legendLayout + "',	   \r\n");
			sb.append("			style: {		\r\n");
			// The legend position is raw property text inserted inside the style object; the
			// default pins the legend to the lower left.
			sb.append("				" + legendPosition + "	   \r\n");
			sb.append("			},		\r\n");
			sb.append("			backgroundColor: '" + legendBgColor + "'	   \r\n");
			sb.append("		},			\r\n");
			sb.append(" \r\n ");
			sb.append("		series: [		   \r\n");
			// seriesString already separates the series objects with commas, so it drops straight
			// into the array.
			sb.append(seriesString + " \t\r\n ");
			sb.append("		]	   \r\n");
			sb.append("	});	   		\r\n");
			
			sb.append(" 			\r\n ");
			
			sb.append("});	   		\r\n");
			
			sb.append("</script>");
			ChartUtils.println(page, sb.toString());
			return Tag.EVAL_PAGE;
	}
	
	/**
    *<p>
    * 功能描述：根据dataList数据集，拆出不同的xcol和scol值，并存放在xcolList及dataInfoList中<br>
    * </p>
    */
	private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol){
		xcolList = new LinkedList<Object>();
		dataInfoList = new LinkedList<Map<String, String>>();
		List<String> scolList = new LinkedList<String>();
		
		for(Map<String,Object> map : list){
			Object xcolValue = map.get(xcol);
			String scolValue = (String)map.get(scol);
			String unitValue = (String)map.get(unitCol);
			String formatValue = (String)map.get(formatCol);
			
			// Duplicate x values are kept once, and their first-seen order fixes the category
			// positions.
			if(!xcolList.contains(xcolValue)){
				xcolList.add(xcolValue);
			}
			
			if(!scolList.contains(scolValue)){
				scolList.add(scolValue);
				
				Map mapTemp = new HashMap<String, String>();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				dataInfoList.add(mapTemp);
			}
			
			if(!yAxisIsPercentage && formatValue != null && formatValue.contains("%"))
				yAxisIsPercentage = true;
			
			//当xcol为日期时，判断数据是yyyy、yyyyMM还是yyyyMMdd
			if(xAxisType.equals("datetime") && (datetimeType==null||datetimeType.equals(""))){
				String str = ChartUtils.getStringObject(xcolValue);
				if(str.length() == 4)
					datetimeType = "year";
				if(str.length() == 6)
					datetimeType = "month";
				if(str.length() == 8)
					datetimeType = "day";
			}
		}
	}
	
	/**
	 * <p>
	 * 功能描述：设置series中的所有数据信息
	 * </p>
	 */
	private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol, String xAxisType, String datetimeType)
	{
		String seriesString = "";
		ColorVO[] colors = ColorVO.values();
		
		for(int i = 0; i<dataInfoList.size(); i++){
			Map map = (Map) dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");
			String formatValue = (String) map.get("formatValue");
			StringBuffer ycolDataStr = new StringBuffer();
			
			// Keeps only the decimal part of the format. "#,##0.00" becomes "##0.00" through
			// "##0/00" split on '/', while a format with no decimals becomes "##0", or "##0.%"
			// when it has '%'.
			if(formatValue == null || formatValue.equals("")){	/* 若没有formatValue，不保留小数显示 */
				formatValue = "###";
			}else{	/* 若有formatValue，按formatValue的小数位数显示 */
				String[] tempArr = formatValue.split(",");
				int len = tempArr.length;
				formatValue = tempArr[len-1];
				formatValue = formatValue.replace(".", "/");
				String[] tempArr2 = formatValue.split("/");
				
				formatValue = (tempArr2.length == 1) ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + tempArr2[1];
			}
			
			// A trailing '%' becomes two extra decimals, because the stored value is a ratio:
			// "0.0%" gives "##0.0%" and then "##0.000".
			if(formatValue.contains("%"))
				formatValue = formatValue.substring(0, formatValue.length()-1) + "00";
			
			for(int j = 0; j<dataList.size(); j++){
				Map mapTemp = (Map) dataList.get(j);
				String scolValueTemp = (String) mapTemp.get(scol);
				BigDecimal ycolValueTemp = null;
	            // Objects.equals lets rows with a null series value match the series whose name is
	            // null.
	            if(Objects.equals(scolValue, scolValueTemp)){
	            	// The y value must be a BigDecimal for this cast.
	            	ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
	            	
	            	if(xAxisType.equals("normal")){		/* 正常 */
	            		// The x coordinate is the value's index in xcolList, which matches the
	            		// order of the emitted categories.
	            		ycolDataStr.append("[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],");
	            	}else if (xAxisType.equals("datetime")){	/* 日期 */
	            		String year = "";
	            		String month = "";
	            		String day = "";
	            		String xcolValueTemp = ChartUtils.getStringObject(mapTemp.get(xcol));
	            		
            			// Date.UTC months are zero-based, hence the -1; "20150307" becomes
            			// Date.UTC(2015, 2, 7).
            			if(datetimeType.equals("year")){	/* 格式为yyyy */		
            				ycolDataStr.append("[Date.UTC(" + Integer.parseInt(xcolValueTemp) + "), " + ChartUtils.NumFormat(ycolValueTemp,formatValue) + "]" + ",");
            				 
            			}else if(datetimeType.equals("month")){ /* 格式为yyyyMM */
            				year = xcolValueTemp.substring(0,4);
            				month = xcolValueTemp.substring(4,6);
            				ycolDataStr.append("[Date.UTC(" + Integer.parseInt(year) + ", " + (Integer.parseInt(month)-1) + "), " + ChartUtils.NumFormat(ycolValueTemp,formatValue) + "]" + ",");
            				
            			}else if(datetimeType.equals("day")){ 	/* 格式为yyyyMMdd */
            				year = xcolValueTemp.substring(0, 4);
            				month = xcolValueTemp.substring(4, 6);
            				day = xcolValueTemp.substring(6, 8);
            				ycolDataStr.append("[Date.UTC(" + Integer.parseInt(year) + ", " + (Integer.parseInt(month)-1) + ", " + Integer.parseInt(day) + "), " + ChartUtils.NumFormat(ycolValueTemp,formatValue) + "]" + ",");
            				
            			}else{
            				// For an unrecognised granularity the message is written to the page
            				// and this series stops scanning, keeping only the points built so
            				// far.
            				try {
            					ChartUtils.println(page, "图形xcol属性值的格式必须符合：yyyy、yyyyMM或yyyyMMdd");
            				} catch (JspException e) {
            					e.printStackTrace();
            				}
            				break;
            			}
	            		
	            		// The line break is skipped only after the last row overall, not after a
	            		// series' last matching row.
	            		if(j != (dataList.size()-1))
                			ycolDataStr.append("\r\n");	
	            	}
	            }
			}
			
			// Removes the trailing comma after the last pair; the comma is still found when a line
			// break follows it.
			if(ycolDataStr.lastIndexOf(",") >= 0)
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			
			// Colors cycle by series index, so with N colors the series at index N reuses the
			// first color.
			seriesString = seriesString + "{    \t\t\t\t\t\t \r\n" +
					"  \tname: '" + escapeJs(scolValue) + "',     \r\n " +
					"\t\tcolor: '" + colors[i % colors.length] + "',    \r\n " +
					"\t\tdata: [" + ycolDataStr + "] \t \r\n " +
					"\t}   \t\t\t\t\t\t\t \r\n ";
			if(i != (dataInfoList.size()-1))
				seriesString += ",";
		}
		return seriesString;
	}
	/**
	  *<p>
	  * 功能描述：设置x轴的刻度值<br>
	  * </p>
	  */
	private String setXcolDesc(List<Object> xcolLst){
		String xcolDesc = "";
		int size = xcolLst.size();
		
		for(int i = 0; i < xcolLst.size(); i++){
			xcolDesc += "'" + escapeJs(xcolLst.get(i)) + "'";
			if(i != (size-1))
				xcolDesc += ",";
			
			int t = i +1;
			if(t % 10 == 0)
				xcolDesc += "\r\n";
		}
		return xcolDesc;
	}
	
	/**
	  *<p>
	  * 功能描述：设置各序列的单位<br>
	  * </p>
	  */
	private String setUnitDesc(List dataInfoList){
		String legendDesc = "";
		int size = dataInfoList.size();
		
		for(int i = 0; i < dataInfoList.size(); i++){
			Map map = (Map) dataInfoList.get(i);
			String unit = (String) map.get("unitValue");
			unit = (unit == null) ? "" : unit;
			
			legendDesc += "'" + escapeJs(map.get("scolValue")) + "'" + " : " + "'" + escapeJs(unit) + "'";

			if(i != (size-1))
				legendDesc += ",";
			
			legendDesc += "\r\n";
		}
		return legendDesc;
	}
	
	/**
	  *<p>
	  * 功能描述：将值转为JavaScript单引号字符串中的内容<br>
	  * </p>
	  */
	private static String escapeJs(Object value){
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length() + 16);
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\r': out.append("\\r"); break;
				case '\n': out.append("\\n"); break;
				case '<': case '>': case '&': case '\u2028': case '\u2029':
					out.append(String.format("\\u%04x", (int) c)); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
}
