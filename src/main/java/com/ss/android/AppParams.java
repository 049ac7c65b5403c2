/*
 * Holds the channel, version name and session id in process-wide static fields; each getter
 * returns null until its setter has stored a value.
 */
package com.ss.android;

import com.bytedance.common.utility.StringUtils;

public class AppParams {

    private static String channel;
    private static String versionName;
    private static String sessionId;

    public static void setChannel(String channel) {
        // Null or empty input leaves the stored value unchanged, and an equal value is skipped.
        if (!StringUtils.isEmpty(channel) && !channel.equals(AppParams.channel)) {
            AppParams.channel = channel;
        }
    }

    public static void setVersionName(String versionName) {
        if (!StringUtils.isEmpty(versionName) && !versionName.equals(AppParams.versionName)) {
            AppParams.versionName = versionName;
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setSessionId(String sessionId) {
        if (!StringUtils.isEmpty(sessionId) && !sessionId.equals(AppParams.sessionId)) {
            AppParams.sessionId = sessionId;
        }
    }

    public static String getSessionId() {
        return sessionId;
    }
}
