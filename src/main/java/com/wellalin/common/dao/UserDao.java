/*
 * Declares user persistence beyond the base DAO: paging, lookups by access token, uid or screen
 * names, upsert, and incrementing the preference size.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.User;

import java.util.List;

public interface UserDao extends BaseDao<User, Long> {
  List<User> findAll(int offset, int limit);
  List<Long> findLeziUserIds();
  User findByAccessToken(String accessToken);
  User findByUid(long uid);
  List<User> findByScreenName(List<String> screenName);
  void saveOrUpdate(User user);
  void incPrefSize(long userId);
}
