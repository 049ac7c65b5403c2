package com.ss.android.application.app.opinions.action;

import com.ss.android.application.article.article.Article;

/**
 * A like state change of an item, as a list tells its OpinionListener: the item, whether it is
 * liked now, its like count, and the article when the list has it.
 */
public class BuzzAction {
    public final long itemId;
    public final boolean digg;
    public final int diggCount;
    public final Article article;

    public BuzzAction(long itemId, boolean digg, int diggCount, Article article) {
        this.itemId = itemId;
        this.digg = digg;
        this.diggCount = diggCount;
        this.article = article;
    }
}
