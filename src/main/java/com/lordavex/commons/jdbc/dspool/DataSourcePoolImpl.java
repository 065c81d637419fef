/*
 * Keeps configurations by dsId and builds a c3p0 pool for a configuration lazily, the first time
 * get asks for it. Built pools are stored keyed by their configuration object and looked up by
 * scanning for a matching dsId. delete closes and forgets the pool and the configuration, and
 * update is delete followed by add.
 */
package com.lordavex.commons.jdbc.dspool;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DataSourcePoolImpl implements DataSourcePool {
	
	private Map<String,DataSourceConfig> configs = new HashMap<String,DataSourceConfig>();
	
	private Map<DataSourceConfig,DataSource> dataSources = new HashMap<DataSourceConfig, DataSource>();

	@Override
	public DataSourceConfig add(DataSourceConfig dsc) {
		// Returns the configuration previously stored under the same id, or null. No pool is built
		// here.
		return configs.put(dsc.getDsId(), dsc);
	}
	@Override
	public boolean contains(String dsId) {
		return configs.containsKey(dsId);
	}
	@Override
	public DataSource get(String dsId) {
		// This linear scan finds a pool that is already built. A missing pool is created below
		// from the stored configuration.
		for(Map.Entry<DataSourceConfig, DataSource> e : dataSources.entrySet()){
			if(dsId.equals(e.getKey().getDsId())){
				return e.getValue();
			}
		}
		DataSourceConfig config = configs.get(dsId);
		if(config == null){
			throw new IllegalArgumentException("not found data source config  for id:" + dsId + "");
		}
		ComboPooledDataSource cpds = new ComboPooledDataSource();
		setParameter(cpds, config);
		dataSources.put(config, cpds);
		return cpds;
	}
	
	public Connection getConnection(String dsId) throws SQLException{
		DataSource ds = get(dsId);
		DataSourceConfig config = configs.get(dsId);
		// The user and password are taken from the configuration on every call.
		return ds.getConnection(config.getUserName(), config.getPassword());
	}
	@Override
	public Collection<DataSourceConfig> getConfigs() {
		return configs.values();
	}
	private void setParameter(ComboPooledDataSource cpds,DataSourceConfig config){
		try {
			cpds.setDriverClass(config.getDriverClass());
		} catch (PropertyVetoException e) {
			throw new IllegalArgumentException(e);
		}
		cpds.setJdbcUrl(config.getJdbcUrl());
		cpds.setUser(config.getUserName());
		cpds.setPassword(config.getPassword());

		
		// the settings below are optional -- c3p0 can work with defaults
		cpds.setInitialPoolSize(config.getInitialPoolSize());
		cpds.setMinPoolSize(config.getMinPoolSize());
		cpds.setMaxPoolSize(config.getMaxPoolSize());
		cpds.setAcquireIncrement(config.getAcquireIncrement());
		cpds.setMaxIdleTime(config.getMaxIdleTime());		
	}
	
	private void closeAllConnection(String dsId){
		DataSource ds = null;
		try{
			// get may build a pool only so it can be closed. An unknown id makes get throw, and
			// this method then returns without doing anything.
			ds = get(dsId);
		}catch(Exception e){
			return;
		}
		
		if(ds != null){
			if(ds instanceof ComboPooledDataSource){
				ComboPooledDataSource cdps = (ComboPooledDataSource)ds;
				cdps.close();
			}else{
				ds = null;
			}
		}
		
	}
	
	@Override
	public void update(String dsId, DataSourceConfig dsc) {
		// The new pool is not built here. It is created on the next get for the new id.
		delete(dsId);
		add(dsc);
	}

	@Override
	public void delete(String dsId) {
		closeAllConnection(dsId);
		for(Map.Entry<DataSourceConfig, DataSource> e : dataSources.entrySet()){
			if(dsId.equals(e.getKey().getDsId())){
				// Leaving the loop right after remove keeps the entry-set iterator from being
				// advanced after the map has changed.
				dataSources.remove(e.getKey());
				break;
			}
		}
		configs.remove(dsId);
	}

	

	
}
