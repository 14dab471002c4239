/*
 * Subclasses run each piece of work through inTransaction. The context and session factory are
 * static, so every test in a class shares one Spring context.
 */
package com.wellalin.common.dao;

import java.util.function.Function;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The Spring context of hibernate-context.xml per test class, with the Item table emptied per test.
 */
public abstract class HibernateTestSupport {
  protected static ClassPathXmlApplicationContext context;
  protected static SessionFactory sessionFactory;

  @BeforeClass
  public static void startContext() {
    context = new ClassPathXmlApplicationContext("hibernate-context.xml");
    // The factory is kept statically and passed to every work function, so tests reach sessions
    // through it.
    sessionFactory = context.getBean(SessionFactory.class);
  }

  @AfterClass
  public static void closeContext() {
    context.close();
  }

  @Before
  public void emptyTable() {
    // The HQL bulk delete runs in its own transaction, so it is committed before the test body
    // starts.
    inTransaction(f -> f.getCurrentSession().createQuery("delete from Item").executeUpdate());
  }

  /** Runs work on the current session inside one transaction. */
  protected static <R> R inTransaction(Function<SessionFactory, R> work) {
    // A new template is built per call. The transaction commits when work returns and rolls back
    // if work throws an unchecked exception, and getCurrentSession inside work is bound to it.
    TransactionTemplate tx = new TransactionTemplate(context.getBean(HibernateTransactionManager.class));
    return tx.execute(status -> work.apply(sessionFactory));
  }
}
