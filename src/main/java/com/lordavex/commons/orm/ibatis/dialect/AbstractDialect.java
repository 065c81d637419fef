/*
 * Base for paging dialects that normalizes SQL and wraps it in a row-count query; trim stores in
 * the shared hasDelimiter field whether a trailing semicolon was removed, and getTotalSQL reads it
 * after calling trim.
 */
package com.lordavex.commons.orm.ibatis.dialect;

/**
 * 分页方言的基类
 */
abstract class AbstractDialect implements Dialect {

	protected StringBuffer sb;

	/** sql是否以分号结束 */
	protected boolean hasDelimiter = false;

	/**
	 * 去掉sql前后的空白和结尾的分号,并记录是否有分号
	 */
	protected String trim(String sql) {
		sql = sql.trim();
		hasDelimiter = sql.endsWith(";");
		while (sql.endsWith(";"))
			sql = sql.substring(0, sql.length() - 1).trim();
		return sql;
	}

	public boolean supportsPagination() {
		return true;
	}

	/**
	 * 统计sql的总行数
	 */
	public String getTotalSQL(String sql) {
		sql = trim(sql);
		sb = new StringBuffer(sql.length() + 40);
		// For "select * from t ;;" the result is "select count(*) from (select * from t) total_;".
		sb.append("select count(*) from (").append(sql).append(") total_");
		if (hasDelimiter) {
			sb.append(";");
		}
		return sb.toString();
	}
}
