/*
 * Builds a Highcharts scatter chart as an HTML div plus an inline jQuery-ready script, and writes
 * that markup to the JSP page. createChartJS first calls init to fill defaults and returns early
 * when there are no rows. It then calls AnalyseData, which parses the slash-separated axis info
 * and the comma-separated threshold into axisKpiMap, locationX, locationY and yAxisIsPercentage.
 * The script text and setSeriesDesc both read that shared state, so AnalyseData must run before
 * either of them. setSeriesDesc turns the row maps into one or two series, and escapeJsString
 * quotes the title and point names for JavaScript literals.
 */
package com.lordavex.tags.chart.highcharts.chart;

import com.lordavex.tags.chart.highcharts.util.ChartUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class ScatterChart {
	private String id;
	private String xcol;
	private String ycol;
	private String scol;
	private String height;
	private String width;
	private String title;
	private String action;
	private String margin;
	private boolean showBorder=false;
	private String borderStyle;
	private boolean showLegend=false;
	private String legendLayout;
	private String legendPosition;
	private String legendBgColor;
	private String xAxisLabelsRotation;
	
	private String xcolKpiInfo;
	private String ycolKpiInfo;
	/**
	 * Holds six keys (name, unit and format for each axis), each defaulting to an empty string. It
	 * stays null until AnalyseData builds it inside createChartJS.
	 */
	private Map axisKpiMap;
	
	/**
	 * Expected as an "x,y" pair; for example "0.8,1.0" yields locationX "0.8" and locationY "1.0".
	 */
	private String locationValue; //X和Y轴的界限值
	private boolean dataLabelsEnabled;
	private String locationX;
	private String locationY;
	private boolean showPointName;
	
	private List dataList;
	/**
	 * Set true by AnalyseData only when the y-axis format part contains '%'. It switches the
	 * y-axis label formatter to percentage output.
	 */
	private boolean yAxisIsPercentage;
	
	private PageContext page;
	
	public ScatterChart(PageContext page,String id,List data,String xcol,String ycol,String scol,String height,String width,String title,String action,String margin,
    		boolean showBorder,boolean showLegend,String legendLayout,String legendPosition,String legendBgColor,String xAxisLabelsRotation,String xcolKpiInfo,
    		String ycolKpiInfo,String locationValue,boolean dataLabelsEnabled,boolean showPointName){
		this.page=page;	
		this.id = id;
		this.dataList = data;
		this.xcol = xcol;
		this.ycol = ycol;	
		this.scol = scol;
		this.height = height;
		this.width = width;
		this.title = title;
		this.action=action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.xAxisLabelsRotation = xAxisLabelsRotation;
		this.xcolKpiInfo = xcolKpiInfo;
		this.ycolKpiInfo = ycolKpiInfo;
		this.locationValue = locationValue;
		this.dataLabelsEnabled = dataLabelsEnabled;
		this.showPointName = showPointName;
	}
	
    /**
     * Replaces each null or empty option with a default. For example, width and height become 800
     * and 400, which are later written as pixel sizes in the div style. The title and legend
     * background end up as empty strings rather than null.
     */
    private void init() {
		if (title==null || title.equals("")) {
			title = "";
		}
		if (width == null || width.equals("")) {
			width = "800";
		}
		if (height == null || height.equals("")) {
			height = "400";
		}
		if (margin == null || margin.equals("")) {
			margin = "40, 25, 45, 80";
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
			legendPosition = "left: '100px',bottom: 'auto',right: 'auto',top: '15px' ";
		}
		if (legendBgColor == null || legendBgColor.equals("")) {
			legendBgColor = "";
		}

		// Reset here so that a repeated createChartJS call on the same instance recomputes the
		// flag in AnalyseData instead of keeping an earlier true.
		yAxisIsPercentage = false;
	}

	/**
	 * Returns Tag.EVAL_PAGE both when nothing is drawn and after the markup is written.
	 */
	public int createChartJS() throws JspException {
		
		init();
		
		// With a null or empty list, nothing is written, not even the container div.
		if(dataList == null || dataList.size() == 0){
				return Tag.EVAL_PAGE;
		}
		// Must precede the script building below, because every axisKpiMap lookup after this point
		// depends on the map being created here.
		AnalyseData(xcolKpiInfo,ycolKpiInfo,locationValue);
		
		String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(" <div id=\""+id+"\" style=\" "+style+" \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '"+id+"',\t   \r\n");
		sb.append(" \t\t\tdefaultSeriesType: 'scatter',\t   \r\n");
		sb.append(" \t\t\tmargin: ["+margin+"],    \r\n");
		sb.append(" \t\t\tzoomType: 'xy'\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append(" \t\ttitle: {\t   \r\n");
		sb.append(" \t\t\ttext: '"+escapeJsString(title)+"',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '5px 0 0 0'    \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\txAxis: [{\t   \r\n");
		sb.append("\t\t\t\ttitle: { \t   \r\n");
		sb.append("\t\t\t\t\tenabled: true, \t   \r\n");
		sb.append("\t\t\t\t\talign: 'high', \t   \r\n");
		if(axisKpiMap.get("xcolKpiName") != null){
			sb.append("\t\t\t\t\ttext: '"+axisKpiMap.get("xcolKpiName")+"' \t   \r\n");
		}else{
			sb.append("\t\t\t\t\ttext: '' \t   \r\n");
		}
		sb.append("\t\t\t\t}, \t   \r\n");
		sb.append("\t\t\t\tstartOnTick: true, \t   \r\n");
		sb.append("\t\t\t\tendOnTick: true, \t   \r\n");
		sb.append("\t\t\t\tshowLastLabel: true \t   \r\n");
		
		//如果标签需要旋转
		if(!"0".equals(xAxisLabelsRotation)){
			sb.append("\t\t\t,"
					+ "labels: { \t\t\t\t\t\t\t\t\t\t \r\n"
					+ "\t\t\t\trotation: "+xAxisLabelsRotation+",\t\t \r\n"
					+ "\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n"
					+ "\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n"
					+ "\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n"
					+ "\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n"
					+ "\t\t\t\t}\t\r\n"
					+ "\t\t\t}\t\t\r\n");
		}
		sb.append("\t\t\t}],\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\tyAxis: [{ \t   \r\n");
		sb.append("\t\t\t\tlabels: {\t   \r\n");
		sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
			
		//y轴小数处理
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
		if(axisKpiMap.get("ycolKpiName") != null){
			sb.append("\t\t\t\t\ttext: '"+axisKpiMap.get("ycolKpiName")+"',   \r\n");
		}else{
			sb.append("\t\t\t\t\ttext: '',   \r\n");
		}
		sb.append("\t\t\t\t\trotation: 270,   \r\n");
		sb.append("\t\t\t\t\talign: 'high',   \r\n");
		sb.append("\t\t\t\t\tmargin: 60   \r\n");
		sb.append("\t\t\t    }\t   \r\n");
		sb.append("\t\t\t} \t   \r\n");
		sb.append("\t\t],\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
		sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t\t\r\n");
		// A unit containing '%' becomes exactly '%'. That makes the tooltip multiply y by 100 and
		// drop the trailing unit. For example, y 0.0825 has 4 decimals, giving 2, so it shows
		// "8.25%".
		if(((String)axisKpiMap.get("ycolKpiUnit")).contains("%")){
			sb.append("\t\t\t\tvar unit = '%';\t\t\t\t\t\r\n");
		}else{
			sb.append("\t\t\t\tvar unit = '"+axisKpiMap.get("ycolKpiUnit")+"';\t\t\t\t\r\n");
		}
		sb.append("\t\t\t\tif(unit == '%')\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t\t\t\t\t\r\n");
		sb.append("\t\t\t\telse\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");
		sb.append("\t\r\n");
		sb.append("\t\t\t\tvar xvalue = this.x + '';\t\r\n");
		sb.append("\t\t\t\tvar xvalue = xvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\tdecimals = xvalue.length >= 2 ? xvalue[1].length : 0;\t\t\t\t\t\r\n");
		sb.append("\t\t\t\txvalue = Highcharts.numberFormat(this.x, decimals);\t\t\t\t\t\r\n");
		sb.append("\t\r\n");
		sb.append("\t\t\t\tvar pointName = '';\t\t\t\t\t\r\n");
		sb.append("\t\t\t\tif(this.point.desc != null){\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t\tpointName = this.point.desc;\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t}\t\t\t\t\t\r\n");
		sb.append(" \r\n ");
		sb.append("\t\t\t\treturn '<b>'+ pointName +'</b><br/>'+\t   \r\n");
		// An empty axis name falls back to the letter X or Y as the tooltip label.
		sb.append("\t\t\t\t\t'"+(axisKpiMap.get("xcolKpiName").equals("")?"X":axisKpiMap.get("xcolKpiName"))+": ' + xvalue + ' ' + '"+axisKpiMap.get("xcolKpiUnit")+"' +'<br/>'+ \t   \r\n");
		sb.append("\t\t\t\t\t'"+(axisKpiMap.get("ycolKpiName").equals("")?"Y":axisKpiMap.get("ycolKpiName"))+": ' + yvalue + ' ' + (unit == '%' ? '' : unit);\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\tplotOptions: {  \t   \r\n");
		sb.append("\t\t\tscatter: {\t   \r\n");
		
		// The click handler is emitted only when action is given. The action text is pasted as a
		// JavaScript statement, so it can use the local yvalue, svalue and xvalue of the clicked
		// point.
		if (action!=null&&!action.equals("")){
			sb.append("\t\t\t\tcursor: 'pointer',\t   \r\n");
			sb.append("\t\t\t\tpoint: {\t   \r\n");
			sb.append("\t\t\t\t\tevents: {\t   \r\n");
			sb.append("\t\t\t\t\t\tclick: function() {\t   \r\n");
			sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t   \r\n");
			sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t   \r\n");
			sb.append("\t\t\t\t\t\t\tvar xvalue = this.x;\t\r\n");
			sb.append("\t\t\t\t\t\t\t"+action+" ;  \r\n");
			sb.append("\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t},\t   \r\n");
		}
		
		sb.append("\t\t\t\tshadow: false,\t\t\t   \r\n");
		sb.append("\t\t\t\tmarker: {\t\t\t   \r\n");
		sb.append("\t\t\t\t\tradius: 3.5,\t   \r\n");
		sb.append("\t\t\t\t\tstates: { \t\t   \r\n");
		sb.append("\t\t\t\t\t\thover: {\t\t   \r\n");
		sb.append("\t\t\t\t\t\t\tenabled: true,\t   \r\n");
		sb.append("\t\t\t\t\t\t\tlineColor: 'rgb(100,100,100)'   \r\n");
		sb.append("\t\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t\t}\t\t   \r\n");
		sb.append("\t\t\t\t},\t\t   \r\n");
		sb.append("\t\t\t\tstates: { \t\t   \r\n");
		sb.append("\t\t\t\t\thover: {\t\t   \r\n");
		sb.append("\t\t\t\t\t\tmarker: {\t   \r\n");
		sb.append("\t\t\t\t\t\t\tenabled: false  \r\n");
		sb.append("\t\t\t\t\t\t}   \r\n");
		sb.append("\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t},\t\t   \r\n");
		
		sb.append("\t\t\t\tdataLabels: { \t\t   \r\n");
		sb.append("\t\t\t\t\tenabled: "+dataLabelsEnabled+",\t\r\n");
		sb.append("\t\t\t\t\talign: 'right',\t\t   \r\n");
		sb.append("\t\t\t\t\tformatter: function() {\t\t   \r\n");
		sb.append("\t\t\t\t\t\tvar thisPoint = this.point;\t   \r\n");
		// With both thresholds present, labels appear only on points of a selected series;
		// setSeriesDesc marks the above-threshold series with selected: true. For that series the
		// formatter also switches the marker to a triangle and recolours it. Points in other
		// series return null and get no label.
		if(locationX != null && !locationX.equals("") && locationY != null && !locationY.equals("")){
			sb.append("\t\t\t\t\t\tif(thisPoint.series.selected == true){\t   \r\n");
			sb.append("\t\t\t\t\t\t\tthisPoint.series.options.marker.symbol = 'triangle';\t   \r\n");
			sb.append("\t\t\t\t\t\t\tthisPoint.series.color = '#DB843D';\t   \r\n");
			
			if(showPointName){
				sb.append("\t\t\t\t\t\t\treturn '<font color=\"#DB843D\">'+thisPoint.desc+'</font>';\t   \r\n");
			}
			sb.append("\t\t\t\t\t\t} \r\n");
			sb.append("\t\t\t\t\t\telse   \r\n");
			sb.append("\t\t\t\t\t\t\treturn null;   \r\n");
		}else{
			if(showPointName){
				sb.append("\t\t\t\t\t\t\treturn '<font color=\"#DB843D\">'+thisPoint.desc+'</font>';\t   \r\n");
			}
		}
		sb.append("\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t}\t\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\tlegend: {\t   \r\n");
		sb.append("\t\t\tenabled: "+showLegend+",\t   \r\n");
		sb.append("\t\t\tlayout: '"+legendLayout+"',\t   \r\n");
		sb.append("\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t"+legendPosition+"\t   \r\n");
		sb.append("\t\t\t},\t   \r\n");
		sb.append("\t\t\tbackgroundColor: '"+legendBgColor+"'\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		sb.append(" \r\n ");
		sb.append("\t\tseries: [\t\t   \r\n");
		// Inserts the one or two series objects built from the rows, using the format and
		// threshold state set by AnalyseData.
		sb.append(setSeriesDesc(dataList,xcol,ycol,scol,axisKpiMap)+"\r\n");
		sb.append("\t\t]\t   \r\n");
		sb.append("\t});\t   \r\n");
		sb.append(" \r\n ");
		sb.append("});\t   \r\n");
		sb.append("</script>");
		
		ChartUtils.println(page, sb.toString());
		return Tag.EVAL_PAGE;
	}
	
	//解析组合后的字符串信息
	private void AnalyseData(String xcolKpiInfo,String ycolKpiInfo,String locationValue){
		axisKpiMap = new HashMap();
		for(String key : new String[]{"xcolKpiName", "xcolKpiUnit", "xcolKpiFormat", "ycolKpiName", "ycolKpiUnit", "ycolKpiFormat"})
			axisKpiMap.put(key, ""); // 没有给出轴的指标信息时为空
		String[] tempArr = new String[10];
		
		//x轴
		if(xcolKpiInfo != null && !xcolKpiInfo.equals("")){
			String[] arr = xcolKpiInfo.split("/");
			for(int i=0;i<tempArr.length;i++){
				tempArr[i] = i < arr.length ? arr[i] : null;
			}
			axisKpiMap.put("xcolKpiName", tempArr[0] == null ? "" : tempArr[0]);
			axisKpiMap.put("xcolKpiUnit", tempArr[1] == null ? "" : tempArr[1]);
			axisKpiMap.put("xcolKpiFormat", tempArr[2] == null ? "" : tempArr[2]);
		}
		
		//y轴
		if(ycolKpiInfo != null && !ycolKpiInfo.equals("")){
			String[] arr = ycolKpiInfo.split("/");
			for(int i=0;i<tempArr.length;i++){
				tempArr[i] = i < arr.length ? arr[i] : null;
			}
			axisKpiMap.put("ycolKpiName", tempArr[0] == null ? "" : tempArr[0]);
			axisKpiMap.put("ycolKpiUnit", tempArr[1] == null ? "" : tempArr[1]);
			axisKpiMap.put("ycolKpiFormat", tempArr[2] == null ? "" : tempArr[2]);
			
			//y轴是百分比
			if(tempArr[2] != null && tempArr[2].contains("%")){
				yAxisIsPercentage = true;
			}
		}
		
		//X,y轴界限值 0.8,1.0
		if(locationValue != null && !locationValue.equals("")){
			String[] arr = locationValue.split(",");
			for(int i=0;i<tempArr.length;i++){
				tempArr[i] = i < arr.length ? arr[i] : null;
			}
			locationX = tempArr[0] == null ? "" : tempArr[0];
			locationY = tempArr[1] == null ? "" : tempArr[1];
		}
		System.out.println("map="+axisKpiMap);
	}
	
	//按界限值把点分为普通系列和选中系列（选中系列改变颜色和形状）
	private String setSeriesDesc(List dataList,String xcol,String ycol,String scol,Map axisKpiMap){
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();

		String xformatValue = (String)axisKpiMap.get("xcolKpiFormat");
		xformatValue = setFormat(xformatValue);
		String yformatValue = (String)axisKpiMap.get("ycolKpiFormat");
		yformatValue = setFormat(yformatValue);
		
		double a = 0.0;
		// Parsed once before the loop. A non-numeric part makes Double.parseDouble throw
		// NumberFormatException.
		if(locationX != null && !locationX.equals("")){
			a = Double.parseDouble(locationX);
		}
		double b = 0.0;
		if(locationY != null && !locationY.equals("")){
			b = Double.parseDouble(locationY);
		}
		
		for(int j=0;j < dataList.size();j++){
			Map mapTemp = (Map)dataList.get(j);
			// A null name becomes the bare text null, so the point desc reads 'null'.
			String scolValueTemp = escapeJsString((String)mapTemp.get(scol));
			BigDecimal xcolValueTemp = (BigDecimal)mapTemp.get(xcol);
			BigDecimal ycolValueTemp = (BigDecimal)mapTemp.get(ycol);
			
			// Splitting depends on the raw locationValue field, not on locationX or locationY, so
			// even a one-part value enables the two-series split.
			if(locationValue != null && !locationValue.equals("")){
				double x = xcolValueTemp.doubleValue();
				double y = ycolValueTemp.doubleValue();
				
				if(x >= a && y >= b){
					sb2.append("{x:"+ChartUtils.NumFormat(xcolValueTemp,xformatValue)+","
							+"y:"+ChartUtils.NumFormat(ycolValueTemp,yformatValue)+","
							+"desc:'"+scolValueTemp+"'"
							+"},\r\n");
				}else{
					sb.append("{x:"+ChartUtils.NumFormat(xcolValueTemp,xformatValue)+","
							+"y:"+ChartUtils.NumFormat(ycolValueTemp,yformatValue)+","
							+"desc:'"+scolValueTemp+"'"
							+"},\r\n");
				}
			}else{
				sb.append("{x:"+ChartUtils.NumFormat(xcolValueTemp,xformatValue)+","
						+"y:"+ChartUtils.NumFormat(ycolValueTemp,yformatValue)+","
						+"desc:'"+scolValueTemp+"'"
						+" },\r\n");
			}
		}
		
		// Each entry ends with "},\r\n", so the last comma is always the separator after the final
		// object. Removing it leaves a valid array.
		if(sb.lastIndexOf(",") >= 0){
			sb.deleteCharAt(sb.lastIndexOf(","));
		}
		if(sb2.lastIndexOf(",") >= 0){
			sb2.deleteCharAt(sb2.lastIndexOf(","));
		}
		
		String data = "{data:["+sb.toString()+"]}";
		String data2 = "{selected: true,data:["+sb2.toString()+"]}";
		
		// When no point meets both thresholds, only the normal series is returned. When every
		// point meets them, the normal series is still emitted, with an empty data array.
		if(sb2 == null || sb2.length() == 0)
			return data;
		
		return (data+",\r\n"+data2);
	}

	/**
	 * Keeps only the part after the last comma and rebuilds it as a "##0" pattern with the same
	 * decimals. For example, "#,##0.00" becomes "##0.00". "0.0%" becomes "##0.0%", and then
	 * "##0.000" once the '%' is swapped for two zeros. "0%" becomes "##0.00", and "0" stays "##0".
	 * An empty or null format gives an empty string.
	 */
	private String setFormat(String formatValue){
		if(formatValue != null && !formatValue.equals("")){
			String[] arr = formatValue.split(",");
			int len = arr.length;
			
			formatValue = arr[len-1];
			formatValue = formatValue.replace(".", "/");
			String[] arr2 = formatValue.split("/");
			formatValue = arr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0."+arr2[1];
			//百分比需要保留两位小数，所以加上0
			if(formatValue.contains("%")){
				formatValue = formatValue.substring(0,formatValue.length()-1)+"00";
			}
		}else{
			formatValue = "";
		}
		return formatValue;
	}

	private String escapeJsString(String value){
		if(value == null){
			return "null";
		}
		StringBuilder out = new StringBuilder(value.length() + 16);
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			switch(c){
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
}
