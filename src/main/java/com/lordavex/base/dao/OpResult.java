/*
 * Pairs ProcessResult's outcome with an explanation text exposed through Explainable; the
 * two-argument constructor also passes a failure cause to the superclass.
 */
package com.lordavex.base.dao;

import com.lordavex.commons.lang.ProcessResult;

/**
 * 操作结果,带说明,供notice组件显示
 */
public class OpResult extends ProcessResult implements Explainable {
	private static final long serialVersionUID = 4920145315387219463L;

	private String explanation;

	public OpResult(String explanation) {
		this.explanation = explanation;
	}

	public OpResult(Throwable throwable, String explanation) {
		super(throwable);
		this.explanation = explanation;
	}

	public String getExplanation() {
		return explanation;
	}
}
