/*
 * Renders a Highcharts column chart into a JSP page as a div and an inline script built from a
 * list of row maps. The constructor only stores settings. createChartJS applies defaults in init
 * and stops early when there is no data. It then calls AnalyseData, which fills the shared
 * xcolList and dataInfoList fields and may set yAxisIsPercentage. setSeriesDesc, setXcolDesc and
 * setUnitDesc read that shared state to build the series, category and unit-lookup fragments, so
 * AnalyseData must run before them. The fragments become one Highcharts.Chart config, created
 * inside a jQuery document-ready handler and passed to ChartUtils.println with the page context.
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
 * 柱图
 */
public class ColumnChart {
	
	/**
	 * div的ID
	 */	
	private String id;
	
	/**
	 * X轴数据源字段名
	 */
	private String xcol;
	
	/**
	 * Y轴数据源字段名
	 */
	private String ycol;
	
	/**
	 * series数据源字段名
	 */
	private String scol;
	
	/**
	 * div的高度
	 */	
	private String height;
	
	/**
	 * div的宽度
	 */	
	private String width;
	
	/**
	 * chart的标题
	 */		
	private String title;
	
	/**
	 * 数据格式化字段名
	 */		
	private String formatCol;
	
	/**
	 * 数据单位字段名
	 */		
	private String unitCol;	
	
	/**
	 * 单击事件处理的JavaScript函数名等
	 */		
	private String action;
	
	/**
	 * 四边边距，分别为上右下左,逗号分隔，比如："30,20,40,70"
	 */		
	private String margin;
	
	/**
	 * 是否显示边框，默认值：false
	 */	
	private boolean showBorder = false;	
	
	/**
	 * 控制是否显示边框的前述的静态CSS
	 */	
	private String borderStyle;	
	
	/**
	 * 是否显示图例，默认：true
	 */	
	private boolean showLegend = true;	
	
	/**
	 * 图例的布局方式，可选项："vertical"(垂直)、"horizontal"(水平)
	 */		
	private String legendLayout;
	
	/**
	 * 图例的位置，css 的方式，如 left 10px,bottom 35px,right ..px ,top ..px
	 */		
	private String legendPosition;
	
	/**
	 * 图例的背景色，rgb 的值如：#FF0000,rgba 的值如：rgba(255,255,255,.5)
	 */		
	private String legendBgColor;	
	
	/**
	 * Y轴上左右显示2个坐标轴，默认：false
	 */	
	private boolean multiAxis = false;
	
	/**
	 * X轴标签文字倾斜角度，为"0"时不输出标签设置
	 */	
	private String xAxisLabelsRotation;	
	
	/**
	 * X轴类别数据集，包括所有出现在图形中的X轴刻度名称
	 */	
	private List<Object> xcolList;	
	
	/**
	 * Series分类、以及相应的单位、及格式化字段集合
	 */	
	private List<Map<String,String>> dataInfoList;

	/**
	 * 数据集
	 */	
	private List dataList;	
	
	/**
	 * Y轴坐标是否为任意百分比显示
	 */	
	private boolean yAxisIsPercentage;
	
	/**
	 * PageContext引用，主要用于生成相应的html
	 */	
	private PageContext page;
	
	/**
	 * 构造函数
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
	 * @param multiAxis
	 * @param xAxisLabelsRotation
	 */
	public ColumnChart(PageContext page,String id,List data,
							String xcol,String ycol,String scol,
							String height,String width,
							String title,
							String formatCol,String unitCol,
							String action,
							String margin,
							boolean showBorder,
							boolean showLegend,
							String legendLayout,
							String legendPosition,
							String legendBgColor,
							boolean multiAxis,
							String xAxisLabelsRotation) {
		
		// Arguments are stored as given, nulls included; init fills in defaults only when
		// createChartJS runs.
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
		this.multiAxis = multiAxis;
		this.xAxisLabelsRotation = xAxisLabelsRotation;
	}
	
