package com.ss.android.application.app.event;

/** Posted when a full-screen picture viewer opens (shown true) or closes. */
public class ImageDialogEvent {
    public final boolean shown;

    public ImageDialogEvent(boolean shown) {
        this.shown = shown;
    }
}
