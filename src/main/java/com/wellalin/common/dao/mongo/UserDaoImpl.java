/*
 * Looks up users by uid, access token, screen name and the lezi flag, pages them by id, and raises
 * prefSize in place. saveOrUpdate treats uid as the identity and takes new ids from findMaxId.
 */
package com.wellalin.common.dao.mongo;

import com.wellalin.common.dao.BaseDaoDefault;
import com.wellalin.common.dao.UserDao;
import com.wellalin.common.model.User;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.mapping.Mapper;

import java.util.List;

public class UserDaoImpl extends BaseDaoDefault<User, Long> implements UserDao {
  public UserDaoImpl(Datastore ds) {
    super(ds);
  }

  @Override
  public List<User> findAll(int offset, int limit) {
    // Ascending id order keeps pages stable. With ids 1..3, offset 1 and limit 1 return id 2.
    return createQuery().order(Mapper.ID_KEY).offset(offset).limit(limit).asList();
  }

  @Override
  public List<Long> findLeziUserIds() {
    return findIds(createQuery().filter("lezi", true));
  }

  @Override
  public User findByAccessToken(String accessToken) {
    return findOne("accessToken", accessToken);
  }

  @Override
  public User findByUid(long uid) {
    return findOne("uid", uid);
  }

  @Override
  public List<User> findByScreenName(List<String> screenName) {
    return createQuery().field("screenName").in(screenName).asList();
  }

  /**
   * A known uid keeps its stored id; a new one takes the largest id + 1.
   */
  @Override
  public void saveOrUpdate(User user) {
    User old = findByUid(user.getUid());
    if (old != null) {
      // Reusing the stored id makes save overwrite the existing document instead of adding a
      // second one for the same uid.
      user.setId(old.getId());
    } else {
      Long maxId = findMaxId();
      // On an empty collection the first user gets id 1, and later ones get 2, 3 and so on in save
      // order.
      user.setId(maxId == null ? 1 : maxId + 1);
    }
    save(user);
  }

  @Override
  public void incPrefSize(long userId) {
    // The server applies $inc, adding one to prefSize without reading the user first; two calls
    // starting from 0 leave 2.
    update(createQuery().filter(Mapper.ID_KEY, userId), createUpdateOperations().inc("prefSize"));
  }
}
