/*
 * Servlet context listener that injects the ServletContext, and when available the context path,
 * into the private static fields of Utils through reflection at startup, and clears servletContext
 * at shutdown. Reflection failures are logged and rethrown unchecked.
 */
package com.lordavex.base.util;

import java.lang.reflect.Field;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebStartupListener implements ServletContextListener {

	private final static Logger logger = LoggerFactory
			.getLogger(WebStartupListener.class);

	
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// set utils servletContext reference to null
		setStaticFieldValue(Utils.class, "servletContext", null);
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		
		// set utils servletContext reference 
		setStaticFieldValue(Utils.class, "servletContext", context);
		
		String contextPath = null;
		try{
			// When getContextPath is missing, contextPath stays unset and Utils.getContextPath
			// later fills it itself.
			contextPath = context.getContextPath();
		}catch(NoSuchMethodError e){
			logger.warn("method getContextPath doesn't exist in ServletContext,check the servlet version supported by your servlet container. ");
		}
		
		if(contextPath != null){
			setStaticFieldValue(Utils.class, "contextPath", contextPath);
		}
	}

	/**
	 * Opens access only if the field was closed and restores it after setting; the null target
	 * works because the fields are static.
	 */
	private static void setStaticFieldValue(Class clazz, String fieldName,
			Object fieldValue) {
		Field field;
		try {
			field = clazz.getDeclaredField(fieldName);
			boolean bak = field.isAccessible();
			if(!bak)
				field.setAccessible(!bak);
			field.set(null, fieldValue);
			if(!bak)
				field.setAccessible(bak);
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
	}
}
