/*
 * Answers user-to-user similarity by looking up scores already stored through a SimilarityDao, and
 * computes nothing itself.
 */
package com.wellalin.common.sr;

import com.wellalin.common.dao.SimilarityDao;
import com.wellalin.common.model.Similarity;
import com.google.code.morphia.Datastore;

import java.util.Collection;

import org.apache.mahout.cf.taste.common.Refreshable;
import org.apache.mahout.cf.taste.common.TasteException;
import org.apache.mahout.cf.taste.similarity.PreferenceInferrer;
import org.apache.mahout.cf.taste.similarity.UserSimilarity;

public class MongoUserSimilarity implements UserSimilarity {  
	private SimilarityDao simDao;

	public MongoUserSimilarity(Datastore ds) {
		simDao = new SimilarityDao(ds);
	}
	  
	/**
	 * Nothing is held in memory, so refresh has no work to do.
	 */
	@Override
	public void refresh(Collection<Refreshable> alreadyRefreshed) {
	}

	@Override
	public double userSimilarity(long userID1, long userID2)
			throws TasteException {
		// A user is fully similar to itself, and this case is answered without a database lookup.
		if (userID1 == userID2) {
			return 1.0;
		}
		Similarity sim = simDao.findOne(userID1, userID2);
		// NaN marks a pair with no stored score, which keeps it distinct from a stored score of
		// zero.
		if (sim == null) {
			return Double.NaN;
		}
    	return sim.getSimilarity();
	}

	@Override
	public void setPreferenceInferrer(PreferenceInferrer inferrer) {
		throw new UnsupportedOperationException();
	}
}
