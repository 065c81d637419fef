/*
 * Text result that writes its resolved object as JSON under a JSON content type: a List goes
 * through the array serializer and anything else through the object serializer.
 */
package com.lordavex.commons.struts2.result;

import com.lordavex.commons.json.JsonUtils;

import java.util.List;

public class JsonResult extends TextResult {

	private static final long serialVersionUID = 1006487586639160192L;

	protected String getContentType() {
 		return "application/json;charset=" + charSet;
	}

	protected String getWriterString() {

		if(inputObject instanceof List)
			return JsonUtils.getJsonArrayString(inputObject);
		else
			return JsonUtils.getJsonObjectString(inputObject);
	}

}
