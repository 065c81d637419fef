/*
 * Hibernate PostgreSQL dialect that maps JDBC BLOB columns to the bytea column type.
 */
package com.lordavex.commons.orm.hibernate.dialect;

import java.sql.Types;

public class PostgreSQLDialect extends org.hibernate.dialect.PostgreSQLDialect {
    public PostgreSQLDialect() {
        super();
        registerColumnType(Types.BLOB, "bytea");
    }
}
