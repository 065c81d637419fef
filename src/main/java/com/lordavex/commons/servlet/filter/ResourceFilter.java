/*
 * Serves static resources for requests whose servlet path starts with a configured prefix, and
 * passes all other requests down the chain. init builds a ResourceConfig from optional init
 * parameters over its defaults and wraps it in one ResourceDispatcher, which doFilter then uses
 * for every request.
 */
package com.lordavex.commons.servlet.filter;

import com.lordavex.commons.servlet.ServletUtils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 静态资源Filter.
 * <p/>
 * 拦截urlPrefix下的请求，交给ResourceDispatcher查找并输出资源，
 * 未处理的请求继续传递给后续Filter.
 * <p/>
 *
 * 配置时应该先于struts2的filter指定.
 */
public class ResourceFilter implements Filter {

    private ResourceDispatcher resourceDispatcher;

    public void init(FilterConfig filterConfig) throws ServletException {

        ResourceConfig resourceConfig = new ResourceConfig();//默认值

        String urlPrefix = filterConfig.getInitParameter("urlPrefix");
        // Null or empty values keep the "/resources" default.
        if (urlPrefix != null && !"".equals(urlPrefix)) {
            resourceConfig.setUrlPrefix(urlPrefix);
        }

        String packagePrefixes = filterConfig.getInitParameter("packagePrefixes");
        if (packagePrefixes != null && !"".equals(packagePrefixes)) {
            // Adds to the default package set rather than replacing it.
            resourceConfig.getPackagePrefixes().addAll(ServletUtils.getPackageSet(packagePrefixes));
        }

        String browserCache = filterConfig.getInitParameter("browserCache");
        if (browserCache != null) {
            // Any value other than "true", in any case, turns caching off, including an empty
            // string; only an absent parameter keeps the default.
            resourceConfig.setBrowserCache("true".equalsIgnoreCase(browserCache));
        }

        String encoding = filterConfig.getInitParameter("encoding");
        if (encoding != null && !"".equals(encoding)) {
            resourceConfig.setEncoding(encoding);
        }

        resourceDispatcher = new ResourceDispatcher(resourceConfig);
    }

    public void destroy() {
        //empty
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
            ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        String resourcePath = ServletUtils.getServletPath(request);

        //请求资源类型的根目录
        if (resourcePath.startsWith(resourceDispatcher.getResourceConfig().getUrlPrefix())) {
            // Java evaluates findAndCheckResources first and passes its result to
            // findStaticResource; the prefix test is a plain startsWith, so "/resources" also
            // matches "/resourcesX/a.js".
            boolean handled = resourceDispatcher.findStaticResource(resourcePath,
                    resourceDispatcher.findAndCheckResources(request, resourcePath), request, response);

            // A request under the prefix that the dispatcher did not write still reaches later
            // filters.
            if (!handled) {
                chain.doFilter(request, response);
            }
        } else { //不用处理的直接转入，可能被后续Fitler处理
            chain.doFilter(request, response);
        }
    }
}
