/*
 * Holds a node's id, parent id and a live child list, with equality and hash based on id alone, so
 * sets and maps find nodes by id.
 */
package com.lordavex.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点,用于Utils.treelize,按id判断相等
 */
public class TreeNode {
	protected String id;

	protected String parentId;

	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode(String id, String parentId) {
		this.id = id;
		this.parentId = parentId;
	}

	public void addChild(TreeNode child) {
		children.add(child);
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	@Override
	public boolean equals(Object o) {
		// A node whose id is null equals no node.
		return o instanceof TreeNode && id != null && id.equals(((TreeNode) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
