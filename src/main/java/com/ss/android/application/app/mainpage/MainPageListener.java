package com.ss.android.application.app.mainpage;

/**
 * The main page that hosts the feed pages: whether their feed shows now (its tab is selected).
 */
public interface MainPageListener {
    boolean isFeedVisible();
}
