/*
 * Turns a list of row maps into a Highcharts line-chart script and writes it, together with its
 * container div, to the JSP page. createChartJS first fills defaults in init and returns early on
 * empty data. AnalyseData then scans the rows once to collect the distinct x values, the distinct
 * series with their unit and format, the percentage flag and the date granularity. Those fields
 * feed setXcolDesc, setUnitDesc and setSeriesDesc while createChartJS assembles the JavaScript
 * object in one buffer. jsString escapes every value that is placed inside a single-quoted
 * JavaScript literal.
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
 * All state is per instance; init resets the derived flags and AnalyseData rebuilds the lists, so
 * each createChartJS call recomputes everything from the current attributes.
 */
public class LineChart {

	private String id;
	private String xcol;
	private String ycol;
	private String scol;
	private String height;
	private String width;
	private String title;
	private String formatCol;
	private String unitCol;
	/**
	 * A JavaScript statement pasted verbatim into the point click handler, where xvalue, yvalue
	 * and svalue are in scope.
	 */
	private String action;
	/**
	 * A comma list inserted verbatim between the brackets of a JavaScript array literal.
	 */
	private String margin;
	private boolean showBorder = false;
	private String borderStyle;
	/**
	 * "normal" emits category labels and index-based points, and "datetime" emits Date.UTC points;
	 * any other value produces neither categories nor point data.
	 */
	private String xAxisType;
	private boolean showLegend;
	private String legendLayout;
	/**
	 * Raw key/value text written directly inside the legend style object.
	 */
	private String legendPosition;
	private String legendBgColor;
	private boolean markerEnabled = true;
	private boolean multiAxis = false;
	private String xAxisLabelsRotation;
	/**
	 * Used unquoted as the plotOptions key when action is set, and quoted as each series type.
	 */
	private String lineShape;
	/**
	 * Distinct x values in first-seen order; on a normal axis a point's position in this list is
	 * its x coordinate.
	 */
	private List<Object> xcolList;
	/**
	 * One map per distinct series value, with keys scolValue, unitValue and formatValue taken from
	 * the first row of that series.
	 */
	private List<Map<String, String>> dataInfoList;
	/**
	 * Raw rows; each element is cast to Map, and its ycol value is cast to BigDecimal when the
	 * series points are built.
	 */
	private List dataList;
	
	private boolean yAxisIsPercentage;
	/**
	 * Either empty, "year", "month" or "day"; it is derived from the x values only when xAxisType
	 * is "datetime".
	 */
	private String datetimeType;
	private PageContext page;
	
