/*
 * Builds a Highcharts combination chart of spline and column series from a list of row maps, and
 * writes it to the JSP page as a div followed by an inline script. The constructor only stores the
 * tag settings. createChartJS applies defaults in init, then AnalyseData scans the rows once to
 * collect the distinct x categories, one info map per distinct series, and two percentage flags.
 * setSeriesDesc, setXcolDesc and setUnitDesc read those collected fields to build the series,
 * category and unit fragments, so they must run after AnalyseData. Each x category, series name
 * and unit placed in the script passes through escapeJs.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;
import com.lordavex.tags.chart.highcharts.util.ColorVO;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class Combo2Chart {
	private String id; // Div标签对应的ID
	private  String xcol; //月份， 条形图的品种属性字段名  
	private  String ycol; // 数值属性字段名  
	private  String scol; //类型， 条形图的分类属性字段名
	private  String height;
	private  String width;
	private  String title;
	private  String formatCol; // 格式
	private  String unitCol; // 单位
	private  String chartTypeCol; // 图形类型字段名（line / column）
	private  String action;
	private String margin; //图形的边距
	private  boolean showBorder = false;
	private String borderStyle;
	private  boolean showLegend = true;
	private String legendLayout; 
	private  String legendPosition; 
	private String legendBgColor;
	private String xAxisLabelsRotation; // x轴坐标lable倾斜的角度
	
	/**
	 * Distinct x values in first-seen order; a point's x coordinate is its index in this list,
	 * which Highcharts maps onto the categories array.
	 */
	private List<Object> xcolList;
	/**
	 * One map per distinct series value, in first-seen order, with keys scolValue, unitValue,
	 * formatValue and chartTypeValue, all taken from the first row of that series.
	 */
	private List<Map<String, String>> dataInfoList; // 必备信息
	private List dataList; // dataList原始数据
	/**
	 * Set when a line series has a format containing "%"; it drives the second, opposite axis,
	 * which spline series use through yAxis: 1.
	 */
	private boolean yAxisIsPercentage; // 判断y轴所对应的值是否为百分比类型的形式
	/**
	 * Set when a column series has a "%" format; it drives the first axis, where column series
	 * land because they name no yAxis.
	 */
	private boolean yAxisIsPercentage2; // 判断y轴所对应的值是否为百分比类型的形式
	private PageContext page;
	
	/**
	 * 构造函数
	 * 
	 * @param id div标签的id
	 * @param data 数据集
	 * @param xcol x轴字段
	 * @param ycol y轴字段
	 * @param height  图形的高度
	 * @param width 图形的宽度
	 * @param title 图形的标题
	 */
	public Combo2Chart(PageContext page, String id,
			List data, String xcol, String ycol, String scol,
			String height, String width, String title, String formatCol, String unitCol, String action,
			String margin, boolean showBorder, boolean showLegend,
			String legendLayout, String legendPosition, String legendBgColor,
			String xAxisLabelsRotation, String chartTypeCol) {
		this.page = page;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol=ycol;
		this.scol=scol;
		this.height=height;
		this.width = width;
		this.title=title;
		this.formatCol = formatCol;
		this.unitCol = unitCol;
		this.action=action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.xAxisLabelsRotation = xAxisLabelsRotation;
		this.chartTypeCol = chartTypeCol;
	}
	
	/**
	 * Fills blank settings with defaults and clears both percentage flags, so AnalyseData
	 * recomputes the flags on every createChartJS call.
	 */
	private void init() {
		if(title==null||title.equals("")){ title = ""; }
		if(width==null||width.equals("")){ width = "800"; }
		if(height==null||height.equals("")){ height="400"; }
		if(margin == null || margin.equals("")){ margin = "50, 150, 35, 70"; }
		if(showBorder){ borderStyle = "border: solid 1px;border-color:#c5c5c5;"; }else{ borderStyle = ""; } 		
		if(showBorder){ borderStyle = "border: solid 1px;border-color:#c5c5c5;"; }else{ borderStyle = ""; }
		if(legendLayout == null || legendLayout.equals("")){ legendLayout = "horizontal";} 
		if(legendPosition == null || legendPosition.equals("")){ legendPosition = "left: '65px',bottom: '10px',right: 'auto',top: 'auto' ";} 
		if(legendBgColor == null || legendBgColor.equals("")){ legendBgColor = "";} 
		this.yAxisIsPercentage = false;
		this.yAxisIsPercentage2 = false;

	} 

	
	
	public  int createChartJS() throws JspException{
		init();
		// With no rows nothing is written, but the method returns the same value as after a full
		// render.
		if(dataList == null || dataList.size() == 0){
			 return   6;
		}

		//解析大数据，提取其中的一些必要信息
		AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol, chartTypeCol);
				
		// The series text is built before the script so it can be inserted near the end. Building
		// it needs xcolList and dataInfoList from AnalyseData.
		String seriesString = setSeriesDesc(dataList, dataInfoList, xcol, ycol,
				scol);
		String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";
		
		StringBuffer sb = new StringBuffer();
		sb.append(" <div id=\"" + id + "\" style=\" " + style + " \">   \r\n");
		sb.append(" </div>&nbsp;    \r\n");
		sb.append(" <script type=\"text/javascript\"> 	\r\n");
		sb.append(" var chart;  	\r\n");
		sb.append(" jQuery(document).ready(function() { 	   \r\n");
		sb.append(" 	chart = new Highcharts.Chart({ 	   \r\n");
		sb.append(" 		chart: {		   \r\n");
		sb.append(" 			renderTo: '" + id + "',	   \r\n");
		sb.append(" 			margin: [" + margin + "]  \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		
		sb.append(" 		title: {	   \r\n");
		sb.append(" 			text: '" + escapeJs(title) + "',	   \r\n");
		sb.append(" 			style: {	   \r\n");
		sb.append(" 				margin: '10px 0 0 0' \r\n");
		sb.append(" 			}	   \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		
		sb.append("			xAxis: [{	   \r\n");
		sb.append("				categories: [ 	   \r\n");
		sb.append(setXcolDesc(xcolList) + "	\r\n");
		sb.append(" 			]		\r\n");
		
		// Any value other than the string "0" emits a labels block and pastes the value in as the
		// rotation.
		if(!"0".equals(xAxisLabelsRotation)){
			sb.append("			,labels: { 										 \r\n");
			sb.append("				rotation: " + xAxisLabelsRotation + ",		 \r\n");
			sb.append("				align: 'right',								 \r\n");
			sb.append("				style: {									 \r\n");
			sb.append("					color: '#3E576F',						 \r\n");
			sb.append("					font: 'bold 12px Verdana, sans-serif'	 \r\n");
			sb.append("				}	\r\n");
			sb.append("			}		\r\n");
		}
		
		sb.append("			}],	   \r\n");
		sb.append(" \r\n ");
		
		sb.append("			yAxis: [{ 	   \r\n");
		sb.append("				labels: {	   \r\n");
		sb.append("					formatter: function() {	   \r\n");
		//如果y坐标轴的值是百分号类型，那么给y坐标轴添加百分号，否则不添加百分号
		if(this.yAxisIsPercentage2)
		{
			sb.append("						var yvalue = this.value + '';	   \r\n");
			sb.append("						var yArray = yvalue.split('.');	   \r\n");
			sb.append("						var decimals = yArray.length >= 2 ? yArray[1].length : 0;	   \r\n");
			sb.append("						decimals = decimals - 2;	   \r\n");
			sb.append("						decimals = decimals <= 0 ? 0 : decimals;	   \r\n");
			sb.append("						yvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';	   \r\n");
			sb.append("							   \r\n");
			sb.append("						return yvalue;	   \r\n");
		}
		else
		{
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
		sb.append("				}]						\r\n");
		sb.append("		  }	   \r\n");
		sb.append(" \r\n ");
		
		sb.append("		  ,	{    \r\n");
		sb.append("			labels: {	   \r\n");
		sb.append("				formatter: function() {	   \r\n");
		
		// The second axis uses the flag set by line series, matching the yAxis: 1 given to every
		// spline series.
		if(this.yAxisIsPercentage)
		{
			sb.append("						var yvalue = this.value + '';	   \r\n");
			sb.append("						var yArray = yvalue.split('.');	   \r\n");
			sb.append("						var decimals = yArray.length >= 2 ? yArray[1].length : 0;	   \r\n");
			sb.append("						decimals = decimals - 2;	   \r\n");
			sb.append("						decimals = decimals <= 0 ? 0 : decimals;	   \r\n");
			sb.append("						yvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';	   \r\n");
			sb.append("							   \r\n");
			sb.append("						return yvalue;	   \r\n");
		}
		else
		{
			sb.append("						return this.value;	   \r\n");
		}
		sb.append("				},	   \r\n");
		sb.append("				style: {	   \r\n");
		sb.append("					color: '#AA4643'	   \r\n");
		sb.append("				}	   		\r\n");
		sb.append("			  },	   		\r\n");
		sb.append("			  title: {	   		\r\n");
		sb.append("				  text: ''	    \r\n");
		sb.append("			  },	   		\r\n");
		sb.append("			  opposite: true	   \r\n");
		sb.append("			} 	   \r\n");
		sb.append("		  ],	   \r\n");
		
		// The tooltip looks up the hovered series' unit by name in the map built by setUnitDesc. A
		// '%' unit scales the value by 100 and drops the suffix, so 0.1234 shows as "12.34%". Any
		// other unit keeps the value's own decimals and appends the unit after a space.
		sb.append("		tooltip: {	   \r\n");
		sb.append("			formatter: function() {	   \r\n");
		sb.append("				var unit = {	   \r\n");
		sb.append(setUnitDesc(dataInfoList) + "	\r\n");
		sb.append("				}[this.series.name];	   \r\n");
		sb.append("				var yvalue = this.y + '';			\r\n");
		sb.append("				var yArray = yvalue.split('.');		\r\n");
		sb.append("				var decimals = yArray.length >= 2 ? yArray[1].length : 0;		\r\n");
		sb.append("				if(unit == '%')	\r\n");
		sb.append("					yvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';	\r\n");
		sb.append("				else	\r\n");
		sb.append("					yvalue = Highcharts.numberFormat(this.y, decimals);					\r\n");
		sb.append("					\r\n");
		sb.append("				return '<b>'+ this.series.name +'</b><br/>'+	   \r\n");
		sb.append("					this.x +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);	   \r\n");
		sb.append("			}	   \r\n");
		sb.append("		},	   \r\n");
		
		sb.append("		plotOptions: {			\r\n");
		sb.append("			spline: {	   \r\n");
		sb.append("				cursor: 'pointer',	   \r\n");
		sb.append("				point: {	   \r\n");
		sb.append("					events: {	   \r\n");
		sb.append("						click: function() {	   \r\n");
		sb.append("							var yvalue = this.y;	   \r\n");
		sb.append("							var svalue = this.series.name;	   \r\n");
		sb.append("						var xvalue = this.series.xAxis.categories[this.x];	\r\n");
		// The action text is inserted as raw script; it can read xvalue (the category), yvalue and
		// svalue (the series name) set just above.
		sb.append("							" + action + " ;  \r\n");
		sb.append(" \r\n ");
		sb.append("						}	   \r\n");
		sb.append("					}	   \r\n");
		sb.append("				}	   \r\n");
		sb.append("			},	   \r\n");
		
		sb.append("					\r\n");
		sb.append("			column : {		\r\n");
		// Column points get a pointer cursor and click handler only when an action is given.
		if(action!=null&&!action.equals("")){
		sb.append("				cursor: 'pointer',	\r\n");
		sb.append("				point: {			\r\n");
		sb.append("					events: {		\r\n");
		sb.append("						click: function() {	 	\r\n");
		sb.append("							var xvalue = this.series.xAxis.categories[this.x];	\r\n");
		sb.append("							var yvalue = this.y;			\r\n");
		sb.append("							var svalue = this.series.name;	\r\n");
		sb.append("							" + action + "	\r\n");
		sb.append("						}	\r\n");
		sb.append("					}		\r\n");
		sb.append("				},			\r\n");
		}
		sb.append("				pointPadding: 0.05,		\r\n");
		sb.append("				borderWidth: 0			\r\n");
		sb.append("			}		\r\n");
		sb.append("		},			\r\n");
		
		sb.append("		legend: {			\r\n");
		// The boolean prints as true or false; the layout, position and colour strings are
		// inserted unescaped.
		sb.append("			enabled: " + showLegend + ",  \r\n");
		sb.append("			layout: '" + legendLayout + "',	   \r\n");
		sb.append("			style: {		\r\n");
		sb.append("				" + legendPosition + "	   \r\n");
		sb.append("			},		\r\n");
		sb.append("			backgroundColor: '" + legendBgColor + "'	   \r\n");
		sb.append("		},			\r\n");
		sb.append("					\r\n");
		
		sb.append(" \r\n ");
		sb.append("		series: [		   \r\n");
		sb.append(seriesString + " 	\r\n ");
		sb.append("		]	   \r\n");
		sb.append("	});	   		\r\n");
		
		sb.append(" 			\r\n ");
		sb.append("});	   		\r\n");
		sb.append("</script>");
		
		
		// 输出Highcharts代码
		ChartUtils.println(this.page, sb.toString());
		
	    // The same value as the empty-data return.
	    return   6;
	}
	
	/****
	 * 解析大数据，提取其中的一些必要信息xcolList、dataInfoList
	 * @param list 数据集合
	 * @param xcol 类别轴字段名
	 * @param ycol Y轴字段名
	 * @param scol 系列标识字段名
	 * @param unitCol 单位字段名
	 * @param formatCol 格式字段名
	 * @param chartTypeCol 图形类型字段名
	 */
	private void AnalyseData(List<Map> list, String xcol, String ycol,
			String scol, String unitCol, String formatCol, String chartTypeCol) {
		xcolList = new LinkedList<Object>();
		dataInfoList = new LinkedList<Map<String,String>>();
		List scolList = new LinkedList();
		
		// A single pass fills xcolList and dataInfoList and sets the percentage flags. Each
		// contains check is a linear scan using equals.
		for (Map<String, Object> map : list) {
			Object xcolValue = map.get(xcol);
			String scolValue = (String)map.get(scol);
			String unitValue = (String)map.get(unitCol);
			String formatValue = (String)map.get(formatCol);
			String chartTypeValue = (String)map.get(chartTypeCol);
			
			if (!xcolList.contains(xcolValue)) {
				xcolList.add(xcolValue);
			}
			// Only the first row of a series decides its unit, format and chart type; later rows
			// with different values are ignored.
			if (!scolList.contains(scolValue)) {
				scolList.add(scolValue);
				
				Map mapTemp=new HashMap();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				mapTemp.put("chartTypeValue", chartTypeValue);
				
				dataInfoList.add(mapTemp);
			}
			
			// The flags only move from false to true, so one matching row is enough for the whole
			// chart.
			if(!yAxisIsPercentage && chartTypeValue != null && 
					chartTypeValue.equalsIgnoreCase("line") && 
					formatValue != null && formatValue.contains("%")){
				yAxisIsPercentage = true;
			}
			if(!yAxisIsPercentage2 && chartTypeValue != null && 
					chartTypeValue.equalsIgnoreCase("column") && 
					formatValue != null && formatValue.contains("%")){
				yAxisIsPercentage2 = true;
			}
		}
	}

	/**
	 * 分析数据，格式化
	 */
	private String setSeriesDesc(List dataList, List dataInfoList, String xcol, String ycol, String scol) {
		
		// Each entry of dataInfoList becomes one series object whose points are [x index,
		// formatted y] pairs, collected from every row of that series.
		String seriesString = "";
		/*系列顺序*/
		String columnString = "";
		String lineString = "";
		ColorVO[] colors = ColorVO.values();
		
		
		for(int i = 0 ; i < dataInfoList.size() ; i++){
			Map map = (Map)dataInfoList.get(i);
			String scolValue = (String)map.get("scolValue");
			String formatValue = (String)map.get("formatValue");
			String chartTypeValue = (String)map.get("chartTypeValue");
			
			String ycolDataStr = "";
			// 格式化相关---------------------1---------------------------
			if(formatValue != null && !formatValue.equals("")){
				// Derives a number pattern from the last comma-separated part of the format. For
				// example, "#,##0.00" keeps "##0.00", which becomes "##0/00", then splits into
				// "##0" and "00", giving "##0.00". "50%" has no decimal part and becomes "##0.%".
				String[] tempArr = formatValue.split(",");
				int len = tempArr.length;
				formatValue = tempArr[len-1]; // 只取最后一段格式
				
				formatValue = formatValue.replace(".", "/");
				String[] tempArr2 = formatValue.split("/");
				formatValue = tempArr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + tempArr2[1];
			}else{
				formatValue = "###"; // 没有任何相关
			}
			// Percent values are fractions, so the "%" is swapped for two more decimal places. For
			// example, "##0.0%" becomes "##0.000", and "##0.%" becomes "##0.00".
			if(formatValue.contains("%")){
				formatValue = formatValue.substring(0, formatValue.length() - 1) + "00";
			}
			// ---------------------1---------------------------
			for(int j = 0 ; j < dataList.size() ; j++){
				Map mapTemp = (Map)dataList.get(j);
				String scolValueTemp = (String)mapTemp.get(scol); // 某行的系列名称
				
				String ycolValueTemp = null;
				Double ycolValue = null;
				// Objects.equals lets rows with a null series value form their own series.
				if(Objects.equals(scolValue, scolValueTemp)){
					ycolValueTemp = (mapTemp.get(ycol) + ""); //字符串类型
					
					// A missing y stays null and is passed to NumFormat as null; a present one is
					// parsed from its string form.
					ycolValue = mapTemp.get(ycol) == null ? null : Double.valueOf(ycolValueTemp); //没有值时为null
					
					// 进行了格式化
					ycolDataStr += "[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValue, formatValue) + "],";
				}
			}
			
			// Removes the trailing comma. At least one point always exists, because every
			// dataInfoList entry came from a row with that series value.
			ycolDataStr = ycolDataStr.substring(0, ycolDataStr.length() - 1);
			
			// Line series become splines on the second axis. Column series, or series with no
			// type, become columns. Any other type produces no series, though its unit still
			// appears in the tooltip map.
			if("line".equalsIgnoreCase(chartTypeValue)){
				lineString += "{    							 \r\n" + 
						  "  	type: 'spline',    		     \r\n" + 
						  "  	name: '" + escapeJs(scolValue) +  "',     \r\n " + 
						  "		color: '"+ (colors[i % colors.length]) +"',    \r\n " + 
						  "		yAxis: 1,    				 \r\n " +
						  "		data: ["+ ycolDataStr +"] 	 \r\n " + 
						  "	},   							 \r\n ";
			}else if(chartTypeValue == null || chartTypeValue.equalsIgnoreCase("column")){ // 没有类型时为柱状
				columnString += "{    							 \r\n" + 
						  "  	type: 'column',    		     \r\n" + 
						  "  	name: '" + escapeJs(scolValue) +  "',     \r\n " + 
						  "		color: '"+ (colors[i % colors.length]) +"',    \r\n " + 
						  "		data: ["+ ycolDataStr +"] 	 \r\n " + 
						  "	},  							 \r\n ";
			}
			
		}
		
		// All spline series are listed before all column series, whatever their order in the data.
		seriesString = lineString + columnString;
		
		
		return seriesString;
	}
	
	/**
	 *
	 * 获取x轴的系列值
	 * @param xcolLst
	 * @return
	 */
	private String setXcolDesc(List xcolLst){
		// Joins the categories as quoted, escaped literals separated by commas; an empty list
		// gives an empty string.
		String xcolDesc = "";
		
		int size = xcolLst.size();
		for (int i = 0; i < xcolLst.size(); i++) {
			xcolDesc += "'" + escapeJs(xcolLst.get(i)) + "'"; 
			if(i != size - 1) xcolDesc += ",";
			
			 int t = i + 1; 
			// A line break follows every tenth category, placed after its comma. With 25
			// categories, breaks come after the 10th and 20th.
			if(t % 10 == 0){ xcolDesc += "\r\n"; }
		}
		
		return xcolDesc;
	}
	
	/**
	 * 单位的key-value值，例如：指标经纬度='个'级联覆盖率='%'
	 * @param dataInfoList
	 * @return
	 */
	private String setUnitDesc(List dataInfoList){
		// Builds the body of an object literal mapping each series name to its unit, one pair per
		// line, in dataInfoList order.
		String legendDesc = "";
		int size = dataInfoList.size(); 
		
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			// A missing unit becomes an empty string, so the tooltip appends nothing after the
			// number.
			String unit =(String) (map.get("unitValue") == null ? "" :  map.get("unitValue"));
			
			legendDesc += "'" ;
			legendDesc += escapeJs(map.get("scolValue"));
			legendDesc += "' : '" + escapeJs(unit) + "'"; 
			if(i != size - 1) legendDesc += ",";
			legendDesc += "\r\n";
		}
		
		return legendDesc;
	}
	
	/**
	 * 将值转换为可放入JavaScript单/双引号字符串中的文本
	 * @param value
	 * @return
	 */
	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\r': out.append("\\r"); break;
				case '\n': out.append("\\n"); break;
				case '<': out.append("\\u003c"); break;
				case '>': out.append("\\u003e"); break;
				case '&': out.append("\\u0026"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
