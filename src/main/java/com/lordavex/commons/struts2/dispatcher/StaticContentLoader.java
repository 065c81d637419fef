/*
 * Serves static resources for Struts by trying each configured path prefix in turn. It opens the
 * first resource whose URL ends with the prefixed name and sets Content-Length from the backing
 * file or jar entry. The stream then goes to the inherited process method. If no prefix yields a
 * stream the response is a 404, and .htc names get their own content type.
 */
package com.lordavex.commons.struts2.dispatcher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.dispatcher.DefaultStaticContentLoader;

public class StaticContentLoader extends DefaultStaticContentLoader {
    public void findStaticResource( String path, HttpServletRequest request, HttpServletResponse response )
        throws IOException
    {
        String name = cleanupPath(path);
        for (String pathPrefix : pathPrefixes) {
			URL resourceUrl = findResource(buildPath(name, pathPrefix));
			if (resourceUrl != null) {
				InputStream is = null;
				try {
					String pathEnding = buildPath(name, pathPrefix);
					if (resourceUrl.getFile().endsWith(pathEnding)) {
						is = resourceUrl.openStream();
					}
				} catch (IOException ex) {
					continue;
				}
				if (is != null) {
					String fileName=resourceUrl.getPath();
					// Plus signs are first protected as %2B because URLDecoder turns a bare plus
					// into a space, so "x+y.css" becomes "x%2By.css" and decodes back to
					// "x+y.css".
					fileName=URLDecoder.decode(fileName.replace("+", "%2B"), "UTF-8");//还原%20等转义字符
					if(fileName.indexOf("file:/")>-1){//去头
						// Drops "file:" but keeps the slash, so "file:/lib/a.jar!/s.css" becomes
						// "/lib/a.jar!/s.css", which is then split at "!/" into jar path and entry
						// name.
						fileName=fileName.substring(fileName.indexOf("file:/")+5);
					}
					
					if(fileName.indexOf(".jar!/")>0){//判断是否在jar包中
						String[] paths=fileName.split("\\!/");
						JarFile jar=new JarFile(paths[0]);
						try {
							JarEntry file=jar.getJarEntry(paths[1]);
							response.setContentLength((int) file.getSize());
						} finally {
							jar.close();
						}
					}else{
						File file=new File(fileName);
						response.setContentLength((int) file.length());
					}
					
					process(is, path, request, response);
					return;
				}
			}
		}
		response.sendError(HttpServletResponse.SC_NOT_FOUND);
	}

    protected String getContentType( String name )
    {
        if (name.endsWith(".htc"))
            return "text/x-component";
        return super.getContentType(name);
    } // getContentType
} // StaticContentLoader
