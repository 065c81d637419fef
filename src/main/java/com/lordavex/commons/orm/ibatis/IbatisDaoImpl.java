/*
 * Runs named iBATIS statements through Spring's SqlMapClientTemplate and lends callbacks a raw
 * JDBC connection from the injected data source.
 */
package com.lordavex.commons.orm.ibatis;

import com.lordavex.commons.orm.ConnectionCallback;

import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * IbatisDao的实现,需注入sqlMapClient(及dataSource)
 */
@SuppressWarnings("deprecation")
public class IbatisDaoImpl extends SqlMapClientDaoSupport implements IbatisDao {

	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName) throws DataAccessException {
		return getSqlMapClientTemplate().queryForList(statementName);
	}

	public Object execute(ConnectionCallback callback) throws Exception {
		DataSource dataSource = getDataSource();
		// DataSourceUtils returns the connection bound to a running Spring transaction when there
		// is one, and the finally block releases it even when the callback throws.
		Connection connection = DataSourceUtils.getConnection(dataSource);
		try {
			return callback.exec(connection);
		} finally {
			DataSourceUtils.releaseConnection(connection, dataSource);
		}
	}
}
