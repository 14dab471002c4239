package com.wellalin.common.dao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The <code>GenericDao</code> interface contains methods to perform standard
 * CRUD operations to persist the state of an entity in the database.
 * <p>
 * Since almost every table in the database will require most of these
 * operations, the need to define this interface is justified.
 */
public interface GenericDao<T, PK extends Serializable> {

    /**
     * Insert <code>newObject</code> to the database.
     * <p>
     * This defines the C in CRUD.
     * 
     * @param newObject
     *            the object to be persisted.
     * @return the key assigned to the new object in the database.
     */
    PK create(T newObject);

    /**
     * Returns one instance of class of type T taken from the database using
     * <code>id</code> as a key.
     * <p>
     * This defines the R in CRUD.
     * 
     * @param id
     *            the key.
     * @return the instance with the given key.
     */
    T read(PK id);

    /**
     * Returns a List of instances of class of type T taken from the database
     * using <code>matchers</code> as the matchers' map.
     * <p>
     * This defines the R in CRUD
     * 
     * @param matchers
     *            the map of properties of the object, and respective value to
     *            match against.
     * 
     * @return a list of entities matching the previously specified properties.
     */
    List<T> query(Map<String, Object> matchers);

    /**
     * Updates any entity. The persisted entity will have any attribute changed
     * to it's new value.
     * <p>
     * This defines the U in CRUD.
     * 
     * @param modifiedObject
     *            the modified object to be updated.
     */
    void update(T modifiedObject);

    /**
     * Updates a collection of entities attributes matching <code>matchers</code>
     * by replacing their values by their new values from mappers. Notice that
     * this method will persist any attribute from the selected entities,
     * including the key. Be cautious when using it.
     * 
     * @param modifiers
     *            map with attributes to be modified
     * @param matchers
     *            map of attribute and value to be matched with the target
     *            entity.
     */
    void update(Map<String, Object> modifiers, Map<String, Object> matchers);

    /**
     * Updates the entities whose key matches <code>id</code>. This method
     * relies on the update method taking a map of matchers, matching on the
     * key property only.
     * 
     * @param modifiers
     *            map with attributes to be modified
     * @param id
     *            the key value to be matched.
     */
    void update(Map<String, Object> modifiers, PK id);

    /**
     * Deletes an entity from the database. It is essential that the passed
     * <code>o</code> is, at least, populated with the object's key value,
     * since Hibernate probably will use it as the parameter to find the
     * tuple representing the entity in the database.
     * 
     * @param o
     *            the entity to be deleted.
     */
    void delete(T o);

    /**
     * Deletes the entity whose key equals id. Unlike delete(T), only the key value is needed, not
     * a populated object.
     */
    void delete(PK id);

    /**
     * Saves or updates an object
     * @param transientObject
     */
    void saveOrUpdate(T transientObject);
    
    /**
     * Merges the modifications of a detached instance into a persistent
     * instance. The given argument remains detached.
     * @param detachedInstance
     */
    void merge(T detachedInstance);
    
}
