/*
 * Plain bean for one tab menu entry with id, parent id, level, name and URL; the no-argument
 * constructor and setters allow filling it property by property.
 */
package com.lordavex.tags.html;

/**
 * tabMenu标签的菜单项,lvl为1时是第一级菜单,第二级菜单的parent_id为其上级菜单的id
 */
public class TabMenu {
	private int id;
	/**
	 * In the sample data, entries 11 and 12 have parent_id 1 and lvl 2, which places them under
	 * the 报表 entry.
	 */
	private int parent_id;
	private int lvl;
	private String name;
	private String url;

	public TabMenu() {
	}

	public TabMenu(int id, int parent_id, int lvl, String name, String url) {
		this.id = id;
		this.parent_id = parent_id;
		this.lvl = lvl;
		this.name = name;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getLvl() {
		return lvl;
	}

	public void setLvl(int lvl) {
		this.lvl = lvl;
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
}
