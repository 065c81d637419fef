/*
 * JSP tag that renders a WebCharts image with an image map. Setters collect the attributes and a
 * nested ChartStyleTag may supply style XML. doEndTag resolves the data expression on the value
 * stack, builds the data XML with ChartModel and the style XML with getStyle, and asks
 * MxServerComponent for an image tag whose URL points at Chart.action. The returned HTML is then
 * patched so each AREA calls xx_onclick_tag, its script.js reference is cut out, and the result is
 * printed. destroy then restores the defaults, because the container may reuse the same tag
 * instance.
 */
package com.lordavex.tags.chart.webcharts;

import com.lordavex.commons.lang.StringUtils;
import com.lordavex.commons.properties.Properties;
import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;
import com.gp.api.jsp.MxChartDescription;
import com.gp.api.jsp.MxServerComponent;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.ServletActionContext;

/**
 * 图形标签.<br/>
 * 实现将一个数据集转换成相应的WebCharts.
 */
public class ChartTag extends TagSupport {

	private static final long serialVersionUID = 6264541762001485350L;

	/** 图形类型 */
	private String type = "png";
	/** 图形高度 */
	private int height = 300;
	/** 图形宽度 */
	private int width = 500;
	/** 图形点击处理,执行的JavaScript脚本. */
	private String action = "void(0)";

	/** 图形的原始数据.经由本标签处理转换成XML格式输出 */
	private String data;
	/** X轴的值. */
	private String xcol = "x";
	/** X轴的值对应的别名. */
	private String xcolAlias = null;
	/** Y轴的值. */
	private String ycol = "y";
	/** data的第三个值.如果有,将处理成多条线 */
	private String scol = "s";
	/** 气泡图size */
	private String sizecol = null;

	/** 直接扩充的XML格式样式:除了<XML></XML> */
	private String XMLStyle = null;
	/** 使用预定义的XML格式样式的ID. */
	private String styleId = null;

	/** XML样式,所用字体 */
	public static final String defaultFont = "宋体-12";
	/**
	 * Font strings take the form name-size or name-size-style and go straight into the generated
	 * style XML.
	 */
	public static final String titleFont = "宋体-14-bold";
	public static final String axisFont = "宋体-12";
	public static final String legendFont = "宋体-12";
	public static final String popoFont = "宋体-12";

	public int doStartTag() throws JspException {
		// Including the body lets a nested chartStyle tag call setXMLStyle before doEndTag builds
		// the style.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		// 初始化默认的服务部件,MxComponent.
		MxServerComponent svr = MxServerComponent.getDefaultInstance(ServletActionContext.getServletContext());
		// 创建图形描述类.每一张图都有一个移交一个图形描述类.
		MxChartDescription myChart = svr.newImageSpec();
		myChart.width = width;
		myChart.height = height;
		myChart.type = type;

		// 设置数据模型.
		ChartModel model = new ChartModel((List) findValue(data), xcol, xcolAlias, ycol, scol, sizecol);
		myChart.model = model.getXMLmodel();
		// 图例是否显示
		legendVisible = (model.getSelSize() == 1) ? false : true;

		// 设置图形样式的XML格式.
		myChart.style = getStyle();
		// 得到图形对应的Tag. 参数就是二进制画图服务类的URL是相对web-context的.
		String outPut = svr.getImageTag(myChart, Struts2Utils.getContextPath() + "/Chart.action?image=");
		// 作用于图形的元素
		outPut = StringUtils.replaceString(outPut, "<AREA shape", "<AREA href=\"javascript:void(0)\"" + " onclick=\"xx_onclick_tag(event,"
				+ getJSName(action) + ")\" shape");
		// 去掉图形Tag中引用script.js的脚本段后输出.
		int wc1;
		if ((wc1 = outPut.indexOf("<script language=\"javascript\"")) > -1) {
			// 26 is the length of the image=script.js"></script> marker, so wc2 points just past
			// the closing script tag; the cut happens only when wc2 > wc1.
			int wc2 = outPut.indexOf("image=script.js\"></script>") + 26;
			if (wc2 > wc1) {
				outPut = outPut.substring(0, wc1) + outPut.substring(wc2);
			}
		}
		TagUtils.print(pageContext, outPut);
		// Restores the defaults so a reused instance does not carry this chart's attributes into
		// the next one; legendVisible is not reset but is recomputed on every render.
		this.destroy();
		return EVAL_PAGE;
	}

	/** 标题 */
	private String title = "";
	/** 图形类型 colmn-柱状图 pie-饼状图 line-折线图 */
	private String shape = "colmn";
	/** 是否是3D */
	private boolean threeD = false;
	/** X轴 标题 */
	private String xname = "";
	/** Y轴 标题 */
	private String yname = "";
	/** 图例是否显示 如果表格中存在多选项目数量为1,则不显示图例 */
	private boolean legendVisible = false;

