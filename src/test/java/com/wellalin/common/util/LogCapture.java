/*
 * The constructor sets the logger's level, so that records at that level reach publish, and then
 * attaches the handler. close only detaches the handler and leaves the level as it was set. lines
 * fills in publish order.
 */
package com.wellalin.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects "LEVEL message" lines from the java.util.logging logger that commons-logging uses for a
 * class.
 */
public class LogCapture extends Handler {
  public final List<String> lines = new ArrayList<String>();
  private final Logger logger;

  public LogCapture(Class<?> type, Level level) {
    logger = Logger.getLogger(type.getName());
    logger.setLevel(level);
    logger.addHandler(this);
  }

  @Override
  public void publish(LogRecord record) {
    lines.add(record.getLevel() + " " + record.getMessage());
  }

  @Override
  public void flush() {
  }

  @Override
  public void close() {
    logger.removeHandler(this);
  }
}