	/**
	 * 变量的初始化
	 */
	 private void init(){
		// Each blank or null setting is replaced by a default here, so the string concatenations
		// in createChartJS never pick up a literal "null" for these fields.
		if(title == null || title.equals(""))
			title = "";
		if(width == null || width.equals("")) 
			width = "800";
		if(height == null || height.equals("")) 
			height = "400";
		// Margins are top, right, bottom, left; with multiAxis the right margin is 70 instead of
		// 20, leaving room for the second y axis drawn on the opposite side.
		if(margin == null || margin.equals("")) 
			margin = multiAxis ? "30,70,40,70" : "30,20,40,70";
		
		// The border CSS is appended to the div's inline style; when showBorder is false, an empty
		// string adds nothing.
		if(showBorder)
			borderStyle = "border: solid 1px;border-color:#c5c5c5;"; 
		else 
			borderStyle = "";
		
		if(legendLayout == null || legendLayout.equals("")) 
			legendLayout = "vertical";
		
		// The position is a JavaScript object-literal fragment inserted verbatim inside
		// legend.style, so a caller-supplied value must use the same key: 'value' form.
		if(legendPosition == null || legendPosition.equals("")) 
			legendPosition = "left: '100px',bottom: 'auto',right: 'auto',top: '25px' ";
		
		if(legendBgColor == null || legendBgColor.equals("")) 
			legendBgColor = "";
		
		// Reset before AnalyseData runs, because AnalyseData only ever switches the flag to true.
		yAxisIsPercentage = false;
	}
	
