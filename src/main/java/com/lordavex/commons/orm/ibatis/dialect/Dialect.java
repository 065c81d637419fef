/*
 * Database-specific SQL rewriting: pagination support, page-limited SQL and total-count SQL.
 */
package com.lordavex.commons.orm.ibatis.dialect;

public interface Dialect {
    public boolean supportsPagination();

    public String getPaginationSQL( String sql , int skipResults, int maxResults );

    public String getTotalSQL( String sql );
}
