package com.wellalin.common.actions;

import com.wellalin.common.util.StringUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Logs an exception together with its chain of causes.
 */
public class ExceptionHandlerAction {

    private static Log log = LogFactory.getLog(ExceptionHandlerAction.class);
    private Exception exception;

    /**
     * Logs the message of the exception and of each of its causes; stack
     * traces are logged only when debug is enabled.
     */
    public String execute() {
        // Any exception thrown while logging is swallowed, including a NullPointerException when
        // no exception was set, so the caller always gets "success".
        try {
            log.error("Got an exception: " + exception.getMessage());
            if (log.isDebugEnabled())
                StringUtil.logStackTrace(exception, log);
            Throwable causeException = exception.getCause();
            Throwable prevException = exception;
            // Walks the cause chain until it ends or a cause equals the exception just logged, so
            // an exception that is its own cause is logged once.
            while (causeException != null && !causeException.equals(prevException)) {
                log.error("Caused by exception: " + causeException.getMessage());
                if (log.isDebugEnabled())
                    StringUtil.logStackTrace(causeException, log);
                prevException = causeException;
                causeException = causeException.getCause();
            }
        } catch (Exception e) {
        }
        return "success";
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

}
