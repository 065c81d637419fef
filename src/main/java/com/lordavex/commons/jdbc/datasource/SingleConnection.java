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

	private final SingleDataSource dataSource;

	private final boolean reusable;

	private Connection actual;

	private boolean closed = false;

	SingleConnection(SingleDataSource dataSource, boolean reusable) {
		this.dataSource = dataSource;
		this.reusable = reusable;
	}

	private Connection conn() throws SQLException {
		if (actual == null)
			actual = dataSource.getActualConnection();
		return actual;
	}

	/**
	 * setClientInfo只能抛出SQLClientInfoException
	 */
	private Connection clientInfoConn() throws SQLClientInfoException {
		try {
			return conn();
		} catch (SQLException e) {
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
		closed = false;
		return this;
	}

	/**
	 * 真正关闭连接
	 */
	public void doClose() throws SQLException {
		closed = true;
		if (actual != null) {
			try {
				actual.close();
			} finally {
				actual = null;
			}
		}
	}

	public void close() throws SQLException {
		if (reusable)
			closed = true;
		else
			doClose();
	}

	public boolean isClosed() throws SQLException {
		return closed || (actual != null && actual.isClosed());
	}

	public Statement createStatement() throws SQLException {
		return conn().createStatement();
	}

	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		return conn().prepareStatement(arg0);
	}

	public CallableStatement prepareCall(String arg0) throws SQLException {
		return conn().prepareCall(arg0);
	}

	public String nativeSQL(String arg0) throws SQLException {
		return conn().nativeSQL(arg0);
	}

	public void setAutoCommit(boolean arg0) throws SQLException {
		conn().setAutoCommit(arg0);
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

	public void setReadOnly(boolean arg0) throws SQLException {
		conn().setReadOnly(arg0);
	}

	public boolean isReadOnly() throws SQLException {
		return conn().isReadOnly();
	}

	public void setCatalog(String arg0) throws SQLException {
		conn().setCatalog(arg0);
	}

	public String getCatalog() throws SQLException {
		return conn().getCatalog();
	}

	public void setTransactionIsolation(int arg0) throws SQLException {
		conn().setTransactionIsolation(arg0);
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

	public Statement createStatement(int arg0, int arg1) throws SQLException {
		return conn().createStatement(arg0, arg1);
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2) throws SQLException {
		return conn().prepareStatement(arg0, arg1, arg2);
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2) throws SQLException {
		return conn().prepareCall(arg0, arg1, arg2);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn().getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> arg0) throws SQLException {
		conn().setTypeMap(arg0);
	}

	public void setHoldability(int arg0) throws SQLException {
		conn().setHoldability(arg0);
	}

	public int getHoldability() throws SQLException {
		return conn().getHoldability();
	}

	public Savepoint setSavepoint() throws SQLException {
		return conn().setSavepoint();
	}

	public Savepoint setSavepoint(String arg0) throws SQLException {
		return conn().setSavepoint(arg0);
	}

	public void rollback(Savepoint arg0) throws SQLException {
		conn().rollback(arg0);
	}

	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		conn().releaseSavepoint(arg0);
	}

	public Statement createStatement(int arg0, int arg1, int arg2) throws SQLException {
		return conn().createStatement(arg0, arg1, arg2);
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return conn().prepareStatement(arg0, arg1, arg2, arg3);
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2, int arg3) throws SQLException {
		return conn().prepareCall(arg0, arg1, arg2, arg3);
	}

	public PreparedStatement prepareStatement(String arg0, int arg1) throws SQLException {
		return conn().prepareStatement(arg0, arg1);
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1) throws SQLException {
		return conn().prepareStatement(arg0, arg1);
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1) throws SQLException {
		return conn().prepareStatement(arg0, arg1);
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

	public boolean isValid(int arg0) throws SQLException {
		return conn().isValid(arg0);
	}

	public void setClientInfo(String arg0, String arg1) throws SQLClientInfoException {
		clientInfoConn().setClientInfo(arg0, arg1);
	}

	public void setClientInfo(java.util.Properties arg0) throws SQLClientInfoException {
		clientInfoConn().setClientInfo(arg0);
	}

	public String getClientInfo(String arg0) throws SQLException {
		return conn().getClientInfo(arg0);
	}

	public java.util.Properties getClientInfo() throws SQLException {
		return conn().getClientInfo();
	}

	public Array createArrayOf(String arg0, Object[] arg1) throws SQLException {
		return conn().createArrayOf(arg0, arg1);
	}

	public Struct createStruct(String arg0, Object[] arg1) throws SQLException {
		return conn().createStruct(arg0, arg1);
	}

	public void setSchema(String arg0) throws SQLException {
		conn().setSchema(arg0);
	}

	public String getSchema() throws SQLException {
		return conn().getSchema();
	}

	public void abort(Executor arg0) throws SQLException {
		conn().abort(arg0);
	}

	public void setNetworkTimeout(Executor arg0, int arg1) throws SQLException {
		conn().setNetworkTimeout(arg0, arg1);
	}

	public int getNetworkTimeout() throws SQLException {
		return conn().getNetworkTimeout();
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return conn().unwrap(arg0);
	}

	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return conn().isWrapperFor(arg0);
	}
}
