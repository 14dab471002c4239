/*
 * Morphia entity for the article collection, holding only a Long id that callers set themselves.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

@Entity(value="article", noClassnameStored=true)
public class Article {
  @Id
  private Long id;
  
  public Long getId() {
    return id;
  }
  
  public void setId(Long id) {
    this.id = id;
  }
}
