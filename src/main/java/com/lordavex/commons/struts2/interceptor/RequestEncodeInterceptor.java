/*
 * Interceptor that re-encodes request data from one charset to another before the action runs,
 * iso8859-1 to UTF-8 unless the setters change them. GET requests go through
 * ServletUtils.requestConvertEncode. POST requests are converted only when they carry a query
 * string, which is passed already re-decoded. Any other method is only logged, and the invocation
 * continues in every case.
 */
package com.lordavex.commons.struts2.interceptor;

import com.lordavex.commons.servlet.ServletUtils;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求request编码转换拦截器
 * 
 * 
 */
public class RequestEncodeInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1530445419380216782L;

	private String fromChartSet = "iso8859-1";

	private String toChartSet = "UTF-8";

	@Override
	public String intercept(ActionInvocation ai) throws Exception {

		HttpServletRequest request = ServletActionContext.getRequest();

		String method = request.getMethod();

		if (method.equalsIgnoreCase("get")) {

			logger.debug("get方式：从编码：\"{}\" 转换到：\"{}\"编码处理。", fromChartSet, toChartSet);

			ServletUtils.requestConvertEncode(request, fromChartSet, toChartSet);

		} else if (method.equalsIgnoreCase("post")) {

			String qs = request.getQueryString();

			if (qs != null) {

				logger.debug("post的url方式：从编码：\"{}\" 转换到：\"{}\"编码处理。", fromChartSet,
						toChartSet);

				// Reading the query string bytes back as fromChartSet and decoding them as
				// toChartSet restores text: a UTF-8 two-byte character seen as two iso8859-1 chars
				// yields those same two bytes, which UTF-8 decodes into the one original
				// character.
				ServletUtils.requestConvertPostUrlEncode(request, fromChartSet,
						toChartSet, new String(qs.getBytes(fromChartSet),
								toChartSet));
			}

		} else
			logger.debug("mothed is not get or post");

		return ai.invoke();
	}

	private static final Logger logger = LoggerFactory
			.getLogger(RequestEncodeInterceptor.class);

	/**
	 * @param fromChartSet
	 *            the fromChartSet to set
	 */
	public void setFromChartSet(String fromChartSet) {

		this.fromChartSet = fromChartSet;
	}

	/**
	 * @param toChartSet
	 *            the toChartSet to set
	 */
	public void setToChartSet(String toChartSet) {

		this.toChartSet = toChartSet;
	}

}
