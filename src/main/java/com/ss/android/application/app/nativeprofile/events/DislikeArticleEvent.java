package com.ss.android.application.app.nativeprofile.events;

/**
 * Posted on the EventBus when a list dropped an item the user does not want, so that the other
 * lists drop it too; source is the list that posted it.
 */
public class DislikeArticleEvent {
    private final String itemKey;
    private final Object source;

    public DislikeArticleEvent(String itemKey, Object source) {
        this.itemKey = itemKey;
        this.source = source;
    }

    public String getItemKey() {
        return itemKey;
    }

    public Object getSource() {
        return source;
    }
}
