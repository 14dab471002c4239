/*
 * Each lookup builds a fresh query on the DAO's datastore and runs it at once, returning ids,
 * entities or raw distinct values.
 */
package com.wellalin.common.dao;

import com.google.code.morphia.Datastore;
import com.google.code.morphia.dao.BasicDAO;
import com.google.code.morphia.mapping.Mapper;
import com.google.code.morphia.query.Query;

import java.util.List;

/**
 * Morphia BasicDAO implementing the BaseDao lookups; the entity class comes from the type argument.
 */
public class BaseDaoDefault<T, K> extends BasicDAO<T, K> implements BaseDao<T, K> {
  public BaseDaoDefault(Datastore ds) {
    super(ds);
  }

  @Override
  public List<K> getIds(Query<T> query) {
    return findIds(query);
  }

  @Override
  public List<T> get(List<K> ids) {
    return createQuery().field(Mapper.ID_KEY).in(ids).asList();
  }

  @Override
  public List<T> get(List<K> ids, String... excludeFields) {
    // retrievedFields(false, …) leaves the named fields out of the load, so they stay null on the
    // returned entities, as MongoDaoTest checks with screenName.
    return createQuery().field(Mapper.ID_KEY).in(ids).retrievedFields(false, excludeFields).asList();
  }

  @SuppressWarnings("unchecked")
  @Override
  public <R> List<R> distinct(Query<T> query, String property) {
    // Values come straight from the driver without mapping, so the cast to R is unchecked, and a
    // wrong R only fails when an element is read.
    return getCollection().distinct(property, query.getQueryObject());
  }

  @Override
  public K findMaxId() {
    // Sorting by descending _id and keeping one row gives the largest id, e.g. 3 after ids 1, 2
    // and 3. An empty collection returns null.
    List<K> ids = findIds(createQuery().order("-" + Mapper.ID_KEY).limit(1));
    return ids.isEmpty() ? null : ids.get(0);
  }
}
