package com.ss.android.utils.kit.collection;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners held in the order they were added, each at most once. Iterating walks a snapshot, so a
 * listener may add or remove listeners while it is being called.
 */
public class CallbackList<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> callbacks = new CopyOnWriteArrayList<>();

    public void add(T callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void remove(T callback) {
        callbacks.remove(callback);
    }

    @Override
    public Iterator<T> iterator() {
        return callbacks.iterator();
    }
}
