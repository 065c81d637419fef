/*
 * Declares generic data access operations for a Hibernate-mapped entity type T with key type PK.
 * It covers saving, updating, deleting, single-key lookup, criteria-based listing with optional
 * paging and row counting, callback execution and direct session access. Failures are reported as
 * Spring DataAccessException.
 */
package com.lordavex.commons.orm.hibernate;

import com.lordavex.commons.orm.PagiParam;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 
 * HibernateDao 接口
 * 
 */
public interface HibernateDao<T, PK> {
	
	public void save(T t) throws DataAccessException;
	
	public void update(T t) throws DataAccessException;
	
	/**
	 * Runs a bulk HQL statement with positional parameters bound in the given order and returns
	 * the number of affected rows.
	 */
	public int update(String hql, Object... param) throws DataAccessException;
	
	public void saveOrUpdate(T t) throws DataAccessException;
	
	public void delete(T t) throws DataAccessException;
	
	/**
	 * Deletes entities of clazz by primary key and returns the number of rows deleted.
	 */
	public int delete(Class<T> clazz,PK... ids) throws DataAccessException;
	
	public T get(Class<T> clazz,PK id) throws DataAccessException;
	
	public List<T> findAll(Class<T> clazz,String order, boolean isAsc, Criterion... criterions) throws DataAccessException;
	
	public List<T> findToPage(Class<T> clazz,String order, boolean isAsc, PagiParam pagiParam,Criterion... criterions) throws DataAccessException;
	
	/**
	 * When ifGetCount is true the total row count in pagiParam is recomputed even if it is already
	 * known.
	 */
	public List<T> findToPage(Class<T> clazz,String order, boolean isAsc, PagiParam pagiParam ,boolean ifGetCount,Criterion... criterions) throws DataAccessException;
	
	public List<T> findToPage(Class<T> clazz,String order, boolean isAsc, int firstResult,int maxResults,Criterion... criterions) throws DataAccessException;
	
	/**
	 * Works on a Criteria the caller has already built, filling the total row count of pagiParam
	 * and applying its paging window.
	 */
	public void setTotalPagiParam(Criteria query,PagiParam pagiParam,boolean ifGetCount);
	
	public int findToCounts(Class<T> clazz,Criterion... criterions)throws DataAccessException;
	
	public Object execute(HibernateCallback callback);
	
	/**
	 * 得到hibernate session
	 * @return
	 * @throws DataAccessResourceFailureException
	 * @throws IllegalStateException
	 */
	public Session getHSession() throws DataAccessResourceFailureException, IllegalStateException;

	/**
	 * 得到hibernate session
	 * @param allowCreate 当内存中没有对应的session时,是否新建一个
	 * @return
	 * @throws DataAccessResourceFailureException
	 * @throws IllegalStateException
	 */
	public Session getHSession(boolean allowCreate) throws DataAccessResourceFailureException, IllegalStateException;
}
