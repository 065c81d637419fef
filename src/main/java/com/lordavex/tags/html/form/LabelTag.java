package com.lordavex.tags.html.form;

import com.lordavex.tags.TagUtils;

/**
 * <pre>
 * Input种类： {@code <label></label>}.
 * property属性说明：
 * <font color="blue">{属性名		必需？		默认值		描述
 * :--------|:-------|:------|:-------|
 * value	N	-	labelText
 * escapeXML		N		true			escape XML文档
 * }</font>
 * </pre>
 */
public class LabelTag extends ElementTag {

    @Override
    protected String genValidationScript(String formId) {
        return null;
    }

    @Override
    protected CharSequence genContent() {
        return TagUtils.genLabel(value, isRequired());
    }

    @Override
    protected void releaseOnEnd() {
        super.releaseOnEnd();
        this.value = null;
    }

    @Override
    protected boolean actAsLabel() {
        return true;
    }

    private String value;

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }
}
