/*
 * Struts result that writes one object found on the value stack to the response as text, under a
 * text/html content type in the configured charset. doExecute first resolves the object, then sets
 * the content type, and writes getWriterString only when an object was found. Subclasses such as
 * the JSON result override the content type and the string conversion.
 */
package com.lordavex.commons.struts2.result;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.StrutsResultSupport;

public class TextResult extends StrutsResultSupport {

	private static final long serialVersionUID = 9005271225363361983L;

	protected String charSet = "UTF-8";
	
	protected Object inputObject = null;
	
	private String inputName = null;
	
	public void setCharSet(String charSet) {
		
		this.charSet = charSet;
	}
	
	protected String getContentType() {
		
		return "text/html;charset="+ charSet;
	}
	
	protected String getWriterString() {
		
		return inputObject == null ? "" : inputObject.toString();
	}
	
	public void setInputName(String inputName) {
		
		this.inputName = inputName;
	}
	
	public String getInputName() {
		
		return inputName;
	}
	
	/*
	依次按location、inputName、值栈中的inputName属性从值栈中查找输出对象
	 */
	protected void resolveParamsFromStack(ValueStack stack,
			ActionInvocation invocation) {

		// Each lookup runs only while inputObject is still null, so the first non-null match among
		// location, inputName and the stack's inputName property wins.
		if (getLocation() != null && inputObject == null)
			inputObject = stack.findValue(conditionalParse(getLocation(),invocation));
		
		if (getInputName() != null && inputObject == null)
			inputObject = stack.findValue(conditionalParse(getInputName(),invocation));
		
		if (inputObject == null) {
			
			String inputName = stack.findString("inputName");
			
			if (inputName != null) 
				setInputName(inputName);
			
			inputObject = stack.findValue(conditionalParse(inputName,invocation));
		}
		
	}

	protected void doExecute(String finalLocation,
			ActionInvocation invocation) throws Exception {
		
		// locations 参看com.opensymphony.xwork2.util.ValueStack.findValue(String)
		resolveParamsFromStack(invocation.getStack(), invocation);
		
		final ActionContext ctx = invocation.getInvocationContext();
		
		HttpServletResponse response = (HttpServletResponse) ctx.get(ServletActionContext.HTTP_RESPONSE);
		
		// The finalLocation expression is the last fallback after resolveParamsFromStack.
		if (null == inputObject) {
			inputObject = invocation.getStack().findValue(conditionalParse(finalLocation,invocation));
		}
		
		response.setContentType(getContentType());

		// With no object, the response gets its content type but an empty body.
		if (null != inputObject) {

			PrintWriter writer = response.getWriter();

			writer.write(getWriterString());

			writer.close();
		}

	}
}
