/*
 * Checks the row and page counts that PaginationHelper gives for an HQL query, a DISTINCT HQL
 * query and a native SQL query. Each count runs inside a transaction from the test support. A
 * minimum id, taken from the first row this test saves, keeps the counts to this test's rows.
 */
package com.wellalin.common.util;

import static org.junit.Assert.assertEquals;

import com.wellalin.common.dao.HibernateTestSupport;
import com.wellalin.common.dao.Item;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PaginationHelperTest extends HibernateTestSupport {

  @Test
  public void countsPagesForHqlAndSql() {
    long[] ids = new long[25];
    for (int i = 0; i < ids.length; i++) {
      // Even i gets the name "even" and qty i, so the even rows have qty 0, 2, …, 24.
      Item item = new Item(i % 2 == 0 ? "even" : "odd", i);
      ids[i] = inTransaction(f -> (Long) f.getCurrentSession().save(item));
    }
    Map<String, Object> conditions = new HashMap<String, Object>();
    conditions.put("name", "even");
    conditions.put("qty", 2);
    conditions.put("minId", ids[0]);
    Pagination hql = inTransaction(f -> PaginationHelper.getInstance(f,
        "select i from Item i where i.name = :name and i.qty > :qty and i.id >= :minId", conditions, false));
    // The even rows with qty above 2 are 4, 6, …, 24, which is 11 rows; since these make 2 pages,
    // the default page size lies between 6 and 10.
    assertEquals(11, hql.getTotalCount());
    assertEquals(2, hql.getTotalPage());
    assertEquals(1, hql.getCurrentPage());
    // DISTINCT over names counts two, even and odd.
    assertEquals(2, inTransaction(f -> PaginationHelper.getInstance(f,
        "SELECT DISTINCT i.name FROM Item i WHERE i.id >= :minId", Collections.<String, Object>singletonMap("minId", ids[0]), false)).getTotalCount());

    Pagination page = new Pagination();
    // Page 9 of size 2 over 3 rows: 3 / 2 rounded up gives 2 pages, and the current page is
    // expected to be pulled back to 2, the last page.
    page.setCurrentPage(9);
    page.setPageSize(2);
    Map<String, Object> sqlConditions = new HashMap<String, Object>();
    sqlConditions.put("ids", Arrays.asList(ids[0], ids[1], ids[2]));
    inTransaction(f -> PaginationHelper.getInstance(page, f,
        "select * from Item where id in (:ids)", sqlConditions, true));
    assertEquals(3, page.getTotalCount());
    assertEquals(2, page.getTotalPage());
    assertEquals(2, page.getCurrentPage());
  }
}
