/*
 * Lists fixed series colors as hex strings; toString returns the hex code, so a constant used in
 * string building renders as its color value.
 */
package com.lordavex.tags.chart.highcharts.util;

/**
 * 图形各数据列的颜色,按顺序取用
 */
public enum ColorVO {
	BLUE("#4572A7"), RED("#AA4643"), GREEN("#89A54E"), PURPLE("#80699B"), CYAN("#3D96AE"), ORANGE("#DB843D"), LIGHT_BLUE("#92A8CD"),
	BROWN("#A47D7C"), LIGHT_GREEN("#B5CA92"), GOLD("#F2C318"), PINK("#E87FA5"), GRAY("#8C8C8C");

	private final String color;

	private ColorVO(String color) {
		this.color = color;
	}

	@Override
	public String toString() {
		return color;
	}
}