	/**
	 * 返回javascript中使用的XML格式.<br/>
	 * 若styleId有值,则按其对应的配置信息,产生XML格式<br/>
	 * 除此之外;若XMLStyle有值,则返回该值<br/>
	 * 若以上两者都没有配置,则使用默认的XML格式.
	 * 
	 * @see ChartTag#styleId
	 * @see ChartTag#XMLStyle
	 * @return 图形的XML格式
	 */
	private String getStyle() {
		// Precedence: a styleId template first, then XMLStyle, then the generated default below.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(styleId)) {
			// The template is loaded by styleId, and its {action}, {title}, {threeD}, {xname},
			// {yname} and {legendVisible} placeholders are filled in; action goes through warpJs,
			// so show becomes javascript:show();.
			String style = (String) Properties.getProperties(styleId);
			// 功能性参数
			style = style.replace("{action}", warpJs(action)).replace("{title}", title).replace("{threeD}", String.valueOf(threeD))
					.replace("{xname}", xname).replace("{yname}", yname).replace("{legendVisible}", String.valueOf(legendVisible));
			return style;
		} else if (null != XMLStyle && !("").equals(XMLStyle)) {
			return XMLStyle;
		}
		StringBuffer style = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// 设置饼状图.
		if (shape.equals("pie")) {
			style.append("<pieChart style=\"Solid\" type=\"Doughnut\" is3D=\"" + (threeD ? "true" : "false") + "\">");
			style.append(" <legend placement=\"Right\" font=\"" + legendFont + "\">");
			style.append("  <decoration style=\"None\"/>");
			style.append(" </legend>");
			style.append(" <elements place=\"Default\" drawOutline=\"true\">");
			style.append("  <morph morph=\"Grow\" stage=\"Cols\"/>");
			style.append(" </elements>");
			style.append(" <title spacing=\"3\" font=\"" + titleFont + "\">");
			style.append("  <decoration style=\"None\"/>");
			// 标题
			if (title != null && !title.equals("")) {
				style.append(title);
			}
			style.append(" </title>");
			style.append(" <popup font=\"" + popoFont + "\"/>");
			style.append(" <paint paint=\"Plain\" min=\"44\" max=\"95\"/>");
			style.append(" <insets left=\"-10\" bottom=\"-10\"/>");
			style.append("</pieChart>");
		} else { // 若xoy轴样式.
			style.append("<frameChart is3D=\"" + (threeD ? "true" : "false") + "\" font=\"" + defaultFont + "\" isMultiline=\"true\">");
			// xy轴间距.
			style.append(" <frame xDepth=\"3\" yDepth=\"0\" wallColor=\"null\" leftAxisPlacement=\"Back\" isVGridVisible=\"true\" isHStripVisible=\"true\" />");
			// xy轴label,标题
			style.append(" <xAxis>");
			style.append("  <labelStyle isMultilevel=\"true\" orientation=\"Slanted\"/>");
			style.append("  <titleStyle margin=\"-10\" font=\"" + axisFont + "\">");
			if (xname != null && !xname.equals("")) {
				style.append(xname);
			}
			style.append("  </titleStyle>");

			style.append(" </xAxis>");
			style.append(" <yAxis>");
			style.append("  <titleStyle font=\"" + axisFont + "\">");

			if (yname != null && !yname.equals("")) {
				style.append(yname);
			}
			style.append("</titleStyle>");
			style.append(" </yAxis>");

			// 图例显示.如果表格中存在多选项目数量为1,则不显示图例
			style.append("<legend spacing=\"0\"");
			// legendVisible has already been set from the series count by doEndTag before getStyle
			// runs.
			if (!legendVisible) {
				style.append(" isVisible=\"false\" ");
			}

			style.append(" showColumnLegend=\"false\"  placement=\"Right\" halign=\"Right\" useMarkers=\"true\" font=\"" + legendFont + "\">");
			style.append(" <decoration style=\"None\"/>");
			style.append("</legend>");
			// 图形类型
			style.append("<elements ");
			if (shape.equals("line")) {
				style.append(" place=\"Default\"  shape=\"Line\" ");
			}
			style.append(" markerSize=\"2\" lineWidth=\"1\" drawOutline=\"false\">");
			style.append("<morph morph=\"Grow\"/>");
			style.append("</elements>");
			// 标题
			style.append("<title spacing=\"0\" font=\"" + titleFont + "\"> <decoration style=\"None\"/>");
			if (title != null && !title.equals("")) {
				style.append(title);
			}
			style.append("</title>");
			// 图形弹出.
			style.append("<popup font=\"" + popoFont + "\"/>");
			style.append("</frameChart>");

		}
		return style.toString();
	}

	protected Object findValue(String expr) {
		// Evaluates expr as an OGNL expression on the value stack tied to this page.
		return TagUtils.getStack(pageContext).findValue(expr);
	}

	private void destroy() {
		width = 500;
		height = 300;
		type = "png";
		data = null;
		xcol = "x";
		xcolAlias = null;
		ycol = "y";
		scol = "s";
		sizecol = null;
		styleId = null;
		XMLStyle = null;
		shape = "colmn";
		threeD = false;
		xname = "";
		yname = "";
		title = "";
		action = "void(0)";
	}

	/**
	 * 对一个action进行包装使之适用于 Element 的 "action".
	 * <ul>
	 * <li>1.自动添加起始javascript:</li>
	 * <li>2.自动补齐括号.</li>
	 * <li>3.自动加;.</li>
	 * <ul>
	 * 如果已有,则忽略.
	 * 
	 * @param action
	 * @return 包装后的脚本
	 */
	private String warpJs(String action) {
		// Example: "show" becomes "javascript:show" (the prefix test looks at the untrimmed
		// argument), then "javascript:show()", then "javascript:show();".
		String s = action.trim();
		if (action.indexOf("javascript") == -1) {
			s = "javascript:" + s;
		}
		if (s.indexOf("(") == -1) {
			s = s + "()";
		}
		// Appends a semicolon unless one is already the last character.
		if (s.lastIndexOf(";") != s.length() - 1) {
			s = s + ";";
		}
		return s;
	}

	/**
	 * 得到action中的函数名,将javascript 和 ()之间的东西截取出来.
	 * 
	 * @param action
	 * @return 函数名
	 */
	private String getJSName(String action) {
		// Example: "javascript:show(1);" gives show, and a bare "show" with no prefix or
		// parenthesis comes back unchanged.
		String s = action.trim();
		if ("void(0)".equals(s)) {
			return s;
		}
		if (s.indexOf("javascript:") != -1) {
			s = s.substring(s.indexOf("javascript:") + 11);
		}
		if (s.indexOf("(") != -1) {
			s = s.substring(0, s.indexOf("("));
		}
		return s;
	}

	/**
	 * 设置图形类型.
	 * 
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 设置图形高度.
	 * 
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置图形宽度.
	 * 
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置图形点击处理的Action.
	 * 
	 * @param action the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 设置图形数据的OGNL表达式.
	 * 
	 * @param data
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 设置X轴的值对应的字段.
	 * 
	 * @param xcol the xcol to set
	 */
	public void setXcol(String xcol) {
		this.xcol = xcol;
	}

	/**
	 * 设置X轴 标题.
	 * 
	 * @param xname the xname to set
	 */
	public void setXname(String xname) {
		this.xname = xname;
	}

	/**
	 * 设置size字段.
	 * 
	 * @param size the size to set
	 */
	public void setSizecol(String size) {
		this.sizecol = size;
	}

	/**
	 * 设置Y轴的值对应的字段.
	 * 
	 * @param ycol the ycol to set
	 */
	public void setYcol(String ycol) {
		this.ycol = ycol;
	}

	/**
	 * 设置数据列表对应的字段.
	 * 
	 * @param scol
	 */
	public void setScol(String scol) {
		this.scol = scol;
	}

	/**
	 * 设置图形风格的XML格式.也就是如: <XML> <RowLegend> </RowLegend> </XML> 不在包含XML标签
	 * 
	 * @param xMLStyle
	 */
	public void setXMLStyle(String xMLStyle) {
		// Also called by a nested ChartStyleTag with its trimmed body text.
		XMLStyle = xMLStyle;
	}

	/**
	 * 设置图形样式的ID,由系统控制其样式.<br/>
	 * 
	 * @param styleId the styleId to set
	 */
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * 设置图形的标题.
	 * 
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param shape the shape to set
	 */
	public void setShape(String shape) {
		this.shape = shape;
	}

	/**
	 * @param threeD the threeD to set
	 */
	public void setThreeD(boolean threeD) {
		this.threeD = threeD;
	}

	/**
	 * Y轴标题.
	 * 
	 * @param yname the yname to set
	 */
	public void setYname(String yname) {
		this.yname = yname;
	}

	/**
	 * 设置 X轴的值对应的字段的别名.
	 * 
	 * @param xcolAlias
	 */
	public void setXcolAlias(String xcolAlias) {
		this.xcolAlias = xcolAlias;
	}

}
