package com.ss.android.application.app.core;

/**
 * A page that shows a feed list: its players and impressions run only while it is visible.
 */
public interface FeedHost {
    boolean isVisibleToUser();
}
