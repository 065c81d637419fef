/*
 * Turns a list of Map rows into the XML data document WebCharts reads. getXMLmodel first calls
 * prepareModel, which collects the distinct x values, their display labels and the distinct series
 * values. It then writes one COL per x value and one ROW per series, whose colN attributes carry
 * the y of rows whose x sits at index N. The sets are instance fields that are never cleared, so
 * getSelSize is meaningful only after getXMLmodel has run; ChartTag builds a new model for each
 * render.
 */
package com.lordavex.tags.chart.webcharts;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据模型.<br/>
 * 主要功能为实现将data数据转换为WebCharts可以识别的xml格式.
 */
public class ChartModel {
	private static final Logger logger = LoggerFactory.getLogger(ChartModel.class);

	/** 数据集 */
	private List dataList;
	/** x轴的值字段名 */
	private String xcol = "x";
	/** x轴的值字段名对应的别名 */
	private String xcolAlias = null;
	/** y轴的值字段名 */
	private String ycol = "y";
	/** 数据列字段名(目前ChartTag仅支持按此字段对数据进行拆分后，以多个数据列的形式显示) */
	private String scol = "s";
	/** 气泡图size */
	private String sizecol = null;

	/** 记录x轴的值与其显示名称的对应关系 */
	private HashMap xcolDesc = new HashMap();
	/** 记录x轴的值(去掉x轴值字段相同字段值) */
	private Set xcolName = new LinkedHashSet();
	/** 记录数据列的值(去掉数据列字段相同字段值) */
	private Set scolName = new LinkedHashSet();

	/**
	 * 构造数据模型
	 * 
	 * @param dataList 参见本类所有同名属性的注释
	 * @param xcol 参见本类所有同名属性的注释
	 * @param xcolAlias 参见本类所有同名属性的注释
	 * @param ycol 参见本类所有同名属性的注释
	 * @param scol 参见本类所有同名属性的注释
	 * @param sizecol 参见本类所有同名属性的注释
	 */
	public ChartModel(List dataList, String xcol, String xcolAlias, String ycol, String scol, String sizecol) {
		this.dataList = dataList;
		this.xcolAlias = xcolAlias;
		this.xcol = xcol;
		this.ycol = ycol;
		this.scol = scol;
		this.sizecol = sizecol;
	}

	/**
	 * 取得选择项大小.<br/>
	 * 在前台，将根据该参数控制图形的scol是否显示.
	 * 
	 * @return 返回选择项大小
	 */
	public int getSelSize() {
		// Counts the distinct series values collected by prepareModel; it is zero until
		// getXMLmodel has run, and ChartTag hides the legend when it is exactly 1.
		return scolName.toArray().length;
	}

