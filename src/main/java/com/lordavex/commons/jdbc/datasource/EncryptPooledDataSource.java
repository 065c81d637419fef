/*
 * Wraps a c3p0 ComboPooledDataSource so that the user name and password can be configured in
 * encrypted form and are decrypted before the pool uses them. Every setter copies its value into
 * the wrapped pool, and the JDBC DataSource methods delegate to that pool. The encryptType bitmask
 * chooses which credentials get decrypted. setUser, setPassword and setEncryptType each call
 * encrypt(), so decryption happens as soon as both the bit and the value are present, whatever
 * order the setters run in.
 */
package com.lordavex.commons.jdbc.datasource;

import com.lordavex.commons.security.EncrypterUtils;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 封装c3p0连接池的DataSource，user和password可以以加密形式配置，
 * 根据encryptType决定对哪些项进行解密（UserEncrypt、PasswordEncrypt）。
 * 配置方法：
 * 		<b1:property name="user" value="ENCRYPTED_USER_PLACEHOLDER"></b1:property>
         <b1:property name="password" value="ENCRYPTED_PASSWORD_PLACEHOLDER"></b1:property>
         <b1:property name="encryptType" value="6"></b1:property>
 *
 */
public class EncryptPooledDataSource implements DataSource {

	private ComboPooledDataSource datasource; //被封装的connctionpool
	private String driverClass;
	private String jdbcUrl;

	private String user;
	private String password;
	private int initialPoolSize;
	private int acquireIncrement;
	private int maxPoolSize;
	private int maxIdleTime;
	private int minPoolSize;
	
	/**
	 * Bitmask of UserEncrypt (4) and PasswordEncrypt (2); 0 decrypts nothing. For example, 6 is
	 * 4|2 and decrypts both credentials, while 4 decrypts only the user.
	 */
	private int encryptType = 0x0;
	
	public static final int UserEncrypt = 0x04;
	public static final int PasswordEncrypt = 0x02;
	
