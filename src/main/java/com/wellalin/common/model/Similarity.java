/*
 * Morphia entity holding one score between two users, stored in the similarity collection.
 * MongoDaoTest expects the lower user id in user1Id. It also expects that writing the same pair
 * again keeps the record, its id and its createAt, while intersectSize and similarity take the new
 * values. The scores in RecommendExample run from 0.1 to 0.9.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

import org.bson.types.ObjectId;

@Entity(value="similarity", noClassnameStored=true)
public class Similarity {
  @Id
  private ObjectId id;
  private long user1Id;
  private long user2Id;
  private int intersectSize;
  private double similarity;
  private long createAt;
  
  public ObjectId getId() {
    return id;
  }
  
  public void setId(ObjectId id) {
    this.id = id;
  }
  
  public long getUser1Id() {
    return user1Id;
  }
  
  public void setUser1Id(long user1Id) {
    this.user1Id = user1Id;
  }
  
  public long getUser2Id() {
    return user2Id;
  }
  
  public void setUser2Id(long user2Id) {
    this.user2Id = user2Id;
  }
  
  public int getIntersectSize() {
    return intersectSize;
  }
  
  public void setIntersectSize(int intersectSize) {
    this.intersectSize = intersectSize;
  }
  
  public double getSimilarity() {
    return similarity;
  }
  
  public void setSimilarity(double similarity) {
    this.similarity = similarity;
  }
  
  public long getCreateAt() {
    return createAt;
  }
  
  public void setCreateAt(long createAt) {
    this.createAt = createAt;
  }
}
