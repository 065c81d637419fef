/*
 * Wraps another DataSource so that, inside a span opened by beginSingle and closed by endSingle on
 * the same thread, repeated getConnection calls share one SingleConnection. The connection is kept
 * in a static ThreadLocal slot. Outside a span, each call gets a new SingleConnection. endSingle
 * closes the shared connection through doClose and clears the slot.
 */
package com.lordavex.commons.jdbc.datasource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.springframework.beans.factory.InitializingBean;

/**
 * 代理一个DataSource,用于将同一个操作的多次connection的open/close行为合并为一次open连续的设计。
 *
 */
public class SingleDataSource implements javax.sql.DataSource,InitializingBean {

	

	/**
	 * Spring calls this after setting properties, so a missing internalDataSource stops startup.
	 */
	public void afterPropertiesSet() throws Exception {
		if (this.internalDataSource == null) {
			throw new Exception("internalDataSource is null!");
		}
		
	}
	
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return this.internalDataSource.unwrap(iface);
	}
	
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return this.internalDataSource.isWrapperFor(iface);		
	}
	
	
	@Override
	public Connection getConnection() throws SQLException {
		// Inside a span, the first call creates the thread's connection and stores it. Later calls
		// return its renew() if it is reusable, otherwise they fall through to a new connection.
		ConnWrapper cw = guard.get();
		if(cw != null){
			if(cw.conn == null){
				cw.conn = new SingleConnection(this,true);
				return cw.conn;
			}else if(cw.conn.isReusable()){
				return cw.conn.renew();
			}
		}
		return new SingleConnection(this,false);
		
	}
	
	Connection getActualConnection() throws SQLException{
		return this.internalDataSource.getConnection();
	}

	@Override
	public Connection getConnection(String username, String password)
			throws SQLException {
		// This overload goes straight to the wrapped source and skips the thread-bound connection.
		return this.internalDataSource.getConnection(username, password);
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return this.internalDataSource.getLogWriter();
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return this.internalDataSource.getLoginTimeout();
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		this.internalDataSource.setLogWriter(out);
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		this.internalDataSource.setLoginTimeout(seconds);

	}
	
	
	public static void beginSingle(){
		guard.set(new ConnWrapper());
	}
	
	
	/**
	 * The slot is cleared in every case, even when doClose fails. A SQLException from doClose is
	 * rethrown wrapped in a RuntimeException.
	 */
	public static void endSingle(){
		ConnWrapper cw = guard.get();
		if(cw != null && cw.conn != null){
			try {
				cw.conn.doClose();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}finally{
				guard.set(null);
			}
		}else{
			guard.set(null);
		}
	}
	
	
	static class ConnWrapper{
		public SingleConnection conn = null;
	}
	
	/**
	 * Static, so each thread has one slot shared by all instances of this class.
	 */
	private static ThreadLocal<ConnWrapper> guard = new ThreadLocal<ConnWrapper>();
	
	private DataSource internalDataSource;
	
	
	public DataSource getInternalDataSource() {
		return internalDataSource;
	}
	public void setInternalDataSource(DataSource internalDataSource) {
		this.internalDataSource = internalDataSource;
	}
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
	

}
