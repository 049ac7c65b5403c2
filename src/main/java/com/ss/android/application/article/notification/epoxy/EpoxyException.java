package com.ss.android.application.article.notification.epoxy;

/** A failure while building the notification list's rows. */
public class EpoxyException extends RuntimeException {
    public EpoxyException(String message) {
        super(message);
    }
}
