package com.ss.android.application.article.feed;

/** Rules about stored feed lists. */
public final class FeedUtils {
    /** A stored list older than this (ms) is refetched rather than shown. */
    static final long STALE_AFTER_MS = 24 * 60 * 60 * 1000L;

    private FeedUtils() {
    }

    /** Whether a stored list whose newest item has this behot time (ms) is too old to show. */
    public static boolean isStale(String category, long behotTime) {
        return System.currentTimeMillis() - behotTime > STALE_AFTER_MS;
    }
}
