package com.wellalin.common.services;

import com.wellalin.common.dao.GenericDao;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * provide default implementation of persistent operations.
 *
 * @param <T>
 * @param <PK>
 * @param <D>
 */
@Transactional(readOnly = true)
public class GenericServiceSupport<T, PK extends Serializable, D extends GenericDao<T, PK>> implements GenericService<T, PK> {
    /**
     * dao providing the default implementation of fundamental operations.
     */
    private D dao;

    /**
     * Each write method overrides the class default of readOnly = true; a new method that changes
     * data needs the same annotation.
     */
    @Transactional(readOnly = false)
    public PK create(T newInstance) {
        return getDao().create(newInstance);
    }

    @Transactional(readOnly = false)
    public void delete(T persistentObject) {
        getDao().delete(persistentObject);
    }

    public T read(PK id) {
        return getDao().read(id);
    }

    public List<T> query(Map<String, Object> limitCriterions) {
        return getDao().query(limitCriterions);
    }

    @Transactional(readOnly = false)
    public void update(T transientObject) {
        getDao().update(transientObject);
    }

    @Transactional(readOnly = false)
    public void update(Map<String, Object> modifiers, PK pk) {
        getDao().update(modifiers, pk);
    }

    @Transactional(readOnly = false)
    public void saveOrUpdate(T transientObject) {
        getDao().saveOrUpdate(transientObject);
    }

    /**
     * setup concrete dao.
     * @param dao data access object.
     */
    public void setDao(D dao) {
        this.dao = dao;
    }

    /**
     * return dao intance.
     * @return data access object.
     */
    public D getDao() {
        // Null until setDao has been called, and every operation here delegates to it.
        return this.dao;
    }

    /**
     * @see GenericService#merge(Object)
     */
    @Transactional(readOnly = false)
    public void merge(T transientObject) {
        getDao().merge(transientObject);
    }

}
