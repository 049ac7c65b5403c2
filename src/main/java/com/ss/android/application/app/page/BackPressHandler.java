package com.ss.android.application.app.page;

/** A part of a page that may take the back press before the activity does. */
public interface BackPressHandler {
    /** True when the press was used (the activity then does nothing more). */
    boolean handleBackPressed();
}
