/*
 * Tests the Mongo-backed boolean-preference data model and user similarity, alone and inside a
 * Mahout user-based recommender. Before each test, five articles, six preferences from users 1 to
 * 3 and two similarity pairs are saved through the DAOs. The model and the similarity are then
 * built on the same datastore. The assertions pin down that counts stay cached until refresh, and
 * that a stored pair is found in either order.
 */
package com.wellalin.common.sr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellalin.common.dao.MongoTestSupport;
import com.wellalin.common.dao.PreferenceDao;
import com.wellalin.common.dao.SimilarityDao;
import com.wellalin.common.dao.mongo.ArticleDaoImpl;
import com.wellalin.common.model.Article;
import com.wellalin.common.model.Preference;
import com.wellalin.common.model.Similarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.mahout.cf.taste.impl.common.FastIDSet;
import org.apache.mahout.cf.taste.impl.common.LongPrimitiveIterator;
import org.apache.mahout.cf.taste.impl.neighborhood.NearestNUserNeighborhood;
import org.apache.mahout.cf.taste.impl.recommender.GenericBooleanPrefUserBasedRecommender;
import org.apache.mahout.cf.taste.model.PreferenceArray;
import org.apache.mahout.cf.taste.recommender.RecommendedItem;
import org.junit.Before;
import org.junit.Test;

public class MongoRecommenderTest extends MongoTestSupport {
  private MongoBooleanPrefDataModel model;
  private MongoUserSimilarity similarity;

  /**
   * createAt is the value that the time-bounded item query compares against.
   */
  private void pref(long userId, long itemId, long createAt) {
    Preference pref = new Preference();
    pref.setUserId(userId);
    pref.setItemId(itemId);
    pref.setCreateAt(createAt);
    new PreferenceDao(ds).save(pref);
  }

  private void sim(long user1Id, long user2Id, double value) {
    Similarity sim = new Similarity();
    sim.setUser1Id(user1Id);
    sim.setUser2Id(user2Id);
    sim.setSimilarity(value);
    new SimilarityDao(ds).insertOrUpdate(sim);
  }

  private void article(long id) {
    Article article = new Article();
    article.setId(id);
    new ArticleDaoImpl(ds).save(article);
  }

  @Before
  public void store() {
    // The assertions expect all five articles to count as items, although only items 1 to 4 have
    // preferences.
    for (long id = 1; id <= 5; id++) {
      article(id);
    }
    pref(1, 1, 100);
    pref(1, 2, 200);
    pref(2, 1, 100);
    pref(2, 2, 100);
    pref(2, 3, 100);
    pref(3, 4, 100);
    // Only the pairs 2-1 and 1-3 are stored; no other pair has a value.
    sim(2, 1, 0.9);
    sim(1, 3, 0.2);
    model = new MongoBooleanPrefDataModel(ds);
    similarity = new MongoUserSimilarity(ds);
  }

  @Test
  public void dataModelReadsPreferences() throws Exception {
    List<Long> users = new ArrayList<Long>();
    for (LongPrimitiveIterator it = model.getUserIDs(); it.hasNext();) {
      users.add(it.nextLong());
    }
    // User IDs come out in ascending order, one for each user with preferences.
    assertEquals(Arrays.asList(1L, 2L, 3L), users);

    FastIDSet items = model.getItemIDsFromUser(1);
    assertEquals(2, items.size());
    assertTrue(items.contains(1) && items.contains(2));
    // Only item 2, created at 200, passes the bound of 200, so the bound includes its own value.
    FastIDSet recent = model.getItemIDsFromUser(1, 200);
    assertEquals(1, recent.size());
    assertTrue(recent.contains(2));

    PreferenceArray prefs = model.getPreferencesFromUser(2);
    assertEquals(3, prefs.length());
    assertEquals(2, prefs.getUserID(0));
    // A boolean preference reads as 1 when the pair exists and as null when it does not.
    assertEquals(1f, model.getPreferenceValue(3, 4), 0);
    assertNull(model.getPreferenceValue(3, 1));

    assertEquals(3, model.getNumUsers());
    assertEquals(5, model.getNumItems());
    // Data saved after construction stays unseen until refresh, which is called here with null.
    pref(4, 5, 100);
    article(6);
    assertEquals(3, model.getNumUsers());
    assertEquals(5, model.getNumItems());
    model.refresh(null);
    assertEquals(4, model.getNumUsers());
    assertEquals(6, model.getNumItems());
  }

  @Test
  public void userSimilarityFromStoredPairs() throws Exception {
    // A user's similarity with itself is 1 without any stored pair.
    assertEquals(1.0, similarity.userSimilarity(3, 3), 0);
    assertEquals(0.9, similarity.userSimilarity(1, 2), 0);
    assertEquals(0.9, similarity.userSimilarity(2, 1), 0);
    // The unstored pair 2-3 gives NaN rather than 0.
    assertTrue(Double.isNaN(similarity.userSimilarity(2, 3)));
  }

  @Test
  public void recommenderUsesModelAndSimilarity() throws Exception {
    GenericBooleanPrefUserBasedRecommender recommender = new GenericBooleanPrefUserBasedRecommender(model,
        new NearestNUserNeighborhood(2, similarity, model), similarity);
    List<RecommendedItem> items = recommender.recommend(1, 5);
    long[] ids = new long[items.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = items.get(i).getItemID();
    }
    // User 1 already has items 1 and 2, so item 3 comes from neighbour 2 (0.9) and item 4 from
    // neighbour 3 (0.2); the higher similarity ranks item 3 first and is its value.
    assertArrayEquals(new long[] {3, 4}, ids);
    assertEquals(0.9f, items.get(0).getValue(), 1e-6);
  }
}