	/**
	 * 输出HTML文本
	 * @return
	 * @throws JspException
	 */
	public int createChartJS() throws JspException {

		//变量初始化
		init();
		
		// With null or empty data, nothing at all is written, and the tag still tells the
		// container to evaluate the rest of the page.
		if(dataList == null || dataList.size() == 0) 
			return Tag.EVAL_PAGE;		

		//数据处理与分析
		AnalyseData(dataList,xcol,ycol,scol,unitCol,formatCol);	
		
		//设置series的描述
		String seriesString = setSeriesDesc(dataList,dataInfoList,xcol,ycol,scol,multiAxis);	
		
		//div的样式代码
		String style = "width: " + width + "px; height: " + height + "px; margin: 0 auto;" + borderStyle + " ";
	
		StringBuffer sb = new StringBuffer();
		
		// The id is used both as the div id and as renderTo, so it must be unique within the page.
		sb.append(" <div id=\"" + this.id + "\" style=\" " + style + " \"></div>&nbsp;   \r\n");
		sb.append(" <script type=\"text/javascript\"> \t\r\n");
		sb.append(" var chart;  \t\r\n");
		sb.append(" jQuery(document).ready(function() { \t   \r\n");
		sb.append(" \tchart = new Highcharts.Chart({ \t   \r\n");		
		sb.append(" \t\tchart: {\t\t   \r\n");		
		sb.append(" \t\t\trenderTo: '" + this.id + "',\t   \t  \r\n");		
		sb.append("\t\t\t\tdefaultSeriesType: 'column',  \r\n");	
		sb.append(" \t\t\tmargin: [" + this.margin + "]      \r\n");	
		sb.append(" \t\t},\t   \r\n");
		sb.append(" \r\n ");
		
		sb.append(" \t\ttitle: {\t   \r\n");		
		// The title sits inside single quotes in the script, so it goes through escapeJs.
		sb.append(" \t\t\ttext: '" + ChartUtils.escapeJs(title) + "',\t   \r\n");
		sb.append(" \t\t\tstyle: {\t   \r\n");
		sb.append(" \t\t\t\tmargin: '5px 0 0 0'    \r\n");
		sb.append(" \t\t\t}\t   \r\n");
		sb.append(" \t\t},\t   \r\n");	
		sb.append(" \r\n ");
		
		//xAxis
		sb.append("\t\t\txAxis: [{\t   \r\n");
		sb.append("\t\t\t\tcategories: [ \t   \r\n");
		// Categories appear in the order the x values were first seen; each series point refers to
		// a category by its index in this list.
		sb.append(setXcolDesc(xcolList) + "\t\r\n");	
		sb.append(" \t\t\t]\t\t\r\n");
		
		// Only the exact string "0" suppresses the labels block; any other value, null included,
		// is written as the rotation.
		if (!"0".equals(xAxisLabelsRotation)) {
			sb.append("\t\t\t,labels: { \t\t\t\t\t\t\t\t\t\t \r\n"); 
			sb.append("\t\t\t\trotation: " + xAxisLabelsRotation + ",\t\t \r\n");			 
			sb.append("\t\t\t\talign: 'right',\t\t\t\t\t\t\t\t \r\n");			 
			sb.append("\t\t\t\tstyle: {\t\t\t\t\t\t\t\t\t \r\n");			 	 			 
			sb.append("\t\t\t\t\tcolor: '#3E576F',\t\t\t\t\t\t \r\n");			 			 
			sb.append("\t\t\t\t\tfont: 'bold 12px Verdana, sans-serif'\t \r\n");			 
			sb.append("\t\t\t\t}\t\r\n");
			sb.append("\t\t\t}\t\t\r\n");
		}
		
		sb.append("\t\t\t}],\t   \r\n");

		
		
		sb.append(" \r\n ");		
		
		//yAxis
		sb.append("\t\t\tyAxis: [{ \t   \r\n");
		sb.append("\t\t\t\tlabels: {\t   \r\n");
		sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
		// The percentage formatter scales by 100 and drops two decimals. For example, 0.125 has 3
		// decimals, which becomes 1, giving "12.5%"; 0.5 gives 1 - 2 = -1, clamped to 0, giving
		// "50%".
		if(yAxisIsPercentage){
			//纵坐标标签是一种百分比
			sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
			sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
			sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
			sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
			sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
			sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
			sb.append("\t\t\t\t\t\t\t   \r\n");
			sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");			
		}
		else{
			//纵坐标标签不是百分比
			sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");			
		}
		sb.append("\t\t\t\t\t},\t   \r\n");
		sb.append("\t\t    \t   style: {\t\t\t\t\r\n");
		// The first axis gets a label color only when a second axis exists; otherwise the color is
		// an empty string.
		sb.append("\t\t    \t   \t  color: '" + (multiAxis?"#4572A7":"") + "'\t\r\n");
		sb.append("\t\t    \t   }\t\t\t\t\t\r\n");
		sb.append("\t\t\t\t},\t   \r\n");		
		sb.append("\t\t\t\ttitle: {\t   \r\n");		
		sb.append("\t\t\t\t\ttext: ''\t   \r\n");
		sb.append("\t\t\t\t},\t   \r\n");
		sb.append("\t\t  \t\tplotLines: [{\t   \r\n");				
		sb.append("\t\t\t\t\tvalue: 0,\t\t\r\n");					
		sb.append("\t\t\t\t\twidth: 1,\t\t\r\n");					
		sb.append("\t\t\t\t\tcolor: '#808080'\t\r\n");					
		sb.append("\t\t\t\t}]\t\t\t\t\t\r\n");
		sb.append("\t\t    }\t   \r\n");			
		
		//YAxis2，仅支持2个纵坐标轴
		if(multiAxis){
			sb.append("\t\t   , {\t   \r\n");
			sb.append("\t\t\t\tlabels: {\t   \r\n");
			sb.append("\t\t\t\t\tformatter: function() {\t   \r\n");
			if(yAxisIsPercentage){
				//纵坐标标签是一种百分比
				sb.append("\t\t\t\t\t\tvar yvalue = this.value + '';\t   \r\n");
				sb.append("\t\t\t\t\t\tvar yArray = yvalue.split('.');\t   \r\n");
				sb.append("\t\t\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals - 2;\t   \r\n");
				sb.append("\t\t\t\t\t\tdecimals = decimals <= 0 ? 0 : decimals;\t   \r\n");
				sb.append("\t\t\t\t\t\tyvalue = Highcharts.numberFormat(yvalue * 100, decimals) + '%';\t   \r\n");
				sb.append("\t\t\t\t\t\t\t   \r\n");
				sb.append("\t\t\t\t\t\treturn yvalue;\t   \r\n");			
		    }
			else{
				//纵坐标标签不是百分比
				sb.append("\t\t\t\t\t\treturn this.value;\t   \r\n");			
			}	
			sb.append("\t\t\t\t\t},\t   \t\t\t\t\r\n");	
			sb.append("\t\t    \t   style: {\t\t\t\t\r\n");
			sb.append("\t\t    \t   \t  color: '#AA4643'\t\r\n");
			sb.append("\t\t    \t   }\t\t\t\t\t\r\n");
			sb.append("\t\t\t\t},\t   \t\t\t\t\t\r\n");	
			sb.append("\t\t\t\ttitle: {\t   \t\t\t\r\n");		
			sb.append("\t\t\t\t\ttext: ''\t   \t\t\r\n");
			sb.append("\t\t\t\t},\t   \t\t\t\t\t\r\n");									
			sb.append("\t\t    \topposite: true   \t\t\r\n");
			sb.append("\t\t    \t   \r\n");
			sb.append("\t\t    }\t   \r\n");						
		}				
		
		sb.append("\t\t  ],\t   \r\n");
		sb.append(" \r\n ");		
		
		//tooltip
		sb.append("\t\ttooltip: {\t   \r\n");
		sb.append("\t\t\tformatter: function() {\t   \r\n");
		sb.append("\t\t\t\tvar unit = {\t   \r\n");
		// The unit lookup is an object literal keyed by series name, which the tooltip indexes
		// with this.series.name.
		sb.append(setUnitDesc(dataInfoList) + "\t\r\n");	
		sb.append("\t\t\t\t}[this.series.name];\t   \r\n");		
		
		sb.append("\t\t\t\tvar yvalue = this.y + '';\t\t\t\r\n");
		sb.append("\t\t\t\tvar yArray = yvalue.split('.');\t\t\r\n");
		sb.append("\t\t\t\tvar decimals = yArray.length >= 2 ? yArray[1].length : 0;\t\t\r\n");
		// When the unit is '%', y is shown times 100 with two fewer decimals (0.0345 becomes
		// "3.45%"), and the unit suffix is omitted because '%' is already appended. Otherwise y
		// keeps as many decimals as its string form has.
		sb.append("\t\t\t\tif(unit == '%')\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y * 100, Math.max(decimals - 2, 0)) + '%';\t\r\n");	
		sb.append("\t\t\t\telse\t\r\n");
		sb.append("\t\t\t\t\tyvalue = Highcharts.numberFormat(this.y, decimals);\t\t\t\t\t\r\n");			
		sb.append("\t\t\t\t\t\r\n");	
		
		//提示框内容：系列名、X值、格式化后的Y值及单位
		sb.append("\t\t\t\treturn '<b>'+ this.series.name +'</b><br/>'+\t\r\n "); 
		sb.append("\t\t\t\t\t\tthis.x  +': '+ yvalue + ' ' + (unit == '%' ? '' : unit);\t\r\n");
		
		sb.append("\t\t\t}\t   \r\n");
		sb.append("\t\t},\t   \t\t\r\n");	
		
		//plotOptions		
		sb.append("\t\tplotOptions: {\t\t\t\r\n");
		sb.append("\t\t\tcolumn : {\t\t\r\n");
	

		
		// The action text is inserted as a raw JavaScript statement. It can read xvalue (the
		// category name, looked up because each point's x is a category index), yvalue and svalue
		// (the series name).
		if(action != null && !action.equals("")){
			sb.append("\t\t\t\tcursor: 'pointer',\t\r\n");
			sb.append("\t\t\t\tpoint: {\t\t\t\r\n");
			sb.append("\t\t\t\t\tevents: {\t\t\r\n");
			sb.append("\t\t\t\t\t\tclick: function() {\t \t\r\n");
			sb.append("\t\t\t\t\t\t\tvar xvalue = this.series.xAxis.categories[this.x];\t\r\n");
			sb.append("\t\t\t\t\t\t\tvar yvalue = this.y;\t\t\t\r\n");
			sb.append("\t\t\t\t\t\t\tvar svalue = this.series.name;\t\r\n");
			sb.append("\t\t\t\t\t\t\t" + action + " ;\t\r\n");
			sb.append("\t\t\t\t\t\t}\t\r\n");
			sb.append("\t\t\t\t\t}\t\t\r\n");
			sb.append("\t\t\t\t},\t\t\t\r\n");	
		}
		
		sb.append("\t\t\t\tshadow: false,\t\t\t\r\n");
		sb.append("\t\t\t\tpointPadding: 0.05,\t\t\r\n");		
		sb.append("\t\t\t\tborderWidth: 0\t\t\t\r\n");	
		sb.append("\t\t\t}\t\t\r\n");
		sb.append("\t\t},\t\t\t\r\n");		
		
		//legend
 		sb.append("\t\tlegend: {\t\t\t\r\n");
		// showLegend is written as a JavaScript boolean literal, and legendPosition is inserted
		// unquoted as the body of the style object.
		sb.append("\t\t\tenabled: " + showLegend + ",  \r\n");		
		sb.append("\t\t\tlayout: '" + legendLayout + "',\t   \r\n");				
		sb.append("\t\t\tstyle: {\t\t\r\n");		
		sb.append("\t\t\t\t" + legendPosition + "\t   \r\n");			
		sb.append("\t\t\t},\t\t\r\n");		
		sb.append("\t\t\tbackgroundColor: '" + legendBgColor + "'\t   \r\n");
		sb.append("\t\t},\t\t\t\r\n");			
		sb.append(" \r\n ");		
		
		//series
		sb.append("\t\tseries: [\t\t   \r\n");
		// seriesString already holds comma-separated series objects, so it fills the array
		// directly.
		sb.append(seriesString + " \t\r\n ");
		sb.append("\t\t]\t   \r\n");
		sb.append("\t});\t   \t\t\r\n");	
		sb.append(" \t\t\t\r\n ");		
		sb.append("});\t   \t\t\r\n");	
		sb.append("</script>");	
		
		//输出到前端
		ChartUtils.println(page, sb.toString());
		return Tag.EVAL_PAGE;
	}
	
