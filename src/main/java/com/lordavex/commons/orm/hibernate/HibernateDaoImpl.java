/*
 * Implements HibernateDao on Spring's HibernateDaoSupport, passing single-entity writes and
 * lookups to HibernateTemplate. All listing calls end in the firstResult/maxResults findToPage,
 * which builds a Criteria inside a HibernateCallback run through execute. The PagiParam overload
 * first fills the caller's PagiParam with a total from findToCounts when that total is negative or
 * a recount is requested, then pages by its first result and page size. Key-based delete builds
 * HQL from the class name and the identifier property read from mapping metadata.
 */
package com.lordavex.commons.orm.hibernate;

import com.lordavex.commons.orm.PagiParam;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 
 * HibernateDao 实现类
 * 
 */
public class HibernateDaoImpl<T,PK extends Serializable> extends HibernateDaoSupport implements HibernateDao<T,PK> {
	/**
	 * Reads the identifier property name from the session factory's metadata, so clazz must be a
	 * mapped entity.
	 */
	public String getPKField(Class<T> c){
		ClassMetadata meta = super.getSessionFactory().getClassMetadata(c);
		return meta.getIdentifierPropertyName();
	}
	
	public void save(T t) throws DataAccessException{
		getHibernateTemplate().save(t);
	}
	
	public void update(T t) throws DataAccessException{
		getHibernateTemplate().update(t);
	}
	
	public int update(String hql, Object... values) throws DataAccessException{
		return getHibernateTemplate().bulkUpdate(hql, values);
	}
	
	public void saveOrUpdate(T t) throws DataAccessException{
		getHibernateTemplate().saveOrUpdate(t);
	}
	
	public void delete(T t) throws DataAccessException{
		getHibernateTemplate().delete(t);
	}
	
	/**
	 * The query depends on the key count: two ids give "in( :ids )" with list binding, one id
	 * gives a positional "= ?", and none throws RuntimeException before any query runs.
	 */
	public int delete(Class<T> clazz,PK... ids) throws DataAccessException{
		int size = ids.length;
		if(size>1){
			Query query = super.getSession().createQuery("delete "+clazz.getName()+" where "+getPKField(clazz)+" in( :ids )");
			query.setParameterList("ids", ids);
			return query.executeUpdate();
		}else if(size==1){
			Query query = super.getSession().createQuery("delete "+clazz.getName()+" where "+getPKField(clazz)+" = ? ");
			query.setParameter(0, ids[0]);
			return query.executeUpdate();
		}else{
			throw new RuntimeException("ids length less then 1");	
		}
	}
	
    public T get(Class<T> clazz,PK id) throws DataAccessException{
        return getHibernateTemplate().get(clazz, id);
    }
	
	public List<T> findAll(Class<T> clazz,String order,boolean isAsc,Criterion... criterions) throws DataAccessException{
		// Passing maxResults 0 makes findToPage skip paging, so every matching row is returned.
		return findToPage(clazz,order,isAsc,0,0,criterions);
	}
	
	public List<T> findToPage(Class<T> clazz,String order, boolean isAsc,PagiParam pagiParam,Criterion... criterions) throws DataAccessException{
		// ifGetCount is false here, so the count query runs only while the PagiParam total is
		// still negative.
		return findToPage(clazz,order,isAsc,pagiParam,false,criterions);
	}
	
	public List<T> findToPage(Class<T> clazz,String order, boolean isAsc,PagiParam pagiParam ,boolean ifGetCount,Criterion... criterions) throws DataAccessException{
		if(null==pagiParam)return findAll(clazz,order,isAsc,criterions);
		// The count runs as a separate query with the same criterions, before the page query.
		if(pagiParam.getTotalRowNum()<0||ifGetCount)pagiParam.setTotalRowNum(findToCounts(clazz, criterions));
		return findToPage(clazz,order,isAsc,pagiParam.getFirstResult(),pagiParam.getPageSize(),criterions);
	}
	
	public void setTotalPagiParam(Criteria criteria,PagiParam pagiParam,boolean ifGetCount){
		if(null!=pagiParam){
			if(pagiParam.getTotalRowNum()<0||ifGetCount){
				// The row count projection makes this same Criteria return a single count;
				// toString conversion accepts either an Integer or a Long result.
				pagiParam.setTotalRowNum(Integer.valueOf(criteria.setProjection(Projections.rowCount()).uniqueResult().toString()));
				// Clearing the projection and restoring ROOT_ENTITY is required because setting a
				// projection also replaces the result transformer; without this the later list
				// would return counts rather than entities.
				criteria.setProjection(null);
				criteria.setResultTransformer(CriteriaSpecification.ROOT_ENTITY);
			}
		}
		
		// Paging is applied even when the count was skipped.
		if(null!=pagiParam){
			criteria.setFirstResult(pagiParam.getFirstResult());
			criteria.setMaxResults(pagiParam.getPageSize());
		}
	}
	
	/**
	 * 
	 * @param clazz
	 * @param propertyName order by
	 * @param isAsc
	 * @param firstResult
	 * @param maxResults
	 * @param criterions
	 * @return 实体列表
	 * @throws DataAccessException
	 */
	public List<T> findToPage(final Class<T> clazz,final String propertyName,final boolean isAsc,final int firstResult,
			final int maxResults, final Criterion... criterions) throws DataAccessException{
		return (List<T>) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria criteria = session.createCriteria(clazz);
				// Null criterions are skipped, so callers may pass optional filters as null.
				for (Criterion criterion : criterions) {
					if(null!=criterion){
						criteria.add(criterion);
					}
				}
				// A null propertyName adds no ordering.
				if (null != propertyName) {
					if (isAsc) {
						criteria.addOrder(Order.asc(propertyName));
					} else {
						criteria.addOrder(Order.desc(propertyName));
					}
				}
				// With maxResults of 0 or less, firstResult is ignored and the full result is
				// listed.
				if (maxResults > 0) {
					criteria.setFirstResult(firstResult);
					criteria.setMaxResults(maxResults);
				}
				return criteria.list(); // 返回的list
			}
		});
	}
	
	public int findToCounts(final Class<T> clazz,final Criterion... criterions)throws DataAccessException{
		return (Integer) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Criteria criteria = session.createCriteria(clazz); // 动态创建Criteria查询
				for (Criterion criterion : criterions) {
					if(null!=criterion){
						criteria.add(criterion);
					}
				}
				criteria.setProjection(Projections.rowCount());
				// Converting through toString gives an int whether the count comes back as Integer
				// or Long.
				return Integer.valueOf(criteria.uniqueResult().toString());// 返回统计行数
			}
		});
	}
	
	/**
	 * HibernateTemplate supplies the session to the callback and translates Hibernate exceptions
	 * into DataAccessException.
	 */
	public Object execute(HibernateCallback callback){
		return getHibernateTemplate().execute(callback);
	}
	
	/**
	 * 得到hibernate session
	 * @return
	 * @throws DataAccessResourceFailureException
	 * @throws IllegalStateException
	 */
	public Session getHSession() throws DataAccessResourceFailureException, IllegalStateException {
		// The session is taken directly, outside the HibernateTemplate callback used by execute.
		return super.getSession();
	}

	/**
	 * 得到hibernate session
	 * @param allowCreate 当内存中没有对应的session时,是否新建一个
	 * @return
	 * @throws DataAccessResourceFailureException
	 * @throws IllegalStateException
	 */
	public Session getHSession(boolean allowCreate) throws DataAccessResourceFailureException, IllegalStateException {
		return super.getSession(allowCreate);
	}
}
