/*
 * Contract shared by every exporter: where to write, what to read (SQL with a connection, a result
 * set, or row maps) and the layout lists. Exporters write the derived column index and header back
 * through the setters, so a reused meta keeps them.
 */
package com.lordavex.commons.export;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ExportMeta {
	
	public void setResultSet(ResultSet result);
	
	public ResultSet getResultSet();
	
	public Connection getConnection( );
	
	public String getSql( );
	
	public Collection<Map<String,Object>> getData();
	
	public OutputStream getOutputStream( );
	
	public List<String> getDataIndex( );
	
	public void setDataIndex(List<String> dataIndex);
	
	public String getPageName( );
	
	public void setPageName(String pageName);
	
	public List<String> getPageHeader( );
	
	public void setPageHeader(List<String> pageHeader);
	
	public List<String> getPageFooter( );
	
	public void setPageFooter(List<String> pageFooter);
	
}