	/**
	 * 得到供WebCharts处理的XML字符串.<br/>
	 * WebCharts的data属性会指向一个List.List的结构是二维的,有两列x和y。分别记录的是x轴的值和y轴的值.<br/>
	 * List.size记录的是y轴的数据点数， 将x轴的值去掉重复值后就是x轴的数据点数．<br/>
	 * 而y轴的数据点所对应的s值是不同的,为了将s值相同，而x轴的值不同的放在一起,首先将x轴的值去掉重复值，作为xcol.<br/>
	 * 而对于去掉重复值的list记录，遍历之后就要取出对应xcol值的所有list中的记录，其中s相同的集合，作为一列.<br/>
	 * 由于scol的值将做为series的值来提供图形，所以它只存在一列.<br/>
	 * 而xcol将会做为图形的每一列,x轴可能不只一列，不会存在相同的值.
	 * 
	 * @return WebChart格式的xml字符串
	 */
	public String getXMLmodel() {
		if (dataList == null) {
			throw new RuntimeException("图形data属性所指向的List为null");
		}
		// Must run before the loops below, which read xcolName, xcolDesc and scolName.
		prepareModel();
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<XML type=\"default\">");
		// 将xcol的非重复值记录在每一列上.
		for (Object o : xcolName) {
			// The label is the alias field's value when xcolAlias is set, otherwise the x value
			// itself; a null label prints as the text null.
			sb.append("<COL>" + xcolDesc.get(o) + "</COL>");
		}
		Object[] xcolArray = xcolName.toArray();
		Object[] scolArray = scolName.toArray();
		for (Object o : scolArray) {
			// 记录每一行
			sb.append("<ROW ");
			// 记录该行对应的size值
			StringBuffer sizecolsb = new StringBuffer("");
			sizecolsb.append("<ROW");

			// Scans every row once per series. Example: rows {x=Jan,y=3,s=A}, {x=Feb,y=5,s=A},
			// {x=Jan,y=2,s=B} give <COL>Jan</COL><COL>Feb</COL><ROW col0="3.0" col1="5.0"
			// >A</ROW><ROW col0="2.0" >B</ROW>.
			for (Object o2 : dataList) {
				Map hm = (Map) o2;
				Object otemp = hm.get(scol);
				// Any row without a series value aborts the whole document with a
				// RuntimeException.
				if (otemp == null) {
					throw new RuntimeException("chart中data数据中scol的值为null ");
				}
				// 找到列相同的所有数据
				if (null2string(hm.get(scol)).equals(o)) {
					// N is the position of the row's x in xcolName, so it matches the COL order; y
					// goes through number2string, so 5 and "5" both become 5.0.
					sb.append("col" + getIndex(xcolArray, hm.get(xcol)) + "=\"" + number2string(hm.get(ycol)) + "\" ");
					if (StringUtils.isNotBlank(sizecol)) {
						sizecolsb.append(" col" + getIndex(xcolArray, hm.get(xcol)) + "=\"" + number2string(hm.get(sizecol))
								+ "\"");
					}
				}
			}
			sizecolsb.append("/>");
			sb.append(">" + o + "</ROW>");
			// 将size行附加到sb字符串后面.
			if (StringUtils.isNotBlank(sizecol)) {
				sb.append(sizecolsb);
			}
		}
		sb.append("</XML>");
		logger.debug("xmldata for webchart:{} ", sb.toString());
		return sb.toString();
	}

	/**
	 * 预备数据模型,由于是在X轴上单独出现的.
	 * <ul>
	 * <li>1.取得一个x轴的非重复值列表</li>
	 * <li>2.取得选择类别非重复值列表</li>
	 * <ul>
	 */
	private void prepareModel() {
		for (Object o : dataList) {
			Map hm = (Map) o;
			// LinkedHashSet keeps first-seen order and drops repeats, so column order follows the
			// data order.
			xcolName.add(hm.get(xcol));
			// 映射
			if (StringUtils.isNotBlank(xcolAlias)) {
				// For an x value that repeats, the alias from the last such row wins.
				xcolDesc.put(hm.get(xcol), hm.get(xcolAlias));
			} else {
				xcolDesc.put(hm.get(xcol), hm.get(xcol));
			}
			// Series values are kept as strings, with null as a single space, so they compare
			// equal to the null2string output used in getXMLmodel.
			scolName.add(null2string(hm.get(scol)));
		}
	}

	/**
	 * 返回object在array中的位置.
	 * 
	 * @param array
	 * @param object
	 * @return 位置,未找到返回-1
	 */
	private int getIndex(Object[] array, Object object) {
		for (int i = 0; i < array.length; i++) {
			// Objects.equals also lets a null x match a null entry.
			if (Objects.equals(array[i], object)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 将number转换成number类型的字符串.
	 * 
	 * @param number
	 * @return 若number为null或不是为Number或String返回空串,否则返回相应的数值字符串
	 */
	private String number2string(Object number) {
		if (number == null) {
			return "";
		} else if (number instanceof Number) {
			Number n = (Number) number;
			// Double formatting adds .0 to whole numbers, e.g. 5 becomes 5.0, and switches to
			// exponent form at ten million, e.g. 1.0E7.
			return n.doubleValue() + "";
		} else if (number instanceof String) {
			try {
				String numberStr = (String) number;
				// parseDouble ignores surrounding whitespace and accepts exponent forms, e.g.
				// "1e3" becomes 1000.0; anything unparsable yields an empty value.
				double d = Double.parseDouble(numberStr);
				return d + "";
			} catch (NumberFormatException e) {
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Null对象转化成字符串.
	 * 
	 * @param object
	 * @return 若为null返回" "，否则返回其自身的toString()
	 */
	private String null2string(Object object) {
		return object == null ? " " : object.toString();
	}
}
