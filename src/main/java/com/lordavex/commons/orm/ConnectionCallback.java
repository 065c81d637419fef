package com.lordavex.commons.orm;

import java.sql.Connection;

/**
 * JDBC Connection callback interface,
 * allow to execute any sequence of DB operations
 *
 */
public interface ConnectionCallback {

    /**
     * Receives the connection to run statements on and may throw any exception.
     */
    Object exec(Connection connection) throws Exception;
}
