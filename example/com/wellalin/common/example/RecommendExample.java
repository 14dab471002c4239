/*
 * Seeds an in-memory MongoDB with six articles, ten user–item preferences and five user-pair
 * scores, all through Morphia DAOs on one datastore. It then builds a Mahout boolean-preference,
 * user-based recommender whose data model and user similarity read back from that same datastore,
 * and prints up to five items. The finally block closes the client before it stops the server,
 * even when a step throws.
 */
package com.wellalin.common.example;

import com.wellalin.common.dao.PreferenceDao;
import com.wellalin.common.dao.SimilarityDao;
import com.wellalin.common.dao.mongo.ArticleDaoImpl;
import com.wellalin.common.model.Article;
import com.wellalin.common.model.Preference;
import com.wellalin.common.model.Similarity;
import com.wellalin.common.sr.MongoBooleanPrefDataModel;
import com.wellalin.common.sr.MongoUserSimilarity;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.Morphia;
import com.mongodb.Mongo;

import java.net.InetSocketAddress;

import org.apache.mahout.cf.taste.impl.neighborhood.NearestNUserNeighborhood;
import org.apache.mahout.cf.taste.impl.recommender.GenericBooleanPrefUserBasedRecommender;
import org.apache.mahout.cf.taste.recommender.RecommendedItem;
import org.apache.mahout.cf.taste.recommender.Recommender;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Stores articles, preferences and user similarities in an in-memory MongoDB server on 127.0.0.1,
 * then prints the user-based recommendations for the user id given as the argument.
 */
public class RecommendExample {
  /**
   * Each row is {userId, itemId}; for example, user 1 holds items 1 and 2 and user 3 holds 2, 4
   * and 5. Every item id falls in 1..6, the range of the articles saved below.
   */
  private static final long[][] PREFERENCES = {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {2, 3}, {3, 2}, {3, 4}, {3, 5}, {4, 5}, {4, 6}};
  /**
   * Each row is {user1Id, user2Id, score}. The ids are held as doubles and cast to long when
   * saved. Pairs left out, such as 2–4, get no stored record.
   */
  private static final double[][] SIMILARITIES = {{1, 2, 0.9}, {1, 3, 0.3}, {1, 4, 0.1}, {2, 3, 0.4}, {3, 4, 0.6}};

  public static void main(String[] args) throws Exception {
    // With no argument the recommendations are for user 1. A non-numeric argument throws
    // NumberFormatException before the server starts.
    long userId = args.length > 0 ? Long.parseLong(args[0]) : 1;
    MongoServer server = new MongoServer(new MemoryBackend());
    // bind() picks a free local port, and the client below connects to whatever port it returned.
    InetSocketAddress address = server.bind();
    Mongo mongo = new Mongo("127.0.0.1", address.getPort());
    try {
      Datastore ds = new Morphia().createDatastore(mongo, "example");
      ArticleDaoImpl articleDao = new ArticleDaoImpl(ds);
      for (long id = 1; id <= 6; id++) {
        Article article = new Article();
        article.setId(id);
        articleDao.save(article);
      }
      PreferenceDao prefDao = new PreferenceDao(ds);
      for (long[] p : PREFERENCES) {
        Preference pref = new Preference();
        pref.setUserId(p[0]);
        pref.setItemId(p[1]);
        pref.setCreateAt(System.currentTimeMillis());
        prefDao.save(pref);
      }
      SimilarityDao simDao = new SimilarityDao(ds);
      for (double[] s : SIMILARITIES) {
        Similarity sim = new Similarity();
        sim.setUser1Id((long) s[0]);
        sim.setUser2Id((long) s[1]);
        sim.setSimilarity(s[2]);
        // MongoDaoTest shows that insertOrUpdate keeps one record per pair in either order, so
        // rewriting a pair replaces its score instead of adding a row.
        simDao.insertOrUpdate(sim);
      }

      MongoBooleanPrefDataModel model = new MongoBooleanPrefDataModel(ds);
      MongoUserSimilarity similarity = new MongoUserSimilarity(ds);
      // The neighbourhood keeps the 2 most similar users. If the stored scores are the ones
      // returned, user 1's neighbours are user 2 (0.9) and user 3 (0.3), not user 4 (0.1), and
      // candidates come from items 3, 4 and 5.
      Recommender recommender = new GenericBooleanPrefUserBasedRecommender(model,
          new NearestNUserNeighborhood(2, similarity, model), similarity);
      System.out.println("Recommendations for user " + userId + ":");
      // The call returns at most five items, and may return fewer if the neighbours hold nothing
      // new.
      for (RecommendedItem item : recommender.recommend(userId, 5)) {
        System.out.println("  article " + item.getItemID() + " score " + item.getValue());
      }
    } finally {
      mongo.close();
      server.shutdown();
    }
  }
}
