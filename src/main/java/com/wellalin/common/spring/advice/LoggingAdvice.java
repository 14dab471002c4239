package com.wellalin.common.spring.advice;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * display params and method exits.
 */
public class LoggingAdvice {
    /**
     * before execute method show params.
     * @param joinPoint joint action
     * @throws Throwable exceptions
     */
    public void before(JoinPoint joinPoint) throws Throwable {
        // The logger is named after the target's runtime class, so that class's configured log
        // level decides what shows.
        Log log = LogFactory.getLog(joinPoint.getTarget().getClass());
        // The message is built only when debug is on, so argument toString calls cost nothing
        // otherwise.
        if (log.isDebugEnabled()) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("Entering ").append(joinPoint.getSignature().getName());
            logMessage.append("(");
            // Append args
            Object[] args = joinPoint.getArgs();
            // Arguments are joined with commas and no spaces, and a null shows as "null": a call
            // find(5, null) logs "Entering find(5,null)".
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (args[i] != null) {
                        logMessage.append(args[i].toString());
                    } else {
                        logMessage.append("null");
                    }
                    if (i != args.length - 1) {
                        logMessage.append(",");
                    }
                }
            }
            logMessage.append(")");
            log.debug(logMessage.toString());
        }
    }

    /**
     * display log after method execution.
     * @param joinPoint joint action
     * @throws Throwable exceptions
     */
    public void afterReturning(JoinPoint joinPoint) throws Throwable {
        Log log = LogFactory.getLog(joinPoint.getTarget().getClass());
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Existing ").append(joinPoint.getSignature().getName()).append("()").toString());
        }
    }

    /**
     * display log when exceptions occurred.
     * @param joinPoint joint action
     * @param ex exceptions
     */
    public void afterThrowing(JoinPoint joinPoint, Throwable ex) {
        // Only the exception message is logged, at warn, with no stack trace.
        Log log = LogFactory.getLog(joinPoint.getTarget().getClass());
        log.warn(new StringBuilder().append("Exception in method: ").append(joinPoint.getSignature().getName())
                .append(" Exception is: ").append(ex.getMessage()).toString());
    }
}
