/*
 * Answers a two-level select from fixed arrays: level 0 returns the provinces, and any other level
 * returns the cities of the province whose code equals parentValue, each option built by
 * DemoAction.area as a vkey/vdesc map.
 */
package com.lordavex.example;

import com.lordavex.tags.html.form.SelectHProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 示例的两级地区选择: 第0级为省,第1级为所选省的城市
 */
public class AreaProvider implements SelectHProvider {
	private static final String[][] PROVINCES = { { "1", "北京" }, { "2", "广东" } };
	private static final String[][][] CITIES = { { { "11", "东城" }, { "12", "西城" } }, { { "21", "广州" }, { "22", "深圳" } } };

	public int getMaxLevel() {
		return 1;
	}

	@SuppressWarnings("rawtypes")
	public List<Map> getOptions(int level, String parentValue, String arg) {
		List<Map> options = new ArrayList<Map>();
		// For level 1 with parentValue "2" the loop stops at the second province and yields its
		// cities 21 and 22; an unknown or null parent leaves items null, so the list comes back
		// empty.
		String[][] items = level == 0 ? PROVINCES : null;
		for (int i = 0; items == null && i < PROVINCES.length; i++)
			if (PROVINCES[i][0].equals(parentValue))
				items = CITIES[i];
		if (items != null)
			for (String[] item : items)
				options.add(DemoAction.area(item[0], item[1]));
		return options;
	}

	public String[] getDefaultNames() {
		return new String[] { "province", "city" };
	}

	public String[] getDefaultIds() {
		return new String[] { "province", "city" };
	}

	public String getPrefix(int level) {
		return level == 0 ? "省" : "市";
	}

	public String[] getDefaultElMods() {
		return new String[] { "", "" };
	}
}
