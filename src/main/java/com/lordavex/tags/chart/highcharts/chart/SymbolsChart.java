/*
 * Emits a Highcharts spline chart for a JSP page: an HTML div plus a script that builds the chart
 * when jQuery reports the document ready. The caller passes a list of row maps and column keys to
 * the constructor, then calls createChartJS, which runs init for defaults and AnalyseData to parse
 * the axis "name/unit/format" strings. It then concatenates the chart options and writes them to
 * the page through ChartUtils.println. The x categories, the x-to-xx lookup table and the series
 * data are produced by setXcolValue, setXxcolValue and setSeriesDesc, all working from the rows or
 * from xxcolList, which AnalyseData builds.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * 符号图
 * 
 **/
public class SymbolsChart {
	
    /**
     * Used both as the div's HTML id and as the chart's renderTo target, so the two always match.
     */
    private String id;
	private String xcol;
	private String ycol;
	private String scol;
	private String height;
	private String width;
	private String title;
	private String action;
	private String margin;
	
	private boolean showBorder = false;
	private String borderStyle;

	private boolean showLegend = false;
	private String legendLayout;
	private String legendPosition;
	private String legendBgColor;
	
	private String xaxisLabelsRotation;		
	private boolean markerEnabled = true;
	private String xcolKpiInfo;
	private String ycolKpiInfo;
	/**
	 * Filled by AnalyseData with xcolKpiName, xcolKpiUnit, xcolKpiFormat, ycolKpiName, ycolKpiUnit
	 * and ycolKpiFormat, each defaulting to "". The script builder reads it and calls equals on
	 * the name entries, so it must be built before any script is appended.
	 */
	private Map axisKpiMap;
	/**
	 * Comma-separated pair; its first two items become locationX1 and locationX2.
	 */
	private String locationValue;
	private boolean dataLabelsEnabled;
	/**
	 * Stays null when locationValue is empty, and a null never equals a series value string, so no
	 * point is marked.
	 */
	private String locationX1;
	private String locationX2;
	private String xxcol;
	/**
	 * One map per data row in row order, holding xcolValue (the formatted x text) and xxcolValue
	 * (the xx column as a double, 0 when missing).
	 */
	private List xxcolList;
	/**
	 * When set, only every labelStep-th x-axis label is shown, using a counter in the generated
	 * script.
	 */
	private String labelStep;
	private List dataList;
	/**
	 * Reset to false by init and set to true by AnalyseData only when the y format contains '%';
	 * it switches the y-axis label formatter to percent output.
	 */
	private boolean yAxisIsPercentage;
	
	private PageContext page;

	/**
	 * Only stores the arguments; blank-value defaults are applied later by init, when
	 * createChartJS runs.
	 */
	public SymbolsChart(PageContext page, String id, List data, String xcol, String ycol, String scol,String height, String width, 
		                String title, String action,String margin, 
		                boolean showBorder, boolean showLegend,String legendLayout, String legendPosition, String legendBgColor, 
		                String xAxisLabelsRotation,String xcolKpiInfo,String ycolKpiInfo,String locationValue,
		                boolean dataLabelsEnabled,boolean markerEnabled,
		                String xxcol,String labelStep) {
		this.page = page;
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.height = height;
		this.width = width;
		this.title = title;
		this.action = action;
		this.margin = margin;
		this.showBorder = showBorder;	
		this.showLegend = showLegend;		
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;		
		this.xaxisLabelsRotation = xAxisLabelsRotation;		
	    this.xcolKpiInfo = xcolKpiInfo;
	    this.ycolKpiInfo = ycolKpiInfo;
	    this.locationValue = locationValue;
	    this.dataLabelsEnabled = dataLabelsEnabled;
	    this.markerEnabled = markerEnabled;
	    this.xxcol = xxcol;
	    this.labelStep = labelStep;
	}

