/*
 * Combines the commons IbatisDaoImpl with a callback entry point, so several DAO calls can be
 * grouped in one DaoCallback.exec body using the inherited methods; execute adds nothing around
 * the call.
 */
package com.lordavex.base.dao;

import com.lordavex.commons.orm.ibatis.IbatisDaoImpl;

/*************************************************************
 * 
 * com.lordavex.base.dao.IBatisTemplateImpl 
 * 
 *          把自身传给DaoCallback执行
 *          继承IbatisDaoImpl全部方法
 * 
 *************************************************************/

public class IBatisTemplateImpl extends IbatisDaoImpl implements IBatisTemplate  {

	public IBatisTemplateImpl() {
		super();
	}

	@Override
	public Object execute(DaoCallback fcb) throws Exception {
		return fcb.exec(this);
	}

}
