/*
 * Extends ConnectionConfig with an identifier and the c3p0 pool-size settings that
 * DataSourcePoolImpl copies into each pool it builds.
 */
package com.lordavex.commons.jdbc.dspool;

public interface DataSourceConfig extends ConnectionConfig{
	
	/**
	 * 获取数据源的唯一标识
	 * @return
	 */
	public String getDsId();

	
	public int getInitialPoolSize();
	
	public int getMinPoolSize();
	
	public int getMaxPoolSize();
	
	/**
	 * 当连接到达上限之后，每次连接的时候，创建连接的数量
	 * @return
	 */
	public int getAcquireIncrement();
	
	/**
	 * 最大的空闲时间，超过这个时间则释放资源。
	 * @return
	 */
	public int getMaxIdleTime();
}
