package com.ss.android.application.article.feed.cache;

import com.ss.android.application.article.feed.FeedItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Results preloaded for a feed query, keyed by type, category and sub-type; a hit is taken once.
 */
public final class FeedCache {
    private static final Map<String, FeedItem> entries = new HashMap<>();

    private FeedCache() {
    }

    private static String key(FeedItem request) {
        return request.type + "#" + request.category + "#" + request.subType;
    }

    public static synchronized void put(FeedItem request) {
        entries.put(key(request), request);
    }

    public static synchronized FeedItem get(FeedItem request) {
        return request == null ? null : entries.remove(key(request));
    }
}
