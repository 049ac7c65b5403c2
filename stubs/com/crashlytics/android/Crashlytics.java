// Stand-in for Crashlytics (Fabric), an outside crash-reporting SDK that no registry here serves:
// it keeps the custom keys set on it and the exceptions logged to it, and sends nothing.
package com.crashlytics.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Crashlytics {
    private static final Map<String, String> keys = new ConcurrentHashMap<>();

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static String getString(String key) {
        return keys.get(key);
    }

    private static final java.util.List<Throwable> loggedExceptions = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps a handled exception for the next report (here: only kept). */
    public static void logException(Throwable throwable) {
        loggedExceptions.add(throwable);
    }
}
