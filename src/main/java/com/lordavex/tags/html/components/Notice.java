/*
 * Renders an operation-outcome notice, either from explicit tag attributes or from an OpResult
 * object found on the value stack. An explicit explanation attribute wins; otherwise success and
 * explanation are copied from the OpResult.
 */
package com.lordavex.tags.html.components;

import com.lordavex.base.dao.OpResult;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;
import org.apache.struts2.views.annotations.StrutsTagAttribute;

@StrutsTag(name = "notice", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.NoticeTag", description = "Render a operation state", allowDynamicAttributes = true)
public class Notice extends UIBean {

	public final static String TEMPLATE = "notice";
	
	public Notice(ValueStack stack, HttpServletRequest request, HttpServletResponse response) {
		super(stack, request, response);
	}
	
	protected String getDefaultTemplate() {
		return TEMPLATE;
	}
	
	@Override
	protected void evaluateExtraParams() {
		super.evaluateExtraParams();
		
		// With explanation set, the success attribute (false unless set) is used as is and
		// explanation is evaluated as a string expression; no OpResult lookup happens.
		if (explanation != null) {
			addParameter("success", success);
			addParameter("explanation", findString(explanation));
		}else {
			// Without opResult, the expression "opResult" is looked up. A missing or null result
			// adds neither parameter, so the template then gets no success or explanation.
			OpResult op = (OpResult)findValue(opResult == null ? "opResult" : opResult, OpResult.class);
			if (op != null) {
				addParameter("success", op.isSuccess());
				addParameter("explanation", op.getExplanation());
			}
		}
	}
	
	protected boolean success;
	
	@StrutsTagAttribute(description = "Whether the operation is success", type = "Boolean", defaultValue = "true")
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	protected String opResult = null;
	
	@StrutsTagAttribute(description = "Whether the operation's returns ", type = "com.lordavex.base.dao.OpResult", defaultValue = "opResult")
	public void setOpResult(String opResult) {
		this.opResult = opResult;
	}
	
	protected String explanation;
	
	@StrutsTagAttribute(description = "Whether the operation's explanation ", type = "String", defaultValue = "")
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	
}
