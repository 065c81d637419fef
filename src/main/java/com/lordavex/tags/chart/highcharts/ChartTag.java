/*
 * Renders a Highcharts chart from a JSP tag. doEndTag() resolves the named data list from the page
 * context, picks a chart class by the shape attribute, and passes it the tag attributes that kind
 * of chart accepts; that object's createChartJS() writes the output. Each shape receives a
 * different subset, so an attribute set on the tag can go unused for some shapes. A JspException
 * while drawing is printed rather than rethrown, so the rest of the page still renders. destroy()
 * runs at the end of doEndTag() and clears most string attributes, while the booleans and several
 * other strings keep their values when the same tag instance is reused.
 */
package com.lordavex.tags.chart.highcharts;

import com.lordavex.tags.chart.highcharts.chart.AreaChart;
import com.lordavex.tags.chart.highcharts.chart.BarChart;
import com.lordavex.tags.chart.highcharts.chart.ColumnChart;
import com.lordavex.tags.chart.highcharts.chart.Combo2Chart;
import com.lordavex.tags.chart.highcharts.chart.ComboChart;
import com.lordavex.tags.chart.highcharts.chart.DynamicChart;
import com.lordavex.tags.chart.highcharts.chart.LineChart;
import com.lordavex.tags.chart.highcharts.chart.PieChart;
import com.lordavex.tags.chart.highcharts.chart.RegressionChart;
import com.lordavex.tags.chart.highcharts.chart.ScatterChart;
import com.lordavex.tags.chart.highcharts.chart.SymbolsChart;
import com.lordavex.tags.chart.highcharts.util.ChartUtils;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Highcharts图形标签<br/>
 * <b>使用说明</b>
 * <ul>
 * 	<li>配置data数据属性
 * 	<li>配置xcol,ycol,scol数据行号
 * 	<li>配置其他属性
 * </ul>
 *
 */
public class ChartTag extends TagSupport {
	
	private static final long serialVersionUID = 100000123L;
	
	/**
	 * Declares its own id, hiding TagSupport's inherited field; setId and getId here read and
	 * write this one, and it is passed to every chart class.
	 */
	private String id;						//图形显示的id
	private String shape;					//图形种类
	private String data;					//数据，根据名称在页面上下文中查找
	private String xcol;		 			//x列name行号,此值用做X轴显示，即使为数字型也显示为X轴
	private String ycol;					//y列行号
	private String scol;					//序列列
	private String height;					//高
	private String width;					//宽
	private String title;					//标题
	
	/**
	 * formatCol and unitCol are passed to every shape except scatter and symbols.
	 */
	private String formatCol;				//格式化特殊类型,此项为联动的列行号，用以扩展使用
	private String unitCol;					//单位,此项为联动的列行号，用以扩展使用
	/**
	 * Only the regression shape receives this column.
	 */
	private String isRegressionCol;				//是否回归曲线,此项为联动的列行号，用以扩展使用
	
	/**
	 * Passed to every chart class; the x value is what the linked address receives.
	 */
	private String action;					//联动的链接地址，x轴传值
	
	private String margin;					//画图后预先留的空间
	private boolean showBorder = true;			//是否显示边框，默认显示
	/**
	 * Only line, regression and area receive xaxisType; destroy puts it back to normal rather than
	 * null.
	 */
	private String xaxisType = "normal";  	//x轴数据类型
	private boolean showLegend = true; 		// legend
	private String legendLayout; 			// legend Layout
	private String legendPosition; 			// 图例位置，（top，bottom，left，right）
	private String legendBgColor; 			// 图例背景颜色
	/**
	 * markerEnabled reaches line, area and symbols; multiAxis reaches line and column only.
	 */
	private boolean markerEnabled = true; 	// 标记
	private boolean multiAxis = false; 		// multiAxis
		
