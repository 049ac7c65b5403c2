package com.ss.android.application.article.notification;

/** What the notification and follower lists show in place of rows (or HAS_DATA: the rows). */
public enum NotificationStatus {
    NOT_FOUND,
    HAS_DATA,
    NO_DATA,
    NO_NETWORK,
    SEVER_ERROR
}
