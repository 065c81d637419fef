/*
 * Supplies default pool settings: initial and minimum size 2, maximum 300, increment 1, idle time
 * 120. Subclasses provide the connection details.
 */
package com.lordavex.commons.jdbc.dspool;

/**
 * 对于datasource的参数，可以通过这个类来设置好默认值，然后由子类实现抽象父类来提供更高的灵活性来实现
 *
 */
public  abstract class AbstractDataSourceConfig implements DataSourceConfig,ConnectionConfig {

	public int getInitialPoolSize(){
		return 2;
	}
	public int getMinPoolSize(){
		return 2;
	}
	public int getMaxPoolSize(){
		return 300;
	}
	public int getAcquireIncrement(){
		return 1;
	}
	public int getMaxIdleTime(){
		return 120;
	}
	

}
