/*
 * Tests parts of the Struts 2 integration inside the StrutsJUnit4TestCase harness, which supplies
 * the mock request, response, container and action context used throughout. A dynamic proxy
 * implements ActionInvocation so interceptors and results run without a real action chain. The
 * tests cover re-decoding of request parameters, text and JSON results fed from the value stack,
 * the static content loader, path building, the select-list action run through the Struts
 * dispatcher, and the XML legend and colours written by an area-map action.
 */
package com.lordavex.commons.struts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.base.action.AreaMapBaseAction;
import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.commons.struts2.dispatcher.StaticContentLoader;
import com.lordavex.commons.struts2.interceptor.RequestEncodeInterceptor;
import com.lordavex.commons.struts2.result.JsonResult;
import com.lordavex.commons.struts2.result.TextResult;
import com.lordavex.tags.html.components.SelectListProvider;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ObjectFactory;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.config.entities.ResultConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsJUnit4TestCase;
import org.apache.struts2.dispatcher.ng.filter.FilterHostConfig;
import org.junit.Test;
import org.springframework.beans.factory.support.StaticListableBeanFactory;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletResponse;

public class Struts2PartsTest extends StrutsJUnit4TestCase<Object> {

	/** 调用invoke时返回success的ActionInvocation */
	private ActionInvocation invocation(final Object action) {
		// Dispatches by method name: the stack and invocation context come from the current
		// ActionContext, getAction returns the given object, invoke returns "success" so an
		// interceptor's result can be checked, and every other method returns null.
		return (ActionInvocation) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ActionInvocation.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getStack"))
							return ActionContext.getContext().getValueStack();
						if (method.getName().equals("getInvocationContext"))
							return ActionContext.getContext();
						if (method.getName().equals("getAction"))
							return action;
						return "invoke".equals(method.getName()) ? "success" : null;
					}
				});
	}

	@Test
	public void requestEncodeInterceptorReDecodesGetParameters() throws Exception {
		request.setMethod("GET");
		// UTF-8 bytes read as ISO-8859-1; for a GET the interceptor re-decodes them back to the
		// original text.
		request.addParameter("name", new String("你好".getBytes("UTF-8"), "iso8859-1"));
		ServletActionContext.setRequest(request);
		assertEquals("success", new RequestEncodeInterceptor().intercept(invocation(null)));
		assertEquals("你好", request.getParameter("name"));

		// The same request is reused as a POST: q, which also appears in the query string, is
		// expected to be re-decoded, while form, sent only as a parameter, keeps its value.
		request.setMethod("POST");
		request.setQueryString("q=" + new String("中".getBytes("UTF-8"), "iso8859-1"));
		request.addParameter("q", new String("中".getBytes("UTF-8"), "iso8859-1"));
		request.addParameter("form", "\u00e4");
		new RequestEncodeInterceptor().intercept(invocation(null));
		assertEquals("中", request.getParameter("q"));
		assertEquals("\u00e4", request.getParameter("form"));
	}

	@Test
	public void textAndJsonResultsWriteTheirObjectFromTheValueStack() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("text", "纯文本");
		data.put("list", Arrays.asList(1, 2));
		data.put("map", Collections.singletonMap("k", "v"));
		// The map goes on top of the value stack so results find "text", "list" and "map" by name,
		// and the response is put in the context for them to write to.
		ActionContext.getContext().getValueStack().push(data);
		ActionContext.getContext().put(ServletActionContext.HTTP_RESPONSE, response);

		// 参数由struts配置注入,同<result type="text"><param name="charSet">GBK</param>text</result>
		Result text = container.getInstance(ObjectFactory.class).buildResult(new ResultConfig.Builder("text", TextResult.class.getName())
				.addParam("location", "text").addParam("charSet", "GBK").build(), ActionContext.getContext().getContextMap());
		// The container-built result received location and charSet, so the content type carries
		// GBK.
		text.execute(invocation(null));
		assertEquals("text/html;charset=GBK", response.getContentType());
		assertEquals("纯文本", response.getContentAsString());

		// Each pass uses a fresh response so output does not accumulate; the named stack value is
		// written as JSON, the list as [1,2] and the map as {"k":"v"}.
		for (String[] expected : new String[][] { { "list", "[1,2]" }, { "map", "{\"k\":\"v\"}" } }) {
			response = new MockHttpServletResponse();
			ActionContext.getContext().put(ServletActionContext.HTTP_RESPONSE, response);
			JsonResult json = new JsonResult();
			json.setInputName(expected[0]);
			json.execute(invocation(null));
			assertEquals("application/json;charset=UTF-8", response.getContentType());
			assertEquals(expected[1], response.getContentAsString());
		}
	}

	@Test
	public void staticContentLoaderSetsContentLengthAndServesHtc() throws Exception {
		StaticContentLoader loader = new StaticContentLoader();
		loader.setEncoding("UTF-8");
		// An empty filter config supplies the host config; the encoding is set before anything is
		// served.
		loader.setHostConfig(new FilterHostConfig(new MockFilterConfig()));
		loader.findStaticResource("/struts/behavior.htc", request, response);
		assertEquals("text/x-component", response.getContentType());
		// The Content-Length header must equal the number of bytes actually written.
		assertEquals(response.getContentAsByteArray().length, response.getContentLength());

		response = new MockHttpServletResponse();
		loader.findStaticResource("/struts/utils.js", request, response);
		assertTrue(response.getContentLength() > 0);
		assertEquals(response.getContentAsByteArray().length, response.getContentLength());

		response = new MockHttpServletResponse();
		loader.findStaticResource("/struts/missing.js", request, response);
		// An unknown resource is answered with 404.
		assertEquals(404, response.getStatus());
	}

	@Test
	public void toFullPathAddsContextPathAndExtension() {
		request.setContextPath("/app");
		ServletActionContext.setRequest(request);
		// Worked cases: the context path is prepended and .action inserted before the query
		// string; a name with an extension keeps it; a name without a leading slash gets only the
		// extension.
		assertEquals("/app/user/list.action?id=1", Struts2Utils.toFullPath("/user/list?id=1"));
		assertEquals("/app/page.jsp", Struts2Utils.toFullPath("/page.jsp"));
		assertEquals("list.action", Struts2Utils.toFullPath("list"));
	}

	@Test
	public void selectListActionAnswersTheProvidersOptionsAsJson() throws Exception {
		// Registered with SpringUtils so the action can look up the provider named by the
		// "provider" parameter.
		StaticListableBeanFactory beans = new StaticListableBeanFactory();
		beans.addBean("areas", new SelectListProvider() {
			public int getMaxLevel() {
				return 2;
			}

			@SuppressWarnings("rawtypes")
			public List<Map> getOptions(int level, String parentValue, String arg) {
				List<Map> options = new ArrayList<Map>();
				// The option echoes level and parentValue, so level 2 and parent 11 show up as
				// "2-11" in the JSON.
				options.add(Collections.singletonMap("vkey", level + "-" + parentValue));
				return options;
			}

			public String[] getDefaultNames() {
				return null;
			}

			public String[] getDefaultIds() {
				return null;
			}
		});
		SpringUtils.setBeanFactory(beans);
		request.addParameter("provider", "areas");
		request.addParameter("level", "2");
		request.addParameter("parentValue", "11");
		// executeAction runs the action through the Struts dispatcher and returns what it wrote.
		assertEquals("[{\"vkey\":\"2-11\"}]", executeAction("/SelectList.action"));
		assertEquals("application/json;charset=UTF-8", response.getContentType());
	}

	@Test
	public void areaMapWritesTheLegendAndPerAreaColours() throws Exception {
		ServletActionContext.setResponse(response);
		// Three areas with values 60, 30 and 10: the top band (>=60.00) is expected red and the
		// bottom (<30.00) green, each area takes its band's colour, values show two decimals and <
		// and > are escaped as entities.
		new AreaMapBaseAction() {
			protected void setMapData() {
				mapDataList = new ArrayList<Map>();
				for (String[] area : new String[][] { { "A", "60" }, { "B", "30" }, { "C", "10" } }) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mnemonic", area[0]);
					map.put("rv", area[1]);
					map.put("description", area[0] + "区");
					mapDataList.add(map);
				}
			}
		}.execute();
		// Decoded as UTF-8 explicitly because the area descriptions contain non-ASCII text.
		String xml = new String(response.getContentAsByteArray(), "UTF-8");
		assertTrue(xml, xml.contains("<legend lid=\"0\" txt=\"&gt;=60.00\" c=\"0xff0000\"/>"));
		assertTrue(xml, xml.contains("<legend lid=\"2\" txt=\"&lt;30.00\" c=\"0x00ff00\"/>"));
		assertTrue(xml, xml.contains("<r a=\"A\" v=\"60.00\" tip=\"A区  60.00 \" c=\"0xff0000\"/>"));
		assertTrue(xml, xml.contains("<r a=\"C\" v=\"10.00\" tip=\"C区  10.00 \" c=\"0x00ff00\"/>"));
	}
}