	/**
	 * Kept as a string and passed to every shape except pie, bar and dynamic.
	 */
	private String xaxisLabelsRotation = "0";	//默认x轴文字不旋转
	private String chartTypeCol; 			// combo2 每类图形的类型列
		
	/**
	 * These three linkage values are passed only to scatter and symbols.
	 */
	private String xcolKpiInfo;				//联动：x轴带入KPIInfo(moduleId/kpiNo/kpiInfoName)
	private String ycolKpiInfo;				//联动：y轴带入KPIInfo(moduleId/kpiNo/kpiInfoName)
	private String locationValue;			//联动地图定位：根据地市编号定位
	
	/**
	 * Like the KPI linkage values, this flag reaches only scatter and symbols.
	 */
	private boolean dataLabelsEnabled = false; 	// 是否显示 label
	
	//symbol 专用
	private String xxcol;					//横轴，x向量列名或行号
	private String labelStep;				//横轴，文字步长，最好的可读性 1密集,2间隔1个,3间隔2个...
	
	/**
	 * Read only by the scatter shape.
	 */
	private boolean showPointName = false;   //判断散点图是否显示名称

	/**
	 * Read only by the line shape.
	 */
	private String lineShape = "spline";  	//   曲线的形状  spline 或 line
	
	/**
	 * Set at the start of doEndTag and cleared by destroy, so it holds a list only while a tag is
	 * being closed.
	 */
	private List dataList;					//所有数据列表
	

	public int doStartTag() throws JspException {
		// Returning EVAL_BODY_INCLUDE writes the tag body into the page before doEndTag draws the
		// chart.
		return EVAL_BODY_INCLUDE; // 留数据区
	}

