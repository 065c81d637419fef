/*
 * Spring bean that runs once its properties are set. It instantiates each listed class name
 * through its no-argument constructor and, when the instance is a BoncThread, starts the thread
 * returned by createThread. Empty names are skipped, and unknown classes and non-BoncThread
 * instances are only logged. Other reflection or cast failures propagate out of
 * afterPropertiesSet.
 */
package com.lordavex.commons.thread;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public class ThreadStart implements InitializingBean {

	private static final Logger logger=LoggerFactory.getLogger(ThreadStart.class);
	
	private List threadObjects;

	public void afterPropertiesSet() throws Exception {

		if (threadObjects != null) {
			for (Object o : threadObjects) {
				String clazz = (String) o;
				if(StringUtils.isEmpty(clazz))
					continue;
				try {
					Object ot = Class.forName(clazz).newInstance();
					if(ot instanceof BoncThread){
						BoncThread threadClass=(BoncThread) ot;
						Thread t = threadClass.createThread();
						t.start();
					}else{
						logger.warn("{} isn't implmements BoncThread", clazz);
					}
				} catch (ClassNotFoundException e) {
					logger.warn("{} isn't fund !!", clazz);
				}
			}
		}

	}

	public List getThreadObjects() {
		return threadObjects;
	}

	public void setThreadObjects(List threadObjects) {
		this.threadObjects = threadObjects;
	}

}
