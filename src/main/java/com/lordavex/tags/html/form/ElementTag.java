/*
 * Base for form-field JSP tags: each subclass supplies genContent, and doEndTag either prints that
 * HTML or, inside a FormTag with a layout, hands it to the form as ElementResult cells, preceded
 * by a label cell when label is set. When the form collects validation, each field adds a script
 * fragment built from validationExpr, which doStartTag sets to "required" for required fields that
 * have none. The value attribute is resolved as an expression through TagUtils.getStack.
 * releaseOnEnd clears the base attributes after output.
 */
package com.lordavex.tags.html.form;

import com.lordavex.tags.TagUtils;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 所有输入元素的基类
 * 
 */
public abstract class ElementTag extends TagSupport {
	// 逻辑名称 如id,name...
	private String name;
	private String label;
	private String cssStyle;
	private String cssClass;
	private String width;
	private String elMod;
	private String tooltip;
	private boolean required;
	private String onclick;

	// 组件复杂参数
	private int colSpan = 1;
	private int rowSpan = 1;
	private String validationExpr;
	private String layoutAlign;
	/**
	 * Boxed so null can mean unset: doEndTag then opens a new cell only for spans above 1, while
	 * isLayoutNewCell reports false.
	 */
	protected Boolean layoutNewCell = null;
	// 表示取值表达式，取值的默认name
	private String value;
	/**
	 * -1 means no maxlength attribute; genHtmlAttrs writes it for 0 and up.
	 */
	private int maxLength = -1;
	private boolean readOnly;
	private String size;
	private String event;

	/**
	 * Hook run first in doEndTag, before any genContent call, so subclasses can adjust attributes
	 * such as id or readOnly.
	 */
	protected void actBeforeDoEnd() {
	}

	protected abstract CharSequence genContent() throws JspException;

	protected boolean actAsLabel() {
		return false;
	}

	protected String genValidationScript(String formId) {
		if (validationExpr == null) {
			return null;
		}
		// Produces an opening if(!...){ with no body; FormTag.doEndTag appends the failure action
		// and closing brace after each collected script. The field is named by name, or by the
		// value expression when name is null.
		return "if(!Bonc.checkFormField($(\"" + formId + "\"),\"" + (name == null ? value : name) + "\",\""
				+ validationExpr + "\",\"" + label + "\")){";
	}

	protected Object findValue() {
		// Resolves the value attribute as a value-stack expression; findStringValue does the same
		// but yields "" for a missing attribute or a null result.
		return value == null ? null : findValue(value);
	}

	protected String findStringValue() {
		if (value == null) {
			return "";
		}
		Object o = findValue(value);
		return o == null ? "" : o.toString();
	}

	protected Object findValue(String name) {
		return TagUtils.getStack(pageContext).findValue(name);
	}

	@Override
	public int doStartTag() throws JspException {
		// 必填项默认使用required校验
		if (validationExpr == null && required) {
			validationExpr = "required";
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		this.actBeforeDoEnd();
		Tag parentTag = getParent();
		// Only the immediate parent counts; a field wrapped in another tag inside the form prints
		// its HTML directly.
		if (parentTag != null && parentTag instanceof FormTag) {
			FormTag formTag = (FormTag) parentTag;
			// Scripts are only collected when the form will attach them to submit or export them
			// as a named function.
			if (formTag.useValidation()) {
				String script = genValidationScript(formTag.getId());
				if (script != null) {
					formTag.addValidationScript(script);
				}
			}
			if (formTag.useLayout()) {
				if (actAsLabel()) {
					formTag.addElementResult(new ElementResult(genContent(), true, true, rowSpan, colSpan, layoutAlign));
				} else {
					// The label becomes its own single-cell label entry ahead of the field, so
					// addElementResult pushes the field into a fresh cell.
					if (label != null) {
						formTag.addElementResult(new ElementResult(TagUtils.genLabel(label, required), true, true, 1, 1,
								layoutAlign));
					}
					// With layoutNewCell unset, a field opens its own cell only if it spans more
					// than one row or column: colSpan 2 gives true, colSpan 1 gives false and
					// joins the current cell unless a label came just before.
					formTag.addElementResult(new ElementResult(genContent(), layoutNewCell == null
							? (rowSpan > 1 || colSpan > 1) : layoutNewCell, false, rowSpan, colSpan, layoutAlign));
				}
			} else {
				TagUtils.print(pageContext, genContent());
			}
		} else {
			TagUtils.print(pageContext, genContent());
		}
		// Attributes are cleared after output so a pooled handler reused for the next tag does not
		// inherit them.
		releaseOnEnd();
		return EVAL_PAGE;
	}

	/**
	 * Falls back to the value expression, so a field bound to value="user.name" is also submitted
	 * as name="user.name".
	 */
	protected String getDefaultName() {
		return name == null ? value : name;
	}

	/**
	 * Each non-null attribute adds one space-prefixed name="value" pair; elMod and event are
	 * appended verbatim as whole attribute text.
	 */
	protected CharSequence genHtmlAttrs() {
		String s = "";
		if (id != null) {
			s += " id=\"" + id + "\"";
		}
		String tName = getDefaultName();
		if (tName != null) {
			s += " name=\"" + tName + "\"";
		}
		if (cssStyle != null) {
			s += " style=\"" + cssStyle + "\"";
		}
		if (cssClass != null) {
			s += " class=\"" + cssClass + "\"";
		}
		if (width != null) {
			s += " width=\"" + width + "\"";
		}
		if (elMod != null) {
			s += " " + elMod;
		}
		if (tooltip != null) {
			s += " alt=\"" + tooltip + "\" title=\"" + tooltip + "\"";
		}
		if (onclick != null) {
			s += " onclick=\"" + onclick + "\"";
		}
		if (maxLength >= 0) {
			s += " maxlength=\"" + maxLength + "\"";
		}
		if (readOnly) {
			s += " readonly";
		}
		if (size != null) {
			s += " size=\"" + size + "\"";
		}
		if (event != null) {
			s += " " + event;
		}
		return s;
	}

	protected void releaseOnEnd() {
		id = null;
		value = null;
		name = null;
		label = null;
		cssStyle = null;
		cssClass = null;
		width = null;
		elMod = null;
		tooltip = null;
		required = false;
		colSpan = 1;
		rowSpan = 1;
		validationExpr = null;
		onclick = null;
		layoutAlign = null;
		layoutNewCell = null;
		maxLength = -1;
		readOnly = false;
		size = null;
		event = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getElMod() {
		return elMod;
	}

	public void setElMod(String elMod) {
		this.elMod = elMod;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public String getValidationExpr() {
		return validationExpr;
	}

	public void setValidationExpr(String validationExpr) {
		this.validationExpr = validationExpr;
	}

	public String getLayoutAlign() {
		return layoutAlign;
	}

	public void setLayoutAlign(String layoutAlign) {
		this.layoutAlign = layoutAlign;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public boolean isLayoutNewCell() {
		return layoutNewCell == null ? false : layoutNewCell;
	}

	public void setLayoutNewCell(boolean layoutNewCell) {
		this.layoutNewCell = layoutNewCell;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