	public LineChart(PageContext page,String id, List data, String xcol, String ycol, String scol,
			String height, String width, String title, String formatCol,
			String unitCol, String action, String margin, boolean showBorder,
			String xAxisType, boolean showLegend, String legendLayout, 
			String legendPosition,String legendBgColor, boolean markerEnabled, 
			boolean multiAxis, String xAxisLabelsRotation, String lineShape)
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
		this.action =action;
		this.margin = margin;
		this.showBorder = showBorder;
		this.xAxisType = xAxisType;
		this.showLegend = showLegend;
		this.legendLayout = legendLayout;
		this.legendPosition = legendPosition;
		this.legendBgColor = legendBgColor;
		this.markerEnabled = markerEnabled;
		this.multiAxis = multiAxis;
		this.xAxisLabelsRotation = xAxisLabelsRotation;
		this.lineShape = lineShape;
	}

	/**
	 * Replaces blank attributes with defaults. It must run before AnalyseData, which calls
	 * xAxisType.equals and would fail on a null value.
	 */
	private void init()
	{
		if(title == null || title.equals("")) {
			title = "";
		}
		if(width == null || width.equals("")) {
			width = "800";
		}
		if(height == null || height.equals("")) {
			height = "400";
		}
		if(margin == null || margin.equals("")) {
			// With multiAxis the 150-pixel right margin leaves room for the two opposite-side
			// axes, the second of which is offset by 75.
			margin = multiAxis ? "50, 150, 35, 70" : "40, 20, 40, 70";
		}
		if(showBorder) {
			borderStyle = "border: solid 1px;border-color:#c5c5c5;";
		}else{
			borderStyle = "";
		}
		if(xAxisType == null || xAxisType.equals("")){
			xAxisType = "normal";
		}
		if(legendLayout == null || legendLayout.equals("")){
			legendLayout = "vertical";
		}
		if(legendPosition == null || legendPosition.equals("")){
			legendPosition = "left: '100px',bottom: 'auto',right: 'auto',top: '15px' ";
		}
		// Turning null into "" makes the emitted backgroundColor '' instead of the text 'null'
		// that string concatenation would produce.
		if(legendBgColor == null || legendBgColor.equals("")){
			legendBgColor = "";
		}
		
		// AnalyseData only ever sets these two to true or to a granularity, so they are cleared
		// here to keep a second call from inheriting the first call's results.
		yAxisIsPercentage = false;
		datetimeType = "";
	}
	@SuppressWarnings("unchecked")
	public int createChartJS() throws JspException 
	{
		init();
		// With no rows nothing at all is written, not even the container div.
		if(dataList == null || dataList.size() == 0) {
			return Tag.EVAL_PAGE;
		}
		
		// Must come before the buffer is built, because xcolList, dataInfoList, yAxisIsPercentage
		// and datetimeType are all read below.
		AnalyseData(dataList, xcol, ycol, scol, unitCol, formatCol);
		
		
		// width and height are treated as pixel counts; the defaults give "width: 800px; height:
		// 400px".
		String style = "width: "+ width + "px; height: " + height + "px; margin: 0 auto;"+borderStyle+" ";
		StringBuffer sb = new StringBuffer();
		
		sb.append(" <div id=\""+id +"\" style=\" "+ style +" \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");
			
		sb.append(" \t\tchart: {\t\t   \r\n");
		sb.append(" \t\t\trenderTo: '"+ id +"',\t   \r\n");
		sb.append(" \t\t\tmargin: ["+margin+"],    \r\n");
		sb.append(" \t\t\tzoomType: 'xy'\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		
		sb.append(" \r\n ");
		sb.append(" \t\ttitle: {\t   \r\n");
		sb.append(" \t\t\ttext: '"+ jsString(title) +"',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '10px 0 0 0'    \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");
		
		sb.append(" \r\n ");
		sb.append("\t\t\txAxis: [{\t   \r\n");
		if(xAxisType.equals("normal")){
			sb.append("\t\t\t\tcategories: [ \t   \r\n");
			sb.append( setXcolDesc( xcolList ) +" \r\n");
			sb.append("\t\t\t\t]\t   \r\n");	
		}else if (xAxisType.equals("datetime")){
			sb.append("\t\t\t\ttype: 'datetime'\t   \r\n");
		}
		// Any value other than the exact string "0" adds a labels block with the value as a bare
		// number; the leading comma continues the axis object after categories or type.
		if( !"0".equals(xAxisLabelsRotation) ){
			sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n"+
					  "\t\t\t\trotation: "+xAxisLabelsRotation+","+"\t\t \r\n"+
					  "\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n"+
					  "\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n"+
					  "\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n"+
					  "\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n"+
					  "\t\t\t\t}\t\r\n"+
					  "\t\t\t}\t\t\r\n");
		}
		sb.append("\t\t\t}],\t   \r\n");
			
		sb.append(" \r\n ");
		sb.append("\t\t\tyAxis: [{ \t   \r\n");
		sb.append("\t\t\t\tlabels: {\t   \r\n");
		sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
		// The browser-side formatter multiplies by 100 and keeps two fewer decimals than the raw
		// value has: 0.125 has 3 decimals, keeps 1, and shows "12.5%", while 0.5 keeps max(1-2, 0)
		// = 0 and shows "50%".
		if(yAxisIsPercentage)
		{
			sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
			sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
			sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
			sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
			sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
			sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
			sb.append("\t\t\t\t\t\t\t   \r\n");
			sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");
		}else{
			sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
		}
		sb.append("\t\t\t\t\t},\t   \r\n");
		sb.append("\t\t\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t\t\tcolor: '" + (multiAxis ? "#4572A7" : "") + "'   \r\n");
		sb.append("\t\t\t\t\t}\t   \r\n");
		sb.append("\t\t\t\t},\t   \r\n");
		sb.append("\t\t\t\ttitle: {\t   \r\n");
		sb.append("\t\t\t\t\ttext: ''   \r\n");
		sb.append("\t\t\t    }\t   \r\n");
		sb.append("\t\t\t} \t   \r\n");
		
		// Adds two opposite-side axes; setSeriesDesc binds the second series to axis 1 and every
		// later series to axis 2, and the axis colors are fixed per index.
		if(multiAxis)
		{
			sb.append(" \r\n ");
			sb.append("\t\t  ,\t{    \r\n");
			sb.append("\t\t\tlabels: {\t   \r\n");
			sb.append("\t\t\t\tformatter: function() {\t   \r\n");
			if(yAxisIsPercentage)
			{
				sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
				sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
				sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
				sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
				sb.append("\t\t\t\t\t\t\t   \r\n");
				sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");
			}else{
				sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
			}			
			sb.append("\t\t\t\t},\t   \r\n");
			sb.append("\t\t\t\tstyle: {\t   \r\n");
			sb.append("\t\t\t\t\tcolor: '#AA4643'\t   \r\n");
			sb.append("\t\t\t\t}\t   \t\t\t\r\n");
			sb.append("\t\t\t  },\t   \t\t\t\r\n");
			sb.append("\t\t\t  title: {\t   \t\t\r\n");
			sb.append("\t\t\t\t  text: ''\t    \r\n");
			sb.append("\t\t\t  },\t   \t\t\t\r\n");
			sb.append("\t\t\t  opposite: true\t   \r\n");
			sb.append("\t\t\t}, \t   \r\n"); 
			
			sb.append(" \r\n ");
			sb.append("\t\t\t{    \r\n");
			sb.append("\t\t\tlabels: {\t   \r\n");
			sb.append("\t\t\t\tformatter: function() {\t   \r\n");
			if(yAxisIsPercentage)
			{
				sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
				sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
				sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
				sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
				sb.append("\t\t\t\t\t\t\t   \r\n");
				sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");
			}else{
				sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");
			}			
			sb.append("\t\t\t\t},\t   \r\n");
			sb.append("\t\t\t\tstyle: {\t   \r\n");
			sb.append("\t\t\t\t\tcolor: '#89A54E'\t   \r\n");
			sb.append("\t\t\t\t}\t   \t\t\r\n");
			sb.append("\t\t\t},\t   \t\t\t\r\n");
			sb.append("\t\t\ttitle: {\t   \t\r\n");
			sb.append("\t\t\t\ttext: ''\t   \r\n");
			sb.append("\t\t\t},\t   \r\n");
			sb.append("\t\t\topposite: true,\t   \r\n");
			sb.append("\t\t\toffset: 75\t   \t\r\n");
			sb.append("\t\t }\t   \r\n");    
		}		
		sb.append("\t\t],\t   \r\n");
			
		sb.append(" \r\n ");
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		// The unit lookup is an object literal keyed by series name, built by setUnitDesc, so its
		// keys must be escaped exactly like the series names.
		sb.append("\t\t\t\tvar unit = {\t   \r\n");
		sb.append(setUnitDesc( dataInfoList ));
		sb.append("\t\t\t\t}[this.series.name];\t   \r\n");
		sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
		sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t\t\t\t\r\n");
		// For a '%' unit the value is scaled the same way as the axis labels: y = 0.0375 has 4
		// decimals, keeps 2, and shows "3.75%"; the unit text itself is then left off.
		sb.append("\t\t\t\tif(unit == '%')\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t\r\n");
		sb.append("\t\t\t\telse\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t\t\r\n");
	    // A datetime axis whose x values matched none of the three lengths leaves datetimeType
	    // empty, so the tooltip falls back to the raw this.x timestamp.
	    if(datetimeType != null && !datetimeType.equals(""))
		{		
	    	if(datetimeType.equals("year")){
	    		sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
	    	}else if(datetimeType.equals("month")){
	    		sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n', this.x);\t\r\n");
	       	}else if(datetimeType.equals("day")){
	       		sb.append("\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);\t\r\n");
		   	}
		}else{
			sb.append("\t\t\tvar xvalue = this.x;\t\r\n");
		}   
	    sb.append(" \r\n ");
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t   \r\n");
		sb.append("\t\t\t\t\txvalue +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);\t   \r\n");
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \r\n");
		
		sb.append(" \r\n ");
		sb.append("\t\tplotOptions: "+"{"+"  \t   \r\n");
		// The click handler is only emitted when an action is given, and it is keyed by lineShape,
		// so it only applies to series of that type.
		if(action != null && !action.equals(""))
		{ 
			sb.append("\t\t\t" + lineShape + ": {\t   \r\n");
			sb.append("\t\t\t\tcursor: 'pointer',\t   \r\n");
			sb.append("\t\t\t\tpoint: {\t   \r\n");
			sb.append("\t\t\t\t\tevents: {\t   \r\n");
			sb.append("\t\t\t\t\t\tclick: function() {\t   \r\n");
			sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t   \r\n");
			sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t   \r\n");
		    if(datetimeType != null && !datetimeType.equals(""))
			{		
		    	if(datetimeType.equals("year")){
		    		sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y', this.x);\t\r\n");
		    	}else if(datetimeType.equals("month")){
		    		sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n', this.x);\t\r\n");
		       	}else if(datetimeType.equals("day")){
		       		sb.append("\t\t\t\t\t\tvar xvalue = Highcharts.dateFormat('%Y-%n-%e', this.x);\t\r\n");
			   	}
			}else{
				// On a category axis this.x is an index, so the label is read back from the
				// categories array.
				sb.append("\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
			}
			sb.append("\t\t\t\t\t\t\t" + action + " ;  \r\n");
			sb.append(" \r\n ");
			sb.append("\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t},\t   \r\n");
		}
			// Marker defaults for every series; the hover radius below grows from 4 to 5 only when
			// markers are shown.
			sb.append("\t\t\t\tseries: {   \r\n");
			sb.append("\t\t\t\t\tmarker: {\t\t\t   \r\n");
			sb.append("\t\t\t\t\t\tenabled: "+ markerEnabled +",  \r\n"); 
			sb.append("\t\t\t\t\t\tlineWidth: 0,\t   \r\n");
			sb.append("\t\t\t\t\t\tradius: 4,\t   \r\n");
			sb.append("\t\t\t\t\t\tlineColor: '#FFFFFF',\t   \r\n");
			sb.append("\t\t\t\t\t\tfillColor: 'auto'\t   \r\n");
			sb.append("\t\t\t\t\t},\t\t   \r\n");
			sb.append("\t\t\t\t\tstates: { \t\t   \r\n");
			sb.append("\t\t\t\t\t\thover: {\t\t   \r\n");
			sb.append("\t\t\t\t\t\t\tmarker: {\t   \r\n");
			sb.append("\t\t\t\t\t\t\t\tenabled: true,   \r\n");
			sb.append("\t\t\t\t\t\t\t\tsymbol: 'auto',   \r\n");
			sb.append("\t\t\t\t\t\t\t\tradius: " + (markerEnabled ? 5 : 4) +",   \r\n");
			sb.append("\t\t\t\t\t\t\t\tlineWidth: 1   \r\n"); 
			sb.append("\t\t\t\t\t\t\t}   \r\n"); 
			sb.append("\t\t\t\t\t\t}\t   \r\n");
			sb.append("\t\t\t\t\t}\t\t   \r\n");
			sb.append("\t\t\t\t}\t\t\t   \r\n"); 
		sb.append("\t\t},\t   \r\n");
			
		sb.append(" \r\n ");
		sb.append("\t\tlegend: {\t   \r\n");
		sb.append("\t\t\tenabled: "+ showLegend +",\t   \r\n");
		sb.append("\t\t\tlayout: '"+ legendLayout +"',\t   \r\n");
		sb.append("\t\t\tstyle: {\t   \r\n");
		sb.append("\t\t\t\t"+ legendPosition + "\t   \r\n");
		sb.append("\t\t\t},\t   \r\n");
		sb.append("\t\t\tbackgroundColor: '"+ legendBgColor +"'\t   \r\n");
		sb.append("\t\t},\t   \r\n");
			
		sb.append(" \r\n ");
		sb.append("\t\tseries: [\t\t   \r\n");
		sb.append( setSeriesDesc( dataList, dataInfoList , xcol, ycol, scol, xAxisType, datetimeType, multiAxis ) + "\r\n");
		sb.append("\t\t]\t   \r\n");
		sb.append("\t});\t   \r\n");
		sb.append(" \r\n ");
		sb.append("});\t   \r\n");
		sb.append("</script>");
		// The whole script is emitted in one write once the buffer is complete.
		ChartUtils.println(page, sb.toString());
		
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * Walks the rows once. The scol, unit and format values must be Strings or the casts throw.
	 * Distinctness is tested with List.contains, so a null x or series value is kept as its own
	 * entry, and only the first row of each series supplies its unit and format.
	 */
	@SuppressWarnings("unchecked")
	private void AnalyseData(List<Map> list, String xcol, String ycol, String scol, String unitCol, String formatCol)
	{
		xcolList = new LinkedList<Object>();
		dataInfoList = new LinkedList<Map<String, String>>();	
		List<String> scolList = new LinkedList<String>();		
		
		for(Map<String, Object> map : list)
		{
			Object xcolValue = map.get(xcol);
			String scolValue = (String) map.get(scol);
			String unitValue = (String) map.get(unitCol);
			String formatValue = (String) map.get(formatCol);
			
			if(!xcolList.contains(xcolValue))	
				xcolList.add(xcolValue);	
			
			if(!scolList.contains(scolValue))
			{
				scolList.add(scolValue);
				Map<String,String> mapTemp = new HashMap<String, String>();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);
				dataInfoList.add(mapTemp);
		    }
			
			// A single row whose format contains '%' switches every y axis to percentage labels.
			if(!yAxisIsPercentage && formatValue != null && formatValue.contains("%"))
			{
				yAxisIsPercentage = true;
			}			
			// the length of the x value tells the date granularity: yyyy, yyyyMM or yyyyMMdd
			if(xAxisType.equals("datetime") && (datetimeType == null || datetimeType.equals("")))
			{
				// A four-character value gives year, six gives month and eight gives day; any
				// other length leaves the type empty and the next row is tried, and once set the
				// type is not checked against later rows.
				String str = ChartUtils.getStringObject(xcolValue);
				if(str.length()==4){
					datetimeType = "year";
				}		
				if(str.length()==6){
					datetimeType = "month";
				}
				if(str.length()==8){
					datetimeType = "day";
				}
			}
		}	
	}
	/**
	 * For each series in dataInfoList order, derives a number pattern, collects that series' rows
	 * from dataList in row order and renders them as a Highcharts series object. Colors cycle
	 * through ColorVO by series index.
	 */
	private String setSeriesDesc( List dataList, List dataInfoList, String xcol, String ycol, String scol, String xAxisType, String datetimeType, boolean multiAxis )
	{
		String seriesString = "";
		ColorVO[] colors=ColorVO.values();
		
		for(int i=0; i<dataInfoList.size(); i++)
		{
			Map map = (Map) dataInfoList.get(i);
			String scolValue = (String) map.get("scolValue");
			String formatValue = (String) map.get("formatValue");
			StringBuffer ycolDataStr = new StringBuffer();		
			
			if(formatValue!=null && !formatValue.equals(""))
			{
				// The pattern keeps only the text after the last comma and the digits after its
				// dot: "#,##0.00" becomes "##0.00", "0%" becomes "##0.%", and "0.0%" becomes
				// "##0.0%".
				String[] tempArr = formatValue.split(",");
				int len = tempArr.length;
				
				formatValue = tempArr[len-1];
				formatValue = formatValue.replace(".", "/");
				String[] tempArr2 = formatValue.split("/");
				formatValue = tempArr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : ("##0."+tempArr2[1]);
			}else{
				formatValue =  "###";
			}
			
			if(formatValue.contains("%"))
			{
				// Percent patterns swap the '%' for two more fractional digits, so "##0.%" becomes
				// "##0.00" and "##0.0%" becomes "##0.000". This keeps enough precision in the raw
				// fraction for the browser to show after multiplying by 100.
				formatValue = formatValue.substring(0, formatValue.length()-1) + "00";	
			}
			
			
			for(int j=0; j<dataList.size(); j++)
			{
				Map mapTemp = (Map) dataList.get(j);
				String scolValueTemp = (String) mapTemp.get(scol);
				BigDecimal ycolValueTemp=null;
				if(Objects.equals(scolValue, scolValueTemp))
				{
					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
					
					if(xAxisType.equals("normal"))
					{
						// Each point is rendered as [category index, formatted value]; for
						// example, the third distinct x value gives [2, value].
						ycolDataStr.append("[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],");	
					}
					else if(xAxisType.equals("datetime"))
					{
						String year = "";
						String month = "";
						String day = "";
						Object xcolValueTemp = mapTemp.get(xcol);
						if(datetimeType.equals("year")){
							ycolDataStr.append("["+"Date.UTC("+ xcolValueTemp + "), " + ChartUtils.NumFormat(ycolValueTemp, formatValue) +"]" + "," );
						}
						else if(datetimeType.equals("month")){
							year = xcolValueTemp.toString().substring(0, 4);
							month = xcolValueTemp.toString().substring(4, 6);
							// JavaScript Date.UTC months count from zero, so a month part of "03"
							// becomes 2.
							ycolDataStr.append("["+"Date.UTC("+ year + ", " + (Integer.parseInt(month)-1) + "), " + ChartUtils.NumFormat(ycolValueTemp, formatValue) +"]" + "," );
						}
						else if(datetimeType.equals("day")){
							year = xcolValueTemp.toString().substring(0, 4);
							month = xcolValueTemp.toString().substring(4, 6);
							day = xcolValueTemp.toString().substring(6, 8);
							ycolDataStr.append("["+"Date.UTC("+ year + ", " + (Integer.parseInt(month)-1) + ", " + day + "), " + ChartUtils.NumFormat(ycolValueTemp, formatValue) +"]" + "," );
						}
						else{
							// An unrecognised granularity writes the error message to the page and
							// stops collecting points for this series.
							try {
								ChartUtils.println(page, "图形xcol属性值的格式必须符合：yyyy、yyyyMM或yyyyMMdd");
								break;
							} catch (JspException e) {								
								e.printStackTrace();
							}
						}							
						// Points are separated by line breaks except after the final row of
						// dataList, whichever series that row belongs to.
						if( j != (dataList.size()-1) ) ycolDataStr.append("\r\n");
						
					}
				}
			}
			// Removes the comma after the last point; any line break that follows it stays.
			if(ycolDataStr.lastIndexOf(",") >= 0)
				ycolDataStr.deleteCharAt(ycolDataStr.lastIndexOf(","));
			
			seriesString += "{    \t\t\t\t\t\t "+ "\r\n  " +
				  "\tname: '" + jsString(scolValue) + "',     \r\n " +
				  "\t\ttype: '"+ lineShape +"',\t   \t\t\t "+ "\r\n" + 
			      "\t\tcolor: '" + colors[i % colors.length] +"',    \r\n ";
			// Series 0 keeps the default axis, series 1 uses axis 1, and all later series share
			// axis 2.
			if(multiAxis)
			{
				if(i == 0){
				}else if(i == 1){
				    seriesString += "\tyAxis: 1,\t   \r\n";
				}else{
				    seriesString += "\tyAxis: 2,\t   \r\n";
				}
			}			
			seriesString += "\t data: [" + ycolDataStr + "] \t " + "\r\n " +
				"\t}   \t\t\t\t\t\t\t     " + "\r\n " ;
			
			// Series objects are joined by commas, with none after the last.
			if(i != (dataInfoList.size()-1))
				seriesString +=",";
			
		}
		
		return seriesString;
	}
	
	/**
	 * Produces the quoted, escaped, comma-separated category list and adds a line break after
	 * every tenth item: at i = 9, t = 10, so the break follows the tenth label. A null value is
	 * rendered as 'null'.
	 */
	private String setXcolDesc(List<Object> xcolLst)
	{
		String xcolDesc = "";
		int size = xcolLst.size();
		for(int i=0; i<xcolLst.size(); i++)
		{
			xcolDesc += "'" + jsString(xcolLst.get(i)) + "'";
			if( i != (size-1) )
			{
				xcolDesc += ",";
			}				
			int t = i+1;
			if( t%10 == 0 )
				xcolDesc += "\r\n";
		}
		return xcolDesc;
	}
	/**
	 * Emits one "'series' : 'unit'" entry per series for the tooltip's unit object, using '' when
	 * the unit is null. dataInfoList already holds each series once, so the keys do not repeat.
	 */
	private String setUnitDesc(List<Map<String, String>> dataInfoList)
	{
		String legendDesc = "";
		int size = dataInfoList.size();
		
		for(int i=0; i<dataInfoList.size(); i++)
		{
			Map map = dataInfoList.get(i);
			String unit = (String) (map.get("unitValue") == null ? "" : map.get("unitValue"));
			
			legendDesc += "'" + jsString(map.get("scolValue")) + "' : '" + jsString(unit) + "'";
			if( i != (size-1) )
			{
				legendDesc += ",";
			}				
			legendDesc += "\r\n";
		}	
		return legendDesc;
	}
	
	/**
	 * Escapes a value for a single-quoted JavaScript literal inside an HTML script block. Quotes
	 * and backslashes are escaped, and <, > and & become hex escapes so the text cannot close the
	 * script element. A null value becomes "null".
	 */
	private static String jsString(Object value)
	{
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '<': out.append("\\x3c"); break;
			case '>': out.append("\\x3e"); break;
			case '&': out.append("\\x26"); break;
			default:
				if(c < 0x20 || c == 0x2028 || c == 0x2029)
					out.append(String.format("\\x%02x", (int) c).length() == 4 && c < 0x100 ? String.format("\\x%02x", (int) c) : String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		return out.toString();
	}
}
