/*
 * Holds the settings of one export: an output stream, plus either a connection with SQL text or a
 * collection of row maps. It also keeps the column index, page name and header and footer lists,
 * which exporters may fill in.
 */
package com.lordavex.commons.export;

import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DefaultExportMeta implements ExportMeta {
	
	private Connection connection;
	private String sql;
	private ResultSet resultSet;
	private Collection<Map<String,Object>> data;
	
	private OutputStream outputStream;
	
	private List<String> dataIndex;
	private String pageName = "Sheet";
	private List<String> pageHeader;
	private List<String> pageFooter;
	
	/**
	 * For SQL exports; data stays null, so ExportUtils chooses the SQL path by the non-blank SQL.
	 */
	public DefaultExportMeta(OutputStream outputStream, Connection connection, String sql) {
		this.outputStream = outputStream;
		this.connection = connection;
		this.sql = sql;
	}
	
	/**
	 * For collection exports; sql stays null, so the collection path is taken as long as data is
	 * not null.
	 */
	public DefaultExportMeta(OutputStream outputStream, Collection<Map<String,Object>> data) {
		this.outputStream = outputStream;
		this.data = data;
	}
	
	public Connection getConnection() {
		return connection;
	}

	public String getSql() {
		return sql;
	}
	
	@Override
	public Collection<Map<String,Object>> getData() {
		return data;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public List<String> getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(List<String> dataIndex) {
		this.dataIndex = dataIndex;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public List<String> getPageHeader() {
		return pageHeader;
	}

	public void setPageHeader(List<String> pageHeader) {
		this.pageHeader = pageHeader;
	}

	public List<String> getPageFooter() {
		return pageFooter;
	}

	public void setPageFooter(List<String> pageFooter) {
		this.pageFooter = pageFooter;
	}

	@Override
	public ResultSet getResultSet() {
		return resultSet;
	}

	/**
	 * Lets a caller supply an open result set, which the Excel SQL exporter reads instead of
	 * running the SQL.
	 */
	@Override
	public void setResultSet(ResultSet result) {
		this.resultSet = result;
	}

}
