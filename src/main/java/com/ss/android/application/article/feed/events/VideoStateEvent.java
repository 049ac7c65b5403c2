package com.ss.android.application.article.feed.events;

/**
 * A feed video changed state: 0 released, 1 playing, 2 paused, 3 played to the end. itemKey is
 * the article's item key.
 */
public class VideoStateEvent {
    public final int state;
    public final String itemKey;

    public VideoStateEvent(int state, String itemKey) {
        this.state = state;
        this.itemKey = itemKey;
    }
}
