/*
 * Mutable settings holder for ResourceFilter: its defaults stand until init parameters override
 * them, and it is then handed to ResourceDispatcher.
 */
package com.lordavex.commons.servlet.filter;

import com.lordavex.commons.servlet.ServletUtils;

import java.util.Set;

class ResourceConfig {

    /**
     * Servlet-path prefix that routes a request to the resource dispatcher.
     */
    private String urlPrefix = "/resources";

    /**
     * Starts from ServletUtils.getPackageSet("resources"); the getter returns this same set, and
     * ResourceFilter adds to it.
     */
    private Set<String> packagePrefixes = ServletUtils.getPackageSet("resources");

    private boolean browserCache = true;

    private String encoding = "utf-8";

    public ResourceConfig() {

    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public Set<String> getPackagePrefixes() {
        return packagePrefixes;
    }

    public void setPackagePrefixes(Set<String> packagePrefixes) {
        this.packagePrefixes = packagePrefixes;
    }

    public boolean isBrowserCache() {
        return browserCache;
    }

    public void setBrowserCache(boolean browserCache) {
        this.browserCache = browserCache;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