	/**
	 * 分析数据源
	 * @param list
	 * @param xcol
	 * @param ycol
	 * @param scol
	 * @param unitCol
	 * @param formatCol
	 */
	private void AnalyseData(List<Map> list,String xcol,String ycol,String scol,String unitCol,String formatCol){
		// Fresh lists are created on every call. Membership uses List.contains, so duplicates are
		// detected by equals and each check is a linear scan.
		xcolList = new LinkedList<Object>();
		dataInfoList = new LinkedList<Map<String,String>>();
		List<String> scolList = new LinkedList<String>();
		 
		for (Map<String,Object> map : list) {
			Object xcolValue = map.get(xcol);
			String scolValue = (String) map.get(scol);
			
			String unitValue = (String) map.get(unitCol);
			String formatValue = (String) map.get(formatCol);
			
			// x values are collected across all series in first-seen order. For example, rows
			// (A,s1), (B,s1), (A,s2) yield [A, B].
			if(!xcolList.contains(xcolValue))
				xcolList.add(xcolValue);
			
			// The first row of each series fixes its unit and format; later rows of that series
			// are not consulted for them. A null series value forms its own series.
			if(!scolList.contains(scolValue)){
				scolList.add(scolValue);
				
				//dataInfo数据集
				Map mapTemp = new HashMap<String,String>();
				mapTemp.put("scolValue", scolValue);
				mapTemp.put("unitValue", unitValue);
				mapTemp.put("formatValue", formatValue);	
				dataInfoList.add(mapTemp);
			}
			
			//确定是否Y轴坐标是否设置为百分比显示
			if((!yAxisIsPercentage) && formatValue != null && formatValue.contains("%"))
				yAxisIsPercentage = true;
		} 
	}
	
