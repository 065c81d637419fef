package com.lordavex.commons.orm.ibatis;

import com.lordavex.commons.orm.ConnectionCallback;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * 基于iBatis的Dao
 */
public interface IbatisDao {

	/**
	 * 执行无参数的查询语句
	 * 
	 * @param statementName 语句名(含命名空间)
	 */
	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName) throws DataAccessException;

	/**
	 * 在数据源的一个连接上执行回调
	 */
	public Object execute(ConnectionCallback callback) throws Exception;
}
