package com.ss.android.application.article.detail.event;

/** Posted when a detail page enters (fullScreen true) or leaves full screen. */
public class DetailFullScreenEvent {
    public final boolean fullScreen;

    public DetailFullScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
