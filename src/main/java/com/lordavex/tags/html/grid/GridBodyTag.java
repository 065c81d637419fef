/*
 * Walks a list found on the XWork value stack through the value expression, one element at a time,
 * so nested cell tags read columns from the current row. doStartTag pushes the first element, and
 * doAfterBody pops it and pushes the next until the list ends. getCellValue resolves a column
 * through findValue and then escapes it, date-formats it or number-formats it. Number formats are
 * cached per pattern until doEndTag clears all state for reuse.
 */
package com.lordavex.tags.html.grid;

import com.lordavex.commons.lang.DateUtils;
import com.lordavex.tags.TagUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GridBodyTag extends TagSupport {
    
    /**
     * A null result skips the body, and so does an empty list. Any other non-list object throws.
     * Otherwise the row at ind, which doEndTag resets to 0, is pushed.
     */
    public int doStartTag() throws JspException {
        stack = TagUtils.getStack(pageContext);
        Object o = stack.findValue(value);
        if(o != null && o instanceof List) {
            lValues = (List) o;
            if(lValues.size() > 0) {
                stack.push(lValues.get(ind));
                return EVAL_BODY_INCLUDE;   
            }
        } else if(o != null) {
            throw new IllegalArgumentException("value should be a list[" + o + "].");
        }
        return SKIP_BODY;
    }
    
    // 取当前行中指定列的值，fp不为空时按数字或日期格式化
    String getCellValue(String name, String fp, boolean signColorEnabled) {
        Object o = findValue(name);
        if(o == null) {
            return null;
        }

        if(fp == null) {
            return escapeHtml(o.toString());
        } else {
            // A Number goes to fmtNumber, whose markup is returned unescaped. Any other object
            // with a pattern goes through DateUtils.format and is then escaped.
            boolean numeric = o instanceof Number;
            if(!numeric) {
                return escapeHtml(DateUtils.format(o, fp));
            } else {
                return fmtNumber(o, fp, signColorEnabled);
            }
        }
    }

    private static String escapeHtml(String s) {
        if(s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String fmtNumber(Object o, String fp, boolean signColorEnabled) {
        Number number = (Number)o;
        // signum yields 1, -1 or 0, and zero and NaN take the plain branch. For example, -12.5
        // with #,##0.00 prints -12.50 inside the second span.
        double d = Math.signum(number.doubleValue());
        if(signColorEnabled) {
            if(d == 1d) {
                return "<span style=\"color:#D61821\">" + getFormatPattern(fp, true).format(o) + "</span>";
            } else if(d == -1d) {
                return "<span style=\"color:#008400\">" + getFormatPattern(fp, true).format(o) + "</span>";
            } else {
                return getFormatPattern(fp, true).format(o);
            }
        } else {
            return getFormatPattern(fp, true).format(o);
        }
    }

    /**
     * upperColName wins when both flags are set, so amount becomes AMOUNT. The name is then
     * evaluated against the stack, whose top is the current row.
     */
    public Object findValue(String name) {
        if(upperColName) {
            name = name.toUpperCase();
        } else if(lowerColName) {
            name = name.toLowerCase();
        }
        return stack.findValue(name);
    }
    
    /**
     * The cache is keyed by pattern alone and lives until doEndTag, so each format is built once
     * per rendering.
     */
    private Format getFormatPattern(String fp, boolean numeric) {
        if(formats == null) {
            formats = new HashMap<String, Format>();
        }
        
        Format f = formats.get(fp);
        if(f == null) {
            f = numeric?new DecimalFormat(fp):new SimpleDateFormat(fp);
            formats.put(fp, f);
        }
        return f;
    }
    
    /**
     * Each pass pops the row pushed before it, so with three rows the indices 0, 1 and 2 are
     * pushed and popped in turn. The stack then ends as it began.
     */
    public int doAfterBody() throws JspException {
        stack.pop();
        if(++ind < lValues.size()) {
            stack.push(lValues.get(ind));
            return EVAL_BODY_AGAIN;
        }
        return SKIP_BODY;
    }

    /**
     * ind must be 0 again before a reused handler's next doStartTag.
     */
    public int doEndTag() throws JspException {
        value = null;
        lValues = null;
        ind = 0;
        stack = null;
        formats = null;
        upperColName = false;
        lowerColName = false;
        
        return EVAL_PAGE;
    }

    private int ind = 0;
    private ValueStack stack = null;
    private List lValues;
    private String value = null;
    private boolean upperColName = false;
    private boolean lowerColName = false;
    private Map<String, Format> formats;

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public boolean isUpperColName() {
        return upperColName;
    }
    public void setUpperColName(boolean upperColName) {
        this.upperColName = upperColName;
    }
    public boolean isLowerColName() {
        return lowerColName;
    }
    public void setLowerColName(boolean lowerColName) {
        this.lowerColName = lowerColName;
    }
}
