/*
 * Checks the logging advice around the generic service bean by capturing the FINE output of the
 * target class's java.util.logging logger. An update with a null map must log entry and exit
 * lines. A read of null must throw, logging its entry and then one WARNING line.
 */
package com.wellalin.common.spring.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellalin.common.dao.HibernateTestSupport;
import com.wellalin.common.dao.Item;
import com.wellalin.common.services.GenericServiceSupport;
import com.wellalin.common.util.LogCapture;

import java.util.Arrays;
import java.util.logging.Level;

import org.junit.Test;

public class LoggingAdviceTest extends HibernateTestSupport {

  @SuppressWarnings("unchecked")
  @Test
  public void logsEntryExitAndExceptionOnTheTargetClassLogger() {
    GenericServiceSupport<Item, Long, ?> service = context.getBean(GenericServiceSupport.class);
    LogCapture capture = new LogCapture(GenericServiceSupport.class, Level.FINE);
    try {
      service.update(null, 5L);
      try {
        service.read(null);
      } catch (RuntimeException expected) {
      }
    } finally {
      // Closing in finally removes the handler from the shared logger even if a call throws
      // something the test does not catch.
      capture.close();
    }
    // Arguments appear comma-separated in the entry line, and the exit line shows empty
    // parentheses.
    assertEquals(Arrays.asList("FINE Entering update(null,5)", "FINE Existing update()", "FINE Entering read(null)"),
        capture.lines.subList(0, 3));
    assertEquals(4, capture.lines.size());
    assertTrue(capture.lines.get(3), capture.lines.get(3).startsWith("WARNING Exception in method: read Exception is: "));
  }
}
