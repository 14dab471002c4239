package com.wellalin.common.services;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * generic service interface.
 *
 * @param <T>
 * @param <PK>
 */
public interface GenericService<T, PK extends Serializable> {

    /**
     * create a new persistent object into the persistent store.
     *
     * @param newInstance
     *            persist object
     * @return persistent object id
     */
    PK create(T newInstance);

    /**
     * Retrieve an object that was previously persisted to the database using
     * the indicated id as primary key.
     *
     * @param id
     *            the object id
     * @return the persist object
     */
    T read(PK id);

    /**
     * query persistent objects based on limit criterion.
     *
     * @param limitCriterions
     *            limit criterion
     * @return persist objects
     */
    List<T> query(Map<String, Object> limitCriterions);

    /**
     * save change made to a persistent object.
     *
     * @param transientObject
     *            object to be persisted
     */
    void update(T transientObject);

    /**
     * Clients should not update value instance field.
     *
     * @param modifiers
     *            instance field modifiers, not itself
     * @param pk
     *            primary key
     */
    void update(Map<String, Object> modifiers, PK pk);

    /**
     * remove an object from persistent storage in the database.
     *
     * @param persistentObject
     *            object to be deleted
     */
    void delete(T persistentObject);

    /**
     * merge transientObject into the current persistent context.
     *
     * @param transientObject
     *            object to be merged.
     */
    void merge(T transientObject);
}
