/*
 * Extends Mahout's DataModel with a lookup of a user's item IDs that also takes a since argument.
 */
package com.wellalin.common.sr;

import org.apache.mahout.cf.taste.common.TasteException;
import org.apache.mahout.cf.taste.impl.common.FastIDSet;
import org.apache.mahout.cf.taste.model.DataModel;

public interface BuzzDataModel extends DataModel {
    FastIDSet getItemIDsFromUser(long userID, long since) throws TasteException;
}
