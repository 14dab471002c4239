/*
 * Runs the Mongo DAOs against the in-memory server from MongoTestSupport, with each test starting
 * on an emptied database. It covers similarity pairs, neighbourhood queries, tag idf records, user
 * tag counts, the shared BaseDaoDefault lookups and UserDaoImpl. The assertions fix the ordering,
 * overwrite and projection rules those DAOs must keep.
 */
package com.wellalin.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellalin.common.dao.mongo.UserDaoImpl;
import com.wellalin.common.model.Similarity;
import com.wellalin.common.model.TagIdf;
import com.wellalin.common.model.User;
import com.wellalin.common.model.UserTag;
import com.wellalin.common.sr.Neighborhood;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MongoDaoTest extends MongoTestSupport {

  /**
   * Builds an unsaved Similarity; id and createAt are left unset.
   */
  static Similarity sim(long user1Id, long user2Id, int intersectSize, double similarity) {
    Similarity sim = new Similarity();
    sim.setUser1Id(user1Id);
    sim.setUser2Id(user2Id);
    sim.setIntersectSize(intersectSize);
    sim.setSimilarity(similarity);
    return sim;
  }

  @Test
  public void similarityPairIsStoredOrderedAndOverwritten() {
    SimilarityDao dao = new SimilarityDao(ds);
    // Saved as (7, 3) but read back as user1Id 3 and user2Id 7, so the lower id is stored first.
    dao.insertOrUpdate(sim(7, 3, 2, 0.5));
    Similarity first = dao.findOne(3, 7);
    assertEquals(3, first.getUser1Id());
    assertEquals(7, first.getUser2Id());

    // The same pair in the other order updates the one record: the count stays 1, id and createAt
    // are unchanged, and intersectSize and score become 4 and 0.8.
    dao.insertOrUpdate(sim(3, 7, 4, 0.8));
    Similarity second = dao.findOne(7, 3);
    assertEquals(1, dao.count());
    assertEquals(first.getId(), second.getId());
    assertEquals(first.getCreateAt(), second.getCreateAt());
    assertEquals(4, second.getIntersectSize());
    assertEquals(0.8, second.getSimilarity(), 0);
  }

  @Test
  public void neighborhoodIsTheOtherSideHighestFirst() {
    SimilarityDao dao = new SimilarityDao(ds);
    // User 5's neighbours are 1 (0.2), 9 (0.9) and 2 (0.5), whichever side 5 was stored on. The
    // 8–9 pair does not involve 5.
    dao.insertOrUpdate(sim(5, 1, 1, 0.2));
    dao.insertOrUpdate(sim(9, 5, 1, 0.9));
    dao.insertOrUpdate(sim(2, 5, 1, 0.5));
    dao.insertOrUpdate(sim(8, 9, 1, 0.99));
    List<Long> ids = new ArrayList<Long>();
    for (Neighborhood n : dao.getUserNeighborhood(5, 2)) {
      ids.add(n.getUserId());
    }
    // A limit of 2 keeps the two highest scores, 9 then 2, while countNeighborhood counts all
    // three pairs.
    assertEquals(Arrays.asList(9L, 2L), ids);
    assertEquals(3, dao.countNeighborhood(5));
  }

  @Test
  public void tagIdfFindLatestAndReplace() {
    TagIdfDao dao = new TagIdfDao(ds);
    dao.save(new TagIdf("a", 1f, 100));
    dao.save(new TagIdf("b", 2f, 200));
    dao.save(new TagIdf("c", 3f, 300));
    // Of the records built with 100, 200 and 300, only the one at 300 comes back for 200, so a
    // record exactly at the bound is left out.
    List<TagIdf> latest = dao.findLatest(200);
    assertEquals(1, latest.size());
    assertEquals("c", latest.get(0).getTag());

    // Saving tag "c" again replaces the earlier record: the count stays 3 and its idf reads 5.
    dao.save(new TagIdf("c", 5f, 300));
    assertEquals(3, dao.count());
    assertEquals(5f, dao.get("c").getIdf(), 0);
  }

  @Test
  public void userTagIncAndFindByUser() throws Exception {
    UserTagDao dao = new UserTagDao(ds);
    // Each inc adds one to the count for that user and tag: user 1 ends with rust 2 and java 3,
    // and user 2 with java 1.
    dao.inc(1, "rust");
    dao.inc(1, "rust");
    // The short sleeps give the rust, java and later tags distinct times.
    Thread.sleep(5);
    dao.inc(1, "java");
    dao.inc(1, "java");
    dao.inc(1, "java");
    dao.inc(2, "java");
    // the most recent tag with freq >= 2 is java, already listed
    assertEquals(Arrays.asList("java"), tags(dao.findByUser(1, 1)));
    // The listed java record carries user 1's count of 3, not user 2's.
    assertEquals(3, dao.findByUser(1, 1).get(0).getFreq());

    Thread.sleep(5);
    dao.inc(1, "go");
    dao.inc(1, "scala");
    dao.inc(1, "scala");
    // Of the tags added later, scala with 2 joins java, but go with 1 does not.
    assertEquals(Arrays.asList("java", "scala"), tags(dao.findByUser(1, 1)));
    // User 2's java count is kept apart from user 1's.
    assertEquals(1, dao.findByUser(2, 5).get(0).getFreq());
  }

  private static List<String> tags(List<UserTag> userTags) {
    List<String> tags = new ArrayList<String>();
    for (UserTag userTag : userTags) {
      tags.add(userTag.getTag());
    }
    return tags;
  }

  /**
   * The token is built from the uid, so uid 30 has "token30" and token lookups can be checked.
   */
  private static User user(long uid, String screenName, boolean lezi) {
    User user = new User();
    user.setUid(uid);
    user.setScreenName(screenName);
    user.setAccessToken("token" + uid);
    user.setLezi(lezi);
    return user;
  }

  @Test
  public void baseDaoLookups() {
    UserDaoImpl dao = new UserDaoImpl(ds);
    // No users yet, so there is no largest id.
    assertNull(dao.findMaxId());
    dao.saveOrUpdate(user(10, "ann", true));
    dao.saveOrUpdate(user(20, "bob", false));
    dao.saveOrUpdate(user(30, "cid", true));

    // Three new uids receive ids 1, 2 and 3 in save order.
    assertEquals(Long.valueOf(3), dao.findMaxId());
    // ann (id 1) and cid (id 3) are the lezi users.
    assertEquals(Arrays.asList(1L, 3L), dao.getIds(dao.createQuery().filter("lezi", true).order("_id")));
    List<User> users = dao.get(Arrays.asList(2L, 3L), "screenName");
    assertEquals(2, users.size());
    // screenName was excluded from the load, so it is null, while a full get of id 2 still returns
    // "bob" and "token20".
    assertNull(users.get(0).getScreenName());
    assertEquals("token20", dao.get(Arrays.asList(2L)).get(0).getAccessToken());
    assertEquals("bob", dao.get(Arrays.asList(2L)).get(0).getScreenName());
    List<Boolean> lezi = dao.distinct(dao.createQuery(), "lezi");
    // The lezi values across all users are true and false, two distinct values.
    assertEquals(2, lezi.size());
  }

  @Test
  public void userDao() {
    UserDao dao = new UserDaoImpl(ds);
    dao.saveOrUpdate(user(10, "ann", true));
    dao.saveOrUpdate(user(20, "bob", false));
    dao.saveOrUpdate(user(30, "cid", true));
    User again = user(20, "bobby", true);
    // uid 20 already has id 2, so again takes that id and replaces bob, and the count stays 3.
    dao.saveOrUpdate(again);
    assertEquals(Long.valueOf(2), again.getId());
    assertEquals(3, dao.count());
    assertEquals("bobby", dao.get(2L).getScreenName());

    assertEquals(Long.valueOf(2), dao.findAll(1, 1).get(0).getId());
    // bobby is saved with lezi true, so all three users now match.
    assertEquals(3, dao.findLeziUserIds().size());
    assertEquals(30, dao.findByAccessToken("token30").getUid());
    assertNull(dao.findByUid(40));
    // "dan" matches no user, leaving ann and cid.
    assertEquals(2, dao.findByScreenName(Arrays.asList("ann", "cid", "dan")).size());
    // incPrefSize takes the document id: 3 is uid 30's id, and two calls from 0 give 2.
    dao.incPrefSize(3L);
    dao.incPrefSize(3L);
    assertEquals(2, dao.findByUid(30).getPrefSize());
  }
}
