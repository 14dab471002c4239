/*
 * Buffers items for batch hand-off: add wakes waiters at batchSize items; copyAndClear waits up to
 * interval ms for them, then swaps in a new list and returns the old one.
 */
package com.wellalin.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * simple blocking queue.
 *
 * @param <T>
 */
public class SimpleSyncQueue<T> implements Serializable {
    private static final long serialVersionUID = -6687797686798071744L;
    private List<T> queue;
    private int capacity;
    private int batchSize;
    private int interval;

    public SimpleSyncQueue(int capacity, int batchSize, int interval) {
        this.capacity = capacity;
        this.batchSize = batchSize;
        this.interval = interval;
        queue = new ArrayList<T>(capacity);
    }

    public synchronized void add(T o) {
        queue.add(o);
        if (queue.size() >= batchSize) {
            notifyAll();
        }
    }

    public synchronized List<T> copyAndClear() throws InterruptedException {
        if (queue.size() < batchSize) {
            // A timeout returns what is queued, possibly nothing; interval 0 waits until notified.
            wait(interval);
        }
        List<T> tmp = queue;
        queue = new ArrayList<T>(capacity);
        return tmp;
    }
}
