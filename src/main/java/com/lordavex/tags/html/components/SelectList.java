/*
 * Renders a cascade of linked select lists, one per level, whose options come from a Spring bean
 * named by the provider attribute. Names, ids and labels arrive as pipe-separated strings. The
 * level count is the provider's maximum level plus one, capped by the number of names. Each
 * level's options are fetched with the value bound to the previous level's name, and the trimmed
 * arrays and option lists are then handed to the template.
 */
package com.lordavex.tags.html.components;

import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.tags.TagUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.components.UIBean;
import org.apache.struts2.views.annotations.StrutsTag;

@StrutsTag(name = "SelectList", tldTagClass = "com.lordavex.tags.html.view.jsp.ui.SelectListTag", description = "Render a Select List", allowDynamicAttributes = true)
public class SelectList extends UIBean {
	public final static String TEMPLATE = "selectlist";

	public SelectList(ValueStack stack, HttpServletRequest request,
			HttpServletResponse response) {
		super(stack, request, response);
	}

	@Override
	protected String getDefaultTemplate() {
		return TEMPLATE;
	}

	private String listKey = null;

	private String listValue = null;

	public void setListKey(String listKey) {
		this.listKey = listKey;
	}

	public void setListValue(String listValue) {
		this.listValue = listValue;
	}

	/**
	 * Pipe-separated, one entry per level, e.g. "province|city"; when unset, names and ids fall
	 * back to the provider's defaults.
	 */
	private String names;
	private String ids;
	private String labels;
	private String provider;
	private String headerValue;
	private String headerKey;
	private boolean showNull = true;
	private boolean showNullOnlyIfMulti = true;
	private String arg;

	@Override
	protected void evaluateExtraParams() {
		// When the provider is blank, the bean is missing or no names resolve, the method returns
		// before the base parameters are added, so the template gets none of them.
		if (StringUtils.isNotBlank(provider)) {
			SelectListProvider listProvider = (SelectListProvider) SpringUtils
					.getBean(provider);
			if (listProvider == null)
				return;

			String namesValues[] = null, idValues[] = null, labelValues[] = null;
			namesValues = names == null ? listProvider.getDefaultNames() : names.split("\\|");
			idValues = ids == null ? listProvider.getDefaultIds() : ids.split("\\|");
			labelValues = labels == null ? null : labels.split("\\|");

			if (namesValues == null || namesValues.length <= 0)
				return;

			// Example: getMaxLevel() returning 2 gives 3 levels, but with only two names the count
			// drops to 2.
			int level = listProvider.getMaxLevel() + 1;
			level = level > namesValues.length ? namesValues.length : level;

			// pad missing ids with generated ones, or cut extra ids down to the level count
			if(idValues == null || idValues.length == 0){
				idValues = new String[level];
				for(int i = 0; i < level; i++){
					idValues[i] = TagUtils.nextId();
				}
			}else  if (idValues.length < level) {
				// Example: ids "a" with 3 levels keeps a and adds two ids from TagUtils.nextId();
				// ids "a|b|c|d" with 3 levels is cut to a, b, c.
				String[] newIdValues = new String[level];
				for (int i = 0; i < idValues.length; i++)
					newIdValues[i] = idValues[i];
				for (int i = idValues.length; i < level; i++)
					newIdValues[i] = TagUtils.nextId();
				idValues = newIdValues;
			}else 
				idValues = Arrays.copyOfRange(idValues, 0, level);
			// This cannot overrun, since level never exceeds namesValues.length; labels are passed
			// on untrimmed, at whatever length they were given.
			namesValues = Arrays.copyOfRange(namesValues, 0, level);
			
			// each level's options depend on the value selected in the level above
			List[] listValues = new List[level];
			String parentValue = null;
			for (int i = 0; i < level; i++) {
				listValues[i] = listProvider.getOptions(i, parentValue, arg);
				// Level 0 is queried with a null parent; each later level uses the value bound to
				// the previous name, which must be a String or the cast fails.
				parentValue = (String) findValue(namesValues[i]);
			}
			super.evaluateExtraParams();
			addParameter("names", namesValues);
			addParameter("ids", idValues);
			addParameter("labels", labelValues);
			addParameter("lists", listValues);
			addParameter("provider", provider);
			addParameter("showNull", showNull);
			addParameter("showNullOnlyIfMulti", showNullOnlyIfMulti);
			addParameter("arg", arg);

			// listKey and listValue go in only as a pair; if either is blank, neither is added.
			if (StringUtils.isNotBlank(listKey)
					&& StringUtils.isNotBlank(listValue)) {
				addParameter("listKey", listKey);
				addParameter("listValue", listValue);
			}
			addParameter("headerValue", headerValue);
			addParameter("headerKey", headerKey);
		}
	}

	public void setNames(String names) {
		this.names = names;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}

	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	public void setShowNull(boolean showNull) {
		this.showNull = showNull;
	}

	public void setShowNullOnlyIfMulti(boolean showNullOnlyIfMulti) {
		this.showNullOnlyIfMulti = showNullOnlyIfMulti;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

}
