/*
 * Converts any object to JSON text through json-lib, as either a JSON array string or a JSON
 * object string; each call builds a fresh JSON structure and serializes it at once.
 */
package com.lordavex.commons.json;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * json工具类
 * 
 * @see JSONArray#fromObject(Object)
 * @see JSONObject#fromObject(Object)
 */
public final class JsonUtils {

    /**
     * 取得一个对象的json数组字符串
     * 
     * @param obj
     * @return
     */
    public final static String getJsonArrayString(Object obj) {
        return JSONArray.fromObject(obj).toString();
    }

    public final static String getJsonObjectString(Object obj) {
        return JSONObject.fromObject(obj).toString();
    }

}
