/*
 * Oracle thin-driver configuration with a fixed driver class and the pool defaults inherited from
 * AbstractDataSourceConfig. The URL is either given directly or assembled from host, port and SID.
 */
package com.lordavex.commons.jdbc.dspool;

public class OracleDataSourceConfig extends AbstractDataSourceConfig implements DataSourceConfig,ConnectionConfig{
	
	private String dsId;
	
	private String jdbcUrl;
	
	
	private String userName;
	
	
	private String password;
	
	
	/**
	 * 通过参数设置数据库连接串
	 * @param dsId
	 * @param ip
	 * @param port
	 * @param sid
	 * @param userName
	 * @param password
	 */
	public void init(String dsId,String ip,int port,String sid,String userName,String password){
		// For example, host "dbhost", port 1521 and sid "ORCL" give
		// jdbc:oracle:thin:@dbhost:1521:ORCL.
		String jdbcUrl = "jdbc:oracle:thin:@" + ip + ":" + port +":"  + sid;
		init(dsId,jdbcUrl,userName,password);
	}
	
	public void init(String dsId,String jdbcUrl,String userName,String password){
		this.dsId = dsId;
		this.jdbcUrl = jdbcUrl;
		this.userName = userName;
		this.password = password;
	}
	
	
	@Override
	public String getDsId() {
		return this.dsId;
	}
	
	@Override
	public String getDriverClass() {
		return "oracle.jdbc.driver.OracleDriver";
	}
	@Override
	public String getJdbcUrl() {
		return this.jdbcUrl;
	}
	@Override
	public String getUserName() {
		return this.userName;
	}
	@Override
	public String getPassword() {
		return this.password;
	}

}