	/**
	 * 设置series的描述
	 */
	private String setSeriesDesc(List dataList,List dataInfoList,String xcol, String ycol,String scol,boolean multiAxis){
		String seriesString = "";		
 		
 		// Series colors cycle through the ColorVO constants by series index modulo their count.
 		ColorVO[] colors = ColorVO.values();
 		
 		for(int i = 0; i < dataInfoList.size(); i++){
 			Map map = (Map)dataInfoList.get(i);
 			String scolValue = (String) map.get("scolValue");
 			String formatValue = (String) map.get("formatValue");
 			String ycolDataStr = "";
 			
 			// Only the part after the last comma counts. '.' is treated like '/', and what follows
 			// it becomes the decimals. For example, "#,##0.00" becomes "##0/00", then "##0.00";
 			// "0%" has no separator and becomes "##0.%".
 			if(formatValue != null && !formatValue.equals("")){ 				
 				String[] tempArr = formatValue.split(",");
 				int len = tempArr.length;
 				formatValue = tempArr[len - 1];
 				//兼容formatValue中存在”.“和”/“的情况
 				formatValue = formatValue.replace(".", "/");
 				String[] tempArr2 = formatValue.split("/");
 				formatValue = tempArr2.length == 1 ? (formatValue.contains("%") ? "##0.%" : "##0") : "##0." + tempArr2[1];
 			}
 			else{
 				// When no format is given, "###" is used.
 				formatValue = "###";
 			}
			
			//如果百分比的，适当调整格式
			if(formatValue.contains("%"))
				formatValue = formatValue.substring(0, formatValue.length() - 1) + "00";
 			
 			// Each series rescans all rows. Rows whose series value matches (Objects.equals also
 			// matches null to null) contribute [categoryIndex, formattedY], and the y column value
 			// is cast to BigDecimal.
 			for(int j = 0; j < dataList.size(); j++){
 				Map mapTemp = (Map)dataList.get(j);
 				String scolValueTemp = (String) mapTemp.get(scol);
 				BigDecimal ycolValueTemp = null;
 				if(Objects.equals(scolValue, scolValueTemp)){
 					ycolValueTemp = (BigDecimal) mapTemp.get(ycol);
 					ycolDataStr += "[" + xcolList.indexOf(mapTemp.get(xcol)) + ", " + ChartUtils.NumFormat(ycolValueTemp, formatValue) + "],";
 				}
 			}
 			
 			// Removes the trailing comma left after the last point.
 			ycolDataStr = ycolDataStr.substring(0, ycolDataStr.length() - 1);
 			
 			seriesString += "{    \t\t\t\t\t\t \r\n  \tname: '" + ChartUtils.escapeJs(scolValue) + "',     \r\n " + 
 				"\t\tcolor: '" + colors[i % colors.length] + "',    \r\n ";
 			
 			// With multiAxis, the first series stays on axis 0 and all later series go to axis 1.
 			if(multiAxis && i != 0){
 				seriesString += "\tyAxis: 1,\t   \r\n";
 			}
 			
 			seriesString += "\t\tdata: [" + ycolDataStr + "] \t \r\n "+ 
 			    			"\t}   \t\t\t\t\t\t\t \r\n ";
 			
 			// Commas go only between series objects, not after the last one.
 			if(i != dataInfoList.size() - 1)
 				seriesString += ",";
 		}
 		return seriesString;
	}
	
