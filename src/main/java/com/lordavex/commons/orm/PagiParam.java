/*
 * Carries page size, 1-based page number and total row count for a paged query; the defaults are
 * 20 rows per page, page 1 and an uncounted total.
 */
package com.lordavex.commons.orm;

import java.io.Serializable;

/**
 * 分页参数,页码从1开始,totalRowNum小于0表示尚未统计总行数
 */
public class PagiParam implements Serializable {
	private static final long serialVersionUID = 3195436717364372711L;

	private int pageSize = 20;

	private int currentPageNum = 1;

	private int totalRowNum = -1;

	public PagiParam() {
	}

	public PagiParam(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 当前页第一行的位置,从0开始
	 */
	public int getFirstResult() {
		// Page 3 with 10 rows per page starts at row 20; page numbers below 1 give a negative
		// offset.
		return (currentPageNum - 1) * pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}

	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}

	public int getTotalRowNum() {
		return totalRowNum;
	}

	public void setTotalRowNum(int totalRowNum) {
		this.totalRowNum = totalRowNum;
	}
}
