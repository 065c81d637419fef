/*
 * Base class for JSP tag tests. Before each test it sets the /app context path and UTF-8 response
 * encoding, puts the request and servlet context into ServletActionContext, exposes the value
 * stack as a request attribute and pushes the shared data map on top, so tags resolve names such
 * as "rows" against data. Helpers start a tag with the harness page context and a parent, run a
 * tag with no body through start and end, and read the page output.
 */
package com.lordavex.tags;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.junit.Before;

/**
 * 标签测试: 页面上下文建在Struts值栈之上,值栈顶为data
 */
public abstract class TagTestSupport extends StrutsJUnit4TestCase<Object> {
	/**
	 * Tests fill this map; being the top of the stack, its keys are found before other stack
	 * entries.
	 */
	protected final Map<String, Object> data = new HashMap<String, Object>();

	@Before
	public void pushData() {
		request.setContextPath("/app");
		response.setCharacterEncoding("UTF-8");
		ServletActionContext.setRequest(request);
		ServletActionContext.setServletContext(servletContext);
		ValueStack stack = ActionContext.getContext().getValueStack();
		// Struts tags that take the stack from the request attribute find this same stack.
		request.setAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY, stack);
		stack.push(data);
	}

	/** 开始标签,返回doStartTag的结果 */
	protected int start(Tag tag, Tag parent) throws Exception {
		tag.setPageContext(pageContext);
		tag.setParent(parent);
		return tag.doStartTag();
	}

	/** 执行一个没有内容的标签 */
	protected void run(Tag tag, Tag parent) throws Exception {
		start(tag, parent);
		tag.doEndTag();
	}

	/** 到目前为止的页面输出 */
	protected String output() throws Exception {
		// The JSP writer buffers, so it is flushed before the response content is read.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}
}
