/*
 * Embedded tag weight that pairs a term frequency with an IDF, ordered by their product.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Embedded;
import com.google.code.morphia.annotations.Indexed;

@Embedded
public class TagTfIdf implements Comparable<TagTfIdf>{
  @Indexed
  private String tag;
  private int tf;
  private float idf;
  
  public TagTfIdf() {}
  
  public TagTfIdf(String tag, int tf, float idf) {
    this.tag = tag;
    this.tf = tf;
    this.idf = idf;
  }
  
  public String getTag() {
    return tag;
  }
  
  public void setTag(String tag) {
    this.tag = tag;
  }
  
  public int getTf() {
    return tf;
  }
  
  public void setTf(int tf) {
    this.tf = tf;
  }
  
  public float getIdf() {
    return idf;
  }
  
  public void setIdf(float idf) {
    this.idf = idf;
  }
  
  public String toString() {
    return tag + "(" + tf + ", " + idf + ")";
  }
  
  @Override
  public int compareTo(TagTfIdf t) {
    // The negation sorts by descending tf*idf: tf 1 with idf 2.0 (2.0) comes before tf 3 with idf
    // 0.5 (1.5), and equal products compare as 0.
    return -Float.compare(this.tf * this.idf, t.tf * t.idf);
  }
}
