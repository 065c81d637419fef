/*
 * Turns a list of row maps into a Highcharts chart and writes it to the JSP page as an HTML div
 * followed by an inline script. The chart shows each series as a scatter plot with a fitted
 * straight line, or as columns. createChartJS drives everything in a fixed order: init sets
 * defaults, AnalyseData fills xcolList, dataInfoList, yAxisIsPercentage and datetimeType, and
 * setSeriesDesc reads those and fills regressionInfoList through setRegressionParam. Only after
 * that is the configuration text assembled, so the axis, tooltip and legend parts can read the
 * shared fields. The series column groups rows into series, the x column gives categories or
 * dates, and the y column holds BigDecimal values.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;
import com.lordavex.tags.chart.highcharts.util.ColorVO;
import com.lordavex.tags.chart.highcharts.util.DataPoint;
import com.lordavex.tags.chart.highcharts.util.RegressionLine;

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
 * One instance describes one chart; the shared list and flag fields are rebuilt on each
 * createChartJS call, which must run on a single thread at a time.
 */
public class RegressionChart {
	private String id;
	private String xcol;
	private String ycol;
	/**
	 * Row key whose String value names the series a row belongs to; rows with the same value are
	 * drawn together.
	 */
	private String scol;
	private String height;
	private String width;
    private String title;
    /**
     * Row key of a number format string; only the part after the last comma decides the decimals,
     * and a "%" in any row makes the y axis show percentages.
     */
    private String formatCol;
    private String unitCol;
    /**
     * Row key of a per-series flag: null, empty or "1" gives a scatter plus regression line, "0"
     * gives a column series, and any other value emits no series.
     */
    private String isRegressionCol;
    /**
     * JavaScript statement placed in the scatter point click handler, where xvalue, yvalue and
     * svalue are already declared.
     */
    private String action;
    /**
     * Four comma-separated numbers copied into the Highcharts margin array.
     */
    private String margin;
    private boolean showBorder = false;
    private String borderStyle;
    /**
     * "normal" uses xcolList as categories, "datetime" plots points at Date.UTC timestamps.
     */
    private String xAxisType;
    private boolean showLegend = true;  
    private String legendLayout;
    private String legendPosition;
    private String legendBgColor;
    /**
     * "0" leaves out the labels block; any other value is inserted unquoted as the rotation.
     */
    private String xAxisLabelsRotation;
    
    /**
     * Distinct x values as strings, kept in the order they first appear in the rows.
     */
    private List<String> xcolList;
    private List<Map<String,String>> dataInfoList; // 系列中固定的不变的属性集合（一个系列一行数据）
    /**
     * Rows as maps from column name to value; the y value is cast to BigDecimal and the series
     * value to String.
     */
    private List dataList;
    /**
     * One map per regression series with keys color, y (the equation text) and r (the R^2 text);
     * the tooltip reads it.
     */
    private List<Map<String,String>> regressionInfoList;
    private boolean yAxisIsPercentage;
    /**
     * "year", "month" or "day", derived from the length of the x value, 4, 6 or 8 characters;
     * stays empty on a category axis.
     */
    private String datetimeType;
    
    /**
     * 页面上下文
     */
    private PageContext page;

    /**
     * Only stores the arguments; defaults are filled in later by init, so a null here is allowed.
     */
    public RegressionChart(PageContext page,
    			String id,
    			List data,
    			String xcol,
    			String ycol,
    			String scol,
    			String height,
    			String width,
    			String title,
    			String formatCol,
    			String unitCol,
    			String isRegressionCol,
    			String action,
    			String margin,
    			boolean showBorder,
    			String xAxisType,
    			boolean showLegend,
    			String legendLayout,
    			String legendPosition,
    			String legendBgColor,
    			String xAxisLabelsRotation
    			){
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
        this.isRegressionCol = isRegressionCol;
        this.action = action;
        this.margin = margin;
        this.showBorder = showBorder;
        this.xAxisType = xAxisType;
        this.showLegend = showLegend;
        this.legendLayout = legendLayout;
        this.legendPosition = legendPosition;
        this.legendBgColor = legendBgColor;
        this.xAxisLabelsRotation = xAxisLabelsRotation;

    }

