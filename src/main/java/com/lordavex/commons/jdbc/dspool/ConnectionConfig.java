package com.lordavex.commons.jdbc.dspool;

/**
 * 数据库连接的配置
 * 
 *
 */
public interface ConnectionConfig {
	/**
	 * 获取数据库驱动程序的类
	 * @return
	 */
	public String getDriverClass();
	
	/**
	 * 获取数据库连接串jdbc
	 * @return
	 */
	public String getJdbcUrl();
	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName();
	
	/**
	 * 获取用户的密码
	 * @return
	 */
	public String getPassword();

}
