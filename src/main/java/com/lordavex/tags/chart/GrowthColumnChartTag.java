/*
 * Turns a page-context list of maps into a two-series growth column chart. init() resolves the
 * list named by value and adds each row's difference between the current and previous values. It
 * then sorts the list on that difference and copies its columns into three parallel arrays.
 * doEndTag() hands those arrays to a GrowthColumnChart and stores that object in the HTTP session
 * under a fresh id. It then writes an img tag whose URL carries the id, so a separate action can
 * render the picture; an empty list prints a grey placeholder table of the configured size
 * instead.
 */
package com.lordavex.tags.chart;

import com.lordavex.commons.lang.DataUtils;
import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GrowthColumnChartTag extends TagSupport {

	
	private static final long serialVersionUID = 496637731325543961L;
		private int width = 600;
		private int height = 220;
		private String title;
		
		private String value;				// 数据列表
		private String xName = "x";			// X轴
		private String yLastName = "y2";	// 上年同期值
		private String ycurName = "y1";		// 本年累计值
		
		private String legendFontText1 = "去年";
		private String legendFontText2 = "今年";
		
		
		private String unit = "万元";
		
		/**
		 * Parallel arrays filled by init(): index i holds the current value, the previous value
		 * and the x label of the i-th row after sorting.
		 */
		private double[] data1;
		private double[] data2;
		private String[] xNames;
		private List dataList;

		public int doEndTag() throws JspException {
			
			// init() runs outside the try, so its NullPointerException, ClassCastException or
			// NumberFormatException reach the container unwrapped rather than as a JspException.
			if(init()){
				
				GrowthColumnChart gcc = new GrowthColumnChart(data1, data2, xNames, unit);
				gcc.setChartHeight(height);
				gcc.setChartWidth(width);
				gcc.setTitlePrefix(title);
				gcc.setLegendFontText1(legendFontText1);
				gcc.setLegendFontText2(legendFontText2);
				
				try {
					HttpSession  session = pageContext.getSession();
					// 每个图表按自己的id存放，同一会话中的多个图表互不覆盖
					String sessionSelfId = TagUtils.nextId();
					session.setAttribute("chart" + sessionSelfId, gcc);
					// 生成HTML页面，显示图表
					String imgStr = "<img src=\""
							+ Struts2Utils.getContextPath() 
							+ "/Chart!growthColumn.action?sessionSelfId="
							+ sessionSelfId
							+ "\" />";
					TagUtils.println(pageContext, imgStr);
				}catch(Exception ex){
					throw new JspException(ex);
				}
			} else {
				// Reached only for an empty list; width and height are written into the table
				// attributes as they stand.
				TagUtils.println(pageContext, "<table width='" + width + "' height='" + height
						+ "'><tr><td align='center'><FONT COLOR='GRAY'><B>无数据</B></FONT></td></tr></table>");
			}

			// Only width, height and value go back to defaults; title, unit, the column names and
			// the legend texts keep the last values set on this instance.
			this.destroy();
			return EVAL_PAGE;
		}
		
		private boolean init() {
			Object obj = TagUtils.findValue(pageContext, this.value);
			
			if (obj == null)
				throw new NullPointerException("chartData value is null ");
                
            if (!(obj instanceof List)){
                throw new ClassCastException("chartData value type is not List");
            }
			//取得数据列表
			dataList = (List)obj;
			for(Object obItem : dataList){
				Map classItem = (Map)obItem;
				// Writes a string key "cha" into each caller-owned map: for current "120" and
				// previous "100" it stores "20.0". A missing column throws NullPointerException
				// from toString(), and a non-numeric one throws NumberFormatException.
				classItem.put("cha", (Double.parseDouble(classItem.get(ycurName).toString()) - Double.parseDouble(classItem.get(yLastName).toString()))+"");
			}
			// The list returned by the sort replaces dataList, and its order sets the column order
			// in the arrays built below.
			dataList = DataUtils.sort(dataList, "cha", "asc");
			
			int len =  dataList.size();
			if ( len != 0){
				data1 = new double[len];
				data2 = new double[len];
				xNames = new String[len];
				int i = 0;
				for (Object obItem : dataList) {
					Map classItem = (Map) obItem;
					data1[i] = Double.parseDouble(classItem.get(ycurName).toString());
					data2[i] = Double.parseDouble(classItem.get(yLastName).toString());
					// The x column must hold a String, or this cast throws ClassCastException.
					xNames[i] = (String)classItem.get(xName);
					i ++;
				}
				return true;
			} else {
				return false;
			}
		}
		    /**
		     * 清除上次记录
		     */
		    private void destroy() {
		        this.width = 600;
		        this.height = 220;
		        this.value = null;
		    }
		    
			public int getWidth() {
				return width;
			}
			public void setWidth(int width) {
				this.width = width;
			}
			public int getHeight() {
				return height;
			}
			public void setHeight(int height) {
				this.height = height;
			}
			public String getValue() {
				return value;
			}
			public void setValue(String value) {
				this.value = value;
			}
			public String getXName() {
				return xName;
			}
			public void setXName(String name) {
				xName = name;
			}
			public String getYLastName() {
				return yLastName;
			}
			public void setYLastName(String lastName) {
				yLastName = lastName;
			}
			public String getYcurName() {
				return ycurName;
			}
			public void setYcurName(String ycurName) {
				this.ycurName = ycurName;
			}
			
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getUnit() {
				return unit;
			}
			public void setUnit(String unit) {
				this.unit = unit;
			}
			public String getLegendFontText1() {
				return legendFontText1;
			}
			public void setLegendFontText1(String legendFontText1) {
				this.legendFontText1 = legendFontText1;
			}
			public String getLegendFontText2() {
				return legendFontText2;
			}
			public void setLegendFontText2(String legendFontText2) {
				this.legendFontText2 = legendFontText2;
			}

}
