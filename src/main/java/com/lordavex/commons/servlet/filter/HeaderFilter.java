/*
 * Sets every init parameter of the filter as a response header of the same name on each request,
 * then passes control down the chain. init must have stored the FilterConfig before doFilter runs,
 * and destroy clears it.
 */
package com.lordavex.commons.servlet.filter;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Header 处理Filter
 * <p/>
 *
 * <xmp>
 *
 * 需在WEB-INF/web.xml文件中添加如下配置 <filter>
 * <filter-name>headerFilter</filter-name>
 * <filter-class>com.lordavex.commons.servlet.filter.HeaderFilter</filter-class>
 * <init-param> <param-name>Cache-Control</param-name>
 * <param-value>no-cache</param-value> </init-param>
 * <init-param> <param-name>Pragma</param-name>
 * <param-value>no-cache</param-value> </init-param>
 * <init-param> <param-name>Expires</param-name>
 * <param-value>0</param-value> </init-param> </filter>
 * <filter-mapping> <filter-name>headerFilter</filter-name>
 * <url-pattern>*.do</url-pattern> </filter-mapping>
 *
 * </xmp>
 */

public class HeaderFilter implements Filter {

    /**
     * Kept so the header names and values are read afresh on every request.
     */
    FilterConfig filterConfig;

    public void destroy() {
        this.filterConfig = null;
    }

    @SuppressWarnings("unchecked")
    public void doFilter(ServletRequest servletRequest,
            ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {

        // The cast assumes an HTTP response; any other type raises ClassCastException.
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        Enumeration<String> e = filterConfig.getInitParameterNames();
        while (e.hasMoreElements()) {
            String parameter = e.nextElement();
            String value = filterConfig.getInitParameter(parameter);
            // Headers are set before the chain runs, so later code can still replace them with
            // setHeader; e.g. Expires=0 from the init parameter is sent unless changed downstream.
            response.setHeader(parameter, value);
        }
        chain.doFilter(servletRequest, servletResponse);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        this.filterConfig = filterConfig;
    }
}
