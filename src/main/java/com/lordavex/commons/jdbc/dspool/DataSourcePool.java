package com.lordavex.commons.jdbc.dspool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;

import javax.sql.DataSource;

/**
 * 数据源的池
 * 数据源的池化是用来管理数据源。
 *
 */
public interface DataSourcePool {
	
	/**
	 * 把一个数据源池中进行配置和放入。
	 * @param dsc
	 */
	public DataSourceConfig add(DataSourceConfig dsc);
	
	/**
	 * Whether a config is registered under dsId.
	 */
	public boolean contains(String dsId);
	
	/**
	 * 获取dsId 对应的Datasource
	 * @param dsId
	 * @return
	 */
	public DataSource get(String dsId);
	
	
	/**
	 * 获取有效管理的配置列表
	 * @return
	 */
	public Collection<DataSourceConfig> getConfigs();
	
	/**
	 * Returns a connection from the data source for dsId, using that config's user name and
	 * password.
	 */
	public Connection getConnection(String dsId) throws SQLException ;
	
	/**
	 * 修改一个datasource的配置，关闭原有的连接池并放入新的配置
	 * @param dsId
	 * @param dsc
	 */
	public void update(String dsId,DataSourceConfig dsc);
	/**
	 * 删除原有的datasource，并且删除对应的连接池，包括关闭连接。
	 * @param dsId
	 */
	public void delete(String dsId);
	
	
}
