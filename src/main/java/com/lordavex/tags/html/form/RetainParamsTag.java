/*
 * Writes each request parameter as hidden input fields, one per value, skipping the names listed
 * in excepts. doStartTag produces all output and skips the body. doEndTag clears excepts.
 */
package com.lordavex.tags.html.form;

import com.lordavex.tags.TagUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * <pre>
 * 保留url请求参数，以隐藏表单字段的形式输出。示例：{@code <retainParams/>}.
 * 属性说明:
 * <font color="blue">{属性名	必需？               默认值            描述     :--------|:------:|:------:|:-------| excepts 	N	-	排除字段}</font> *
 * </pre>
 */
public class RetainParamsTag extends TagSupport {
    public int doStartTag() throws JspException {
        Map rm = pageContext.getRequest().getParameterMap();

        if (rm != null) {
            Set set = null;

            if (excepts != null) {
                // The list is split on runs of whitespace and commas; for example, "page, size
                // sort" gives page, size and sort. A leading separator yields an empty first
                // token, which is filtered out below.
                String[] ss = excepts.split("[\\s,]+");

                for (String s : ss) {
                    if (s.length() > 0) {
                        // The set is created lazily, so it stays null when excepts has no real
                        // tokens, and the skip check tests for that.
                        if (set == null) {
                            set = new HashSet();
                        }
                        set.add(s);
                    }
                }
            }

            StringBuilder sb = new StringBuilder();
            for (Iterator it = rm.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value == null || (set != null && set.contains(key)))
                    continue;

                String[] ss;
                // Parameter values are normally String arrays; any other value is treated as one
                // value through toString.
                if (value instanceof String[])
                    ss = (String[]) value;
                else
                    ss = new String[]{value.toString()};

                for (String s : ss) {
                    // Both name and value are HTML-escaped, and null elements are skipped.
                    if (s != null)
                        sb.append("<input type=\"hidden\" name=\"" + StringEscapeUtils.escapeHtml(key)
                                + "\" value=\"" + StringEscapeUtils.escapeHtml(s) + "\">");
                }
            }

            // Nothing is printed when no field was built.
            if (sb != null && sb.length() > 0)
                TagUtils.print(pageContext, sb);
        }

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        // excepts is reset so the next use does not inherit the old exclusions.
        excepts = null;
        return EVAL_PAGE;
    }

    private String excepts;

    public String getExcepts() {
        return excepts;
    }

    /**
     * 不需要保留的参数列表，空白字符、逗号分隔多参数。
     */
    public void setExcepts(String excepts) {
        this.excepts = excepts;
    }
}
