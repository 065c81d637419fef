/*
 * Backs the example pages as a Struts 2 action: each public action method fills one or more fields
 * and returns "success", and the getters hand those fields to the page or result. The fields start
 * with sample values that agree with each other and with AreaProvider, such as chosen keys that
 * match option keys and city 22 that belongs to province 2. tags() also puts select data straight
 * onto the servlet request, so it must run inside a request.
 */
package com.lordavex.example;

import com.lordavex.commons.lang.DataUtils;
import com.lordavex.commons.properties.Properties;

import com.lordavex.base.dao.OpResult;
import com.lordavex.base.dao.PagiParam;
import com.lordavex.base.util.ListToDsHelper;
import com.lordavex.tags.html.TabMenu;
import com.lordavex.tags.html.tabspan.TabSpan;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * 示例action: 把页面和结果所用的数据放在值栈上
 */
public class DemoAction {
	private String message;

	private Object data;

	private List<Map<String, Object>> rows;

	private String sortCol = "amount";

	private String sortOrder = "desc";

	private List<Map<String, Object>> options = Arrays.asList(area("1", "北京"), area("2", "广东"), area("3", "上海"));

	private List<String> chosen = Arrays.asList("1", "3");

	private String areaId = "2";

	private String province = "2";

	private String city = "22";

	private Date day = new Date(1765324800000L);

	private Double amount = 1234.5;

	private List<TabMenu> menus = Arrays.asList(new TabMenu(1, 0, 1, "报表", "/example/tags"), new TabMenu(2, 0, 1, "设置", "/example/text"),
			new TabMenu(11, 1, 2, "日报", "/example/tags?type=day"), new TabMenu(12, 1, 2, "月报", "/example/tags?type=month"));

	private List<TabSpan> tabs = Arrays.asList(new TabSpan("概况", "/example/text", "用户概况", "{message:'tab1'}"), new TabSpan("明细",
			"/example/jsonList", "用户明细", "{message:'tab2'}"));

	private OpResult opResult = new OpResult("保存成功");

	private PagiParam pagiParam = new PagiParam(10);

	/**
	 * UI组件示例页的数据: 分页参数在请求参数pagiParam.*之外给出默认的总行数
	 */
	public String ui() {
		// A count that is already set or bound from the request is kept, and 95 is supplied only
		// while the count is negative.
		if (pagiParam.getTotalRowNum() < 0)
			pagiParam.setTotalRowNum(95);
		return "success";
	}

	private List<Map<String, Object>> chartRows;

	private List<Map<String, Object>> pointRows;

	private List<Map<String, Object>> growthRows;

