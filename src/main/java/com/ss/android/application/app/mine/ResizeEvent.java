package com.ss.android.application.app.mine;

/**
 * Posted on the EventBus when the screen size or the user's text size changed.
 */
public class ResizeEvent {
    /** Whether the screen's size changed. */
    public final boolean isSizeChanged;
    private final boolean refresh;

    public ResizeEvent(boolean isSizeChanged, boolean refresh) {
        this.isSizeChanged = isSizeChanged;
        this.refresh = refresh;
    }

    /** Whether lists redraw their cells' text. */
    public boolean shouldRefresh() {
        return refresh;
    }
}
