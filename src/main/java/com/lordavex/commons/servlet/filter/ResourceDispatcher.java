/*
 * Serves static files for a filter in two steps: findAndCheckResources maps a request path to a
 * classpath URL, then findStaticResource writes that URL with a content type, charset and cache
 * headers. A null URL from the first step makes the second return false, so the caller can fall
 * through to other handling. Prefixes, encoding and the cache switch come from the ResourceConfig
 * given at construction.
 */
package com.lordavex.commons.servlet.filter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 静态资源查找与输出.
 * <p/>
 * 把urlPrefix之后的路径,依次在各个packagePrefix下的classpath中查找,找到后按扩展名设置内容类型输出.
 */
class ResourceDispatcher {

	private static final Map<String, String> CONTENT_TYPES = new HashMap<String, String>();
	static {
		String[] types = { "js", "text/javascript", "css", "text/css", "html", "text/html", "htm", "text/html", "txt", "text/plain",
				"xml", "text/xml", "json", "application/json", "htc", "text/x-component", "gif", "image/gif", "png", "image/png",
				"jpg", "image/jpeg", "jpeg", "image/jpeg", "ico", "image/x-icon", "swf", "application/x-shockwave-flash" };
		// The array holds extension and content type pairs, read two at a time.
		for (int i = 0; i < types.length; i += 2)
			CONTENT_TYPES.put(types[i], types[i + 1]);
	}

	/** 浏览器缓存时间(秒) */
	private static final int CACHE_SECONDS = 24 * 60 * 60;

	private final ResourceConfig resourceConfig;

	public ResourceDispatcher(ResourceConfig resourceConfig) {
		this.resourceConfig = resourceConfig;
	}

	public ResourceConfig getResourceConfig() {
		return resourceConfig;
	}

	/**
	 * 查找请求路径对应的classpath资源,只处理GET请求,找不到时返回null
	 */
	public URL findAndCheckResources(HttpServletRequest request, String path) {
		// The path must start with urlPrefix; for prefix /static and path /static/js/a.js the name
		// is js/a.js, and with package prefix com.x.res the lookup is com/x/res/js/a.js.
		String name = path.substring(resourceConfig.getUrlPrefix().length());
		if (!"GET".equalsIgnoreCase(request.getMethod()) || name.indexOf("..") >= 0)
			return null;
		while (name.startsWith("/"))
			name = name.substring(1);
		// Empty names and names ending in a slash are refused.
		if (name.length() == 0 || name.endsWith("/"))
			return null;

		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
			loader = ResourceDispatcher.class.getClassLoader();
		// Package prefixes are tried in configured order, and the first hit wins.
		for (String packagePrefix : resourceConfig.getPackagePrefixes()) {
			URL url = loader.getResource(packagePrefix.replace('.', '/') + "/" + name);
			if (url != null)
				return url;
		}
		return null;
	}

	/**
	 * 输出资源
	 * 
	 * @return 资源为null(未处理)时返回false
	 */
	public boolean findStaticResource(String path, URL resource, HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		if (resource == null)
			return false;

		// A path with no dot yields the whole lowercased path as the extension, which falls to
		// application/octet-stream unless it matches a key.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		String contentType = CONTENT_TYPES.get(ext);
		if (contentType == null)
			contentType = "application/octet-stream";
		else if (contentType.startsWith("text/") || contentType.endsWith("json"))
			contentType += ";charset=" + resourceConfig.getEncoding();
		response.setContentType(contentType);

		if (resourceConfig.isBrowserCache()) {
			long now = System.currentTimeMillis();
			response.setDateHeader("Date", now);
			response.setDateHeader("Expires", now + CACHE_SECONDS * 1000L);
			response.setHeader("Cache-Control", "public, max-age=" + CACHE_SECONDS);
		} else {
			response.setHeader("Cache-Control", "no-cache");
			response.setHeader("Pragma", "no-cache");
			// An Expires of -1 is a date in the past, so the response counts as already expired.
			response.setDateHeader("Expires", -1);
		}

		InputStream in = resource.openStream();
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.flush();
		} finally {
			in.close();
		}
		return true;
	}
}
