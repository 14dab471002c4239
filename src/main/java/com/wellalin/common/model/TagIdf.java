/*
 * Stores one IDF weight per tag in the tagIdf collection; the tag is the document id, so each tag
 * has at most one record.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;
import com.google.code.morphia.annotations.Indexed;

@Entity(value="tagIdf", noClassnameStored=true)
public class TagIdf {
  @Id
  private String tag;
  private float idf;
  /**
   * Indexed because TagIdfDao.findLatest filters records on this timestamp.
   */
  @Indexed
  private long createAt;
  
  /**
   * No-argument constructor that Morphia uses to instantiate records when loading them.
   */
  public TagIdf() {}
  
  public TagIdf(String tag, float idf, long createAt) {
    this.tag = tag;
    this.idf = idf;
    this.createAt = createAt;
  }
  
  public String getTag() {
    return tag;
  }
  
  public void setTag(String tag) {
    this.tag = tag;
  }
  
  public float getIdf() {
    return idf;
  }
  
  public void setIdf(float idf) {
    this.idf = idf;
  }
  
  public long getCreateAt() {
    return createAt;
  }
  
  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }
}
