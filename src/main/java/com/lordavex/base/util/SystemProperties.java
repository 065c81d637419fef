/*
 * Deprecated subtype of SetPropertiesByXml that adds no members.
 */
package com.lordavex.base.util;

import com.lordavex.commons.properties.SetPropertiesByXml;

@Deprecated
public class SystemProperties extends SetPropertiesByXml{
	
}
