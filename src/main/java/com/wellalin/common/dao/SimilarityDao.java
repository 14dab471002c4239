/*
 * Stores one similarity record per unordered pair of users, with the smaller id always written to
 * user1Id, so a pair is found with a single query. insertOrUpdate relies on findOne's ordering to
 * detect an existing pair, and swaps the ids only before the first save. Neighbourhood reads match
 * the user on either side of a stored pair.
 */
package com.wellalin.common.dao;

import com.wellalin.common.model.Similarity;
import com.wellalin.common.sr.Neighborhood;
import com.google.code.morphia.Datastore;
import com.google.code.morphia.query.Criteria;
import com.google.code.morphia.query.Query;

import java.util.ArrayList;
import java.util.List;

import org.bson.types.ObjectId;

public class SimilarityDao extends BaseDaoDefault<Similarity, ObjectId> {

  public SimilarityDao(Datastore ds) {
    super(ds);
  }

  public Similarity findOne(long user1Id, long user2Id) {
    long _user1Id;
    long _user2Id;
    // Orders the ids so that (7, 3) and (3, 7) both query user1Id=3 and user2Id=7, which matches
    // how records are stored.
    if (user1Id < user2Id) {
      _user1Id = user1Id;
      _user2Id = user2Id;
    } else {
      _user1Id = user2Id;
      _user2Id = user1Id;
    }
    return findOne(createQuery()
      .filter("user1Id", _user1Id)
      .filter("user2Id", _user2Id));
  }
  
  public void insertOrUpdate(Similarity sim) {
    Similarity oldSim = findOne(sim.getUser1Id(), sim.getUser2Id());
    if (oldSim == null) {
      // A new record is saved with the smaller id first so findOne can locate it later; an
      // existing record keeps its ids and createAt, and only its scores change.
      if (sim.getUser1Id() > sim.getUser2Id()) {
        // need to swap
        long tid = sim.getUser1Id();
        sim.setUser1Id(sim.getUser2Id());
        sim.setUser2Id(tid);
      }
      sim.setCreateAt(System.currentTimeMillis());
      save(sim);
    } else {
      oldSim.setIntersectSize(sim.getIntersectSize());
      oldSim.setSimilarity(sim.getSimilarity());
      save(oldSim);
    }
  }
  
  public List<Neighborhood> getUserNeighborhood(long userId, int max) {
    Query<Similarity> q = createQuery();
    // The user can be stored on either side of a pair, so both fields are matched; the results are
    // sorted by descending similarity and capped at max.
    q.or(new Criteria[]{q.criteria("user1Id").equal(userId), q.criteria("user2Id").equal(userId)});
    List<Similarity> simes = q.order("-similarity").limit(max).asList();
    List<Neighborhood> neighborhood = new ArrayList<Neighborhood>(simes.size());
    for (int i = 0; i < simes.size(); i++) {
      Similarity sim = simes.get(i);
      // Takes the side that is not the queried user, so record (3, 7) yields neighbour 7 when
      // userId is 3.
      long id = sim.getUser1Id() == userId ? sim.getUser2Id() : sim.getUser1Id();
      neighborhood.add(new Neighborhood(id, sim.getSimilarity()));
    }
    return neighborhood;
  }
  
  public int countNeighborhood(long userId) {
    Query<Similarity> q = createQuery();
    q.or(new Criteria[]{q.criteria("user1Id").equal(userId), q.criteria("user2Id").equal(userId)});
    return (int)count(q);
  }
}
