/*
 * Morphia entity pairing a user with a tag and a count, stored in the userTag collection.
 * MongoDaoTest shows that each inc for the same user and tag raises freq by one, with separate
 * counts per user, and that the timing of those calls affects which tags findByUser returns.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

import org.bson.types.ObjectId;

@Entity(value="userTag", noClassnameStored=true)
public class UserTag {
  @Id
  private ObjectId id;
  private long userId;
  private String tag;
  private int freq;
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
  
  public String getTag() {
    return tag;
  }
  
  public void setTag(String tag) {
    this.tag = tag;
  }
  
  public int getFreq() {
    return freq;
  }
  
  public void setFreq(int freq) {
    this.freq = freq;
  }
  
  public long getCreateAt() {
    return createAt;
  }
  
  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }
}
