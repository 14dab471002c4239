/*
 * Keeps a usage counter for each (user, tag) pair and builds a user's tag list by combining the
 * most frequent tags with recently used repeated ones.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.UserTag;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.query.Query;
import com.google.code.morphia.query.UpdateOperations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.bson.types.ObjectId;

public class UserTagDao extends BaseDaoDefault<UserTag, ObjectId> {
  public UserTagDao(Datastore ds) {
    super(ds);
  }
  
  /**
   * The third argument makes this an upsert, so the first call for a pair creates a document with
   * freq 1; each call also resets createAt to now.
   */
  public void inc(long userId, String tag) {
    Query<UserTag> q = createQuery().filter("userId", userId).filter("tag", tag);
    UpdateOperations<UserTag> uo = createUpdateOperations().inc("freq", 1).set("createAt", System.currentTimeMillis());
    ds.updateFirst(q, uo, true);
  }

  /**
   * The result can hold up to 2*max entries: first the max most frequent tags, then up to max
   * recently touched tags with freq of at least 2 that are not already listed.
   */
  public List<UserTag> findByUser(long userId, int max) {
    List<UserTag> results = new ArrayList<UserTag>();
    HashSet<String> tagSet = new HashSet<String>();
    List<UserTag> userTags = createQuery().filter("userId", userId).order("-freq").limit(max).asList();
    for (UserTag userTag : userTags) {
      tagSet.add(userTag.getTag());
      results.add(userTag);
    }
    
    List<UserTag> recentUserTags = createQuery().filter("userId", userId).filter("freq >=", 2).order("-createAt").limit(max).asList();
    for (UserTag userTag : recentUserTags) {
      if (tagSet.contains(userTag.getTag())) {
        continue;
      }
      results.add(userTag);
    }
    return results;
  }
}
