/*
 * Carries the outcome of a service call, made of an optional payload plus the throwable raised
 * while handling it. Success means only that no throwable is set, and the two parts are set
 * independently, so a failed result can still keep the request data.
 */
package com.lordavex.commons.lang;

import java.io.Serializable;

/**
 * 运行结果,主要用于service方法调用处理的返回，主要表明此次请求处理相关的结果<br>
 * 若请求顺利,则throwable为null，否则为相关的异常<br>
 */
public class ProcessResult implements Serializable {
	private static final long serialVersionUID = -5915929461420888026L;
	/**
	 * 若请求处理过程有错,将来需要根据此成员属性获取错误相关的信息，
	 * 如为抛到页面,需要分析错误是哪一类型的异常<br>
	 */
	protected Throwable throwable = null;
	/**
	 * 现时用于动作处理<br>
	 * <li>若请求为查询时,为查询的结果<br>
	 * <li>若为CUD，则为一布尔类型参数，标识处理是否顺利，
	 * <li>若为删除操作时，则为删除的ID
	 */
	protected Object data;

	public ProcessResult() {
	}

	/**
	 * 若处理有异常时，data可用于存储请求时的参数
	 * 
	 */
	public ProcessResult(Object data) {
		this.data = data;
	}

	/**
	 * 若处理有异常时，一般设为请求中抛出的异常
	 * 
	 */
	public ProcessResult(Throwable throwable) {
		this.throwable = throwable;
	}

	@Override
	public String toString() {
		// Uses the runtime class's simple name, so a plain success prints as
		// "[ProcessResult:true]" and a subclass as "[Sub:false]".
		return new StringBuilder("[").append(this.getClass().getSimpleName())
				.append(":").append(this.isSuccess()).append("]").toString();
	}

	/**
	 * 判断是否正常
	 * 
	 * @return
	 */
	public boolean isSuccess() {
		return this.throwable == null;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Throwable getThrowable() {
		return this.throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

}
