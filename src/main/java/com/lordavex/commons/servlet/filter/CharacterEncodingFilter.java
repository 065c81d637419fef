/*
 * Picks a character encoding for each HTTP request by matching configured substrings against its
 * URI, and applies it to the request and its query parameters. init fills encodingMap and
 * defaultEncoding from the encodingConfig init parameter. doFilter chooses an encoding, sets it,
 * and has processParameters re-decode each query value before the chain runs.
 */
package com.lordavex.commons.servlet.filter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 编码设置Filter<BR>
 * <p/>
 * 自动获取页面访问的URL中符合指定要求的关键字来判断取何编码<BR>
 * 如果在映射中没有找到可用的编码，将采用默认编码
 * <xmp>
 *
 * 需在WEB-INF/web.xml文件中添加如下配置 <filter> <filter-name>characterEncodingFilter</filter-name>
 * <filter-class>com.lordavex.commons.servlet.filter.CharacterEncodingFilter</filter-class> <init-param>
 * <param-name>encodingConfig</param-name> <param-value>[关键字]:[编码]</param-value> <description>编码映射配置，格式为：关键字:编码，多个内容用逗号隔开
 * </description> </init-param> <init-param> <param-name>encodingConfig</param-name> <param-value>
 * login:gb2312,menu/_syncTree.do:gb2312,default:utf-8</param-value> <description>
 * 编码映射示例一：如果访问路径中包含login则采用gb2312编码，如果访问路径中包含menu/_syncTree.do则采用gb2312编码，否则使用默认编码utf-8 </description>
 * </init-param> </filter>
 * </xmp>
 */

public class CharacterEncodingFilter implements Filter {

    private String encodingConfig = null;
    /**
     * Maps a substring of the request URI to an encoding name; the "default" key never lands here.
     */
    private Map<String, String> encodingMap = new HashMap<String, String>();

    public static final String DEFAULT_URI = "default";
    private String defaultEncoding;

    public CharacterEncodingFilter() {
        super();
    }

    public void destroy() {
        encodingConfig = null;
        encodingMap = null;
    }

    @SuppressWarnings("unchecked")
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        if (!(servletRequest instanceof HttpServletRequest)) {
            chain.doFilter(servletRequest, servletResponse);
            return;
        }

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        String requestURI = request.getRequestURI();

        String encoding = null;
        // HashMap order is unspecified, so when several keys occur in one URI the winner is not
        // fixed; e.g. "login" and "log" both match "/app/login.do".
        for (String key : encodingMap.keySet()) {
            if (requestURI.indexOf(key) > -1) {
                encoding = encodingMap.get(key);
                break;
            }
        }
        // defaultEncoding applies only when no key matched; with neither, the request is left
        // alone.
        if (encoding == null && defaultEncoding != null) {
            encoding = defaultEncoding;
        }
        if (encoding != null) {
            // Set before processParameters reads any parameter, since the servlet API ignores a
            // character encoding set after parameters are first read.
            request.setCharacterEncoding(encoding);
            processParameters(request, encoding);
        }

        chain.doFilter(servletRequest, servletResponse);
    }

    /**
     * Each pair is URL-decoded as ISO-8859-1, so every byte becomes one char, and those bytes are
     * then re-read in the target encoding; e.g. with utf-8 the three chars from %E4%B8%AD become
     * one.
     */
    private void processParameters(HttpServletRequest request, String encoding) {
        String queryString = request.getQueryString();
        if (queryString == null) {
            return;
        }

        boolean noEq;
        int valStart;
        int valEnd;
        int nameStart;
        int nameEnd;
        int nameEnd2;
        String tmpName;
        String oldValue;
        String newValue;
        // Trace for "a=1&b": the first pass takes name "a" and value "1" and moves pos to 4; the
        // second finds no '=', gives "b" an empty value, and pos 6 ends the loop.
        int end = queryString.length();
        int pos = 0;

        do {
            noEq = false;
            valStart = -1;
            valEnd = -1;
            nameStart = pos;
            nameEnd = queryString.indexOf('=', nameStart);
            nameEnd2 = queryString.indexOf('&', nameStart);
            if (nameEnd2 == -1) {
                nameEnd2 = end;
            }
            // No '=' before the next '&' or the end means a bare name with an empty value.
            if (nameEnd2 != -1 && (nameEnd == -1 || nameEnd > nameEnd2)) {
                nameEnd = nameEnd2;
                noEq = true;
                valStart = nameEnd;
                valEnd = nameEnd;
            }
            if (nameEnd == -1) {
                nameEnd = end;
            }
            if (!noEq) {
                valStart = nameEnd + 1;
                valEnd = queryString.indexOf('&', valStart);
                if (valEnd == -1) {
                    // For "a=", valStart equals end, so valEnd stays at valStart and the value is
                    // empty.
                    valEnd = valStart < end ? end : valStart;
                }
            }
            pos = valEnd + 1;

            if (nameEnd > nameStart) {
                try {
                    tmpName = URLDecoder.decode(queryString.substring(nameStart, nameEnd), "iso8859-1");
                    oldValue = URLDecoder.decode(queryString.substring(valStart, valEnd), "iso8859-1");
                    newValue = new String(oldValue.getBytes("iso8859-1"), encoding);

                    // Values that decode the same both ways leave the parameter array untouched.
                    if (newValue != null && !newValue.equals(oldValue)) {
                        String[] values = request.getParameterValues(tmpName);
                        if (values != null) {
                            for (int i = 0; i < values.length; i++) {
                                // Matching is by value, so every entry equal to the old text is
                                // replaced, including repeats of the same name.
                                if (values[i] != null && values[i].equals(oldValue)) {
                                    values[i] = newValue;
                                }
                            }
                        }
                    }
                } catch (IOException | IllegalArgumentException ex) {
                    // An unknown encoding name or a malformed %-escape skips only this pair; the
                    // loop goes on.
                    ex.printStackTrace();
                }
            }
        } while (pos < end);
    }

    /**
     * Entries are split on ',' and then ':' with no trimming, so " login:gbk" is keyed on "
     * login"; entries with fewer than two parts are dropped and parts after the second are
     * ignored.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
        encodingConfig = filterConfig.getInitParameter("encodingConfig");
        if (encodingConfig == null || "".equals(encodingConfig)) {
            return;
        }

        String[] entries = encodingConfig.split(",");
        if (entries == null) {
            return;
        }

        String[] keyEncoding;
        for (String entry : entries) {
            keyEncoding = entry.split(":");
            if (keyEncoding != null && keyEncoding.length >= 2) {
                if (DEFAULT_URI.equals(keyEncoding[0])) {
                    defaultEncoding = keyEncoding[1];
                } else {
                    encodingMap.put(keyEncoding[0], keyEncoding[1]);
                }
            }
        }
    }
}
