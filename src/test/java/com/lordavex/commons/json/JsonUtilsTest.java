/*
 * Checks JsonUtils output for a list of maps, a single map and an int array. LinkedHashMap keeps
 * key order, so the expected strings match exactly, with non-ASCII text left unescaped.
 */
package com.lordavex.commons.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void arrayAndObjectStrings() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("vkey", "1");
		map.put("vdesc", "北京");
		assertEquals("[{\"vkey\":\"1\",\"vdesc\":\"北京\"}]", JsonUtils.getJsonArrayString(Arrays.asList(map)));
		assertEquals("{\"vkey\":\"1\",\"vdesc\":\"北京\"}", JsonUtils.getJsonObjectString(map));
		assertEquals("[1,2]", JsonUtils.getJsonArrayString(new int[] { 1, 2 }));
	}
}