	public EncryptPooledDataSource(){
		//创建c3p0 ComboPooledDataSource的实例
		try {
			// The pool is created by reflection. If that fails, the exception is printed and not
			// rethrown.
			datasource=(ComboPooledDataSource) Class.forName("com.mchange.v2.c3p0.ComboPooledDataSource").newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}	
	
	//通过encryptInited来判断user和password是否已经解密
	private int encryptInited = 0x0;
	
	/**
	 * Decrypts each credential whose bit is set in encryptType, whose value is non-null and whose
	 * bit is not yet set in encryptInited. The encryptInited bit keeps a value from being
	 * decrypted twice when the setters run repeatedly. Once the bit is set, a later setUser or
	 * setPassword value is passed to the pool as given.
	 */
	private void encrypt(){
		if(encryptType==0x00)
			return;
		else{
			if((encryptType&UserEncrypt)==UserEncrypt&&user!=null&&(encryptInited&UserEncrypt)!=UserEncrypt){
				user = EncrypterUtils.decryptBONC(user);//解密user
				// The calling setter has already handed the still-encrypted value to the pool, so
				// this call overwrites it with the decrypted one.
				datasource.setUser(user);//setUser
				encryptInited = encryptInited | UserEncrypt;
			}
				
			if((encryptType&PasswordEncrypt)==PasswordEncrypt&&password!=null&&(encryptInited&PasswordEncrypt)!=PasswordEncrypt){			
				password = EncrypterUtils.decryptBONC(password);//解密passwd
				datasource.setPassword(password);//setPasswd			
				encryptInited = encryptInited | PasswordEncrypt;
			}
		}
	}

	public void close() {
		datasource.close();	
	}

	public Connection getConnection() throws SQLException {
		return datasource.getConnection();

	}

	/**
	 * The given credentials go to the pool unchanged; encryptType is not applied to them.
	 */
	public Connection getConnection(String username, String password)
			throws SQLException {
		return datasource.getConnection(username,password);
	}

	public int getLoginTimeout() throws SQLException {
		return datasource.getLoginTimeout();
	}

	public PrintWriter getLogWriter() throws SQLException {
		return datasource.getLogWriter();
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		datasource.setLoginTimeout(seconds);
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		datasource.setLogWriter(out);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/**
	 * The getters for driver class, URL, credentials and pool sizes return the copies cached in
	 * this class, not values read back from the pool.
	 */
	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) throws Exception {
		this.driverClass = driverClass;
		datasource.setDriverClass(driverClass);
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public void setJdbcUrl(String jdbcUrl) {
		this.jdbcUrl = jdbcUrl;
		datasource.setJdbcUrl(jdbcUrl);
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The raw value reaches the pool first. encrypt() then replaces both the field and the pool's
	 * copy if password decryption is enabled.
	 */
	public void setPassword(String password) {
		this.password = password;
		datasource.setPassword(this.password);
		//是否需要解密
		encrypt();
		
	}

	public int getInitialPoolSize() {
		return initialPoolSize;
	}

	public void setInitialPoolSize(int initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
		datasource.setInitialPoolSize(initialPoolSize);
	}

	public int getAcquireIncrement() {
		return acquireIncrement;
	}

	public void setAcquireIncrement(int acquireIncrement) {
		this.acquireIncrement = acquireIncrement;
		datasource.setAcquireIncrement(acquireIncrement);
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
		datasource.setMaxPoolSize(maxPoolSize);
	}

	public int getMaxIdleTime() {
		return maxIdleTime;
	}

	public void setMaxIdleTime(int maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
		datasource.setMaxIdleTime(maxIdleTime);
	}

	public int getEncryptType() {
		return encryptType;
	}

	/**
	 * encryptType may be set after user and password, so decryption of values already stored is
	 * triggered here.
	 */
	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
		encrypt();
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
		datasource.setMinPoolSize(minPoolSize);
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
		datasource.setUser(user);
		//是否需要解密
		encrypt();
	}

	
	/**
	 * The retry, test, timeout and commit properties from here on are not cached. Their getters
	 * read straight from the wrapped pool.
	 */
	public void setAcquireRetryAttempts(int acquireRetryAttempts) {
		datasource.setAcquireRetryAttempts(acquireRetryAttempts);
	}
	public int getAcquireRetryAttempts() {
		return datasource.getAcquireRetryAttempts();
	}

	public void setIdleConnectionTestPeriod(int idleConnectionTestPeriod) {
		datasource.setIdleConnectionTestPeriod(idleConnectionTestPeriod);
	}
	public int getIdleConnectionTestPeriod() {
		return datasource.getIdleConnectionTestPeriod();
	}

	public void setAcquireRetryDelay(int acquireRetryDelay) {
		datasource.setAcquireRetryDelay(acquireRetryDelay);
	}
	public int getAcquireRetryDelay() {
		return datasource.getAcquireRetryDelay();
	}


	public void setAutoCommitOnClose(boolean autoCommitOnClose) {
		datasource.setAutoCommitOnClose(autoCommitOnClose);
	}

	public boolean isAutoCommitOnClose() {
		return datasource.isAutoCommitOnClose();
	}


	public void setAutomaticTestTable(String automaticTestTable) {
		datasource.setAutomaticTestTable(automaticTestTable);
	}

	public String getAutomaticTestTable() {
		return datasource.getAutomaticTestTable();
	}
	
	public void setBreakAfterAcquireFailure(boolean breakAfterAcquireFailure) {
		datasource.setBreakAfterAcquireFailure(breakAfterAcquireFailure);
	}

	public boolean isBreakAfterAcquireFailure() {
		return datasource.isBreakAfterAcquireFailure();
	}
	
	public void setCheckoutTimeout(int checkoutTimeout) {
		datasource.setCheckoutTimeout(checkoutTimeout);
	}

	public int getCheckoutTimeout() {
		return datasource.getCheckoutTimeout();
	}
	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
	
}
