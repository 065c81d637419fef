/*
 * Supplies sample map data by filling the inherited KPI name, unit and data list, with one map per
 * area whose code, value and display name go under the keys mnemonic, rv and description.
 */
package com.lordavex.example;

import com.lordavex.base.action.AreaMapBaseAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 示例地图数据: 各地区的指标值
 */
public class AreaMapAction extends AreaMapBaseAction {

	@Override
	protected void setMapData() {
		kpiName = "用户数";
		kpiUnit = "万户";
		mapDataList = new ArrayList<Map>();
		String[][] areas = { { "BJ", "120", "北京" }, { "SH", "80", "上海" }, { "GZ", "40", "广州" }, { "SZ", "10", "深圳" } };
		for (String[] area : areas) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mnemonic", area[0]);
			map.put("rv", area[1]);
			map.put("description", area[2]);
			mapDataList.add(map);
		}
	}
}
