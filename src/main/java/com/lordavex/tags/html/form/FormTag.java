/*
 * Renders a form element whose nested field tags either print themselves or, when a layout
 * attribute is given, hand ElementResult cells back through addElementResult while the body runs.
 * doStartTag writes the opening tag and parses the layout first, so children can already ask
 * useLayout and useValidation; doEndTag renders the collected cells as a table, closes the form
 * and emits the gathered validation scripts. The nested Layout class turns the cell list into rows
 * of a fixed column count. _release resets every attribute after output.
 */
package com.lordavex.tags.html.form;

import com.lordavex.commons.struts2.Struts2Utils;
import com.lordavex.tags.TagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * FORM标签
 */
public class FormTag extends TagSupport {
	private static final long serialVersionUID = 6349241598763020437L;

	private String name;
	// 表示请求方式，一般为post、get
	private String method = "post";
	//提交动作的action ,action会被作为路径处理
	private String action;
	//表示打印到浏览器的结果放到哪个iframe
	private String target;
	// 对整个提交行为加控制
	private String onsubmit;
	private String elMod;
	private String enctype;
	// 表示是否在提交时附加校验脚本
	private boolean attachValidation;
	// 生成的校验函数名称
	private String outValidationFuncName;

	/**
	 * Raw text of the layout attribute; parsed into layout in doStartTag.
	 */
	private String layoutStr;
	private Layout layout = null;
	private String layoutLabelAlign;
	private String layoutElMod = null;

	//style
	private String cssStyle;
	private String cssClass;
	
	
	private List<String> validationScripts = null;
	private List<ElementResult> elementResults = null;
	/**
	 * Set after a label result so the next field result is forced into its own cell.
	 */
	private boolean afterAddLabel = false;

	public int doStartTag() throws JspException {
		// An id is needed so the submit observer script in doEndTag can find the form.
		if(id==null){
			id=TagUtils.nextId();
		}
		StringBuilder sb = new StringBuilder("<form");
		if (id != null) {
			sb.append(" id=\"" + id + "\"");
		}
		if (name != null) {
			sb.append(" name=\"" + name + "\"");
		}
		if (action != null) {
			sb.append(" action=\"" + Struts2Utils.toFullPath(action) + "\"");
		}
		if (target != null) {
			sb.append(" target=\"" + target + "\"");
		}
		if (method != null) {
			sb.append(" method=\"" + method + "\"");
		}
		if (onsubmit != null) {
			sb.append(" onsubmit=\"" + onsubmit + "\"");
		}
		if (enctype != null) {
			sb.append(" enctype=\"" + enctype + "\"");
		}
		if (elMod != null) {
			sb.append(" " + elMod);
		}
		// Parsed before the body is evaluated so nested fields see useLayout() as true and buffer
		// their output instead of printing it.
		layout = parseLayout(layoutStr);
		if(layout!=null&&cssStyle==null){
			sb.append(" style=\"margin:0px\"");
		}else if(cssStyle!=null){
			sb.append(" style=\"" + cssStyle + "\"");
		}
		if (cssClass != null) {
			sb.append(" class=\"" + cssClass + "\"");
		}
		sb.append(">");
		TagUtils.println(pageContext, sb);
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		StringBuilder sb = new StringBuilder();
		// Buffered cells are written here, inside the form and before its closing tag.
		if (useLayout() && elementResults != null) {
			renderByLayout(layout);
		}
		sb.append("</form>");
		// Each collected script opens if(!check){ and is closed here with the failure action, so
		// the first failing field cancels submission; attachValidation wins over
		// outValidationFuncName when both are set.
		if (attachValidation && validationScripts != null) {
			sb.append("<script>Event.observe($(\"" + getId() + "\"),\"submit\",function(event){");
			for (String script : validationScripts) {
				sb.append(script).append(" Event.stop(event);return false;}");
			}
			sb.append("return true;});</script>");
		} else if (outValidationFuncName != null && validationScripts != null) {
			// Without attachValidation, the checks become a global function of the given name that
			// returns false on the first failure and true otherwise.
			sb.append("<script> " + outValidationFuncName + "=function(){");
			for (String script : validationScripts) {
				sb.append(script).append(" return false;}");
			}
			sb.append("return true;};</script>");
		}
		TagUtils.println(pageContext, sb);
		_release();
		return EVAL_PAGE;
	}

