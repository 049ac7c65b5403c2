package com.ss.android.application.app.opinions.listener;

/**
 * Told by a feed list about its opinions (user posts). A list keeps one; nothing calls it yet.
 */
public interface OpinionListener {
    /** An item's like state changed in the list. */
    void onAction(com.ss.android.application.app.opinions.action.BuzzAction action);
}
