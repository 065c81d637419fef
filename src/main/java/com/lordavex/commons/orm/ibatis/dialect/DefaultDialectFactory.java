/*
 * Chooses a paging dialect from the connection's database product name and, in singleton mode,
 * caches the first dialect so later calls skip the metadata lookup.
 */
package com.lordavex.commons.orm.ibatis.dialect;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 按连接的数据库产品名给出分页方言,目前支持HSQLDB
 */
public class DefaultDialectFactory implements DialectFactory {

	private boolean singleton = true;

	private Dialect dialect;

	public Dialect getInstance(Connection con) {
		if (singleton && dialect != null)
			return dialect;
		String product;
		try {
			product = con.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// The match is a case-insensitive search for HSQL, so a product name such as HSQL Database
		// Engine passes, and any other name or a null name throws.
		if (product == null || product.toUpperCase().indexOf("HSQL") < 0)
			throw new UnsupportedOperationException("no dialect for database: " + product);
		Dialect instance = new HSQLDBDialect();
		if (singleton)
			dialect = instance;
		return instance;
	}

	public Class getObjectType() {
		return Dialect.class;
	}

	public boolean isSingleton() {
		return singleton;
	}

	public void setSingleton(boolean flag) {
		this.singleton = flag;
	}
}
