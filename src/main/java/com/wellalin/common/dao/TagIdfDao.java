/*
 * Reads per-tag IDF records; findLatest returns the records whose createAt is strictly later than
 * the given time.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.TagIdf;
import com.google.code.morphia.Datastore;

import java.util.List;

public class TagIdfDao extends BaseDaoDefault<TagIdf, String> {
  public TagIdfDao(Datastore ds) {
    super(ds);
  }
  
  public List<TagIdf> findLatest(long startTime) {
    return createQuery().filter("createAt >", startTime).asList();
  }
}
