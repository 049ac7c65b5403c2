package com.ss.android.application.app.events;

import com.ss.android.application.article.article.Article;

/**
 * From the debug tools: adds the article to the debug list of its category (ban false), or takes it
 * off (ban true).
 */
public class DebugDislikeEvent {
    public final Article article;
    public final boolean ban;

    public DebugDislikeEvent(Article article, boolean ban) {
        this.article = article;
        this.ban = ban;
    }
}
