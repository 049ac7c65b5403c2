package com.ss.android.application.article.notification;

/** Hears how a notification page load ended, after the list has been updated. */
public interface NotificationCallback {
    void onComplete();

    void onError(Throwable e);
}
