package com.lordavex.base.dao;

import com.lordavex.commons.orm.ibatis.IbatisDao;

/*************************************************************
 * 
 *<B>
 * com.lordavex.base.dao.IBatisTemplate
 *</B>
 *              provides an execute(DaoCallback fcb) method
 *              继承IbatisDao全部方法
 * 
 *************************************************************/

public interface IBatisTemplate extends IbatisDao{
	
	/**
	 * Runs the callback against this template and returns whatever the callback returns.
	 */
	public Object execute(DaoCallback fcb) throws Exception;
}
