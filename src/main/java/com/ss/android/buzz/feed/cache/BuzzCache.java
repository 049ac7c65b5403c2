package com.ss.android.buzz.feed.cache;

/** A store for a feed's raw response, read before and written after a network query. */
public interface BuzzCache {
    boolean canRead();

    String read();

    boolean canWrite();

    void write(String stream);
}
