/*
 * Drives the servlet helpers with Spring mock objects: the startup listener that publishes the
 * servlet context through Utils, and three filters that are configured through init parameters and
 * then run with mock requests. The checks cover how CharacterEncodingFilter chooses an encoding
 * from a URI key or a default and re-decodes query parameters, how HeaderFilter copies its
 * parameters into response headers, and which requests ResourceFilter answers itself from the
 * classpath and which it passes down the chain.
 */
package com.lordavex.commons.servlet.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lordavex.base.util.Utils;
import com.lordavex.base.util.WebStartupListener;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class FiltersTest {

	@Test
	public void webStartupListenerSetsUtilsContext() {
		MockServletContext context = new MockServletContext();
		context.setContextPath("/app");
		WebStartupListener listener = new WebStartupListener();
		// The listener stores the context on start and clears it on destroy; the context path is
		// read through the stored context.
		listener.contextInitialized(new ServletContextEvent(context));
		assertSame(context, Utils.getServletContext());
		assertEquals("/app", Utils.getContextPath());
		listener.contextDestroyed(new ServletContextEvent(context));
		assertNull(Utils.getServletContext());
	}

	@Test
	public void characterEncodingFilterPicksTheEncodingByUriKeyOrDefault() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		// Comma-separated key:encoding pairs; a URI containing "gbk/" gets GBK and any other falls
		// to the default UTF-8.
		config.addInitParameter("encodingConfig", "gbk/:GBK,default:UTF-8");
		CharacterEncodingFilter filter = new CharacterEncodingFilter();
		filter.init(config);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/gbk/list.action");
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals("GBK", request.getCharacterEncoding());

		request = new MockHttpServletRequest("GET", "/app/list.action");
		// The parameter holds UTF-8 bytes read as ISO-8859-1, as raw query decoding gives; the
		// filter is expected to re-decode it with the chosen UTF-8, giving back the original
		// characters.
		request.setQueryString("name=%E4%BD%A0%E5%A5%BD");
		request.addParameter("name", new String("你好".getBytes("UTF-8"), "iso8859-1"));
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals("UTF-8", request.getCharacterEncoding());
		assertEquals("你好", request.getParameter("name"));
	}

	@Test
	public void headerFilterSetsItsInitParametersAsHeaders() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("Cache-Control", "no-cache");
		config.addInitParameter("Expires", "0");
		HeaderFilter filter = new HeaderFilter();
		filter.init(config);
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(new MockHttpServletRequest(), response, chain);
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		assertEquals("0", response.getHeader("Expires"));
		// A request recorded on the chain shows the filter passed the request on after setting
		// headers.
		assertNotNull(chain.getRequest());
	}

	@Test
	public void resourceFilterServesAClasspathFileAndPassesAnUnknownOneOn() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		// The listed package prefixes are searched on the classpath; browserCache false makes
		// responses carry no-cache.
		config.addInitParameter("packagePrefixes", "static, other");
		config.addInitParameter("browserCache", "false");
		ResourceFilter filter = new ResourceFilter();
		filter.init(config);

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/resources/test.js");
		// With context path /app the filter looks up the part after it; the later requests carry
		// no context path.
		request.setContextPath("/app");
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		// No request on the chain means the filter answered itself without calling the chain.
		assertNull(chain.getRequest());
		assertEquals("var served = true;\n", response.getContentAsString());
		assertEquals("text/javascript;charset=utf-8", response.getContentType());
		assertEquals("no-cache", response.getHeader("Cache-Control"));

		response = new MockHttpServletResponse();
		// An .htc resource gets the text/x-component content type.
		filter.doFilter(new MockHttpServletRequest("GET", "/resources/behavior.htc"), response, chain = new MockFilterChain());
		assertEquals("text/x-component;charset=utf-8", response.getContentType());

		// Each of these is expected to reach the chain: a missing file, a path containing "..",
		// and a URI not under /resources/.
		for (String uri : new String[] { "/resources/missing.js", "/resources/../resources/test.js", "/other/test.js" }) {
			chain = new MockFilterChain();
			filter.doFilter(new MockHttpServletRequest("GET", uri), new MockHttpServletResponse(), chain);
			assertNotNull(uri, chain.getRequest());
		}
		chain = new MockFilterChain();
		// A POST to a resource that a GET would be served is passed on too.
		filter.doFilter(new MockHttpServletRequest("POST", "/resources/test.js"), new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}
}
