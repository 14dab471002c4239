/*
 * Exercises GenericDaoHibernateImpl over Item, running each DAO call in its own transaction.
 * Writes are therefore committed before the next read, and entities read earlier come back
 * detached. The tests cover create, read and query; updates by entity, by id and by property
 * filter; and saveOrUpdate, merge and delete by entity or by id.
 */
package com.wellalin.common.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class GenericDaoHibernateImplTest extends HibernateTestSupport {
  /**
   * Field initialisers run per test instance, which JUnit creates after startContext has set
   * sessionFactory.
   */
  private final GenericDaoHibernateImpl<Item, Long> dao =
      new GenericDaoHibernateImpl<Item, Long>(Item.class, "id", sessionFactory);

  private static Map<String, Object> map(String key, Object value) {
    return Collections.<String, Object>singletonMap(key, value);
  }

  private Item read(Long id) {
    return inTransaction(f -> dao.read(id));
  }

  @Test
  public void createReadQueryAndUpdate() {
    Long pen = inTransaction(f -> dao.create(new Item("pen", 1)));
    Long cup = inTransaction(f -> dao.create(new Item("cup", 2)));
    assertEquals("pen", read(pen).getName());
    // An id with no row reads as null rather than throwing.
    assertNull(read(cup + 100));
    assertEquals(cup, inTransaction(f -> dao.query(map("name", "cup"))).get(0).getId());
    // A null filter map applies no condition, so both rows come back.
    assertEquals(2, inTransaction(f -> dao.query(null)).size());

    // The read's transaction has ended, so this item is detached; update has to reattach it to
    // write qty 5.
    Item detached = read(pen);
    detached.setQty(5);
    inTransaction(f -> { dao.update(detached); return null; });
    assertEquals(5, read(pen).getQty());

    // First map holds the new values, second the match: qty becomes 7 on rows named cup.
    inTransaction(f -> { dao.update(map("qty", 7), map("name", "cup")); return null; });
    assertEquals(7, read(cup).getQty());
    // Here the row is targeted by id. The next call matches on the new name "mug" to prove the
    // rename was written.
    inTransaction(f -> { dao.update(map("name", "mug"), cup); return null; });
    assertEquals("mug", read(cup).getName());
    inTransaction(f -> { dao.update(map("name", "jug"), map("name", "mug")); return null; });
    assertEquals("jug", read(cup).getName());
  }

  @Test
  public void deleteSaveOrUpdateAndMerge() {
    Item pen = new Item("pen", 1);
    // The first call inserts pen and assigns its generated id; the second, now that pen has an id,
    // updates the same row.
    inTransaction(f -> { dao.saveOrUpdate(pen); return null; });
    pen.setName("ink pen");
    inTransaction(f -> { dao.saveOrUpdate(pen); return null; });
    assertEquals("ink pen", read(pen.getId()).getName());

    pen.setQty(9);
    // merge copies the detached pen's state onto the stored row, so qty becomes 9.
    inTransaction(f -> { dao.merge(pen); return null; });
    assertEquals(9, read(pen.getId()).getQty());

    inTransaction(f -> { dao.delete(pen); return null; });
    assertNull(read(pen.getId()));
    Long cup = inTransaction(f -> dao.create(new Item("cup", 2)));
    // Deleting by id removes the row as deleting by entity did.
    inTransaction(f -> { dao.delete(cup); return null; });
    assertNull(read(cup));
  }
}
