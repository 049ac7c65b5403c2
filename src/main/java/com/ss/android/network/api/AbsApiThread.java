package com.ss.android.network.api;

import org.json.JSONObject;

/**
 * A named thread for one API call, at a priority. Replies are JSON objects whose "message" is
 * "success" or "error"; an error reply names its reason in data.name.
 */
public abstract class AbsApiThread extends Thread {
    public enum Priority {
        LOW(Thread.MIN_PRIORITY), NORMAL(Thread.NORM_PRIORITY), HIGH(Thread.MAX_PRIORITY);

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

    @Override
    public abstract void run();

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
