package com.ss.android.application.app.core;

import com.ss.android.application.article.feed.FeedParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed lists handed from a list page to the detail page it opens, by list type and key. A list
 * cached under a type and key replaces the one cached there before.
 */
public class ArticleCache {
    private final Map<String, FeedParams> lists = new HashMap<>();

    public synchronized void cacheList(FeedParams feedParams, int listType, String key) {
        lists.put(listType + "/" + key, feedParams);
    }

    /**
     * The list cached under the type and key, or null.
     */
    public synchronized FeedParams getList(int listType, String key) {
        return lists.get(listType + "/" + key);
    }

    /** Drops the list cached under the type and key, if any. */
    public synchronized void removeList(int listType, String key) {
        lists.remove(listType + "/" + key);
    }
}
