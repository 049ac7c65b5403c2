package com.ss.android.network.api;

import org.json.JSONObject;

/**
 * A named thread for one API call, at a priority. Replies are JSON objects whose "message" is
 * "success" or "error"; an error reply names its reason in data.name.
 */
public abstract class AbsApiThread extends Thread {
    public enum Priority {
        LOW(Thread.MIN_PRIORITY), NORMAL(Thread.NORM_PRIORITY), HIGH(Thread.MAX_PRIORITY), IMMEDIATE(Thread.MAX_PRIORITY);

        final int threadPriority;

        Priority(int threadPriority) {
            this.threadPriority = threadPriority;
        }
    }

    public AbsApiThread(String name, Priority priority) {
        super(name);
        setPriority(priority.threadPriority);
        setDaemon(true);
    }

    public AbsApiThread(Priority priority) {
        this("ApiThread", priority);
    }

    @Override
    public abstract void run();

    /** Whether run4Local should be tried before the network; no by default. */
    public boolean needTryLocal() {
        return false;
    }

    /** Answers from local data; true when that was enough. None by default. */
    public boolean run4Local() {
        return false;
    }

    /** A flag sent as a boolean or as a number (non-zero is true). */
    public static boolean optBoolean(JSONObject json, String name, boolean fallback) {
        if (json == null || !json.has(name)) {
            return fallback;
        }
        final Object value = json.opt(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return json.optBoolean(name, fallback);
    }

    /** The reply's "has_more" paging flag. */
    public static boolean getHasMore(JSONObject data, boolean fallback) {
        return optBoolean(data, "has_more", fallback);
    }

    public static boolean isApiSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    /** An error reply whose data.name is "session_expired". */
    public static boolean isSessionExpired(JSONObject json) {
        if (json == null || !"error".equals(json.optString("message"))) {
            return false;
        }
        JSONObject data = json.optJSONObject("data");
        return data != null && "session_expired".equals(data.optString("name"));
    }
}
