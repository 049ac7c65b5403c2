package com.ss.android.application.article.video;

import com.ss.android.application.article.article.Article;

/**
 * The video that is playing now, if any, and the article it belongs to.
 */
public class VideoCenter {
    private static final VideoCenter INSTANCE = new VideoCenter();

    private volatile boolean active;
    private volatile Article currentArticle;

    public static VideoCenter getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public Article getCurrentArticle() {
        return currentArticle;
    }
}
