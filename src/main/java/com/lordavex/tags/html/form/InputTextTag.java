/*
 * Renders a text input with the common attributes, plus a value attribute from toString when the
 * value lookup finds something.
 */
package com.lordavex.tags.html.form;

/**
 * <pre>
 * Input种类： {@code <input type="text"/>}.
 * </pre>
 */
public class InputTextTag extends ElementTag {

    @Override
    public CharSequence genContent() {
        String s = "<input type=\"text\" " + genHtmlAttrs();
        Object v = findValue();
        if (v != null)
            s += " value=\"" + v + "\"";
        return s + ">";
    }
}
