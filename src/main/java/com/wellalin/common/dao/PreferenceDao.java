/*
 * Reads preference records by user: the item ids a user holds (optionally only recent ones), every
 * distinct user id, and the single record for a user–item pair. Both item-id queries go through
 * itemIds, which loads just the itemId field.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.Preference;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;

public class PreferenceDao extends BaseDaoDefault<Preference, ObjectId> {
  public PreferenceDao(Datastore ds) {
    super(ds);
  }

  public List<Long> getItemsFromUser(long userId) {
    return itemIds(createQuery().filter("userId", userId));
  }

  public List<Long> getItemsFromUser(long userId, long since) {
    // ">=" keeps records created at or after since, in whatever units createAt was stored;
    // RecommendExample stores milliseconds.
    return itemIds(createQuery().filter("userId", userId).filter("createAt >=", since));
  }

  public List<Long> getAllUsers() {
    // A user with several preferences appears once, since distinct collapses repeats.
    return distinct(createQuery(), "userId");
  }

  public Preference findOne(long userId, long itemId) {
    return findOne(createQuery().filter("userId", userId).filter("itemId", itemId));
  }

  private List<Long> itemIds(Query<Preference> q) {
    List<Long> ids = new ArrayList<Long>();
    // Only itemId is fetched; the other fields stay at their defaults on these partial objects.
    for (Preference pref : q.retrievedFields(true, "itemId").asList()) {
      ids.add(pref.getItemId());
    }
    return ids;
  }
}
