/*
 * Holds one process-wide map of named settings that loaders merge into through putProperties. A
 * later put under the same name replaces the earlier value.
 */
package com.lordavex.commons.properties;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class Properties {

	private static Map properties = new HashMap();

	public static synchronized void putProperties(Map map)
			throws UnsupportedEncodingException {
		if (map != null)
			properties.putAll(map);
	}

	public static Object getProperties(String name) {
		return null == properties ? null : properties.get(name);
	}

	/**
	 * This is a two-level lookup that returns null unless the entry under name is itself a Map.
	 */
	public static Object getProperties(String name, String key) {
		Object o = getProperties(name);
		if (null != o && o instanceof Map) {
			return ((Map) o).get(key);
		}
		return null;
	}

	public static Map getProperties() {
		return properties;
	}
}
