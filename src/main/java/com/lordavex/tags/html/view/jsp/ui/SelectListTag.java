/*
 * Struts 2 UI tag that builds a SelectList component for single or multiple drop-down lists and
 * copies its attributes onto it. The framework calls getBean first, then populateParams, which
 * sets the standard parameters before the list-specific ones.
 */
package com.lordavex.tags.html.view.jsp.ui;

import com.lordavex.tags.html.components.SelectList;
import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ui.AbstractUITag;

/**
 * <p>标题: 单选,多选下拉动态列表标签
 */
public class SelectListTag extends AbstractUITag
{

	private static final long serialVersionUID = 688455604501016940L;

	@Override
	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res)
	{
		return new SelectList(stack, req, res);
	}

	@Override
	protected void populateParams()
	{
		// Standard parameters are set first, then the list attributes below; any attribute the
		// page omits reaches the component with its field default.
		super.populateParams();
		SelectList selectList = (SelectList) component;
		selectList.setNames(names);
		selectList.setLabels(labels);
		selectList.setIds(ids);
		selectList.setProvider(provider);
		// Header defaults are key "-1" and display value "全部" unless the page sets them.
		selectList.setHeaderKey(headerKey);
		selectList.setHeaderValue(headerValue);
		// Both flags are primitives defaulting to true, so they are always passed even when
		// omitted.
		selectList.setShowNull(showNull);
		selectList.setShowNullOnlyIfMulti(showNullOnlyIfMulti);
		selectList.setProvider(provider);
		selectList.setArg(arg);
		// listKey and listValue default to null, as do names, labels, ids, provider and arg when
		// not given.
		selectList.setListKey(listKey);
		selectList.setListValue(listValue);
	}
	/**
	 * 列表选项key的内容名称
	 */
	private String listKey = null;

	/**
	 * 列表选项value的内容名称
	 */
	private String listValue = null;

	/**
	 * @param listKey the listKey to set 列表选项key的内容名称
	 */
	public void setListKey(String listKey)
	{
		this.listKey = listKey;
	}

	/**
	 * @param listValue 列表选项value的内容名称
	 */
	public void setListValue(String listValue)
	{
		this.listValue = listValue;
	}

	/**
	 * 下拉列表名称
	 */
	private String names;

	/**
	 * @param names 下拉列表名称
	 */
	public void setNames(String names)
	{
		this.names = names;
	}

	/**
	 * 下拉列表ID
	 */
	private String ids;

	/**
	 * @param ids 下拉列表ID
	 */
	public void setIds(String ids)
	{
		this.ids = ids;
	}

	/**
	 * 标签的标识
	 */
	private String labels;

	/**
	 * @param labels 标签的标识
	 */
	public void setLabels(String labels)
	{
		this.labels = labels;
	}

	/**
	 * 提供者
	 */
	private String provider;

	/**
	 * @param provider 提供者
	 */
	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	/**
	 * 列表标头默认的显示内容
	 */
	private String headerValue = "全部";

	/**
	 * @param headerValue 列表标头默认的显示内容
	 */
	public void setHeaderValue(String headerValue)
	{
		this.headerValue = headerValue;
	}

	/**
	 * 列表标头默认key值
	 */
	private String headerKey = "-1";

	/**
	 * @param headerKey 列表标头默认key值
	 */
	public void setHeaderKey(String headerKey)
	{
		this.headerKey = headerKey;
	}

	/**
	 * 列表头部为空选项时显示
	 */
	private boolean showNull = true;

	/**
	 *	列表长度等于1时，头部空选项隐藏
	 */
	private boolean showNullOnlyIfMulti = true;

	/**
	 * 参数
	 */
	private String arg;

	/**
	 * @param showNull 列表头部为空选项时显示
	 */
	public void setShowNull(boolean showNull)
	{
		this.showNull = showNull;
	}

	/**
	 * @param showNullOnlyIfMulti	列表长度等于1时，头部空选项隐藏
	 */
	public void setShowNullOnlyIfMulti(boolean showNullOnlyIfMulti)
	{
		// Only stores the flag; what it does to the empty header option is decided by the
		// component.
		this.showNullOnlyIfMulti = showNullOnlyIfMulti;
	}

	/**
	 * @param arg 参数
	 */
	public void setArg(String arg)
	{
		this.arg = arg;
	}

}
