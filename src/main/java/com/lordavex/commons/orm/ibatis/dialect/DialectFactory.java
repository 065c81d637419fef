/*
 * Supplies the Dialect for a JDBC connection and holds a singleton setting.
 */
package com.lordavex.commons.orm.ibatis.dialect;

import java.sql.Connection;

public interface DialectFactory {

	public Dialect getInstance(Connection con);

	public Class getObjectType();

	public boolean isSingleton();

	public void setSingleton(boolean flag);
}
