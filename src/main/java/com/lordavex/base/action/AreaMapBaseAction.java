/*
 * Renders per-area KPI rows as map-coloring XML. execute runs the subclass hook setMapData, which
 * must fill mapDataList, then getMapDataXml sorts the rows by rv descending, splits them into
 * three bands by cumulative share of the total, and emits one legend element per band and one r
 * element per area.
 */
package com.lordavex.base.action;

import com.lordavex.commons.lang.DataUtils;
import com.lordavex.commons.struts2.Struts2Utils;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public abstract class AreaMapBaseAction {
	/**
	 * Filled by setMapData; getMapDataXml adds kpiv, strkpiv and flag keys to these maps in place.
	 */
	protected List<Map> mapDataList;

	protected String kpiName = "";

	protected String kpiUnit = "";

	/**
	 * DecimalFormat pattern for the legend and value text; with this default, 3.5 prints as 3.50.
	 */
	protected String kpiFt = "0.00";
	
	/**
	 * Writes the XML as UTF-8 to the response and returns null; any exception is printed and
	 * swallowed.
	 */
	public String execute() {
		try {
			setMapData();

			OutputStream os = Struts2Utils.getResponse().getOutputStream();

			os.write(getMapDataXml(mapDataList).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	protected abstract void setMapData();

	/**
	 * 
	 * @Title: getMapDataXml
	 * @Description: 地图色彩XML
	 * @param srcList -
	 *            源数据,包括3列数据:
	 * 
	 *            mnemonic,String,地区代码;
	 * 
	 *            rv,String,相关性指标值;
	 * 
	 *            description,String,地区描述(用于Tip);
	 * 
	 *            注意:无数据或无法解析为数字的值视为无效数据;
	 * 
	 * @return String
	 */
	public String getMapDataXml(List<Map> srcList) {
		if (srcList == null) {
			System.out.println("地图数据为null");
			return "";
		}

		/*
		 * 计算总值, 记录每一个有效数据
		 */
		double sum = 0;
		int rowCount = srcList.size();
		for (Map mp : srcList) {
			// A null or non-numeric rv becomes NaN and is left out of the sum.
			double d = parseDouble((String) mp.get("rv"));
			if (!Double.isNaN(d)) {
				sum += d;
			}

			mp.put("kpiv", new Double(d));
			mp.put("strkpiv", Double.isNaN(d) ? "" : "" + d);
		}

		// The descending order puts the largest values in band 0.
		srcList = DataUtils.sort(srcList, "rv", "desc");

		/*
		 * 依次累计,分配到各个区间(分3区间,各占总数25%,50%,25%)
		 */
		double[] sumDelims = { sum * 0.25, sum * 0.75 };

		double[] delims = new double[sumDelims.length];
		Arrays.fill(delims, Double.NaN);
		
		sum = 0;
		int ndx = 0;
		double lastD = Double.NaN;
		// Each row takes the current band before its value is added, so the row that crosses 25%
		// or 75% of the sum ends its band and becomes that band's boundary. Example: 40,30,20,10
		// give bands 0,1,1,2 and boundaries 40 and 20.
		for (int i = 1; i <= rowCount; i++) { // 记录每个有效数据的分配区间信息

			srcList.get(i - 1).put("flag", new Double(ndx));

			double d = (Double) srcList.get(i - 1).get("kpiv");
			if (!Double.isNaN(d)) {
				sum += d;
				if (ndx < sumDelims.length && sum >= sumDelims[ndx]
						&& d != lastD) {
					delims[ndx++] = d;
				}
				lastD = d;
			}
		}

		// Too few boundaries, as with a single value 50, are topped up with the last valid value.
		if (!Double.isNaN(lastD) && ndx < delims.length) {
			delims[ndx++] = lastD;
		}

		Document doc = DocumentHelper.createDocument();
		Element rs = doc.addElement("rs");
		NumberFormat nf = new DecimalFormat(kpiFt);

		String disabledColor = "0xc6c7ce"; // 无数据颜色(浅灰)
		String[] legendColors = { "0xff0000", "0x0000ff", "0x00ff00" }; // 图例颜色
		String[] legendTxts = new String[sumDelims.length + 1];

		// 生成图例(3个图例)的名称txt
		for (int i = 0; i < legendTxts.length; i++) {

			// The example above gives >=40, >=20 and <20; bands past ndx get blank text and the
			// disabled color.
			if (i == ndx && ndx > 0) {
				legendTxts[i] = "<" + nf.format(delims[i - 1]);
			} else if (i < ndx) {
				legendTxts[i] = ">=" + nf.format(delims[i]);
			} else {
				legendTxts[i] = "";
				legendColors[i] = disabledColor;
			}
		}

		// 生成图例XML
		for (int i = 0; i < legendTxts.length; i++) {
			Element legend = rs.addElement("legend");
			legend.addAttribute("lid", "" + i);
			legend.addAttribute("txt", legendTxts[i]);
			legend.addAttribute("c", legendColors[i]);
		}

		// 生成每个地区的可视化信息
		for (Map mp : srcList) {
			String area = (String) mp.get("mnemonic");
			String value = (((String) mp.get("strkpiv")).length() == 0) ? ""
					: nf.format(((Double) mp.get("kpiv")).doubleValue()); // 缺省无数据(非0)
			String tip = (String) mp.get("description")
					+ " "
					+ ((value.length() == 0) ? "无数据" : kpiName + " " + value
							+ " " + kpiUnit);
			int tFlag = (int) ((Double) mp.get("flag")).doubleValue();

			Element r = rs.addElement("r");
			r.addAttribute("a", area);
			r.addAttribute("v", value);
			r.addAttribute("tip", tip);
			// Rows with NaN values get the disabled color whatever their flag.
			r.addAttribute("c", (value.length() == 0 || tFlag < 0) ? disabledColor // 无效数据
					: legendColors[tFlag]); // 有效数据
		}

		return doc.asXML();
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	public String getKpiName() {
		return kpiName;
	}

	public void setKpiName(String kpiName) {
		this.kpiName = kpiName;
	}

	public String getKpiUnit() {
		return kpiUnit;
	}

	public void setKpiUnit(String kpiUnit) {
		this.kpiUnit = kpiUnit;
	}

	public String getKpiFt() {
		return kpiFt;
	}

	public void setKpiFt(String kpiFt) {
		this.kpiFt = kpiFt;
	}

}
