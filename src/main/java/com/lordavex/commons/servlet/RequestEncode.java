/*
 * Deprecated static entry points that pass every argument unchanged to the matching ServletUtils
 * method, which does the actual parameter re-encoding.
 */
package com.lordavex.commons.servlet;

import javax.servlet.http.HttpServletRequest;

@Deprecated
public class RequestEncode {

    /**
     * 对请求参数进行解码
     */
    @Deprecated
    public static void requestConvertEncode(HttpServletRequest request, String FromCodeName, String ToCodeName) {
        ServletUtils.requestConvertEncode(request, FromCodeName, ToCodeName);
    }

    /**
     * Same delegation, but also forwards an explicit query string qs.
     */
    @Deprecated
    public static void requestConvertPostUrlEncode(HttpServletRequest request, String FromCodeName, String ToCodeName, String qs) {
        ServletUtils.requestConvertPostUrlEncode(request, FromCodeName, ToCodeName, qs);
    }

}
