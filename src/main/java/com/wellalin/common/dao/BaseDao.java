/*
 * Adds to the Morphia DAO lookups by lists of ids, optionally excluding fields, plus id-only
 * queries, distinct values and the highest id.
 */
package com.wellalin.common.dao;

import com.google.code.morphia.dao.DAO;
import com.google.code.morphia.query.Query;

import java.util.List;

public interface BaseDao<T, K> extends DAO<T, K> {
  List<K> getIds(Query<T> query);
  List<T> get(List<K> ids);
  List<T> get(List<K> ids, String...excludeFields);
  <R> List<R> distinct(Query<T> query, String property);
  K findMaxId();
}