    /**
     * Replaces null or empty options with defaults and resets yAxisIsPercentage and datetimeType,
     * so that a second createChartJS call does not inherit values detected from earlier data.
     */
    private void init(){ 
        if (title == null||title.equals("")) {
            title = "";
        }
        if (width == null||width.equals("")) {
            width = "800";
        }
        if (height == null||height.equals("")) {
            height = "400";
        }
        if(margin == null || margin.equals("")){
        	margin = "40, 20, 60, 70";
        }
        if(showBorder){
        	borderStyle = "border: solid 1px;border-color:#c5c5c5;";
        }else{
        	borderStyle = "";
        }
    	if(this.xAxisType == null || this.xAxisType.equals("")){
    		this.xAxisType = "normal";
    	}
    	if(legendLayout == null || legendLayout.equals("")){
    		legendLayout = "horizontal";
    	}
    	if(legendPosition == null || legendPosition.equals("")){
    		legendPosition = "left: '65px',bottom: '10px',right: 'auto',top: 'auto' ";
    	}
    	if(legendBgColor == null || legendBgColor.equals("")){
    		legendBgColor = "";
    	}

        yAxisIsPercentage = false;
        datetimeType = "";
    }
    
	//生成图形
	public int createChartJS() throws JspException {
		// 初始化参数
		init();
        
        // With no rows nothing at all is written, not even the div.
        if(dataList == null || dataList.size() == 0){
        	return Tag.EVAL_PAGE;
        }

        // 解析数据，xcolList(x轴取值集合), dataInfoList(系列中固定的不变的属性集合)
        AnalyseData(dataList,xcol, ycol, scol, unitCol, formatCol, isRegressionCol);
        
        // Must exist before setSeriesDesc, which adds one entry per regression series, and before
        // the tooltip loop below reads it.
        regressionInfoList = new LinkedList<Map<String,String>>();
        
        // 生成seriesDesc串，由dataInfoList中的每一个元素循环生成一个series的字符描述串
        // 同时将 y=ax+b; r 等信息填充到 regressionInfoList 中
        String seriesString = setSeriesDesc(dataList,dataInfoList, xcol, ycol,scol, xAxisType, datetimeType);

        String style = "width: "+ width +"px; height: "+ height +"px; margin: 0 auto;" + borderStyle +" ";
        
        StringBuffer sb = new StringBuffer();
        sb.append(" <div id=\""+id+"\" style=\" "+style+" \"></div>&nbsp;  \r\n");
        sb.append(" <script type=\"text/javascript\"> 	\r\n");
        sb.append(" var chart;  	\r\n");
        sb.append(" jQuery(document).ready(function() { 	   \r\n");
		sb.append(" 	chart = new Highcharts.Chart({ 	   \r\n");
		sb.append(" 		chart: {		   \r\n");
		sb.append(" 			renderTo: '"+id+"',	   \r\n");
		sb.append(" 			margin: ["+margin+"]  \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		sb.append(" 		title: {	   \r\n");
		sb.append(" 			text: '"+ChartUtils.escapeJs(title)+"',	   \r\n");
		sb.append(" 			style: {	   \r\n");
		sb.append(" 				margin: '10px 0 0 0'    \r\n");
		sb.append(" 			}	   \r\n");
		sb.append(" 		},	   \r\n");
		sb.append(" \r\n ");
		sb.append("			xAxis: {	   \r\n");
		// An xAxisType other than "normal" or "datetime" yields an xAxis with neither categories
		// nor a type.
		if(xAxisType.equals("normal")){
			sb.append("				categories: [ 	   \r\n");
			sb.append(setXcolDesc(xcolList)+" \r\n");
			sb.append("				]	   \r\n");
		}else if(xAxisType.equals("datetime")){
			sb.append("				type: 'datetime'	   \r\n");
		}
		if(!"0".equals(xAxisLabelsRotation)){
			sb.append("			,labels: { 									 \r\n"+
					"				rotation: "+xAxisLabelsRotation+",		 \r\n"+
					"				align: 'right',								 \r\n"+
					"				style: {									 \r\n"+
					"					color: '#3E576F',						 \r\n"+
					"					font: 'bold 12px Verdana, sans-serif'	 \r\n"+
					"				}	\r\n"+
					"			}		\r\n");
		}
		sb.append("			},	   \r\n");
		sb.append(" \r\n ");
		sb.append("			yAxis: { 	   \r\n");
		sb.append("				labels: {	   \r\n");
		sb.append("					formatter: function() {	   \r\n");
		// Values are fractions, so they are shown times 100 with two fewer decimals. Example:
		// 0.125 has 3 decimals, which gives 1, so it prints "12.5%"; 0.5 gives -1, clamped to 0,
		// so it prints "50%".
		if(yAxisIsPercentage){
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
		sb.append("		  		min: 0   \r\n"); 
		sb.append("		  },	   \r\n");
		sb.append("		tooltip: {	   \r\n");
		sb.append("			formatter: function() {	   \r\n");
		sb.append("				var unit = {	   \r\n");
		sb.append(setUnitDesc(dataInfoList) + "	\r\n");
		sb.append("				}[this.series.name];	   \r\n");
		// Every regression line has the same name, so the line under the cursor is found by its
		// color; when there are more series than ColorVO values, colors repeat and the first
		// matching entry wins.
		sb.append("				if(this.series.name == '回归线'){		\r\n");
		sb.append("		\r\n");
		for(int i=0; i<regressionInfoList.size(); i++){
			Map map = regressionInfoList.get(i);
			sb.append("			if(this.series.color == '"+map.get("color")+"')	\r\n");
			sb.append("				return '<b>'+ this.series.name +'</b><br/>' + 	\r\n");
			sb.append("					    '"+map.get("y")+"' +'<br/>' +    \r\n");
			sb.append("					    '"+map.get("r")+"' ;  \r\n");
		}
		sb.append("\t\t\t\t}\r\n");
		sb.append("				else{	\r\n");
		// On a date axis this.x is a timestamp, formatted according to the detected granularity;
		// on a category axis the category value is shown as it is.
		if (datetimeType != null && !datetimeType.equals("")) {
			if (datetimeType.equals("year")) {
			sb.append("				var xvalue = Highcharts.dateFormat('%Y', this.x);	\r\n");
			} else if (datetimeType.equals("month")) {
			sb.append("				var xvalue = Highcharts.dateFormat('%Y-%n', this.x);	\r\n");
			} else if (datetimeType.equals("day")) {
			sb.append("				var xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);	\r\n");
			}
		} else {
			sb.append("				var xvalue = this.x;	\r\n");
		}
		sb.append("					return '<b>'+ this.series.name +'</b><br/>'+	   \r\n");
		// The y value is always rounded to a whole number here, whatever the series format; unit
		// comes from the name-to-unit map built by setUnitDesc.
		sb.append("						xvalue +': '+ Highcharts.numberFormat(this.y, 0) + ' ' + unit;	   \r\n");
		sb.append("				}	\r\n");
		sb.append("			}	   \r\n");
		sb.append("		},	   \r\n");
		sb.append("		legend: {			\r\n");
		sb.append("			enabled: "+showLegend+",  \r\n");
		sb.append("			layout: '"+legendLayout+"',	   \r\n");
		sb.append("			style: {		\r\n");
		sb.append("				"+legendPosition+"	   \r\n");
		sb.append("			},		\r\n");
		sb.append("			backgroundColor: '"+legendBgColor+"'	   \r\n");
		sb.append("		},			\r\n");
		sb.append(" \r\n ");
		sb.append("		plotOptions: {  	   \r\n");

		// The handler is added only when an action is given. On a category axis this.x is an
		// index, so it is turned back into the category label before the action runs.
		if(action != null && !action.equals("")){
			sb.append("			scatter: {	   \r\n");
			sb.append("				cursor: 'pointer',	   \r\n");
			sb.append("				point: {	   \r\n");
			sb.append("					events: {	   \r\n");
			sb.append("						click: function() {	   \r\n");
			sb.append("							var yvalue = this.y;	   \r\n");
			sb.append("							var svalue = this.series.name;	   \r\n");
			
			if (datetimeType != null && !datetimeType.equals("")) {
				if (datetimeType.equals("year")) {
				sb.append("					var xvalue = Highcharts.dateFormat('%Y', this.x);	\r\n");
				} else if (datetimeType.equals("month")) {
				sb.append("					var xvalue = Highcharts.dateFormat('%Y-%n', this.x);	\r\n");
				} else if (datetimeType.equals("day")) {
				sb.append("					var xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);	\r\n");
				}
			} else {
				sb.append("					var xvalue = this.series.xAxis.categories[this.x];	\r\n");
			}
			sb.append("							"+action+" ;  \r\n");
			sb.append(" \r\n ");
			sb.append("						}	   \r\n");
			sb.append("					}	   \r\n");
			sb.append("				}	   \r\n");
			sb.append("			}	   \r\n");
		}		
		sb.append("		},	   \r\n");
		sb.append(" \r\n ");
		sb.append("		series: [		   \r\n");
		sb.append(seriesString+" 	\r\n ");
		sb.append("		]	   \r\n");
		sb.append("	});	   \r\n");
		sb.append(" \r\n ");
		sb.append("});	   \r\n");
		sb.append("</script>");

		ChartUtils.println(page, sb.toString());

		return Tag.EVAL_PAGE;
	}
	
	/**
	 * 解析数据
	 * @param list
	 * @param xcol
	 * @param ycol
	 * @param scol
	 * @param unitCol
	 * @param formatCol
	 * @param isRegressionCol
	 */
	private void AnalyseData(List<Map> list,String xcol,String ycol,String scol,String unitCol,String formatCol,String isRegressionCol){
		// A single pass over the rows. A series is recorded when its name is first seen, so the
		// unit, format and regression flag taken from that first row apply to the whole series.
		this.xcolList = new LinkedList<String>();
		this.dataInfoList = new LinkedList<Map<String,String>>();
		List scolList = new LinkedList();
		
		for(Map<String,Object> map : list){
			Object xcolValue = map.get(xcol);
			String scolValue = (String)map.get(scol);
			String unitValue = (String)map.get(unitCol);
			String formatValue = (String)map.get(formatCol);
			String isRegressionValue = (String) map.get(isRegressionCol);
			
			String xcolValueTemp = ChartUtils.getStringObject(xcolValue);
			if(!xcolList.contains(xcolValueTemp)){
				xcolList.add(xcolValueTemp);
			}
			
			if(!scolList.contains(scolValue)){
				scolList.add(scolValue);
				
				Map mapTemp = new HashMap();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				mapTemp.put("isRegressionValue", isRegressionValue);
				dataInfoList.add(mapTemp);
			}
			
			// Once any row's format contains "%", the flag stays true for the rest of the pass.
			if(yAxisIsPercentage == false){
				if(formatValue!=null && formatValue.contains("%")){
					yAxisIsPercentage = true;
				}
			}
			
			// Only the first x value whose length is 4, 6 or 8 sets the type; values of other
			// lengths leave it empty, and the next row is tried.
			if(xAxisType.equals("datetime")){
				if(datetimeType == null || datetimeType.equals("")){
					String str = ChartUtils.getStringObject(xcolValue);
					if(str.length() == 4){
						datetimeType = "year";
					}
					if(str.length() == 6){
						datetimeType = "month";
					}
					if(str.length() == 8){
						datetimeType = "day";
					}
				}
			}
	
		}
	}
	
	/**
	 * 生成系列对象串
	 * 由dataInfoList中的每一个元素循环生成一个series的字符描述串
	 * 同时将 y=ax+b; r 等信息填充到 regressionInfoList 中
	 * @param dataList
	 * @param dataInfoList
	 * @param xcol
	 * @param ycol
	 * @param scol
	 * @param xAxisType
	 * @param datetimeType
	 * @return
	 */
	private String setSeriesDesc(List dataList,List dataInfoList,String xcol,String ycol,String scol,String xAxisType,String datetimeType){
		// Builds the series array text for one series at a time, and adds a regression entry for
		// each scatter series.
		String series = ""; 
		ColorVO[] colors = ColorVO.values();
		for(int i=0; i<dataInfoList.size(); i++){
			Map map = (Map)dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");
			String formatValue = (String) map.get("formatValue");
			String isRegressionValue = (String) map.get("isRegressionValue");
			
			// 对scol的该分组生成数据数组的字符串
			StringBuffer ycolDataStr = new StringBuffer();
			String xcolValueTemp;
			BigDecimal ycolValueTemp;
			
			// Turns the format into a pattern for ChartUtils.NumFormat. "#,##0.00" keeps "##0.00",
			// becomes "##0/00", and splits back into "##0.00". "0.0%" becomes "##0.0%", and the
			// step below changes it to "##0.000". "0%" becomes "##0.%", then "##0.00". With no
			// format the pattern is "###".
			if(formatValue!=null && !formatValue.equals("")){
				String[] tempArr = formatValue.split(",");
				int len = tempArr.length;
				formatValue = tempArr[len-1];
				
				formatValue = formatValue.replace(".", "/");
				String[] tempArr2 = formatValue.split("/");
				formatValue = (tempArr2.length==1)? (formatValue.contains("%") ? "##0.%" : "##0"): ("##0."+tempArr2[1]);
			}else{
				formatValue = "###";
			}
			// Percent values are stored as fractions, so two extra decimals are kept in place of
			// the "%" sign.
			if(formatValue.contains("%")){
				formatValue = formatValue.substring(0, formatValue.length()-1) + "00";
			}
			
			// Every row is scanned for every series; the rows keep their original order within the
			// series.
			for(int j=0; j<dataList.size(); j++){
				Map mapTemp = (Map)dataList.get(j);
				String scolValueTemp = (String)mapTemp.get(scol);
				ycolValueTemp = null;
				
				if(Objects.equals(scolValue, scolValueTemp)){
					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
					
					// On a category axis only the y values are listed, and Highcharts matches each
					// one to a category by its position.
					if(xAxisType.equals("normal")){						
						ycolDataStr.append(ChartUtils.NumFormat(ycolValueTemp, formatValue)+",");
					}else if (xAxisType.equals("datetime")){
						String year = "";
						String month = "";
						String day = "";
						xcolValueTemp = ChartUtils.getStringObject(mapTemp.get(xcol));
						if(datetimeType.equals("year")){
							ycolDataStr.append(
									"[Date.UTC("+xcolValueTemp+"), "+ChartUtils.NumFormat(ycolValueTemp, formatValue) + "]" + 
									",");
						}else if(datetimeType.equals("month")){
							year = xcolValueTemp.substring(0,4);
							month = xcolValueTemp.substring(4,6);
							ycolDataStr.append(
									"[Date.UTC("+year+", "+(Integer.parseInt(month)-1)+"), "+ChartUtils.NumFormat(ycolValueTemp, formatValue) + "]" + 
									","
									);
						}else if(datetimeType.equals("day")){
							year = xcolValueTemp.substring(0,4);
							month = xcolValueTemp.substring(4,6);
							day = xcolValueTemp.substring(6,8);
							ycolDataStr.append(
									"[Date.UTC("+year+", "+(Integer.parseInt(month)-1)+", "+day+"), "+ChartUtils.NumFormat(ycolValueTemp, formatValue) + "]" + 
									","
									);
						}else{
							// When no date granularity was detected, a message is written into the
							// page and the rest of this series' rows are skipped.
							try {
								ChartUtils.println(page, "图形xcol属性值的格式必须符合：yyyy、yyyyMM或yyyyMMdd");
							} catch (JspException e) {
								e.printStackTrace();
							}
							break;
						}
						// Each point goes on its own line except after the last row of the whole
						// list.
						if(j != dataList.size()-1){
							ycolDataStr.append("\r\n");
						}
					}
				}
			}
			// Removes the comma left after the final point.
			if(ycolDataStr.lastIndexOf(",") >= 0){
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			}

			// 根据series的点的集合，求出线性回归方程的参数
			List regressionParam = setRegressionParam(dataList,ycol, scol, scolValue);

			double a,b,n,r;
			a = ChartUtils.getDoubleObject(regressionParam.get(0));
			b = ChartUtils.getDoubleObject(regressionParam.get(1));
			n = ChartUtils.getDoubleObject(regressionParam.get(2));
			r = ChartUtils.getDoubleObject(regressionParam.get(3));
			
			// The line is drawn between two endpoints. On a category axis they are at x = 0 and x
			// = n-1, where n counts the points that have a y value. On a date axis they are at the
			// first and last x values seen across all rows. Both endpoint heights come from the
			// fit, b and a*(n-1)+b. Example: a=2, b=1, n=5 gives [0,1] and [4,9].
			Object ax = null, bx = null;
			if(xAxisType.equals("normal")){
				ax = "0";
				bx = (n-1);
			}else if(xAxisType.equals("datetime")){
				String xcol_ax = this.xcolList.get(0);
				String xcol_bx = this.xcolList.get(this.xcolList.size()-1);
				if(datetimeType.equals("year")){
					ax = "Date.UTC("+xcol_ax+")";
					bx = "Date.UTC("+xcol_bx+")";
				}else if(datetimeType.equals("month")){
					ax = "Date.UTC("+xcol_ax.substring(0,4)+", "+(Integer.parseInt(xcol_ax.substring(4,6))-1)+")";
					bx = "Date.UTC("+xcol_bx.substring(0,4)+", "+(Integer.parseInt(xcol_bx.substring(4,6))-1)+")";
				}else if(datetimeType.equals("day")){
					ax = "Date.UTC("+xcol_ax.substring(0,4)+", "+(Integer.parseInt(xcol_ax.substring(4,6))-1)+", "+xcol_ax.substring(6,8)+")";
					bx = "Date.UTC("+xcol_bx.substring(0,4)+", "+(Integer.parseInt(xcol_bx.substring(4,6))-1)+", "+xcol_bx.substring(6,8)+")";
				}
			}
			String pointA = "["+ax+","+b+"]";
			String pointB = "["+bx+"," + (a*(n-1)+b)+"]";
			
	       /**
	        * 给回归线增加回归方程描述 
	        */
			if(isRegressionValue!=null && !isRegressionValue.equals("") && !isRegressionValue.equals("1")){
				if(isRegressionValue.equals("0")){
					series += "{    \t\t\t\t\t\t\t\r\n"+
							"  \ttype: 'column',    \t\t    \r\n"+
							"  \tname: '"+ChartUtils.escapeJs(scolValue)+"',     \r\n "+
							"\t\tcolor: '"+colors[i % colors.length]+"',    \r\n "+
							"\t\tdata: ["+ycolDataStr+"],   \r\n "+
							"\t\tmarker: {    \t\t\t\t \r\n "+
							"\t\t\tradius: 4    \t\t\t \r\n "+
							"\t\t}    \t\t\t\t\t\t \r\n "+
							"\t}   \t\t\t\t\t\t\t   \r\n ";
					// A comma follows every series except the one built from the last entry of
					// dataInfoList.
					if(i != dataInfoList.size()-1 ){
						series += ", \r\n";
					}
				}
			}else{
				series += "{    \t\t\t\t\t\t\t \r\n"+
						"  \ttype: 'scatter',    \t\t \r\n"+
						"  \tname: '"+ChartUtils.escapeJs(scolValue)+"',     \r\n "+
						"\t\tcolor: '"+colors[i % colors.length]+"',    \r\n "+
						"\t\tdata: ["+ycolDataStr+"],   \r\n "+
						"\t\tmarker: {    \t\t\t\t \r\n "+
						"\t\t\tradius: 4    \t\t\t \r\n "+
						"\t\t}    \t\t\t\t\t\t \r\n "+
						"\t},     \t\t\t\t\t\t\t \r\n "+
						"\t{    \t\t\t\t\t\t\t\r\n "+
						"\t\ttype: 'line',    \t\t\t\r\n "+
						"\t\tname: '回归线',    \t\t\t\r\n "+
						"\t\tcolor: '"+colors[i % colors.length]+"',     \r\n "+
						"\t\tdata: ["+pointA+", "+pointB+"],    \r\n "+
						"\t\tmarker: {    \t\t\t\t\t\r\n "+
						"\t\t\tenabled: false    \t\t\t\r\n "+
						"\t\t},    \t\t\t\t\t\t\t\r\n "+
						"\t\tstates: {    \t\t\t\t\t\r\n "+
						"\t\t\thover: {    \t\t\t\t\r\n "+
						"\t\t\t\tlineWidth: 0    \t\t\r\n "+
						"\t\t\t}    \t\t\t\t\t\t\r\n "+
						"\t\t},    \t\t\t\t\t\t\t\r\n "+
						"\t\tenableMouseTracking: true    \r\n "+
						"\t}   \t\t\t\t\t\t\t   \r\n ";
				if(i != dataInfoList.size()-1 ){
					series += ",";
				}
				
				// 将回归线的信息填入 regressionInfoList 集合中
				Map regre = new HashMap<String,String>();
				regre.put("color", colors[i % colors.length]);
				regre.put("y", "y="+a+"x + "+b);
				regre.put("r", "拟合度: R^2 = "+r);
				regressionInfoList.add(regre);
			}
		}
		
		
		return series;
	}
	
	/**
	 * 生成xcolList 填充xAxis的字符串
	 * @param xcolLst
	 * @return
	 */
	private String setXcolDesc(List xcolLst){
		// Writes the category labels quoted, escaped and separated by commas, with a line break
		// after every tenth label; 25 labels break after the 10th and the 20th.
		String xcolDesc = "";
		int size = xcolLst.size();
		for(int i=0; i<xcolLst.size(); i++){
			xcolDesc += "'" + ChartUtils.escapeJs(xcolLst.get(i))+"'";
			if(i != size-1){
				xcolDesc += ",";
			}
	        int t = i + 1; //由于i从0开始    
			if(t % 10 ==0 ){
	            xcolDesc += "\r\n";	// 每10个元素换行显示
	        }
		}
		return xcolDesc;
	}
	
	/**
	 * 根据点的集合，求出线性回归方程的参数
	 * y=ax + b;  r
	 * @param dataList
	 * @param ycol
	 * @param scol
	 * @param scolValue
	 * @return
	 */
	private List setRegressionParam(List dataList,String ycol,String scol,String scolValue){
		// Each row of the series gets the x position pn, which counts rows with a null y as well,
		// so gaps keep their spacing; only rows with a value become points. Example: y values 1,
		// null, 5 give the points (0,1) and (2,5), so a=2, b=1, n=2. Returns a, b and n as strings
		// and r as a double, in that order, and the caller reads them by index 0 to 3.
		List paramList = new LinkedList();
		
		RegressionLine line = new RegressionLine();
	    int pn = 0;
		for(int i=0; i<dataList.size(); i++){
			
			Map map = (Map)dataList.get(i);
			String scolValueTemp = (String) map.get(scol);
			
			BigDecimal bg = (BigDecimal) map.get(ycol);
			
			if(Objects.equals(scolValueTemp, scolValue)){
				if(bg != null) // 没有值的点不参与回归
					line.addDataPoint(new DataPoint(pn, bg.floatValue()));
				pn++;
	    	}
		}
		String a = line.getA1() + "";
		String b = line.getA0() + "";
		String n = line.getDataPointCount() + "";
		double r = line.getR();
		// Prints the fitted parameters to standard output for each series, every time a chart is
		// built.
		System.out.println("\n"+scolValue+":  ");
		System.out.println("数据点个数 n = " + n);
		System.out.println("回归线公式: y = " + a + "x + " + b);
		System.out.println("拟合度： R^2 = " + r+"\n");
		
		paramList.add(a);
		paramList.add(b);
		paramList.add(n);
		paramList.add(r);
		return paramList;
	}

	
	/**
	 * 设置指标按照顺序一一对应的单位
	 * @param dataInfoList
	 * @return
	 */
	private String setUnitDesc(List dataInfoList){
		// Builds the entries of a JavaScript object that maps each series name to its unit, using
		// an empty unit when none is given. The regression lines have no entry, but the tooltip
		// handles them in a separate branch before the unit is used.
		String legendDesc = "";
		int size = dataInfoList.size();
		for(int i=0; i<dataInfoList.size(); i++){
			Map map = (Map)dataInfoList.get(i);
			String unit = (String) (map.get("unitValue") == null ? "" : map.get("unitValue"));
			legendDesc += "'"+ChartUtils.escapeJs(map.get("scolValue"))+"' : '" +ChartUtils.escapeJs(unit)+ "'";
			if(i != size-1){
				legendDesc += ",";
			}
			legendDesc += "\r\n";
		}
		return legendDesc;
	}		
}
