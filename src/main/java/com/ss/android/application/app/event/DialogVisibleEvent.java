package com.ss.android.application.app.event;

/**
 * Posted when a panel over the page shows (true) or goes away (false).
 */
public class DialogVisibleEvent {
    public final boolean visible;

    public DialogVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