	/**
	 * Replaces null or empty layout settings with defaults, so the string concatenation in
	 * createChartJS never writes the text "null" for these fields.
	 */
	private void init() {
         if(title == null || title.equals("")){
        	 title = "";
         }
         if(width == null || width.equals("")){
        	 width = "800";
         }
         if(height == null || height.equals("")){
        	 height = "400";
         }
         // Inserted verbatim into the Highcharts margin array, which is in top, right, bottom,
         // left order.
         if(margin == null || margin.equals("")){
        	 margin = "40, 25, 45, 80";
         }
        
         // The border CSS is appended to the div's inline style; an empty string leaves the style
         // without a border.
         if(showBorder)
      	   borderStyle = "border: solid 1px;border-color:#c5c5c5;";
      	 else 
      	   borderStyle = "";
      	 
      	 if(legendLayout == null || legendLayout.equals("")){
      		legendLayout = "vertical";
      	 }
      	 
      	 if(legendPosition == null || legendPosition.equals("")){
      		legendPosition = "left: '100px',bottom: 'auto',right: 'auto',top: '15px' ";
      	 }
      	 
      	 if(legendBgColor == null || legendBgColor.equals("")){
      		legendBgColor = "";
      	 }		
      	 
      	 // Must run before AnalyseData, because AnalyseData may set this flag to true and this
      	 // reset would otherwise undo it.
      	 this.yAxisIsPercentage = false;
	}
	
