package com.ss.android.application.app.core;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.statistic.event.Event;

import java.util.Map;

/** Where a page's parts send their statistics events, with the page's article and extra parameters. */
public interface EventDispatcher {
    void send(Event event, Article article, Map<String, Object> extra);
}
