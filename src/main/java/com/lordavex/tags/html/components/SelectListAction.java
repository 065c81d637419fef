/*
 * Answers a request for one level of select-list options as JSON, using the same provider contract
 * that SelectList calls at render time. Request parameters fill provider, level, parentValue and
 * arg. execute resolves the Spring bean, writes the options array to the response and returns
 * "none", so no further result is rendered.
 */
package com.lordavex.tags.html.components;

import com.lordavex.commons.servlet.ServletUtils;
import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.commons.struts2.Struts2Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;

public class SelectListAction {

	private String parentValue;
	private String arg;
	private int level;
	private String provider;

	@SuppressWarnings("rawtypes")
	public String execute() {
		// A blank provider or a missing bean throws instead of writing a response; a null options
		// list is sent as an empty JSON array, [].
		if (StringUtils.isBlank(provider))
			throw new IllegalArgumentException("provider name is mandatory["
					+ provider + "]!");
		SelectListProvider providerObj = (SelectListProvider) SpringUtils
				.getBean(provider);
		if (providerObj == null)
			throw new IllegalStateException(
					"can't find bean with provider name[" + provider + "]!");

		List<Map> options = providerObj.getOptions(level, parentValue, arg);
		if (options == null)
			options = new ArrayList<Map>();

		ServletUtils.sendAsJson(Struts2Utils.getResponse(), JSONArray
				.fromObject(options).toString());

		return "none";
	}

	public String getParentValue() {
		return parentValue;
	}

	public void setParentValue(String parentValue) {
		this.parentValue = parentValue;
	}

	public String getArg() {
		return arg;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

}
