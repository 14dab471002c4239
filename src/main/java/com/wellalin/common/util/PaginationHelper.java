package com.wellalin.common.util;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Pagination tool.
 */
public class PaginationHelper {

    private static final Pattern FROM = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);

    /**
     * get total count and check whether current page is available.
     * @param pagination location of current record
     * @param sessionFactory session factory
     * @param HQL HQL
     * @param conditions all condition for count
     * @param isSQL isSQL
     * @return result of get instance
     */
    public static Pagination getInstance(Pagination pagination, SessionFactory sessionFactory,
            String HQL, Map<String, Object> conditions, boolean isSQL) throws HibernateException {
        // The count query replaces everything before the first word "from", in any case: "select u
        // from User u where u.age > :age" becomes "select count(*) from User u where u.age > :age".
        // A distinct select counts its distinct values: "select count(distinct u.name) from ...".
        Matcher from = FROM.matcher(HQL);
        from.find();
        String select = HQL.substring(0, from.start()).trim();
        String count = select.matches("(?is)select\\s+distinct\\b.*")
            ? "count(" + select.substring(6).trim() + ")" : "count(*)";
        String countHQL = new StringBuilder("select " + count + " ")
            .append(HQL.substring(from.start())).toString();
        long totalCount = 0;
        // Needs a session bound to the current context, such as an active transaction.
        Session session = sessionFactory.getCurrentSession();
        Query query = null;
        if (isSQL) {
            query = session.createSQLQuery(countHQL);
        } else {
            query = session.createQuery(countHQL);
        }
        // conditions must not be null; each key is a named parameter, and a List value binds a
        // parameter list for "in (:key)".
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            if (condition.getValue() instanceof String) {
                query.setString(condition.getKey(), (String) condition.getValue());
            } else if (condition.getValue() instanceof Integer) {
                query.setInteger(condition.getKey(), (Integer) condition.getValue());
            } else if (condition.getValue() instanceof Timestamp) {
                query.setTimestamp(condition.getKey(), (Timestamp) condition.getValue());
            } else if (condition.getValue() instanceof Long) {
                query.setLong(condition.getKey(), (Long) condition.getValue());
            } else if (condition.getValue() instanceof List) {
                query.setParameterList(condition.getKey(), (List) condition.getValue());
            } else {
                query.setParameter(condition.getKey(), condition.getValue());
            }
        }
        // native SQL count may come back as BigInteger rather than Long
        totalCount = ((Number) query.uniqueResult()).longValue();
        // With a null pagination the count still runs and null is returned.
        if (pagination != null) {
            pagination.setTotalCount(totalCount);
            pagination.calculate();
        }
        return pagination;
    }

    /**
     * get a instance of pagination.
     * @param sessionFactory session factory
     * @param HQL HQL
     * @param conditions all parameter conditions
     * @param isSQL isSQL
     * @return result of get instance
     */
    public static Pagination getInstance(SessionFactory sessionFactory, String HQL,
            Map<String, Object> conditions, boolean isSQL) {
        return getInstance(new Pagination(), sessionFactory, HQL, conditions, isSQL);
    }
}
