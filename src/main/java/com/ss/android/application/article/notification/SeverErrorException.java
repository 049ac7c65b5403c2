package com.ss.android.application.article.notification;

/** The server answered a notification request with no usable list (not "success", or no data). */
public class SeverErrorException extends Exception {
    public SeverErrorException() {
        super("notification server error");
    }
}
