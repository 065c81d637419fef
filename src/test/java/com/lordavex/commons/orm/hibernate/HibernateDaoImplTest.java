/*
 * Exercises the generic Hibernate DAO against an in-memory HSQLDB database whose ITEM table is
 * generated from the nested Item entity, then checks that the PostgreSQL dialect gives the type
 * name bytea for BLOB. The first test builds the session factory by hand, hands it to the DAO and
 * runs one ordered sequence of five saves, an update, a paged query, counts, an HQL update and
 * deletes. Each step relies on the rows left by the steps before it.
 */
package com.lordavex.commons.orm.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lordavex.base.dao.PagiParam;
import com.lordavex.commons.orm.hibernate.dialect.PostgreSQLDialect;

import java.sql.Types;
import java.util.List;
import java.util.Properties;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.criterion.Restrictions;
import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateDaoImplTest {

	/**
	 * Entity mapped to table ITEM; the test reads and writes its private fields directly, which
	 * the nesting allows.
	 */
	@Entity
	@Table(name = "ITEM")
	public static class Item {
		@Id
		private Integer id;

		private String name;

		/**
		 * Hibernate needs this public no-argument constructor to create instances when it loads
		 * rows.
		 */
		public Item() {
		}

		Item(Integer id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	@Test
	public void saveGetUpdateFindPageCountAndDelete() throws Exception {
		JDBCDataSource ds = new JDBCDataSource();
		ds.setUrl("jdbc:hsqldb:mem:hibernate");
		ds.setUser("SA");
		AnnotationSessionFactoryBean factory = new AnnotationSessionFactoryBean();
		factory.setDataSource(ds);
		factory.setAnnotatedClasses(new Class[] { Item.class });
		Properties props = new Properties();
		props.setProperty("hibernate.dialect", "org.hibernate.dialect.HSQLDialect");
		// With "create" the schema is generated from Item when the factory starts, so each run
		// begins with an empty ITEM table.
		props.setProperty("hibernate.hbm2ddl.auto", "create");
		factory.setHibernateProperties(props);
		// Builds the SessionFactory, which must happen before getObject so there is a factory to
		// give the DAO.
		factory.afterPropertiesSet();

		HibernateDaoImpl<Item, Integer> dao = new HibernateDaoImpl<Item, Integer>();
		dao.setSessionFactory(factory.getObject());
		HibernateTemplate template = dao.getHibernateTemplate();
		// Eager flushing pushes each DAO call's changes to the database at once, so the later
		// queries, counts and HQL statements see them.
		template.setFlushMode(HibernateTemplate.FLUSH_EAGER);
		for (int i = 1; i <= 5; i++)
			dao.save(new Item(i, "item" + i));
		Item item = dao.get(Item.class, 2);
		item.name = "second";
		dao.update(item);
		assertEquals("second", dao.get(Item.class, 2).name);

		// Page size 2 and page 2 with five rows: id 3 comes first whether the rows are sorted
		// ascending (page holds 3, 4) or descending (page holds 3, 2); findToPage also fills the
		// total row count.
		PagiParam pagiParam = new PagiParam(2);
		pagiParam.setCurrentPageNum(2);
		List<Item> page = dao.findToPage(Item.class, "id", false, pagiParam);
		assertEquals(5, pagiParam.getTotalRowNum());
		assertEquals(2, page.size());
		assertEquals(Integer.valueOf(3), page.get(0).id);
		// Ids 3, 4 and 5 are greater than 2, hence 3.
		assertEquals(3, dao.findToCounts(Item.class, Restrictions.gt("id", 2)));
		assertEquals(5, dao.findAll(Item.class, "id", true).size());

		assertEquals(1, dao.update("update " + Item.class.getName() + " set name = ? where id = ?", "first", 1));
		// The return value is the number of rows removed, here ids 4 and 5.
		assertEquals(2, dao.delete(Item.class, 4, 5));
		assertEquals(1, dao.delete(Item.class, 3));
		// Clearing drops cached entities, so the following gets read what the HQL update and
		// deletes left in the table.
		template.clear();
		assertNull(dao.get(Item.class, 3));
		assertEquals("first", dao.get(Item.class, 1).name);
		factory.destroy();
	}

	@Test
	public void postgreSqlDialectMapsBlobToBytea() {
		assertEquals("bytea", new PostgreSQLDialect().getTypeName(Types.BLOB));
	}
}
