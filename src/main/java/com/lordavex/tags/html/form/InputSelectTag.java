/*
 * Renders a single select whose options are maps holding TagUtils.VKEY and VDESC entries. Every
 * option whose key appears in the tag's value is marked selected. The options attribute is first
 * looked up as an expression, and it is used as a Spring bean name when the lookup yields null or
 * an empty list. showNull and showNullOnlyIfMulti decide whether a leading null option is written.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.lang.StringUtils;
import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.tags.TagUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Input种类： {@code <select></select>}.
 * property属性说明：
 * <font color="blue">{属性名	必需？               默认值            描述
 * :--------|:------:|:------:|:-------|
 * name           	Y	(-)            		输入元素名称
 * value            N	(name属性值)      	输入元素的初始数据
 * options        N     (-)          		可选项列表表达式，求值为空时作为spring bean名称查找
 * disabled			N	空					输入元素禁用
 * readonly			N	空					输入元素只读
 * ignoreEmpty             Y               false                 表单不允许为空时，空字符值被忽略。
 * elMods             N             -                 作用到input元素上的属性。示例：maxlength="20"
 * htmlAttrs	N		-		作用到input元素上的属性。示例：onblur='func1();' class="css_class1  css_class2"
 * 					对于class属性，当前类最后两层次级的直接css类，使用绝对路径，示例：[fixPoint || '/static']/css/comp/res/top-menu/activeLink.css
 *         jqueryBeans		N		无					对应jQuery插件初始化json串
 * scriptInserted	N		false		是否在html文档中插入jQuery内置class插件公共资源
 * formatExpAsHTML	N		null			作为html格式化表达式内容
 * escapeXML		N		true			escape XML文档
 * }</font>
 * </pre>
 */
public class InputSelectTag extends ElementTag {

    private static final long serialVersionUID = 6859355782190315315L;

    @Override
    public CharSequence genContent() {

        StringBuilder sb = new StringBuilder("<select ");

        sb.append(genHtmlAttrs());

        if (multiple != null)
            sb.append(" multiple=\"" + multiple + "\"");

        sb.append(">");

        // The value may be a single object or a List; a single object is wrapped in a one-element
        // list so selection works through one indexOf check.
        Object v = findValue();

        List values;
        if (v == null)
            values = new ArrayList();
        else if (v instanceof List)
            values = (List) v;
        else if (v instanceof Object) {
            values = new ArrayList();
            values.add(v);
        } else
            throw new IllegalArgumentException("value should be a string or list[" + v + "].");

        v = findValue(options);

        // A null or empty expression result falls back to a Spring bean of the same name.
        if (v == null || (v instanceof List && ((List) v).size() == 0))
            v = SpringUtils.getBean(options);

        // Any result other than a List is rejected with IllegalArgumentException.
        if (v != null && !(v instanceof List))
            throw new IllegalArgumentException("options should be a list[" + v + "].");

        if (v != null) {
            List ops = (List) v;
            // With the defaults, a one-option list gets no null option; for example, a single row
            // [{VKEY: 1}] renders only that option.
            if (showNull && !(showNullOnlyIfMulti && ops.size() == 1))
                sb.append("<option value=\"" + nullValue + "\">" + (nullDesc == null ? "全部" : nullDesc) + "</option>");

            for (int i = 0; i < ops.size(); i++) {
                Map m = (Map) ops.get(i);

                Object key = m.get(TagUtils.VKEY);
                // Selection uses List.indexOf, which relies on equals, so key and value types must
                // match; for example, a Long 5 does not match the String "5".
                sb.append("<option value=\"" + StringUtils.escapeHTML(String.valueOf(key)) + "\"" + (values.indexOf(key) >= 0 ? " selected" : "")
                        + ">" + StringUtils.escapeHTML(String.valueOf(m.get(TagUtils.VDESC))) + "</option>");
            }
        }

        return sb.append("</select>");
    }

    @Override
    protected void releaseOnEnd() {
        // Attributes go back to their declared defaults after the parent's cleanup.
        super.releaseOnEnd();

        options = null;
        nullDesc = null;

        showNull = true;
        showNullOnlyIfMulti = true;
        nullValue = "-1";
        multiple = null;
    }

    private String options;
    private String nullDesc;
    private boolean showNull = true;
    private boolean showNullOnlyIfMulti = true;
    private String nullValue = "-1";
    private String multiple;

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getNullDesc() {
        return nullDesc;
    }

    public void setNullDesc(String nullDesc) {
        this.nullDesc = nullDesc;
    }

    public boolean isShowNull() {
        return showNull;
    }

    public void setShowNull(boolean showNull) {
        this.showNull = showNull;
    }

    public String getNullValue() {
        return nullValue;
    }

    public void setNullValue(String nullValue) {
        this.nullValue = nullValue;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public boolean isShowNullOnlyIfMulti() {
        return showNullOnlyIfMulti;
    }

    public void setShowNullOnlyIfMulti(boolean showNullOnlyIfMulti) {
        this.showNullOnlyIfMulti = showNullOnlyIfMulti;
    }
}
