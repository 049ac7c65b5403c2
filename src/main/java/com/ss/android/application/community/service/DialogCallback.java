package com.ss.android.application.community.service;

/** Hears how a community dialog ended; each answer is optional. */
public interface DialogCallback {
    /** The user joined the community. */
    default void onJoined() {
    }

    /** The user closed the dialog without joining. */
    default void onCancelled() {
    }
}