	/**
	 * 设置X轴标签的描述
	 * @param xcolLst
	 * @return
	 */
	private String setXcolDesc(List<Object> xcolLst) {
		String xcolDesc = "";
		
		int size = xcolLst.size();
		// Each category is escaped and single-quoted. After every tenth entry a line break is
		// added, for example after index 9, where t = 10.
		for (int i = 0; i < xcolLst.size(); i++) {
			xcolDesc +=  "'" + ChartUtils.escapeJs(xcolLst.get(i)) + "'";
			
			if (i != size - 1)
				xcolDesc += ",";
			
			int t = i + 1; 
			if(t % 10 == 0)	
				xcolDesc += "\r\n";		
		}
	
		return xcolDesc;		
	}
	
	
	/**
	 * 设置单位的描述
	 * @param dataInfoList
	 * @return
	 */
	private  String setUnitDesc(List dataInfoList) {
		String legendDesc = "";		
		
		int size = dataInfoList.size();
		for (int i = 0; i < dataInfoList.size(); i++) {
			Map map = (Map) dataInfoList.get(i);
			// A missing unit becomes an empty string, so the tooltip shows no suffix. The keys are
			// escaped the same way as the series names in setSeriesDesc, so the two match.
			String unit = (String) (map.get("unitValue") == null ? "" : map.get("unitValue"));
		
			legendDesc += "'" + ChartUtils.escapeJs(map.get("scolValue")) + "'" + " : " + "'" + ChartUtils.escapeJs(unit) + "'";
			
			if (i != size - 1)
				legendDesc += ",";
			
			legendDesc += "\r\n";			
		}	
		return legendDesc;
	}
	
}
