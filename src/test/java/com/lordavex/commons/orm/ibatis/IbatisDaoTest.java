/*
 * Runs the iBATIS DAO layer against the data source and beans defined in dataContext.xml, loaded
 * once for the class and registered with SpringUtils so static lookups through Properties,
 * DaoFactory and SpringUtils.getBean resolve against it. The tests check configuration values kept
 * in the Spring XML and in database tables, a nested callback that reaches a raw JDBC connection,
 * a mapped list query, and the paging and count SQL of the dialect chosen for the connection. The
 * expected numbers assume the ORDERS table holds three rows.
 */
package com.lordavex.commons.orm.ibatis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lordavex.base.dao.DaoCallback;
import com.lordavex.base.dao.IBatisTemplate;
import com.lordavex.commons.orm.ConnectionCallback;
import com.lordavex.commons.orm.DaoFactory;
import com.lordavex.commons.orm.ibatis.dialect.DefaultDialectFactory;
import com.lordavex.commons.orm.ibatis.dialect.Dialect;
import com.lordavex.commons.properties.Properties;
import com.lordavex.commons.spring.SpringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IbatisDaoTest {
	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void start() {
		// One context serves every test in the class; registering it makes the static helpers
		// below find its beans.
		context = new ClassPathXmlApplicationContext("dataContext.xml");
		SpringUtils.setBeanFactory(context);
	}

	@AfterClass
	public static void stop() {
		// The bean factory is unregistered before the context closes, so no static lookup reaches
		// a closed context.
		SpringUtils.setBeanFactory(null);
		context.close();
	}

	@Test
	public void propertiesFromSpringXmlAndFromTheDatabase() {
		assertEquals("测试系统", Properties.getProperties("defaultSystemTitle"));
		// The two-argument form looks up a key inside a named group of values.
		assertEquals("green", Properties.getProperties("colors", "up"));
		assertEquals("red", Properties.getProperties("colors", "down"));
		assertEquals("万元", Properties.getProperties("units", "amount"));
	}

	@Test
	@SuppressWarnings("rawtypes")
	public void queryForListAndExecuteThroughTheTemplate() throws Exception {
		assertSame(context.getBean("ibatisDao"), SpringUtils.getBean("ibatisDao"));
		IBatisTemplate template = (IBatisTemplate) DaoFactory.getIbatisDao();
		// The outer DaoCallback receives the template and the inner ConnectionCallback receives a
		// JDBC connection; the count travels back out as the result of both execute calls.
		Object count = template.execute(new DaoCallback() {
			public Object exec(IBatisTemplate dao) throws Exception {
				return dao.execute(new ConnectionCallback() {
					public Object exec(Connection connection) throws Exception {
						ResultSet rs = connection.createStatement().executeQuery("select count(*) from ORDERS");
						rs.next();
						return rs.getInt(1);
					}
				});
			}
		});
		// count must be an Integer boxed from getInt, since this compares two Objects with the 3
		// autoboxed.
		assertEquals(3, count);

		// The mapped statement returns each row as a map keyed by column; the first row has a
		// timestamp and the third a null created value.
		List<Map> orders = template.queryForList("test.orders");
		assertEquals(3, orders.size());
		assertEquals(Timestamp.valueOf("2026-12-01 00:00:00"), orders.get(0).get("created"));
		assertNull(orders.get(2).get("created"));
	}

	@Test
	public void hsqldbDialectPagesAndCounts() throws Exception {
		Connection connection = ((javax.sql.DataSource) context.getBean("dataSource")).getConnection();
		try {
			// The factory picks the dialect from the database behind the connection.
			Dialect dialect = new DefaultDialectFactory().getInstance(connection);
			assertTrue(dialect.supportsPagination());
			// The leading space and trailing semicolon check that the dialect copes with such SQL;
			// the replace strips any semicolon left in the generated SQL before it runs.
			String sql = " select AREA from ORDERS order by ID ; ";
			// The arguments 1, 1 must yield exactly one row, as the second next() confirms.
			ResultSet rs = connection.createStatement().executeQuery(dialect.getPaginationSQL(sql, 1, 1).replace(";", ""));
			rs.next();
			assertEquals("上海", rs.getString(1));
			assertTrue(!rs.next());
			// The total SQL counts the rows of the wrapped query, three here.
			rs = connection.createStatement().executeQuery(dialect.getTotalSQL(sql).replace(";", ""));
			rs.next();
			assertEquals(3, rs.getInt(1));
		} finally {
			// Closed in finally so a failed assertion does not leave the connection open.
			connection.close();
		}
	}
}
