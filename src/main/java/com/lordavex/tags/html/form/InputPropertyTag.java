/*
 * Renders the tag's looked-up value as plain text. Null or an empty String produces nullValue
 * instead. When fp is set, a Number is formatted with DecimalFormat and any other value goes
 * through DateUtils.format. Without fp, the value's toString is used. releaseOnEnd puts nullValue
 * and fp back to their declared defaults after the parent's cleanup.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.lang.DateUtils;

import java.text.DecimalFormat;

/**
 * <pre>
 * 输出表达式求值内容（纯文本）.
 * 属性说明:
 * <font color="blue">{属性名	必需？               默认值            描述
 * :--------|:------:|:------:|:-------|
 * name           	Y	(-)            		输入元素名称
 * value            N	(name属性值)      	输入元素的初始数据
 * nullValue            N	""            	当表达式求值为null或空串时，输出的内容
 * fp		N		-			格式化表达式求值内容
 * }</font>
 * </pre>
 */
public class InputPropertyTag extends ElementTag {

    private static final long serialVersionUID = -8246295855653210979L;

    @Override
    protected CharSequence genContent() {
        Object o = findValue();
        // Only null and the empty String count as missing here; other empty-looking values, such
        // as an empty collection, still go on to be formatted.
        if (o == null || (o instanceof String && ((String) o).length() == 0))
            return nullValue;
        if (fp != null) {
            // Any Number subclass takes this path; for example, fp "0.00" with 3.14159 gives
            // "3.14".
            if (o instanceof Number)
                return new DecimalFormat(fp).format(o);
            return DateUtils.format(o, fp);
        }
        return o.toString();
    }

    @Override
    protected void releaseOnEnd() {
        super.releaseOnEnd();
        nullValue = "";
        fp = null;
    }

    private String nullValue = "";
    private String fp;

    public String getNullValue() {
        return nullValue;
    }

    /**
     * 当表达式求值为null或空串时，表达式内容怎么处理。默认""。
     */
    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    public String getFp() {
        return fp;
    }

    /**
     * 格式化表达式内容的格式串。数字按DecimalFormat格式化，其他交给DateUtils.format。
     */
    public void setFp(String fp) {
        this.fp = fp;
    }
}
