/*
 * Returns the Spring bean registered under the name ibatisDao, typed as IbatisDao.
 */
package com.lordavex.commons.orm;

import com.lordavex.commons.orm.ibatis.IbatisDao;
import com.lordavex.commons.spring.SpringUtils;

/**
 * DAO工厂类,负责返回一个IbatisDao实例
 *
 */
public class DaoFactory {
	public static final IbatisDao getIbatisDao(){
		return SpringUtils.getBean("ibatisDao");
	}
}
