/*
 * Static facade for web code; most methods forward to the commons date, string, number, Struts2,
 * Spring and servlet helpers. The request and response come from the current Struts2 action
 * context. servletContext and contextPath are static fields that WebStartupListener sets by
 * reflection, and getContextPath fills contextPath lazily otherwise. Its own logic covers id
 * generation, building trees from flat node lists, and date conversion including oracle.sql.Datum.
 */
package com.lordavex.base.util;

import com.lordavex.base.dao.PagiParam;
import com.lordavex.commons.lang.DataUtils;
import com.lordavex.commons.lang.DateUtils;
import com.lordavex.commons.properties.Properties;
import com.lordavex.commons.servlet.ServletUtils;
import com.lordavex.commons.spring.SpringUtils;
import com.lordavex.commons.struts2.Struts2Utils;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import net.sf.json.JSONArray;

import oracle.sql.Datum;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Utils {
	
	private final static Logger logger = LoggerFactory
			.getLogger(Utils.class);
	
	public final static Date addDates(Date date, final int d) {
		return DateUtils.addDates(date, d);
	}

	public final static Date addMonths(Date date, final int m) {
		return DateUtils.addMonths(date, m);
	}

	public final static Date addYears(Date date, final int y) {
		return DateUtils.addYears(date, y);
	}

	/**
	 * Sends the JSON text of o through the current response and returns null, as toText does with
	 * o.toString(), which throws for a null o.
	 */
	public final static String toJson(Object o) {
		ServletUtils.sendAsJson(getResponse(), toJsonString(o));
		return null;
	}
	
	public final static String toText(Object o){
		ServletUtils.sendAsText(getResponse(), o.toString());
		return null;
	}
	
	public final static String collectParams(Set<String> excepts) {		
		return ServletUtils.getQueryParameterString(getRequest(), null, excepts, "UTF-8");		
	}
	
	/**
	 * The text is always a JSON array, since JSONArray.fromObject returns an array.
	 */
	public final static String toJsonString(Object o){
		return JSONArray.fromObject(o).toString();
	}

	public final static Object getBean(String name) {
		return SpringUtils.getBean(name);
	}
	
	public final static String toFullPath(String action){
		return Struts2Utils.toFullPath(action);
	}
	
	public final static String prependContextPath(String path){
		return Struts2Utils.prependContextPath(path);
	}
	
	/**
	 * Any exception from the Struts2 lookup, not only a missing action, switches to SpringUtils.
	 */
	public final static HttpServletRequest getRequest() {	
		HttpServletRequest request = null;
		try {
			// current,action request
			request = Struts2Utils.getRequest();
		} catch (Exception e) {
			// for uris without action requests
			request = SpringUtils.getRequest();
		}
		return request;
	}
	
	/**
	 * Null until WebStartupListener.contextInitialized sets it, and again after contextDestroyed.
	 */
	public static final ServletContext getServletContext() {
		return servletContext;
	}
	
	public final static HttpServletResponse getResponse() {
		return Struts2Utils.getResponse();
	}
	
	/**
	 * Uses the listener's value when set; otherwise asks Struts2Utils and caches any non-null
	 * result for later calls.
	 */
	public final static String getContextPath() {
		if (contextPath == null) {
			contextPath = Struts2Utils.getContextPath();
		}
		return contextPath;
	}
	
	public final static String getActionExtension(){
		return Struts2Utils.getActionExtension();
	}

	/**
	 * Only null and the empty string count as unset, so a single space counts as set, whereas
	 * isNull2 treats it as blank.
	 */
	public final static boolean noTextSet(String s) {
		return StringUtils.isEmpty(s);
	}

	public final static boolean textSet(String s) {
		return StringUtils.isNotEmpty(s);
	}

	public static String nullToEmpty(String s) {
		return com.lordavex.commons.lang.StringUtils.null2Empty(s);
	}

	public static String emptyToNull(String s) {
		return com.lordavex.commons.lang.StringUtils.empty2Null(s);
	}

	public final static String like(String s, boolean doLike) {
		return com.lordavex.commons.lang.StringUtils.like(s, doLike);
	}

	public final static boolean isEmpty(String s) {
		return com.lordavex.commons.lang.StringUtils.isBusiEmpty(s);
	}
	
	public static Object getSystemProperty(String name) {
		return Properties.getProperties(name);
	}

	public static Object getSystemProperty(String name, String key) {
		return Properties.getProperties(name, key);
	}

	private static int mid = 0;

	/**
	 * The suffix is mid++ % 8192, cycling 0 to 8191: with mid at 8193 and the clock at 1000 the id
	 * is _j1000_1; once mid overflows past Integer.MAX_VALUE, the suffix can turn negative.
	 */
	public static String nextId() {
		return "_j" + System.currentTimeMillis() + "_" + mid++ % 8192;
	}

	public static String convertNullToEmpty(String s) {
		return com.lordavex.commons.lang.StringUtils.null2Empty(s);
	}

	public static String encodeHTML(String source) {
		return com.lordavex.commons.lang.StringUtils.escapeHTML(source);
	}
	
	public static String replaceString(String source, String tag, String value) {
		return com.lordavex.commons.lang.StringUtils.replaceString(source, tag, value);
	}

	private static ServletContext servletContext;

	private static String contextPath = null;

	/**
	 * Probe for nodes.indexOf: treelize reuses one instance per call, and _id overwrites its id
	 * before each lookup.
	 */
	private final static class TN extends TreeNode {
		public TN(String id, String parentId) {
			super(id, parentId);
		}

		private TN _id(String id) {
			this.id = id;
			return this;
		}
	}
	
	/**
	 * Nodes whose parentId equals rootId, which must be non-null, become roots. Other nodes are
	 * attached to a parent found by indexOf over the whole list, so input order does not matter.
	 * indexOf calls the probe's inherited equals on each node, so a parent is found only if
	 * TreeNode.equals treats the probe as equal to it. Unmatched nodes are logged and left out.
	 * The roots returned are the original objects, mutated by addChild.
	 */
	@SuppressWarnings("unchecked")
	public static List<TreeNode> treelize(List<? extends TreeNode> nodes,
			String rootId) {//rootId为tree的最上层节点的父节点id
		List ret = new ArrayList();
		TN tn = new TN("tn", "tn");

		for (TreeNode node : nodes) {
			if (rootId.equals(node.parentId)) {
				ret.add(node);
			} else {
				// 借助TN按id查找父节点
				int ind = nodes.indexOf(tn._id(node.parentId));
				if (ind < 0) {
					logger.error("can't find tree node with id \"{}\"",
							node.parentId);
				} else {
					TreeNode parentNode = nodes.get(ind);
					parentNode.addChild(node);
				}
			}
		}
		return ret;
	}


	public static Object findValue(PageContext pageContext, String name) {
		return Struts2Utils.findValue(pageContext, name);
	}

	public static Date toDate(Object o) {
		return toDate(o, null);
	}

	/**
	 * Datum is checked before Date, and its SQLException is rethrown unchecked. A String is parsed
	 * with dataFormat, which is null when called through toDate(o), and an unparsable one gives
	 * null. Any other type throws IllegalArgumentException.
	 */
	public static Date toDate(Object o, String dataFormat) {
		if (o == null) {
			return null;
		}
		if (OracleTSClass != null && OracleTSClass.isInstance(o)) {
			try {
				return ((Datum) o).dateValue();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		} else if (o instanceof Date) {
			return (Date) o;
		} else if (o instanceof String) {
			try {
				return DateUtils.parse((String)o, dataFormat);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		throw new IllegalArgumentException("can't convert " + o
				+ " to java.util.Date .");
	}

	/**
	 * Same reflective oracle.sql.Datum lookup as in ListToDsHelper; null when the class or either
	 * method is missing.
	 */
	private static final Class OracleTSClass;
	static {
		Class c = null;
		try {
			c = Class.forName("oracle.sql.Datum");
			c.getMethod("dateValue", (Class[]) null);
			c.getMethod("timestampValue", (Class[]) null);
		} catch (Throwable e) {
			c = null;
		}
		OracleTSClass = c;
	}
	
	public static List<Map> doSort(List<Map> srcList, String sortName, String sort){
		return DataUtils.sort(srcList, sortName, sort);
	}
	
	/**
	 * The attribute must be this package's PagiParam, not the commons base class; anything else,
	 * including null, throws IllegalStateException naming what was found.
	 */
	public static PagiParam getPagiParam(HttpServletRequest request) {
		Object o = request.getAttribute("pagiParam");
		if(o != null && o instanceof PagiParam)
			return (PagiParam)o;
		
		throw new IllegalStateException("can't find PagiParam["+o+"].");
	}
	
	public static boolean isNull(Object o){
		return o == null;
	}
	
	public static boolean isNull2(String s){
		return StringUtils.isBlank(s);
	}
	
	public static String NumFormat(Object dclValue, String fmt){
		return DataUtils.format(dclValue, fmt);
	}
	
	public static String NumFormat(Object dclValue, String fmt, String nullStr){
		return DataUtils.format(dclValue, fmt, nullStr);
	}
	
	/**
	 * Returns null, after printing the trace, when ymd does not parse; StrToCal likewise returns
	 * null.
	 */
	public static String DateFormat(String ymd, String fmt){
		String s=null;
		try {
			s=DateUtils.format(DateUtils.parse(ymd), fmt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static Calendar StrToCal(String ymd){
		try {
			Calendar calendar = Calendar.getInstance(); 
			calendar.setTime(DateUtils.parse(ymd));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}
	
	public static String DateFormat(Calendar cal, String fmt){
		return DateUtils.format(cal.getTime(), fmt);
	}
	
	public static void setShortWeekDaysName(String[] weekdaysName){
		DateUtils.setWeekNames(weekdaysName);
	}
	
	public static String calRate(Object kpi1,Object kpi2,boolean isup){
		return DataUtils.calRate(kpi1, kpi2, isup);
	}
	
	public static String calRate(Object kpi1,Object kpi2,boolean isup,boolean isNormal){
		return DataUtils.calRate(kpi1, kpi2, isup,isNormal);
	}
	
	public static double getObjectdouble(Object o){
		return DataUtils.getDoubleValue(o);
	}

	public static double getObjectdouble(Object o,String fmt){
		return DataUtils.getDoubleValue(o, fmt);
	}
	
}