	private void renderByLayout(Layout layout) throws JspException {
		StringBuilder sb = new StringBuilder(
				"<table class=\"formGrid\"");
		if (layoutElMod != null) {
			sb.append(" " + layoutElMod);
		}
		if (layout.totalWidth != null) {
			sb.append(" width=\"" + layout.totalWidth + "\"");
		}
		sb.append(">");
		TagUtils.print(pageContext, layout.render(elementResults, sb));
	}

	private void _release() {
		id = null;
		name = null;
		method = "post";
		action = null;
		target = null;
		onsubmit = null;
		elMod = null;
		enctype = null;
		attachValidation = false;
		outValidationFuncName = null;
		layoutStr = null;
		layout = null;
		layoutLabelAlign = null;
		layoutElMod = null;
		validationScripts = null;
		elementResults = null;
		afterAddLabel = false;
		cssClass=null;
		cssStyle=null;
	}

	public boolean useLayout() {
		return layout != null;
	}

	public boolean useValidation() {
		return attachValidation || outValidationFuncName != null;
	}

	void addValidationScript(String script) {
		if (validationScripts == null) {
			validationScripts = new ArrayList<String>();
		}
		validationScripts.add(script);
	}

	/**
	 * Results without an alignment get "left". A label sets afterAddLabel, and the next non-label
	 * result then always opens a new cell, so a field sits beside its label's cell rather than
	 * inside it.
	 */
	void addElementResult(ElementResult result) {
		if (elementResults == null) {
			elementResults = new ArrayList<ElementResult>();
		}
		if (result.actAsLabel) {
			if (result.layoutAlign == null) {
				result.layoutAlign = "left";
			}
			afterAddLabel = true;
		} else {
			if (result.layoutAlign == null) {
				result.layoutAlign = "left";
			}
			if (afterAddLabel) {
				result.layoutNewCell = true;
				afterAddLabel = false;
			}
		}
		elementResults.add(result);
	}

	private Layout parseLayout(String layoutText) {
		if (layoutText == null) {
			return null;
		}
		// Matches text such as border(3,600:100,200): group 1 is the column count, group 2 the
		// optional table width, group 3 the optional column widths; find() allows surrounding
		// text.
		Pattern pattern = Pattern
				.compile("\\s*border\\s*\\(\\s*(\\d+)\\s*,?\\s*([^\\s:]*)\\s*:?([\\s,\\d%]*)\\)");
		Matcher matcher = pattern.matcher(layoutText);
		if (matcher.find()) {
			Layout layout = new Layout();
			layout.colCount = Integer.parseInt(matcher.group(1));
			String totalWidth = matcher.group(2);
			if (totalWidth.length() > 0) {
				layout.totalWidth = totalWidth;
			}
			String[] widths = new String[layout.colCount];
			String strw = matcher.group(3);
			// No widths given: each column gets 100 / colCount percent, so 3 columns give
			// width="33%"; a count of 0 makes this division throw ArithmeticException.
			if (strw == null || strw.length() == 0) {
				Arrays.fill(widths, " width=\"" + (100 / widths.length)
						+ "%\" ");
			} else {
				// Widths map to columns in order and missing ones become a bare space: "100,200"
				// with 3 columns gives 100, 200 and no width on the third.
				String[] strWidths = matcher.group(3).split("[\\s,]+");
				for (int i = 0, j = 0; i < widths.length; i++, j++) {
					if (j < strWidths.length && strWidths[j].length() > 0) {
						widths[i] = " width=\"" + strWidths[j] + "\" ";
					} else {
						widths[i] = " ";
					}
				}
			}
			layout.colWidths = widths;
			layout.layoutLabelAlign = layoutLabelAlign;
			return layout;
		}
		// Layout text without a border(...) match is rejected rather than ignored.
		throw new IllegalArgumentException("layout is illegal:" + layoutText);
	}

