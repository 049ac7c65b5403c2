package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;

/** The host of detail pages: it gives each page its article and follows the page's full-screen state. */
public interface DetailListener {
    /** The article at index of the host's list, or null. */
    Article getArticle(int index);

    DetailParams getDetailParams();

    /** Whether the host lets the user swipe between articles. */
    void setPagingEnabled(boolean enabled);

    void setTitleBarVisible(boolean visible);

    /** The page entered (true) or left full screen. */
    void notifyFullScreen(boolean fullScreen);
}
