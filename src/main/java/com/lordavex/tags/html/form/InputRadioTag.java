package com.lordavex.tags.html.form;

/**
 * <pre>
 * Input种类： {@code <input type="radio"/>}.
 * </pre>
 */
public class InputRadioTag extends InputCheckBoxTag {
    @Override
    protected String getType() {
        // Keeps all checkbox behaviour; only the emitted input type differs.
        return "radio";
    }
}
