package com.wellalin.common.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * This class is an implementation of <code>GenericDao</code> and offers the
 * classic methods for CRUD operations.
 */
public class GenericDaoHibernateImpl<T, PK extends Serializable> implements
		GenericDao<T, PK> {

	/**
	 * Logger is named after the runtime class, so subclasses log under their own name.
	 */
	private Log log = LogFactory.getFactory().getInstance(this.getClass());
	private Class<T> type;
	private String pkName;
	private SessionFactory sessionFactory;

	/**
	 * With this constructor, setType, setPkName and setSessionFactory must be called before any
	 * other method is used.
	 */
	public GenericDaoHibernateImpl() {
		super();
	}

	public GenericDaoHibernateImpl(Class<T> type, String pkName) {
		super();
		this.type = type;
		this.pkName = pkName;
	}

	public GenericDaoHibernateImpl(Class<T> type, String pkName,
			SessionFactory sessionFactory) {
		super();
		this.type = type;
		this.pkName = pkName;
		this.sessionFactory = sessionFactory;
	}

	@SuppressWarnings("unchecked")
	public PK create(T o) {
		// The identifier returned by save is cast without a check, so PK must match the mapped
		// identifier type or the caller gets a ClassCastException.
		return (PK) getSession().save(o);
	}

	@SuppressWarnings("unchecked")
	public T read(PK id) {
		// Returns null when no row has this key.
		return (T) getSession().get(type, id);
	}

	public void update(T o) {
		getSession().update(o);
	}
	
	
	public void saveOrUpdate(T o) {
		getSession().saveOrUpdate(o);
	}

	public void update(Map<String, Object> modifiers,
			Map<String, Object> matchers) {

		// A null or empty modifiers map is a no-op, since "SET " with nothing after it is not
		// valid HQL.
		if (modifiers == null || modifiers.isEmpty()) {
			// There's nothing to do ...
			return;
		}

		Query query = createUpdateHqlQuery(type, modifiers, matchers);
		query.executeUpdate();
	}

	public void update(Map<String, Object> modifiers, PK id) {

		Map<String, Object> matchers = new HashMap<String, Object>();
		// Matches on the key property only: pkName "id" with id 7 gives "WHERE id=:id" bound to 7.
		matchers.put(pkName, id);

		update(modifiers, matchers);
	}

	@SuppressWarnings("unchecked")
	public List<T> query(Map<String, Object> matchers) {
		Query query = createQueryHqlQuery(type, matchers);
		List<T> results = query.list();

		// Callers always get a list, never null.
		if (results == null) {
			results = new ArrayList<T>();
		}
		return results;
	}

	public void delete(T o) {
		getSession().delete(o);
	}

	public void delete(PK id) {
		// This is a bulk HQL delete, so the entity is never loaded into the session, unlike
		// delete(T).
		String hql = "DELETE FROM " + type.getName() + " WHERE " + pkName
				+ "=:id";
		getSession().createQuery(hql).setParameter("id", id).executeUpdate();
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * This method creates and returns a Hibernate query that refers to
	 * <code>targetType</code> class, sets all parameters specified by
	 * <code>modifiers</code> map and inserts a where clause based on
	 * <code>matchers</code> map. The query specified by this method is as
	 * follows:
	 * <p>
	 * UPDATE targetType SET modifiers WHERE matchers
	 * <p>
	 * Blindly modifying or deleting persistent objects can cause inconsistencies
	 * in the database, so the developer should use it with great caution.
	 * 
	 * @param targetType
	 *            the <code>Class</code> from wich the table to be updated will
	 *            be located.
	 * @param modifiers
	 *            the map with all the properties and values to be updated at
	 *            the target table.
	 * @param matchers
	 *            a map of conditions to be asserted before updating.
	 * @return the update query with all parameters set.
	 */
	protected <E> Query createUpdateHqlQuery(Class<E> targetType,
			Map<String, Object> modifiers, Map<String, Object> matchers) {
		// Make sure that there are parameters to be updated.
		assert modifiers != null && !modifiers.isEmpty();

		// Create the hql query UPDATE targetType SET param1=:set_param1, ... paramN=:set_paramN
		// [WHERE cond1=:where_cond1 and ... condN=:where_condN]
		StringBuilder hqlUpdate = new StringBuilder("UPDATE "
				+ targetType.getName() + " SET ");
		// For modifiers {name, age} this appends "name=:set_name, age=:set_age", in the map's
		// iteration order.
		hqlUpdate.append(createHqlFromMap(modifiers, ", ", "set_"));

		// With null or empty matchers there is no WHERE clause, so every row of the type is
		// updated.
		if (matchers != null && !matchers.isEmpty()) {
			hqlUpdate.append(" WHERE ");
			hqlUpdate.append(createHqlFromMap(matchers, " and ", "where_"));
		}

		// The query string hqlUpdate is ready. Now, uses setQueryParameters()
		// to specify all parameters.
		Query query = getSession().createQuery(hqlUpdate.toString());
		setQueryParameters(query, modifiers, "set_");
		// The prefixes keep a key present in both maps as two parameters, so a property can be
		// changed where it has its old value.
		setQueryParameters(query, matchers, "where_");

		if (log.isDebugEnabled())
			log.debug("Update " + targetType.getName() + ": "
					+ hqlUpdate.toString());

		return query;
	}

	/**
	 * This method returns a Hibernate query that refers to <code>targetType</code>
	 * class and inserts a where clause based on <code>matchers</code> map. The
	 * query specified by this method is as follows: <p> FROM targetType WHERE
	 * matchers
	 * 
	 * @param targetType
	 *            the <code>Class</code> from wich the table to be queried will
	 *            be located.
	 * @param matchers
	 *            a map of conditions the results must match.
	 * @return the select query with all parameters set.
	 */
	protected <E> Query createQueryHqlQuery(Class<E> targetType,
			Map<String, Object> matchers) {

		// Create the hql query FROM targetType
		// [WHERE cond1=:cond1 and ... condN=:condN]

		StringBuilder hqlQuery = new StringBuilder("FROM "
				+ targetType.getName());

		// With no matchers the query returns every instance of the type.
		if (matchers != null && !matchers.isEmpty()) {
			hqlQuery.append(" WHERE ");
			hqlQuery.append(createHqlFromMap(matchers, " and ", ""));
		}

		// The query string hqlQuery is ready. Now, uses setQueryParameters()
		// to specify all parameters.
		Query query = getSession().createQuery(hqlQuery.toString());
		setQueryParameters(query, matchers, "");

		if (log.isDebugEnabled())
			log.debug("Query " + targetType.getName() + ": "
					+ hqlQuery.toString());

		return query;
	}

	public Session getSession() {
		// Uses the session bound to the current context, so every DAO call must run where the
		// SessionFactory provides one.
		return sessionFactory.getCurrentSession();
	}

	/**
	 * This method takes a <code>Map<String, Object></code> as input and creates
	 * a partial HQL query that includes ALL the elements of this
	 * <code>map</code> as named-parameter equalities. Don't include conditions
	 * like X > 0, but X = 0. The result will be a partial HQL query as follows:
	 * <p>
	 * param1=:param1, param2=:param2, ..., paramN=:paramN
	 * 
	 * @param map
	 *            A <code>Map<String, Object></code> containing name and value
	 *            of fields.
	 * @param delimiter
	 *            the string to be used as delimiter at each field.
	 * @param prefix
	 *            put before each parameter name.
	 * 
	 * @return the HQL subquery corresponding to the specified <code>map</code>.
	 */
	private String createHqlFromMap(Map<String, Object> map, String delimiter, String prefix) {

		assert map != null && !map.isEmpty();

		StringBuilder hql = new StringBuilder();
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			// Each key is used as the property name and, after the prefix, the parameter name,
			// and is pasted into the query text. For example, {a=1, b=2} joined by " and " with
			// no prefix gives "a=:a and b=:b".
			hql.append(entry.getKey() + "=:" + prefix + entry.getKey());
			if (it.hasNext())
				hql.append(delimiter);
		}
		return hql.toString();
	}

	/**
	 * This method updates <code>query</code> by setting all the parameters
	 * specified at <code>map</code>.
	 * 
	 * @param query
	 *            the Hibernate <code>Query</code> to be modified.
	 * @param map
	 *            the map containing all parameter to be setup to <code>query</code>
	 *            .
	 * @param prefix
	 *            put before each parameter name, as in createHqlFromMap.
	 */
	private void setQueryParameters(Query query, Map<String, Object> map, String prefix) {
		assert query != null;

		// A null or empty map binds nothing, matching the WHERE clause that was left out.
		if (map == null || map.isEmpty())
			return;
		else {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				query.setParameter(prefix + entry.getKey(), entry.getValue());
			}
		}
	}

	public void setType(Class<T> type) {
		this.type = type;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	/**
	 * The managed copy returned by merge is discarded and the argument stays detached, so later
	 * changes to it are not persisted.
	 */
	public void merge(T transientObject) {
		getSession().merge(transientObject);
	}
	
	
}
