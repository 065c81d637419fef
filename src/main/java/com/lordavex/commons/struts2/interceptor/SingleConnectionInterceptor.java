/*
 * Wraps each action invocation in SingleDataSource.beginSingle and endSingle, with endSingle in a
 * finally block so it runs even when the action throws. Actions implementing SingleImmune bypass
 * both calls and are invoked directly.
 */
package com.lordavex.commons.struts2.interceptor;

import com.lordavex.commons.jdbc.datasource.SingleDataSource;
import com.lordavex.commons.struts2.SingleImmune;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

/**
 * 尽量保证在一个action当中使用同一个数据库连接,一个事务一定是在同一个连接下进行....
 * 
 * 
 */
public class SingleConnectionInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 6644008196882930683L;

	public String intercept(ActionInvocation invocation) throws Exception {

		if (invocation.getAction() instanceof SingleImmune)
			return invocation.invoke();

		try {

			SingleDataSource.beginSingle();

			return invocation.invoke();
		} finally {

			SingleDataSource.endSingle();
		}

	}

}
