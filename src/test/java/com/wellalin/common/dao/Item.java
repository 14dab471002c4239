/*
 * JPA entity for the Hibernate DAO tests. Its id is generated on insert, so it stays null until
 * create or saveOrUpdate stores it, and Hibernate builds rows through the no-argument constructor.
 */
package com.wellalin.common.dao;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * The entity a caller of the Hibernate DAO would hand in.
 */
@Entity
public class Item {
  @Id
  @GeneratedValue
  private Long id;
  private String name;
  private int qty;

  public Item() {
  }

  public Item(String name, int qty) {
    this.name = name;
    this.qty = qty;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getQty() {
    return qty;
  }

  public void setQty(int qty) {
    this.qty = qty;
  }
}
