package com.wellalin.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.commons.logging.Log;

/**
 * String helpers.
 */
public class StringUtil {
    /**
     * write the stack trace of a throwable to the log at debug.
     * @param t throwable
     * @param log log
     */
    public static void logStackTrace(Throwable t, Log log) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        log.debug(writer.toString());
    }
}
