/*
 * Morphia entity for the user collection. Its Long id is numbered by UserDaoImpl, while the
 * separate uid is what saveOrUpdate matches on. UserDaoImpl also finds users by accessToken,
 * screenName and lezi, and raises prefSize by one per incPrefSize call.
 */
package com.wellalin.common.model;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;

@Entity(value="user", noClassnameStored=true)
public class User {
  @Id
  private Long id;
  private long uid;
  private String screenName;
  private String accessToken;
  private int prefSize;
  private boolean lezi;
  
  public Long getId() {
    return id;
  }
  
  public void setId(Long id) {
    this.id = id;
  }
  
  public long getUid() {
    return uid;
  }
  
  public void setUid(long uid) {
    this.uid = uid;
  }
  
  public String getScreenName() {
    return screenName;
  }
  
  public void setScreenName(String screenName) {
    this.screenName = screenName;
  }
  
  public String getAccessToken() {
    return accessToken;
  }
  
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
  
  public int getPrefSize() {
    return prefSize;
  }
  
  public void setPrefSize(int prefSize) {
    this.prefSize = prefSize;
  }
  
  public boolean isLezi() {
    return lezi;
  }
  
  public void setLezi(boolean lezi) {
    this.lezi = lezi;
  }
}
