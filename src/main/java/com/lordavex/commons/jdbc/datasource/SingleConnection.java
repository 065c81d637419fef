/*
 * Hands out a JDBC Connection whose real connection is opened lazily. Every delegating method goes
 * through conn(), which asks SingleDataSource for the real connection on the first call and caches
 * it in actual. The closed flag is the state callers see and is kept apart from the real
 * connection. For a reusable wrapper, close() only sets that flag and leaves the real connection
 * open, so renew() can give the same object and the same real connection out again. doClose() is
 * the only place the real connection is closed and dropped.
 */
package com.lordavex.commons.jdbc.datasource;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * SingleDataSource给出的连接,真实连接在首次使用时由SingleDataSource.getActualConnection()取得.<br>
 * 可重用(reusable)的连接close时并不关闭真实连接,由renew()再次交出,doClose()时才真正关闭;
 * 不可重用的连接close时即关闭真实连接.
 */
class SingleConnection implements Connection {

	/**
	 * Asked for the real connection by conn(), and only when actual is still null.
	 */
	private final SingleDataSource dataSource;

	/**
	 * Fixed at construction. It decides whether close() only sets the flag or also releases the
	 * real connection through doClose().
	 */
	private final boolean reusable;

	/**
	 * Null until the first delegated call and null again after doClose(). While set, every
	 * statement, transaction call and setting goes to this one real connection.
	 */
	private Connection actual;

	/**
	 * Set by close() and doClose() and cleared by renew(). isClosed() reports it even while the
	 * real connection is still open.
	 */
	private boolean closed = false;

	/**
	 * Opens nothing. A wrapper that is never used never asks the data source for a real
	 * connection.
	 */
	SingleConnection(SingleDataSource dataSource, boolean reusable) {
		this.dataSource = dataSource;
		this.reusable = reusable;
	}

	/**
	 * The first call fetches and caches the real connection, and later calls return the cached
	 * one. If getActualConnection() throws, actual stays null and the next call asks again.
	 */
	private Connection conn() throws SQLException {
		if (actual == null)
			actual = dataSource.getActualConnection();
		return actual;
	}

	/**
	 * setClientInfo只能抛出SQLClientInfoException
	 */
	private Connection clientInfoConn() throws SQLClientInfoException {
		// The setClientInfo overloads may only declare SQLClientInfoException, so a failure to
		// obtain the real connection is rewrapped here.
		try {
			return conn();
		} catch (SQLException e) {
			// The original exception is kept as the cause and its message is reused. The null map
			// means no per-property failure details.
			throw new SQLClientInfoException(e.getMessage(), null, e);
		}
	}

	public boolean isReusable() {
		return reusable;
	}

	/**
	 * 再次交出可重用的连接
	 */
	public Connection renew() {
		// Only the flag is reset. The cached real connection, if any, is kept, so the caller goes
		// on with the same transaction state and settings.
		closed = false;
		return this;
	}

	/**
	 * 真正关闭连接
	 */
	public void doClose() throws SQLException {
		// The flag is set first, so the wrapper reports closed even if closing the real connection
		// throws.
		closed = true;
		// A wrapper that never opened a real connection has nothing to release.
		if (actual != null) {
			try {
				actual.close();
			} finally {
				// The reference is dropped even when close() throws, and the exception still
				// reaches the caller. A later conn() would ask the data source for a new
				// connection.
				actual = null;
			}
		}
	}

	public void close() throws SQLException {
		// Reusable case: the real connection stays open so that renew() can hand it out again.
		// Example: close() and then renew() give back the same wrapper backed by the same real
		// connection.
		if (reusable)
			closed = true;
		else
			doClose();
	}

	public boolean isClosed() throws SQLException {
		// The && short-circuit keeps a never-used wrapper from opening a connection just to
		// answer. It also reports true when the real connection was closed outside this wrapper.
		return closed || (actual != null && actual.isClosed());
	}

	public Statement createStatement() throws SQLException {
		// Like every delegating method below, this goes through conn(), so whichever such call
		// comes first on a wrapper is the one that opens the real connection.
		return conn().createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conn().prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return conn().prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return conn().nativeSQL(sql);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conn().setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return conn().getAutoCommit();
	}

	public void commit() throws SQLException {
		conn().commit();
	}

	public void rollback() throws SQLException {
		conn().rollback();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return conn().getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		conn().setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return conn().isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		conn().setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return conn().getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		conn().setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return conn().getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return conn().getWarnings();
	}

	public void clearWarnings() throws SQLException {
		conn().clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn().createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn().prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return conn().prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn().getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		conn().setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		conn().setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return conn().getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return conn().setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return conn().setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		conn().rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		conn().releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn().createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn().prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return conn().prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return conn().prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return conn().prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return conn().prepareStatement(sql, columnNames);
	}

	public Clob createClob() throws SQLException {
		return conn().createClob();
	}

	public Blob createBlob() throws SQLException {
		return conn().createBlob();
	}

	public NClob createNClob() throws SQLException {
		return conn().createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return conn().createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return conn().isValid(timeout);
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// Uses clientInfoConn() because this method may not throw a plain SQLException.
		clientInfoConn().setClientInfo(name, value);
	}

	public void setClientInfo(java.util.Properties properties) throws SQLClientInfoException {
		clientInfoConn().setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		// The getters declare SQLException, so they can use conn() directly.
		return conn().getClientInfo(name);
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return conn().getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return conn().createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return conn().createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		conn().setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return conn().getSchema();
	}

	public void abort(Executor executor) throws SQLException {
		conn().abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		conn().setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return conn().getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Answered by the real connection, not by this wrapper. DataSourcesTest relies on
		// unwrap(Connection.class) to reach the real connection behind a wrapper.
		return conn().unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return conn().isWrapperFor(iface);
	}
}
