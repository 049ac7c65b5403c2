package com.ss.android.application.app.preload;

import com.ss.android.application.article.feed.ArticleQueryThread;
import com.ss.android.framework.AppInit;

/**
 * Preloads feed content: preInit reads the default category's stored first page at start, before
 * any feed asks for content.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    private volatile boolean ready;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void preInit() {
        ArticleQueryThread.preloadAsync(AppInit.appContext);
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