	private static class Layout {
		int colCount;
		/**
		 * Stays "100%" unless parseLayout finds a width in the layout text.
		 */
		String totalWidth = "100%";
		String[] colWidths;
		String layoutLabelAlign;

		CharSequence render(List<ElementResult> elementResults,
				StringBuilder sb) {
			// ind counts the columns already used in the current row.
			int ind = 0;
			for (int i = 0; i < elementResults.size(); i++) {
				ElementResult er = elementResults.get(i);
				if (er.layoutNewCell) {
					if (er.colSpan > colCount) {
						throw new IllegalArgumentException("colSpan["
								+ er.colSpan + "]");
					}
					// 当前行剩余空间不足时，用一个隐式空元素补满
					int k = colCount - ind;
					// When the row has some space but not enough for this span, a filler of the
					// remaining k columns is inserted at i and i is decremented so the loop
					// handles the filler next; with 4 columns, ind 3 and colSpan 2, a 1-column
					// filler fills the row and the field starts a new one.
					if (k > 0 && k < er.colSpan) {
						// 插入一个
						elementResults.add(i--, new ElementResult("", true,
								false, 1, k, "right"));
						continue;
					}

					// A full row is closed and a new one started before the cell is opened.
					if (k == 0) {
						sb.append("</td></tr><tr>");
						ind = 0;
					}
					sb.append("<td ");
					sb.append(getErAlign(er));
					sb.append(colWidths[ind]);
					if (er.colSpan > 1) {
						sb.append(" colSpan=\"" + er.colSpan + "\"");
					}
					sb.append(">");
					ind += er.colSpan;
				}
				// Results that do not open a new cell are appended into the cell opened last.
				sb.append(er.content);
			}
			// Leftover columns get one empty spanning cell only when at least two remain; with one
			// left, nothing is added.
			sb.append("</td>")
					.append(
							(ind = colCount - ind) > 1 ? "<td colspan=\"" + ind
									+ "\"></td>" : "").append(
							"</tr></table>");
			return sb;
		}

		/**
		 * An explicit alignment wins; otherwise labels use the form's layoutLabelAlign, default
		 * "left".
		 */
		private String getErAlign(ElementResult er) {
			if (er.layoutAlign != null) {
				return " align=\"" + er.layoutAlign + "\"";
			}
			if (er.actAsLabel) {
				return " align=\""
						+ (layoutLabelAlign == null ? "left" : layoutLabelAlign)
						+ "\"";
			}
			return " align=\"left\"";
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getOnsubmit() {
		return onsubmit;
	}

	public void setOnsubmit(String onsubmit) {
		this.onsubmit = onsubmit;
	}

	public String getElMod() {
		return elMod;
	}

	public void setElMod(String elMod) {
		this.elMod = elMod;
	}

	public String getEnctype() {
		return enctype;
	}

	public void setEnctype(String enctype) {
		this.enctype = enctype;
	}

	public boolean isAttachValidation() {
		return attachValidation;
	}

	public void setAttachValidation(boolean attachValidation) {
		this.attachValidation = attachValidation;
	}

	public String getOutValidationFuncName() {
		return outValidationFuncName;
	}

	public void setOutValidationFuncName(String outValidationFuncName) {
		this.outValidationFuncName = outValidationFuncName;
	}

	public String getLayout() {
		return layoutStr;
	}

	public void setLayout(String layout) {
		this.layoutStr = layout;
	}

	public String getLayoutLabelAlign() {
		return layoutLabelAlign;
	}

	public void setLayoutLabelAlign(String layoutLabelAlign) {
		this.layoutLabelAlign = layoutLabelAlign;
	}

	public String getLayoutElMod() {
		return layoutElMod;
	}

	public void setLayoutElMod(String layoutElMod) {
		this.layoutElMod = layoutElMod;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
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
}