	/**
	 * 图形示例页的数据: chartRows按x、y、s列(及格式f、单位u、回归r、类型t列),pointRows为散点,growthRows为成长柱状图
	 */
	public String charts() {
		chartRows = new ArrayList<Map<String, Object>>();
		pointRows = new ArrayList<Map<String, Object>>();
		growthRows = new ArrayList<Map<String, Object>>();
		String[] series = { "收入", "成本" };
		for (int s = 0; s < series.length; s++) {
			for (int x = 1; x <= 4; x++) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("x", String.valueOf(x));
				// Each series gets four x points with y = 100*(series index+1) + 15*x, plus 7 for
				// odd x; for 收入 at x=1 that is 100+15+7 = 122, and for 成本 at x=2 it is 200+30 =
				// 230.
				row.put("y", new BigDecimal(100 * (s + 1) + 15 * x + x % 2 * 7));
				row.put("s", series[s]);
				row.put("f", "0.00");
				row.put("u", "万元");
				row.put("r", "1");
				row.put("t", s == 0 ? "column" : "line");
				chartRows.add(row);
				Map<String, Object> point = new LinkedHashMap<String, Object>();
				// Scatter points shift x by the series index and lower y by three per series, so
				// at x=2 收入 is (20, 14) and 成本 is (21, 11).
				point.put("x", new BigDecimal(x * 10 + s));
				point.put("y", new BigDecimal(x * 7 - s * 3));
				point.put("xx", new BigDecimal(x));
				point.put("s", series[s]);
				pointRows.add(point);
			}
		}
		// Each growth row holds the area name and two values as text, y1 then y2.
		String[][] growth = { { "北京", "120", "100" }, { "上海", "90", "95" }, { "广州", "60", "40" } };
		for (String[] g : growth) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("x", g[0]);
			row.put("y1", g[1]);
			row.put("y2", g[2]);
			growthRows.add(row);
		}
		return "success";
	}

	/**
	 * 标签示例页的数据
	 */
	public String tags() {
		rows = new ArrayList<Map<String, Object>>();
		Object[][] values = { { "北京", 120.5, 0.12, day }, { "上海", 80.0, -0.05, day }, { "广州", 40.25, 0.0, null } };
		for (Object[] v : values) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("area", v[0]);
			row.put("amount", v[1]);
			row.put("rate", v[2]);
			row.put("day", v[3]);
			// If sortCol names no key, row.get gives null and every sortKey becomes the same text
			// "null".
			row.put("sortKey", String.valueOf(row.get(sortCol))); // DataUtils.sort按文本形式的数值比较
			rows.add(row);
		}
		// The raw casts let the typed rows pass through DataUtils.sort, and the returned list
		// replaces rows so the page sees the sorted order.
		rows = (List) DataUtils.sort((List) rows, "sortKey", sortOrder);
		HttpServletRequest request = ServletActionContext.getRequest();
		List<Map<String, Object>> areas = Arrays.asList(area("1", "北京"), area("2", "广东"), area("3", "上海"));
		// The column names given to ListToDs match the keys that area() writes.
		request.setAttribute("areaDs", ListToDsHelper.ListToDs(areas, new String[] { "vkey", "vdesc" }));
		request.setAttribute("areaSel", "2");
		request.setAttribute("monthDs", new String[] { "202601", "202612" });
		request.setAttribute("monthSel", "202611");
		return "success";
	}

	public String text() {
		// A missing message parameter leaves message null, which string concatenation turns into
		// the text "null"; encode() behaves the same way.
		data = "text from DemoAction: " + message;
		return "success";
	}

	public String jsonList() {
		data = Arrays.asList(area("1", "北京"), area("2", "上海"));
		return "success";
	}

	public String jsonMap() {
		data = area("1", "北京");
		return "success";
	}

	public String property() {
		data = Properties.getProperties("example", "greeting");
		return "success";
	}

	public String encode() {
		data = "message=" + message;
		return "success";
	}

	/**
	 * Builds one option map; LinkedHashMap keeps vkey before vdesc in iteration order, and
	 * AreaProvider uses this same helper for its options.
	 */
	static Map<String, Object> area(String vkey, String vdesc) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("vkey", vkey);
		map.put("vdesc", vdesc);
		return map;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public List<Map<String, Object>> getRows() {
		return rows;
	}

	public String getSortCol() {
		return sortCol;
	}

	public void setSortCol(String sortCol) {
		this.sortCol = sortCol;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public List<Map<String, Object>> getOptions() {
		return options;
	}

	public List<String> getChosen() {
		return chosen;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public Date getDay() {
		return day;
	}

	public Double getAmount() {
		return amount;
	}

	public List<TabMenu> getMenus() {
		return menus;
	}

	public List<Map<String, Object>> getChartRows() {
		return chartRows;
	}

	public List<Map<String, Object>> getPointRows() {
		return pointRows;
	}

	public List<Map<String, Object>> getGrowthRows() {
		return growthRows;
	}

	public OpResult getOpResult() {
		return opResult;
	}

	public PagiParam getPagiParam() {
		return pagiParam;
	}

	public List<TabSpan> getTabs() {
		return tabs;
	}
}
