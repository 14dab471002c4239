/*
 * Adapts a list of boxed Long values to Mahout's primitive long iterator. Every method works
 * through one shared ListIterator cursor.
 */
package com.wellalin.common.sr;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import org.apache.mahout.cf.taste.impl.common.AbstractLongPrimitiveIterator;

/**
 * an {@link LongPrimitiveIterator} which is based on a {@link ListIterator}.
 */
public final class LongPrimitiveListIterator extends AbstractLongPrimitiveIterator {
    
    private ListIterator<Long> iterator;

    public LongPrimitiveListIterator(List<Long> list) {
        iterator = list.listIterator();
    }

    @Override
    public long nextLong() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Auto-unboxing turns a null element in the list into a NullPointerException here.
        return iterator.next();
    }

    @Override
    public long peek() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        long next = iterator.next();
        // Stepping back restores the cursor, so the next nextLong returns the same value that peek
        // returned.
        iterator.previous();
        return next;
    }

    @Override
    public void skip(int n) {
        // Running past the end stops quietly instead of throwing: skip(3) with two elements left
        // leaves the iterator exhausted.
        for (int i = 0; i < n; i++) {
            if (hasNext()) {
                iterator.next();
            }
        }
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public void remove() {
        // Acts on the backing list, so whether removal works depends on the list that was passed
        // in.
        iterator.remove();
    }
}
