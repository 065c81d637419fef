/*
 * Holds one tab of a tabSpan tag: its display name, target url, tooltip title and a JSON string of
 * parameters for the link, set through the full constructor or the setters.
 */
package com.lordavex.tags.html.tabspan;

/**
 * tabSpan标签的页签: 名称、链接、提示和传给链接的参数(json)
 */
public class TabSpan {
	private String name;
	private String url;
	private String title;
	/**
	 * Kept as a raw string; nothing here parses or validates it.
	 */
	private String paramJson;

	public TabSpan() {
	}

	public TabSpan(String name, String url, String title, String paramJson) {
		this.name = name;
		this.url = url;
		this.title = title;
		this.paramJson = paramJson;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParamJson() {
		return paramJson;
	}

	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}
}
