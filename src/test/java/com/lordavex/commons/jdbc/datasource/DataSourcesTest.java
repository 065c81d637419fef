/*
 * Tests the data source classes against in-memory HSQLDB databases: decrypted credentials in
 * EncryptPooledDataSource, connection sharing in SingleDataSource and in the interceptor that
 * opens its span, the DataSourcePoolImpl add, update and delete cycle, and the URL that
 * OracleDataSourceConfig builds.
 */
package com.lordavex.commons.jdbc.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordavex.base.util.Encrypter;
import com.lordavex.commons.jdbc.dspool.AbstractDataSourceConfig;
import com.lordavex.commons.jdbc.dspool.DataSourcePoolImpl;
import com.lordavex.commons.jdbc.dspool.OracleDataSourceConfig;
import com.lordavex.commons.struts2.SingleImmune;
import com.lordavex.commons.struts2.interceptor.SingleConnectionInterceptor;
import com.opensymphony.xwork2.ActionInvocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

public class DataSourcesTest {

	private static Connection real(Connection c) throws SQLException {
		// unwrap reaches the real connection behind a SingleConnection wrapper, so tests can check
		// whether two wrappers share one.
		return c.unwrap(Connection.class);
	}

	private static SingleDataSource singleDataSource(String db) {
		// Each test passes its own database name, so the in-memory databases share no state.
		JDBCDataSource hsqldb = new JDBCDataSource();
		hsqldb.setUrl("jdbc:hsqldb:mem:" + db);
		hsqldb.setUser("SA");
		SingleDataSource ds = new SingleDataSource();
		ds.setInternalDataSource(hsqldb);
		return ds;
	}

	@Test
	public void encryptPooledDataSourceDecryptsUserAndPasswordAndConnects() throws Exception {
		EncryptPooledDataSource ds = new EncryptPooledDataSource();
		ds.setDriverClass("org.hsqldb.jdbc.JDBCDriver");
		ds.setJdbcUrl("jdbc:hsqldb:mem:encrypted");
		ds.setUser(Encrypter.Encrypt("boncuser"));
		ds.setPassword(Encrypter.Encrypt("boncpass"));
		// The flags are OR-ed together, so both user and password are treated as encrypted.
		ds.setEncryptType(EncryptPooledDataSource.UserEncrypt | EncryptPooledDataSource.PasswordEncrypt);
		ds.setAcquireRetryAttempts(1);
		try {
			// The getters return the decrypted values.
			assertEquals("boncuser", ds.getUser());
			assertEquals("boncpass", ds.getPassword());
			Connection c = ds.getConnection();
			ResultSet rs = c.createStatement().executeQuery("values current_user");
			rs.next();
			assertEquals("BONCUSER", rs.getString(1).toUpperCase());
			c.close();
		} finally {
			ds.close();
		}
	}

	@Test
	public void singleDataSourceGivesOneRealConnectionInsideASpan() throws Exception {
		SingleDataSource ds = singleDataSource("single");
		// Between beginSingle() and endSingle(), getConnection() hands out one shared wrapper.
		SingleDataSource.beginSingle();
		Connection c1, c2;
		try {
			c1 = ds.getConnection();
			Connection r1 = real(c1);
			// Inside the span, close() only marks the wrapper closed and the real connection stays
			// open. The next getConnection() renews the same wrapper over the same real
			// connection.
			c1.close();
			assertTrue(c1.isClosed());
			assertFalse(r1.isClosed());
			c2 = ds.getConnection();
			assertSame(c1, c2);
			assertFalse(c2.isClosed());
			assertSame(r1, real(c2));
		} finally {
			SingleDataSource.endSingle();
		}
		// endSingle() really closes the shared wrapper.
		assertTrue(c2.isClosed());

		// Outside a span, each call gets its own real connection, and close() releases it.
		Connection o1 = ds.getConnection(), o2 = ds.getConnection();
		assertNotSame(real(o1), real(o2));
		Connection r = real(o1);
		o1.close();
		assertTrue(r.isClosed());
		o2.close();
	}

	@Test
	public void singleConnectionInterceptorOpensAndEndsTheSpan() throws Exception {
		final SingleDataSource ds = singleDataSource("interceptor");
		final Connection[] seen = new Connection[2];
		// A plain object and a SingleImmune action give the two cases compared below.
		for (final Object action : new Object[] { new Object(), new SingleImmune() {
		} }) {
			ActionInvocation invocation = (ActionInvocation) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { ActionInvocation.class }, new InvocationHandler() {
						// getAction returns the current action. Any other call stands in for
						// running it, opening and closing two connections and returning "success".
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getName().equals("getAction"))
								return action;
							for (int i = 0; i < 2; i++) {
								seen[i] = ds.getConnection();
								seen[i].close();
							}
							return "success";
						}
					});
			assertEquals("success", new SingleConnectionInterceptor().intercept(invocation));
			// The two connections are the same wrapper unless the action is SingleImmune.
			assertEquals(action instanceof SingleImmune, seen[0] != seen[1]);
			// The first connection ends up closed in both cases.
			assertTrue(seen[0].isClosed());
		}
	}

	@Test
	public void dataSourcePoolAddsGetsUpdatesAndDeletes() throws Exception {
		DataSourcePoolImpl pool = new DataSourcePoolImpl();
		pool.add(new HsqldbConfig("a", "pool_a"));
		assertTrue(pool.contains("a"));
		// The pool hands back the same data source for the same id.
		assertSame(pool.get("a"), pool.get("a"));
		Connection c = pool.getConnection("a");
		assertTrue(c.getMetaData().getURL().endsWith("pool_a"));
		c.close();

		// update replaces the config under the same id. New connections go to the new database,
		// and the pool still holds one config.
		pool.update("a", new HsqldbConfig("a", "pool_b"));
		c = pool.getConnection("a");
		assertTrue(c.getMetaData().getURL().endsWith("pool_b"));
		c.close();
		assertEquals(1, pool.getConfigs().size());

		pool.delete("a");
		assertFalse(pool.contains("a"));
		// Getting a deleted id throws IllegalArgumentException.
		try {
			pool.get("a");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void oracleConfigComposesItsUrl() {
		OracleDataSourceConfig config = new OracleDataSourceConfig();
		config.init("ora", "localhost", 1521, "orcl", "scott", "tiger");
		// The URL is built as host:port:sid, and the initial pool size defaults to 2.
		assertEquals("jdbc:oracle:thin:@localhost:1521:orcl", config.getJdbcUrl());
		assertEquals("oracle.jdbc.driver.OracleDriver", config.getDriverClass());
		assertEquals(2, config.getInitialPoolSize());
	}

	/**
	 * Minimal config pointing the pool at a named in-memory database with an empty password.
	 */
	private static class HsqldbConfig extends AbstractDataSourceConfig {
		private final String dsId, db;

		HsqldbConfig(String dsId, String db) {
			this.dsId = dsId;
			this.db = db;
		}

		public String getDsId() {
			return dsId;
		}

		public String getDriverClass() {
			return "org.hsqldb.jdbc.JDBCDriver";
		}

		public String getJdbcUrl() {
			return "jdbc:hsqldb:mem:" + db;
		}

		public String getUserName() {
			return "SA";
		}

		public String getPassword() {
			return "";
		}
	}
}
