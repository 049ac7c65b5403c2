package com.ss.android.application.app.events;

import com.ss.android.application.article.article.Article;

/**
 * Asks the feed lists to take an article's cells away; force removes them even from a list that
 * is not resumed.
 */
public class HideArticleEvent {
    public final Article article;
    public final boolean force;

    public HideArticleEvent(Article article, boolean force) {
        this.article = article;
        this.force = force;
    }
}
