/*
 * Static access to Spring beans and the current servlet request for code that has no injected
 * references. The bean factory is held per thread; when a thread has none, it is filled lazily
 * from the root web application context reached through ContextLoader. setBeanFactory replaces it
 * for the calling thread only.
 */
package com.lordavex.commons.spring;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 在Service中通过此类可以获取Spring管理的对象， 比如Action或者Bo对象<BR>
 */

public final class SpringUtils {

    /**
     * One slot per thread; a pooled thread keeps its cached factory across requests.
     */
    private static ThreadLocal<BeanFactory> beanFactory = new ThreadLocal<BeanFactory>();

    public static BeanFactory getBeanFactory() {
        if (beanFactory.get() == null) {
            // getRequiredWebApplicationContext throws IllegalStateException when no root context
            // is registered in the servlet context.
            beanFactory.set(WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext()));
        }
        return beanFactory.get();
    }

    public static void setBeanFactory(BeanFactory beanFactory) {
        SpringUtils.beanFactory.set(beanFactory);
    }

    public static final <T> T getBean(String name, Class<T> t) {
        return getBeanFactory().getBean(name, t);
    }

    public static final <T> T getBean(String name) {
        return (T) getBeanFactory().getBean(name);
    }

    /**
     * @deprecated 以class的全名作为bean名称获取容器中的bean，推荐根据beanName获取.
     *             {@link #getBean(String)}
     */
    @Deprecated
    public static final <T> T getBean(Class<T> t) {
        // Uses the class's full name as the bean name, so x.y.UserService resolves only if a bean
        // is registered under exactly that name.
        return (T) getBeanFactory().getBean(t.getName());
    }

    public static final ServletContext getServletContext() {
        return ContextLoader.getCurrentWebApplicationContext().getServletContext();
    }

    public static final String getContextPath() {
        return getServletContext().getContextPath();
    }

    public static final HttpServletRequest getRequest() {
        // currentRequestAttributes throws IllegalStateException if no request is bound to the
        // thread.
        RequestAttributes attributes = RequestContextHolder.currentRequestAttributes();

        if (attributes instanceof ServletRequestAttributes) {
            ServletRequestAttributes servletAttributes = (ServletRequestAttributes) attributes;
            return servletAttributes.getRequest();
        } else {
            return null;
        }

    }

}
