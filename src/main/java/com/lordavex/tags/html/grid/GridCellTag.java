/*
 * Prints one column of the current grid row. It asks the enclosing GridBodyTag for the formatted
 * value named by value, using fp and signColorEnabled. It prints nullValue instead when that
 * result is null or empty, and it never evaluates its own body.
 */
package com.lordavex.tags.html.grid;

import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class GridCellTag extends TagSupport {

    public int doStartTag() throws JspException {
        // The search walks up all ancestors, not just the direct parent, so a cell may sit inside
        // other tags within the body.
        Tag parentTag = findAncestorWithClass(this, GridBodyTag.class);
        if(parentTag == null) {
            throw new JspException("<gd> must be enclosed by <gBody>.");
        }

        GridBodyTag p = (GridBodyTag)parentTag;
        String strValue = p.getCellValue(value, fp, signColorEnabled);
        // An empty string counts as missing too, so with nullValue set to - an empty column prints
        // -.
        TagUtils.print(pageContext, ((strValue != null && strValue.length() != 0)?strValue:nullValue));
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        value = null;
        fp = null;
        nullValue = "";
        return EVAL_PAGE;
    }

    private String value = null;
    private String fp;
    private String nullValue = "";

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    // 格式化模式：数字型按DecimalFormat，非数字型按日期格式
    public String getFp() {
        return fp;
    }
    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getNullValue() {
        return nullValue;
    }
    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    private boolean signColorEnabled = false;
    public boolean isSignColorEnabled() {
        return signColorEnabled;
    }
    public void setSignColorEnabled(boolean signColorEnabled) {
        this.signColorEnabled = signColorEnabled;
    }
}