	/**
	 * Order matters: init supplies defaults, AnalyseData fills axisKpiMap and xxcolList, and only
	 * then can the script text be assembled, since it reads both. Always returns Tag.EVAL_PAGE so
	 * the rest of the JSP page is still evaluated.
	 */
	public int createChartJS() throws JspException {
		this.init();
		// With no rows nothing is written at all, not even the div.
		if(dataList == null || dataList.size() == 0) return Tag.EVAL_PAGE;
		
		//解析数据
		this.AnalyseData(xcolKpiInfo,ycolKpiInfo,locationValue,xcol,xxcol,dataList);

		// For example, with the default sizes and no border this gives "width: 800px; height:
		// 400px; margin: 0 auto; ".
		String style = "width: "
				+ width + "px; height: " + height + "px; margin: 0 auto;"
				+ this.borderStyle + " ";

		StringBuffer sb = new StringBuffer();
		// The chart object and the label counter x_index are declared as page-level script
		// variables, outside the ready handler.
		sb .append(" <div id=\"" + this.id
				+ "\" style=\" " + style + " \"></div>&nbsp;   \r\n")
				.append(" <script type=\"text/javascript\"> 	\r\n")
				.append(" var chart;  	\r\n")
				.append(" var x_index = 0;  	\r\n")
				.append(" jQuery(document).ready(function() { 	   \r\n")
				.append(" 	chart = new Highcharts.Chart({ 	   \r\n")
				.append(" 		chart: {		   \r\n")
				.append(" 			renderTo: '"
						+ this.id + "',	   \r\n")
				.append(" 			defaultSeriesType: 'spline',	   \r\n")
				.append(" 			margin: ["+this.margin+"],    \r\n")
				.append(" 			zoomType: 'xy'	   \r\n")
				.append(" 		},	   \r\n")				
				.append(" \r\n ")
				.append(" 		title: {	   \r\n")
				.append(" 			text: '" + ChartUtils.escapeJs(this.title)
						+"',	   \r\n")
				.append(" 			style: {	   \r\n")
				.append(" 				margin: '5px 0 0 0'    \r\n")
				.append(" 			}	   \r\n")
				.append(" 		},	   \r\n")				
				.append(" \r\n ")
				.append("			xAxis: [{	   \r\n")
				.append("				categories: [ 	   \r\n")
				.append(setXcolValue(xxcolList) + " \r\n")
				.append("				],	   \r\n")
				.append("				title: { 	   \r\n")
				.append("					enabled: true, 	   \r\n")
				.append("					align: 'high', 	   \r\n");
				// The x-axis title comes from the name part of xcolKpiInfo; AnalyseData stores ""
				// when none is given, so the else branch writes an empty title only if the key is
				// absent.
				if(axisKpiMap.get("xcolKpiName") != null){
					sb.append("					text: '"+axisKpiMap.get("xcolKpiName")+"' 	   \r\n");
				}else{
					sb.append("					text: '' 	   \r\n");	
				}		
				 
				sb.append("				}, 	   \r\n")	
				.append("				tickmarkPlacement: 'on', 	   \r\n")
			    .append("				startOnTick: true, 	   \r\n")
			    .append("				endOnTick: true, 	   \r\n")
			    .append("				showLastLabel: true 	   \r\n");		
				 
			    //x轴文字处理   		    
			    if(this.xaxisLabelsRotation != "0"){   
			    // Rotated labels get right alignment and a fixed bold style; the formatter below
			    // is added only when labelStep is set.
			    sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n");
			    sb.append("\t\t\t\trotation: "+this.xaxisLabelsRotation+",\t\t \r\n");
			    sb.append("\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n");
			    sb.append("\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n");
			    sb.append("\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n");
			    sb.append("\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n");
			    sb.append("\t\t\t\t}\t\r\n");
			    // The formatter is called once per label and increments the global x_index each
			    // time. A label is returned only when the count is divisible by labelStep; for
			    // example, with labelStep 3 the first two calls return nothing and the third
			    // returns a label.
			    if(this.labelStep != null && !this.labelStep.equals("")){
				    sb.append("\t\t\t\t,formatter: function() {\t   \r\n");
				    if(this.xxcol != null && !this.xxcol.equals("")){
						// Builds an inline object literal from setXxcolValue that maps each
						// category value to its xx value, then picks the entry for the current
						// label.
						sb.append("\t\t\t\t\tvar xx = {\t   \r\n");
						sb.append(" "+ setXxcolValue(xxcolList) + "\r\n");
						sb.append("\t\t\t\t\t}[this.value];\t   \r\n");
				    }
				    
				    sb.append(" \r\n ");
				    sb.append("\t\t\t\t\tx_index = x_index + 1;\t   \r\n");
				    sb.append("\t\t\t\t\tif(x_index % "+this.labelStep+" == 0){\t   \r\n");
				    if(this.xxcol != null && !this.xxcol.equals("")){
				    	sb.append("\t\t\t\t\t\treturn xx;\t   \r\n");  	
				    }else{
				    	sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
				    }
				    sb.append("\t\t\t\t\t}\t   \r\n");
				    sb.append("\t\t\t\t}\t   \r\n");
			    }
			    sb.append("\t\t\t}\t\t\r\n");
			    }
			    else if(this.xaxisLabelsRotation.equals("0") && this.labelStep != null && !this.labelStep.equals("") ){
			    sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n");
				sb.append("\t\t\t\tformatter: function() {\t   \r\n");
			    if(this.xxcol != null && !this.xxcol.equals("")){
					sb.append("\t\t\t\t\tvar xx = {\t   \r\n");
					sb.append(" "+ setXxcolValue(xxcolList) + "\r\n");
					sb.append("\t\t\t\t\t}[this.value];\t   \r\n");
			    }
			    
			    sb.append(" \r\n ");
			    sb.append("\t\t\t\t\tx_index = x_index + 1;\t   \r\n");
			    sb.append("\t\t\t\t\tif(x_index % "+this.labelStep+" == 0){\t   \r\n");
			    if(this.xxcol != null && !this.xxcol.equals("")){
			    	sb.append("\t\t\t\t\t\treturn xx;\t   \r\n");  	
			    }else{
			    	sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
			    }
			    sb.append("\t\t\t\t\t}\t   \r\n");
			    sb.append("\t\t\t\t}\t   \r\n");
			    sb.append("\t\t\t}\t\t\r\n");
			    }			    
			    sb.append("			}],	   \r\n")
				.append(" \r\n ")
				.append("			yAxis: [{ 	   \r\n")
				.append("				labels: {	   \r\n")
				.append("					formatter: function() {	   \r\n");
				// In the percent case, the label is multiplied by 100 and shown with two fewer
				// decimals than the raw value. For example, 0.125 has 3 decimals, so it becomes
				// Highcharts.numberFormat(12.5, 1) + '%', which is "12.5%".
				if(this.yAxisIsPercentage){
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
				
				sb.append("					}	   \r\n")
			    .append("				},	   \r\n")
				.append("				title: {	   \r\n");
				if(axisKpiMap.get("ycolKpiName") != null){
					sb.append("					text: '"+axisKpiMap.get("ycolKpiName")+"',   \r\n");	
				}else{
					sb.append("					text: '',   \r\n");	
				}
					
				sb.append("					rotation: 270,   \r\n")
				.append("					align: 'high',   \r\n")
				.append("					margin: 60   \r\n")
				.append("			    }	   \r\n")
				.append("			} 	   \r\n")
				.append("		],	   \r\n")
				.append(" \r\n ")
				.append("		tooltip: {	   \r\n")
				.append("			formatter: function() {	   \r\n");	
				// When an xx column is given, the tooltip looks up the xx value for the hovered x
				// and later shows it in place of x.
				if(this.xxcol != null && !this.xxcol.equals("")){
					sb.append("				var xx = {	   \r\n");	
					sb.append(" "+ setXxcolValue(xxcolList) + "\r\n");
					sb.append("				}[this.x];	   \r\n");	
				}	
				// The y text keeps as many decimals as its string form has. Only a value whose
				// text ends in '%' is scaled by 100, with two decimals removed, floored at 0.
				sb.append("				var yvalue = this.y + '';			\r\n")
				.append("				var yArray = yvalue.split('.');		\r\n")
				.append("				var decimals = yArray.length >= 2 ? yArray[1].length : 0;						\r\n")
				.append("				var idx = yvalue.indexOf('%');						\r\n")
				.append("				if(idx != -1 && idx == (yvalue.length - 1))						\r\n")
				.append("					yvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';						\r\n")
				.append("				else						\r\n")
				.append("					yvalue = Highcharts.numberFormat(this.y, decimals);						\r\n")
				.append("	\r\n")
				.append("				var xvalue = this.x + '';	\r\n")
				.append("				var xArray = xvalue.split('.');		\r\n")
				.append("				decimals = xArray.length >= 2 ? xArray[1].length : 0;						\r\n")
				.append("				xvalue = Highcharts.numberFormat(this.x, decimals);						\r\n");			
			    // The looked-up xx value is reformatted with its own number of decimals and
			    // replaces xvalue in the tooltip.
			    if(this.xxcol != null && !this.xxcol.equals("")){
					sb.append("	\r\n")
					.append("				var xxArray = xx.split('.');		\r\n")
					.append("				decimals = xxArray.length >= 2 ? xxArray[1].length : 0;						\r\n")
					.append("				xx = Highcharts.numberFormat(xx, decimals);						\r\n")
					.append("				xvalue = xx						\r\n");
			    }
			    // The axis names fall back to "X" and "Y" when they are empty. The equals calls
			    // are safe here only because AnalyseData has put every name key in the map.
			    sb.append(" \r\n ")
				.append("				return '" + (axisKpiMap.get("xcolKpiName").equals("") ? "X" : axisKpiMap.get("xcolKpiName"))+ ": ' + xvalue + ' "+axisKpiMap.get("xcolKpiUnit")+"' +'<br/>'+ 	   \r\n")
				.append("					   '"+ (axisKpiMap.get("ycolKpiName").equals("") ? "Y" : axisKpiMap.get("ycolKpiName")) + ": ' + yvalue + ' "+axisKpiMap.get("ycolKpiUnit")+"';	   \r\n")
				.append("			}	   \r\n")	
				.append("		},	   \r\n")
				.append(" \r\n ")
				.append("		plotOptions: {  	   \r\n")
				.append("			spline: {	   \r\n")
				.append("				shadow: false,	   \r\n");		
				// The action string is pasted as a statement inside the point click handler, where
				// the locals yvalue, svalue (series name) and xvalue are in scope for it to use.
				if(this.action != null && !this.action.equals("")){
					sb.append("				cursor: 'pointer',	   \r\n")
					.append("				point: {	   \r\n")
					.append("					events: {	   \r\n")
					.append("						click: function() {	   \r\n")
					.append("							var yvalue = this.y;	   \r\n")
					.append("							var svalue = this.series.name;	   \r\n")
					.append("							var xvalue = this.x;	\r\n")
					.append("							"+this.action+" ;  \r\n")
					.append("						}	   \r\n")
					.append("					}	   \r\n")
					.append("				},	   \r\n");
				}
				
				// The data labels show text only for points carrying an lv property, which
				// setSeriesDesc adds for matched location points. Those points are drawn red and
				// labeled with lv plus the x unit; every other point returns null and gets no
				// label.
				sb.append("				marker: {			   \r\n")
				.append("					enabled: " + this.markerEnabled + ",  \r\n")
				.append("					radius: 3,	   \r\n")
				.append("					states: { 		   \r\n")
				.append("						hover: {		   \r\n")
				.append("							enabled: true,	   \r\n")
				.append("							lineColor: 'rgb(100,100,100)'   \r\n")
				.append("						}	   \r\n")
				.append("					}		   \r\n")
				.append("				},		   \r\n")
				.append("				states: { 		   \r\n")
				.append("					hover: {		   \r\n")
				.append("						marker: {	   \r\n")
				.append("							enabled: true  \r\n")
				.append("						}   \r\n")
				.append("					}	   \r\n")
				.append("				},		   \r\n")
				.append("				dataLabels: { 		   \r\n")
				.append("					enabled: " + this.dataLabelsEnabled + ",	\r\n")
				.append("					align: 'center',		   \r\n")
				.append("					formatter: function() {		   \r\n")
				.append("						if(this.point.lv != null){	   \r\n")
				.append("							this.point.color = 'red'; \r\n")
				.append("							return '<font color=\"red\" size=\"2\">'+  this.point.lv +'"+axisKpiMap.get("xcolKpiUnit")+"</font>'; \r\n")
				.append("						}	   \r\n")
				.append("						else   \r\n")
				.append("							return null;   \r\n")
				.append("					}	   \r\n")
					.append("				}		   \r\n")
				.append("			}	   \r\n")
				.append("		},	   \r\n")		
				.append(" \r\n ")
				.append("		legend: {	   \r\n")
				.append("			enabled: " + this.showLegend + ",	   \r\n")
				.append("			layout: '" +this.legendLayout + "',	   \r\n")
				.append("			style: {	   \r\n")
				.append("				" +this.legendPosition + "	   \r\n")
				.append("			},	   \r\n")
				.append("			backgroundColor: '" +this.legendBgColor + "'	   \r\n")
				.append("		},	   \r\n")
				.append(" \r\n ")			
	            .append("		series: [		   \r\n")	            
	            .append(setSeriesDesc(dataList,xcol,xxcol,ycol,scol,axisKpiMap)+"\r\n")           
	            .append("		]	   \r\n")
	            .append("	});	   \r\n")
				.append(" \r\n ")
	            .append("});	   \r\n")
				.append("</script>");

		// The whole div and script are written in one call, after all parts are assembled.
		ChartUtils.println(page, sb);
		
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * 数据格式处理
	 */
	private void AnalyseData(String xcolKpiInfo,String ycolKpiInfo,String locationValue,String xcol,String xxcol,List<Map> list){
		// Defaulting all six keys to "" first means later lookups never return null, even when no
		// axis info is given.
		axisKpiMap = new HashMap();
		for(String key : new String[]{"xcolKpiName", "xcolKpiUnit", "xcolKpiFormat", "ycolKpiName", "ycolKpiUnit", "ycolKpiFormat"})
			axisKpiMap.put(key, ""); // 没有给出轴的指标信息时为空
		// Shared by the three parses below. Each loop rewrites all ten slots, padding with null,
		// so a shorter second input does not keep values from the first. For example, "Sales/kg"
		// gives name "Sales", unit "kg" and format "".
		String []tempArr = new String[10];
	    if(xcolKpiInfo != null && !xcolKpiInfo.equals("")){
	    	String []arr = xcolKpiInfo.split("/");
	    	for(int i = 0;i < tempArr.length; i++){
	    	   tempArr[i] = i < arr.length ? arr[i] : null;
	    	}
	    	axisKpiMap.put("xcolKpiName", tempArr[0] == null ? "": tempArr[0]);
	    	axisKpiMap.put("xcolKpiUnit", tempArr[1] == null ? "": tempArr[1]);
	    	axisKpiMap.put("xcolKpiFormat", tempArr[2] == null ? "": tempArr[2]);
	    }
	    
	    if(ycolKpiInfo != null && !ycolKpiInfo.equals("")){
	    	String []arr = ycolKpiInfo.split("/");
	    	for(int i = 0;i < tempArr.length; i++){
	    		tempArr[i] = i < arr.length ? arr[i] : null;
	    	}
	    	axisKpiMap.put("ycolKpiName", tempArr[0] == null ? "": tempArr[0]);
	    	axisKpiMap.put("ycolKpiUnit", tempArr[1] == null ? "": tempArr[1]);
	    	axisKpiMap.put("ycolKpiFormat", tempArr[2] == null ? "": tempArr[2]);
	    	// Any '%' in the y format switches the y-axis labels to percent display.
	    	if(tempArr[2] != null && tempArr[2].contains("%")){
	    		this.yAxisIsPercentage = true;
	    	}
	    }
	    
	    // For example, "10,20" gives locationX1 "10" and locationX2 "20"; a single value leaves
	    // locationX2 as "".
	    if(locationValue != null && !locationValue.equals("")){
	    	String []arr = locationValue.split(",");
	    	for(int i = 0;i < tempArr.length; i++){
	    		tempArr[i] = i < arr.length ? arr[i] : null;
	    	}
	    	this.locationX1 = tempArr[0] == null? "" : tempArr[0];
	    	this.locationX2 = tempArr[1] == null? "" : tempArr[1];	    	
	    }
	    
	    
	    System.out.println("map="+axisKpiMap);

	    // Rebuilt on every call, with one entry per row in the same order as dataList, so category
	    // positions line up with series points.
	    xxcolList = new LinkedList();
	    
	    // setFormat turns the x format into a number pattern, or into "" when there is none; ""
	    // means the raw BigDecimal text is used instead.
	    String format = (String)axisKpiMap.get("xcolKpiFormat");
	    format = this.setFormat(format);
	    
	  
	    for (Map<String, Object> map :list){
	    	
	    	// The xcol, xxcol and ycol values are cast to BigDecimal, so rows must hold BigDecimal
	    	// or null under those keys. A null x becomes the category "0".
	    	BigDecimal x = (BigDecimal) map.get(xcol);
	    	String xcolText;
	    	
	    	if(!format.equals("")){	    		
	    	    xcolText = x == null ? "0" : ChartUtils.NumFormat(x.doubleValue(), format);
	    	}else{
	    		//根据不同的数据库和数值,会出现x为null的情况，此处进行对异常情况的处理
	    	    if(x == null){
	    	    	xcolText = "0";
	    	    }else{
	    	    	xcolText = x.toString();
	    	    }
	    	}
	    	
	    	// A null xxcol key or a null cell both give 0.
	    	double xxValue = 0d;
	    	if(xxcol != null){
	    	   BigDecimal xx = (BigDecimal)map.get(xxcol);
			   xxValue = xx == null ? 0d : ChartUtils.getDoubleObject(xx.doubleValue());
	    	}
	    	
	    	Map mapTemp = new HashMap();
	    	mapTemp.put("xcolValue", xcolText);
	    	mapTemp.put("xxcolValue", xxValue);
	    	xxcolList.add(mapTemp);
	    }
	    
	    System.out.println(xxcolList);
	
	}
	
	/**
	 * Builds the single series as a JavaScript data array with one entry per row, in row order.
	 * Each entry is a plain y number, or an object {y, lv} when the row's xx value matches a
	 * location. The y values go through the pattern from the y format, when one is given.
	 */
	private String setSeriesDesc(List dataList,String xcol,String xxcol,String ycol,String scol,Map axisKpiMap) {
		StringBuffer seriesString = new StringBuffer();		
	    
        String yformatValue=(String)axisKpiMap.get("ycolKpiFormat");
	    yformatValue = this.setFormat(yformatValue);

	    String xxcolValue = "";
	    
        for(int j=0; j < dataList.size(); j++){
        	Map mapTemp = (Map)dataList.get(j);
	        // The scol value is read but not used in the output.
	        String scolValueTemp = (String)mapTemp.get(scol);	   
	        BigDecimal ycolValueTemp = (BigDecimal)mapTemp.get(ycol);
            BigDecimal xxcolValueTemp = (BigDecimal)mapTemp.get(xxcol);

            if(xxcolValueTemp != null){
        	   xxcolValue = xxcolValueTemp.toString();  
            }

        	// Matching compares exact string forms. BigDecimal 10.0 gives "10.0", which does not
        	// equal the location "10", so the location text must be written with the same scale as
        	// the data.
        	if(xxcolValue.equals(locationX1)|| xxcolValue.equals(locationX2)){
    		   if(!yformatValue.equals("")){
    		      seriesString.append("{y:"+ChartUtils.NumFormat(ycolValueTemp,yformatValue)+",lv:"+xxcolValue+"}, ");
    		   }else{
    		      seriesString.append("{y:"+ChartUtils.getDoubleObject(ycolValueTemp)+",lv:"+xxcolValue+"}, ");
    		   }
        	}else{
        	    //格式化Y值
        	    if(!yformatValue.equals("")){
        		   seriesString.append(""+ChartUtils.NumFormat(ycolValueTemp,yformatValue)+", ");
        	    }else{
        	       seriesString.append(""+ChartUtils.getDoubleObject(ycolValueTemp)+", ");
        	    }
        	}

        }       
		// Removes only the final comma. For example, "1.5, {y:2,lv:10}, " becomes "1.5,
		// {y:2,lv:10} ".
		if(seriesString.lastIndexOf(",") >= 0)
			seriesString.deleteCharAt(seriesString.lastIndexOf(","));
		
        String str;
	    str = seriesString.toString();
		// Wrapped as one series object without a name, which the script builder inserts into the
		// series array.
		str = "{data:[\r\n " +str +"\r\n]}";

		return str;
	}
	
	
	/**
	 * Emits the formatted x values unquoted and comma-separated, as the category list. For
	 * example, entries "1.50" and "2.00" give "1.50,2.00".
	 */
	private String setXcolValue(List<Map> list){
		StringBuffer sb = new StringBuffer();
		if (list!=null & list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map map = list.get(i);				
				sb.append("" + map.get("xcolValue") + ",");
			}
		}			
		if (sb.lastIndexOf(",") >= 0)
		 	sb.deleteCharAt(sb.lastIndexOf(","));
		return sb.toString();
	}
	
	
	/**
	 * Emits object-literal pairs of the form xcolValue: 'xxcolValue', one per row, with the
	 * trailing comma removed. Keys are unquoted, so they are read as JavaScript numbers or
	 * identifiers.
	 */
	private String setXxcolValue(List<Map<String, Double>> list){
		StringBuffer sb = new StringBuffer();
		if (list!=null & list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map map = list.get(i);				
				sb.append("" + map.get("xcolValue") + ": '"+map.get("xxcolValue")+"', \r\n ");
			}
		}					
		if (sb.lastIndexOf(",") >= 0)
		 	sb.deleteCharAt(sb.lastIndexOf(","));
		return sb.toString();
	}
	
