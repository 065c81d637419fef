/*
 * Source of cascading options: deepest level index, per-level options by parent value, and default
 * names and ids.
 */
package com.lordavex.tags.html.components;

import java.util.List;
import java.util.Map;

public interface SelectListProvider {

	int getMaxLevel();

	@SuppressWarnings("rawtypes")
	List<Map> getOptions(int level, String parentValue, String arg);

	String[] getDefaultNames();

	String[] getDefaultIds();

}
