/*
 * Runs one Item through each read and write method of the generic service bean from the Hibernate
 * test context. After every step, a fresh read checks that the change was stored. Both update
 * forms, saveOrUpdate and merge are covered, and read returns null after delete.
 */
package com.wellalin.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.wellalin.common.dao.HibernateTestSupport;
import com.wellalin.common.dao.Item;

import java.util.Collections;

import org.junit.Test;

public class GenericServiceSupportTest extends HibernateTestSupport {

  @SuppressWarnings("unchecked")
  @Test
  public void writesThroughTheServiceAreCommitted() {
    GenericServiceSupport<Item, Long, ?> service = context.getBean(GenericServiceSupport.class);
    Long id = service.create(new Item("pen", 1));
    assertEquals("pen", service.read(id).getName());
    assertEquals(1, service.query(Collections.<String, Object>singletonMap("qty", 1)).size());

    Item item = service.read(id);
    item.setQty(2);
    service.update(item);
    assertEquals(2, service.read(id).getQty());
    // This update form takes a map from field names to new values, plus the id of the row to
    // change.
    service.update(Collections.<String, Object>singletonMap("name", "ink pen"), id);
    assertEquals("ink pen", service.read(id).getName());

    item = service.read(id);
    item.setQty(3);
    service.saveOrUpdate(item);
    assertEquals(3, service.read(id).getQty());
    item.setQty(4);
    service.merge(item);
    assertEquals(4, service.read(id).getQty());

    service.delete(service.read(id));
    assertNull(service.read(id));
  }
}
