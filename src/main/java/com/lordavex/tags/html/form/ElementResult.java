/*
 * Carries one rendered fragment to FormTag's grid layout: its HTML, its spans, whether it opens a
 * new cell, whether it is a label cell, and its alignment.
 */
package com.lordavex.tags.html.form;

/**
 * 组件基本结构
 */
public class ElementResult {
	CharSequence content; // 基本内容
	int rowSpan; // 占用
	int colSpan;
	boolean layoutNewCell; // 开始一个新单元
	boolean actAsLabel; // 作为标签单元格
	String layoutAlign;

	public ElementResult(CharSequence content, boolean layoutNewCell, boolean actAsLabel, int rowSpan, int colSpan,
			String layoutAlign) {
		this.content = content;
		this.layoutNewCell = layoutNewCell;
		this.actAsLabel = actAsLabel;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.layoutAlign = layoutAlign;
	}
}
