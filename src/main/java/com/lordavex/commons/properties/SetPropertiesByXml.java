/*
 * Lets container configuration push a map into the shared Properties store through setProperties
 * until afterPropertiesSet marks initialization done. After that, setProperties throws
 * UnsupportedOperationException unless setInitDone(false) reopens it.
 */
package com.lordavex.commons.properties;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

/**
 * 通过XML资源配置常量参数
 */
public class SetPropertiesByXml implements InitializingBean {

	public void setProperties(Map properties)
			throws UnsupportedEncodingException {
		if (this.initDone)
			throw new UnsupportedOperationException();
		else
			Properties.putProperties(properties);
	}

	public void afterPropertiesSet() throws Exception {
		this.initDone = true;
	}

	private boolean initDone = false;

	public boolean isInitDone() {
		return initDone;
	}

	public void setInitDone(boolean initDone) {
		this.initDone = initDone;
	}
}
