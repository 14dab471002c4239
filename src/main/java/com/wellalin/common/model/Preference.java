/*
 * Morphia entity recording that one user holds one item, stored in the preference collection
 * without a class-name field. The ObjectId id can be left null before saving, and Morphia fills it
 * in. createAt is the time PreferenceDao compares against its since bound.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

import org.bson.types.ObjectId;

@Entity(value="preference", noClassnameStored=true)
public class Preference {
  @Id
  private ObjectId id;
  private long userId;
  private long itemId;
  private long createAt;
  
  public ObjectId getId() {
    return id;
  }
  
  public void setId(ObjectId id) {
    this.id = id;
  }
  
  public long getUserId() {
    return userId;
  }
  
  public void setUserId(long userId) {
    this.userId = userId;
  }
  
  public long getItemId() {
    return itemId;
  }
  
  public void setItemId(long itemId) {
    this.itemId = itemId;
  }
  
  public long getCreateAt() {
    return createAt;
  }
  
  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }
}
