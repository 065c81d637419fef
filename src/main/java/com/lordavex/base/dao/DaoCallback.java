/*
 * Work unit for IBatisTemplate.execute; whatever exec returns or throws reaches the caller of
 * execute unchanged.
 */
package com.lordavex.base.dao;

/*************************************************************
 * 
 * <B>com.lordavex.base.dao.DaoCallback</B>
 *	基于IBatisTemplate的回调
 *          提供exec(IBatisTemplate mytemplate),mytemplate即为Dao本身
 * 
 *************************************************************/

public interface DaoCallback {
	
	public Object exec(IBatisTemplate mytemplate) throws Exception;
}