	public int doEndTag() throws JspException {

		// The found value is cast to List before the try, so any other type throws
		// ClassCastException out of the tag; a null result is handed to the chart class unchanged.
		this.dataList = (List) ChartUtils.findValue(pageContext, data);

		// Writes a blank line ahead of the chart output, even when the shape turns out to be
		// unknown.
		ChartUtils.println(pageContext, "");

		// shape must be set: a null shape throws NullPointerException from the first equals, which
		// the JspException catch does not stop. Matching is case-sensitive, so "Line" falls
		// through to the unknown-shape message.
		try {
			//需要JSP传入CHART类型，以便于判断，需要CHART类型JS字符串
			if (shape.equals("line")) {		
				//---------------线形图-----------------------------
				LineChart chart = new LineChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, xaxisType, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	markerEnabled, multiAxis, this.xaxisLabelsRotation, this.lineShape);
				chart.createChartJS();
			} else if (shape.equals("column")) {		//	---------------柱状图-----------------------------
				// Column takes multiAxis like line but gets no xaxisType, markerEnabled or
				// lineShape.
				ColumnChart chart = new ColumnChart(pageContext, id, dataList, xcol, ycol, scol,
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	multiAxis, this.xaxisLabelsRotation);
				chart.createChartJS();
			} else if (shape.equals("pie")) {		//	---------------饼状图-----------------------------
				// Pie gets only the common set: no axis type, label rotation, marker or multi-axis
				// options.
				PieChart chart = new PieChart(pageContext, id, dataList, xcol, ycol, scol,
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor);
				chart.createChartJS();
			} else if (shape.equals("regression")) {		//	---------------回归图-----------------------------
				// Regression is the only shape that reads isRegressionCol, added after unitCol in
				// the argument order.
				RegressionChart chart = new RegressionChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, isRegressionCol,
												action, margin, showBorder, xaxisType, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	this.xaxisLabelsRotation);
				chart.createChartJS();
			} else if (shape.equals("bar")) {		//	---------------条形图-----------------------------
				BarChart chart = new BarChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol,
												action, margin, showBorder,
											 	showLegend, legendLayout, legendPosition , legendBgColor);
				chart.createChartJS();
			} else if (shape.equals("area")) {		//	---------------区域图-----------------------------
				AreaChart chart = new AreaChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, xaxisType, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	markerEnabled, this.xaxisLabelsRotation);
				chart.createChartJS();
			}  else if (shape.equals("combo")) {			//	--------------- 组合图-----------------------------
				// Combo and combo2 share the common set plus rotation; only combo2 adds
				// chartTypeCol to name each series' chart type.
				ComboChart chart = new ComboChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	this.xaxisLabelsRotation);
				chart.createChartJS();
			}  else if (shape.equals("dynamic")) {			//	--------------- dynamic组合图-----------------------------
				DynamicChart chart = new DynamicChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor);
				chart.createChartJS();
			}  else if (shape.equals("combo2")) {			//	--------------- combo2图-----------------------------
				Combo2Chart chart = new Combo2Chart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title, formatCol, unitCol, 
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	this.xaxisLabelsRotation, this.chartTypeCol);
				chart.createChartJS();
			}  else if (shape.equals("scatter")) {			//	--------------- scatter图-----------------------------
				// Scatter and symbols take no formatCol or unitCol but add the KPI linkage values,
				// location value and data-label flag; only scatter gets showPointName.
				ScatterChart chart = new ScatterChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title,  
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	this.xaxisLabelsRotation,this.xcolKpiInfo,this.ycolKpiInfo,this.locationValue,this.dataLabelsEnabled,this.showPointName);
				chart.createChartJS();
			} else if (shape.equals("symbols")) {			//	-------------linear symbol-----------------------------------
				// Symbols alone uses xxcol and labelStep, and also takes markerEnabled.
				SymbolsChart chart = new SymbolsChart(pageContext, id, dataList, xcol, ycol, scol, 
												height, width, title,  
												action, margin, showBorder, 
											 	showLegend, legendLayout, legendPosition , legendBgColor,
											 	this.xaxisLabelsRotation,this.xcolKpiInfo,this.ycolKpiInfo,this.locationValue,this.dataLabelsEnabled, this.markerEnabled,
											 	this.xxcol,	this.labelStep);
				chart.createChartJS();
			}  else { //不存在该图标种类
				// An unknown shape writes this message into the page instead of throwing.
				ChartUtils.println(pageContext, "不存在该类型的图形：" + shape);
			}
		} catch (JspException je) {
			// A JspException from a chart class is only printed; doEndTag still clears state and
			// returns EVAL_PAGE.
			je.printStackTrace();
		}

		// Runs only when no runtime exception escaped the try; an exception from a null shape
		// skips it, so the old attribute values stay in place.
		this.destroy();
		return EVAL_PAGE;
	}

	/**
	 * 清除上次记录
	 */
	public void destroy() {
		// Clears attributes so a reused instance starts fresh, but showBorder, showLegend,
		// markerEnabled, multiAxis, dataLabelsEnabled, showPointName, xaxisLabelsRotation,
		// lineShape, chartTypeCol, the KPI linkage values, locationValue, xxcol and labelStep are
		// not touched and keep the last values set.
		this.id = null;
		this.shape = null;
		this.data = null;
		this.xcol = null;
		this.ycol = null;
		this.scol = null;
		this.height = null;
		this.width = null;
		this.title = null;
		
		this.formatCol = null;
		this.unitCol = null;
		this.isRegressionCol = null;  
		
		this.action = null;
		this.margin = null;
		this.xaxisType = "normal";
		this.legendBgColor = null;
		this.legendLayout = null;
		this.legendPosition = null;
		this.dataList = null;
	}

	/**
	 * @return id
	 */
	@Override
	public String getId() {
		// Returns this class's id field, not the one inherited from TagSupport.
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return shape
	 */
	public String getShape() {
		return shape;
	}

	/**
	 * @param shape
	 *            要设置的 shape
	 */
	public void setShape(String shape) {
		// Must match one of the names tested in doEndTag exactly, such as line, column, pie or
		// combo2.
		this.shape = shape;
	}

	/**
	 * @return xcol
	 */
	public String getXcol() {
		return xcol;
	}

	/**
	 * @param xcol
	 *            要设置的 xcol
	 */
	public void setXcol(String xcol) {
		this.xcol = xcol;
	}

	/**
	 * @return ycol
	 */
	public String getYcol() {
		return ycol;
	}

	/**
	 * @param ycol
	 *            要设置的 ycol
	 */
	public void setYcol(String ycol) {
		this.ycol = ycol;
	}

	/**
	 * @return scol
	 */
	public String getScol() {
		return scol;
	}

	/**
	 * @param scol
	 *            要设置的 scol
	 */
	public void setScol(String scol) {
		this.scol = scol;
	}

	/**
	 * @return height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            要设置的 height
	 */
	public void setHeight(String height) {
		// Height and width stay strings and are forwarded to the chart classes without parsing
		// here.
		this.height = height;
	}

	/**
	 * @return width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            要设置的 width
	 */
	public void setWidth(String width) {
		this.width = width;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return formatCol
	 */
	public String getFormatCol() {
		return formatCol;
	}

	/**
	 * @param formatCol
	 *            要设置的 formatCol
	 */
	public void setFormatCol(String formatCol) {
		this.formatCol = formatCol;
	}

	/**
	 * @return unitCol
	 */
	public String getUnitCol() {
		return unitCol;
	}

	/**
	 * @param unitCol
	 *            要设置的 unitCol
	 */
	public void setUnitCol(String unitCol) {
		this.unitCol = unitCol;
	}

	/**
	 * @return isRegressionCol
	 */
	public String getIsRegressionCol() {
		return isRegressionCol;
	}

	/**
	 * @param isRegressionCol
	 *            要设置的 isRegressionCol
	 */
	public void setIsRegressionCol(String isRegressionCol) {
		this.isRegressionCol = isRegressionCol;
	}

	/**
	 * @return action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @param action
	 *            要设置的 action
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @return margin
	 */
	public String getMargin() {
		return margin;
	}

	/**
	 * @param margin
	 *            要设置的 margin
	 */
	public void setMargin(String margin) {
		this.margin = margin;
	}

	/**
	 * @return showBorder
	 */
	public boolean isShowBorder() {
		return showBorder;
	}

	/**
	 * @param showBorder
	 *            要设置的 showBorder
	 */
	public void setShowBorder(boolean showBorder) {
		// Not reset by destroy, so false stays in effect on a reused instance until set again.
		this.showBorder = showBorder;
	}

	/**
	 * @return showLegend
	 */
	public boolean isShowLegend() {
		return showLegend;
	}

	/**
	 * @param showLegend
	 *            要设置的 showLegend
	 */
	public void setShowLegend(boolean showLegend) {
		// Not reset by destroy, like the other boolean options.
		this.showLegend = showLegend;
	}

	/**
	 * @return legendLayout
	 */
	public String getLegendLayout() {
		return legendLayout;
	}

	/**
	 * @param legendLayout
	 *            要设置的 legendLayout
	 */
	public void setLegendLayout(String legendLayout) {
		this.legendLayout = legendLayout;
	}

	/**
	 * @return legendPosition
	 */
	public String getLegendPosition() {
		return legendPosition;
	}

	/**
	 * @param legendPosition
	 *            要设置的 legendPosition
	 */
	public void setLegendPosition(String legendPosition) {
		this.legendPosition = legendPosition;
	}

	/**
	 * @return legendBgColor
	 */
	public String getLegendBgColor() {
		return legendBgColor;
	}

	/**
	 * @param legendBgColor
	 *            要设置的 legendBgColor
	 */
	public void setLegendBgColor(String legendBgColor) {
		this.legendBgColor = legendBgColor;
	}

	/**
	 * @return markerEnabled
	 */
	public boolean isMarkerEnabled() {
		return markerEnabled;
	}

	/**
	 * @param markerEnabled
	 *            要设置的 markerEnabled
	 */
	public void setMarkerEnabled(boolean markerEnabled) {
		// Read by line, area and symbols only, and not reset by destroy.
		this.markerEnabled = markerEnabled;
	}

	/**
	 * @return multiAxis
	 */
	public boolean isMultiAxis() {
		return multiAxis;
	}

	/**
	 * @param multiAxis
	 *            要设置的 multiAxis
	 */
	public void setMultiAxis(boolean multiAxis) {
		// Read by line and column only; destroy leaves it as set.
		this.multiAxis = multiAxis;
	}

	/**
	 * @return data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            要设置的 data
	 */
	public void setData(String data) {
		// Holds the lookup name, not the data; doEndTag resolves it to a list through
		// ChartUtils.findValue.
		this.data = data;
	}

	/**
	 * @return chartTypeCol
	 */
	public String getChartTypeCol() {
		return chartTypeCol;
	}

	/**
	 * @param chartTypeCol
	 *            要设置的 chartTypeCol
	 */
	public void setChartTypeCol(String chartTypeCol) {
		// Forwarded only when shape is combo2, and not cleared by destroy.
		this.chartTypeCol = chartTypeCol;
	}

	public String getXaxisLabelsRotation() {
		return xaxisLabelsRotation;
	}

	public void setXaxisLabelsRotation(String xaxisLabelsRotation) {
		// Any string is forwarded unchanged, with no check that it is numeric.
		this.xaxisLabelsRotation = xaxisLabelsRotation;
	}

	public String getXcolKpiInfo() {
		return xcolKpiInfo;
	}

	public void setXcolKpiInfo(String xcolKpiInfo) {
		// Forwarded to scatter and symbols only; destroy leaves it as set.
		this.xcolKpiInfo = xcolKpiInfo;
	}

	public String getYcolKpiInfo() {
		return ycolKpiInfo;
	}

	public void setYcolKpiInfo(String ycolKpiInfo) {
		this.ycolKpiInfo = ycolKpiInfo;
	}

	public String getLocationValue() {
		return locationValue;
	}

	public void setLocationValue(String locationValue) {
		// Forwarded to scatter and symbols only, and not cleared by destroy.
		this.locationValue = locationValue;
	}

	public boolean isDataLabelsEnabled() {
		return dataLabelsEnabled;
	}

	public void setDataLabelsEnabled(boolean dataLabelsEnabled) {
		// Not reset by destroy, so a true value stays set on a reused instance.
		this.dataLabelsEnabled = dataLabelsEnabled;
	}

	public String getXxcol() {
		return xxcol;
	}

	public void setXxcol(String xxcol) {
		// Read only by the symbols shape.
		this.xxcol = xxcol;
	}

	public String getLabelStep() {
		return labelStep;
	}

	public void setLabelStep(String labelStep) {
		// Forwarded as a string to SymbolsChart only; destroy leaves it as set.
		this.labelStep = labelStep;
	}

	/**
	 * 返回X轴数据类型，normal、time、category
	 * @return
	 */
	public String getXaxisType() {
		return xaxisType;
	}

	/**
	 * 设置X轴数据类型：normal、time、category
	 * @param xaxisType
	 */
	public void setXaxisType(String xaxisType) {
		// The value is forwarded without checking it against the names in the Javadoc, and only
		// line, regression and area read it.
		this.xaxisType = xaxisType;
	}

	public boolean isShowPointName() {
		return showPointName;
	}

	public void setShowPointName(boolean showPointName) {
		// Read only by ScatterChart; not reset by destroy.
		this.showPointName = showPointName;
	}

	public String getLineShape() {
		return lineShape;
	}

	public void setLineShape(String lineShape) {
		// Read only by LineChart; any string is forwarded, with no check here that it is spline or
		// line.
		this.lineShape = lineShape;
	}

	
	
	
	
}
