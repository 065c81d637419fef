/*
 * Bean-style contract for holders of grid paging and sorting state: a PagiParam plus sort column
 * and sort order strings.
 */
package com.lordavex.base.action;

import com.lordavex.base.dao.PagiParam;

public interface GridHolder {

	public abstract PagiParam getPagiParam();

	public abstract void setPagiParam(PagiParam pagiParam);

	public abstract String getSortCol();

	public abstract void setSortCol(String sortCol);

	public abstract String getSortOrder();

	public abstract void setSortOrder(String sortOrder);

}
