/*
 * Presents MongoDB-backed data to Mahout as a boolean-preference model, through a preference DAO
 * and an article DAO. Preference records supply the user IDs and item IDs, and the article count
 * supplies the item total. A stored pair always has value 1, and a missing pair is reported as
 * null. The user and item counts are loaded lazily and kept until refresh clears them, so a
 * refresh takes effect on the next count call. Writes, item-ID iteration and per-item queries
 * throw UnsupportedOperationException.
 */
package com.wellalin.common.sr;

import com.wellalin.common.dao.ArticleDao;
import com.wellalin.common.dao.PreferenceDao;
import com.wellalin.common.dao.mongo.ArticleDaoImpl;
import com.google.code.morphia.Datastore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.mahout.cf.taste.common.Refreshable;
import org.apache.mahout.cf.taste.common.TasteException;
import org.apache.mahout.cf.taste.impl.common.FastIDSet;
import org.apache.mahout.cf.taste.impl.common.LongPrimitiveIterator;
import org.apache.mahout.cf.taste.impl.model.BooleanPreference;
import org.apache.mahout.cf.taste.impl.model.BooleanUserPreferenceArray;
import org.apache.mahout.cf.taste.model.Preference;
import org.apache.mahout.cf.taste.model.PreferenceArray;

/**
 * a boolean preference data model implementation storing data in MongoDB
 */
public class MongoBooleanPrefDataModel implements BuzzDataModel {
    private static final long serialVersionUID = 3894413589542957551L;
    private PreferenceDao prefDao;
    private ArticleDao articleDao;
    /**
     * A value of -1 means the count is not loaded yet. Any non-negative value is reused until
     * refresh resets it.
     */
    private int cachedNumItems = -1;
    private int cachedNumUsers = -1;

    public MongoBooleanPrefDataModel(Datastore ds) {
        prefDao = new PreferenceDao(ds);
        articleDao = new ArticleDaoImpl(ds);
    }

    @Override
    public LongPrimitiveIterator getItemIDs() throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public LongPrimitiveIterator getUserIDs() throws TasteException {
        // Fetches the full user list from the DAO on every call and never uses the cached user
        // count.
        List<Long> ids = getAllUserIds();
        return new LongPrimitiveListIterator(ids);
    }

    @Override
    public FastIDSet getItemIDsFromUser(long userID) throws TasteException {
        FastIDSet idSet = new FastIDSet();
        // Copying the IDs into a FastIDSet collapses duplicate IDs into one entry.
        List<Long> ids = prefDao.getItemsFromUser(userID);
        for (Long id : ids) {
            idSet.add(id);
        }
        return idSet;
    }
    
    /* (non-Javadoc)
     * @see com.wellalin.common.sr.BuzzDataModel#getItemIDsFromUser(long, long)
     */
    @Override
    public FastIDSet getItemIDsFromUser(long userID, long since) throws TasteException {
        FastIDSet idSet = new FastIDSet();
        // Same copy as the method above, but since is passed through to the DAO's query.
        List<Long> ids = prefDao.getItemsFromUser(userID, since);
        for (Long id : ids) {
            idSet.add(id);
        }
        return idSet;
    }

    @Override
    public float getMaxPreference() {
        // With boolean data the only value is 1, so the minimum and maximum are both 1.
        return 1;
    }

    @Override
    public float getMinPreference() {
        return 1;
    }

    @Override
    public int getNumItems() throws TasteException {
        if (cachedNumItems < 0) {
            // The cast to int keeps only the low 32 bits of the count.
            cachedNumItems = (int) articleDao.count();
        }
        return cachedNumItems;
    }

    @Override
    public int getNumUsers() throws TasteException {
        if (cachedNumUsers < 0) {
            // Loads every user ID only to take the size of the list.
            cachedNumUsers = prefDao.getAllUsers().size();
        }
        return cachedNumUsers;
    }

    @Override
    public int getNumUsersWithPreferenceFor(long... itemIDs) throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreferenceArray getPreferencesForItem(long itemID) throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public PreferenceArray getPreferencesFromUser(long userID) throws TasteException {
        List<Preference> prefList = new ArrayList<Preference>();
        // Each item ID becomes a BooleanPreference that pairs it with this user.
        List<Long> items = prefDao.getItemsFromUser(userID);
        for (Long item : items) {
            prefList.add(new BooleanPreference(userID, item));
        }
        return new BooleanUserPreferenceArray(prefList);
    }

    @Override
    public Long getPreferenceTime(long userID, long itemID) throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Float getPreferenceValue(long userID, long itemID) throws TasteException {
        // Delegates to getPrefValue, which returns either 1 or null.
        return getPrefValue(userID, itemID);
    }

    @Override
    public boolean hasPreferenceValues() {
        // Returning false tells Mahout the model records presence only, with no graded values.
        return false;
    }

    @Override
    public void removePreference(long userID, long itemID) throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPreference(long userID, long itemID, float value) throws TasteException {
        throw new UnsupportedOperationException();
    }

    @Override
    public void refresh(Collection<Refreshable> alreadyRefreshed) {
        // Setting both counts back to -1 makes the next getNumUsers and getNumItems reload them
        // from the DAOs.
        cachedNumUsers = -1;
        cachedNumItems = -1;
    }

    private List<Long> getAllUserIds() {
        return prefDao.getAllUsers();
    }
    
    public Float getPrefValue(long userID, long itemID) {
        // A record found for the user-item pair gives 1f. With no record the method returns null,
        // meaning no preference.
        if (prefDao.findOne(userID, itemID) != null) {
            return 1f;
        }
        
        return null;
    }
}
