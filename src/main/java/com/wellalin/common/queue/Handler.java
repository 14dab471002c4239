/*
 * Callback contract: one method receives each value of type T.
 */
package com.wellalin.common.queue;

public interface Handler<T> {
    public void on(T t);
}
