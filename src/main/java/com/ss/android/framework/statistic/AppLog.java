package com.ss.android.framework.statistic;

/**
 * The statistics log's common fields; here the user id that events are sent under (0 signed out).
 */
public final class AppLog {
    private static volatile long userId;

    private AppLog() {
    }

    public static void setUserId(long id) {
        userId = id;
    }

    private static volatile String userAgent;

    /** The web view's user agent, sent with the events. */
    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

}
