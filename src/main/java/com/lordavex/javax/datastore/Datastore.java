/*
 * Stores a table as parallel lists of column names, type codes and labels plus a list of rows, all
 * kept in step by the insert methods.
 */
package com.lordavex.javax.datastore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二维数据集,行和列均从1开始.<br>
 * 列类型: 1-Integer 2-Float 3-Double 4-String 5-Date 其他-Object
 */
public class Datastore {
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<String> labels = new ArrayList<String>();
	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	/**
	 * 插入列
	 * @param pos 插入位置,-1为追加
	 */
	public void insertColumn(int pos, String name, int type, String label) {
		// Out-of-range positions append: with columns a,b, pos 2 inserts before b giving a,c,b,
		// while -1 or 5 gives a,b,c; existing rows get null in the new column.
		int index = pos < 1 || pos > names.size() ? names.size() : pos - 1;
		names.add(index, name);
		types.add(index, type);
		labels.add(index, label);
		for (List<Object> row : rows)
			row.add(index, null);
	}

	/**
	 * 在row处插入空行,超出行数时追加
	 */
	public void insertRow(int row) {
		int index = row < 1 || row > rows.size() ? rows.size() : row - 1;
		// The new row holds one null per current column, so every row keeps the column count.
		rows.add(index, new ArrayList<Object>(Collections.nCopies(names.size(), null)));
	}

	/**
	 * 设置单元格的值,数据集中没有的列略过
	 */
	public void setObject(int row, String column, Object value) {
		// An unknown column is skipped, but a row outside 1..rowCount throws
		// IndexOutOfBoundsException.
		int col = names.indexOf(column);
		if (col >= 0)
			rows.get(row - 1).set(col, value);
	}

	public int rowCount() {
		return rows.size();
	}

	public int columnCount() {
		return names.size();
	}

	public String getColumnName(int col) {
		return names.get(col - 1);
	}

	public Object getObject(int row, int col) {
		return rows.get(row - 1).get(col - 1);
	}

	/**
	 * 单元格的字符串值,空值为""
	 */
	public String getItemString(int row, int col) {
		Object o = getObject(row, col);
		return o == null ? "" : o.toString();
	}
}
