package com.ss.android.application.app.core;

import android.content.Context;

import com.ss.android.application.article.article.Article;

/**
 * The feed list's access to the feed's local store (AppDataHolder): it drops removed cells and
 * keeps the user's changes to articles.
 */
public class FeedDbHelper {
    private final AppDataHolder store;

    private FeedDbHelper(AppDataHolder store) {
        this.store = store;
    }

    public static FeedDbHelper getInstance(Context context) {
        return new FeedDbHelper(AppDataHolder.get(context));
    }

    /** Drops the stored cell of that type and key from the category's list. */
    public void deleteCell(int cellType, String key, String category, long behotTime) {
        store.deleteCell(cellType, key, category, behotTime);
    }

    /** Stores the article's new state (likes, comments...) in the cells that hold it. */
    public void updateArticle(Article article) {
        store.updateArticle(article);
    }
}
