package com.lordavex.example;

import com.lordavex.commons.properties.Properties;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 示例action: 把页面和结果所用的数据放在值栈上
 */
public class DemoAction {
	private String message;

	private Object data;

	public String text() {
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
}