	/**
	 * Reduces a format spec to a number pattern that keeps only the decimal count. Only the text
	 * after the last comma is used, and "." is treated the same as "/".
	 */
	private String setFormat(String formatValue){
		if(formatValue != null && !formatValue.equals("")){
		   // For example, "#,##0.00" splits into "#" and "##0.00", and the last part is kept.
		   String[] arr = formatValue.split(",");
		   int len = arr.length;
		   formatValue = arr[len-1];
		   
		   formatValue = formatValue.replace(".", "/");
		   String []arr2 = formatValue.split("/");		  
		   // With no decimal part the pattern is "##0", or "##0.%" when the spec has '%';
		   // otherwise it is "##0." plus the text after the first separator. For example, "##0/00"
		   // becomes "##0.00".
		   formatValue = arr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + arr2[1];
		   
		   // Values are fractions, so a percent spec replaces the final '%' with two extra
		   // decimals. For example, "0.0%" becomes "##0.0%" and then "##0.000", and "99%" becomes
		   // "##0.%" and then "##0.00".
		   if(formatValue.contains("%")){		    		
			  formatValue = formatValue.substring(0,formatValue.length()-1) + "00";	//"99%"numberFormat并不会变成0.99,所以将末尾的要转成百分百	 
		   }
		}else{
		   formatValue = "";	
		}
		return formatValue;
	}
}
