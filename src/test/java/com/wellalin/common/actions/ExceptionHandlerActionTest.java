/*
 * Checks what ExceptionHandlerAction logs by capturing its output at a chosen level. Every run
 * expects the action to return "success" whatever exception it holds.
 */
package com.wellalin.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellalin.common.util.LogCapture;

import java.util.Arrays;
import java.util.logging.Level;

import org.junit.Test;

public class ExceptionHandlerActionTest {

  /**
   * The capture is closed in finally so it is released even when the assertion fails; its lines
   * stay readable after close.
   */
  private static LogCapture execute(Exception exception, Level level) {
    LogCapture capture = new LogCapture(ExceptionHandlerAction.class, level);
    try {
      ExceptionHandlerAction action = new ExceptionHandlerAction();
      action.setException(exception);
      assertEquals("success", action.execute());
    } finally {
      capture.close();
    }
    return capture;
  }

  @Test
  public void logsEachMessageOfTheChainAndStackTracesOnlyAtDebug() {
    Exception exception = new Exception("outer", new IllegalStateException("inner"));
    // At INFO only SEVERE lines appear, one per exception in the cause chain, outermost first.
    assertEquals(Arrays.asList("SEVERE Got an exception: outer", "SEVERE Caused by exception: inner"),
        execute(exception, Level.INFO).lines);

    LogCapture debug = execute(exception, Level.FINE);
    // At FINE each message line is followed by a FINE stack trace, giving four lines: the outer
    // trace at index 1 and the inner one at index 3.
    assertEquals(4, debug.lines.size());
    assertTrue(debug.lines.get(1).startsWith("FINE java.lang.Exception: outer"));
    assertTrue(debug.lines.get(3).startsWith("FINE java.lang.IllegalStateException: inner"));

    // A null exception logs nothing, yet the action still returns success.
    assertEquals(0, execute(null, Level.INFO).lines.size());
  }
}
