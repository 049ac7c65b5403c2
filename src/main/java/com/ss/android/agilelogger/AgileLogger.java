package com.ss.android.agilelogger;

import com.ss.android.utils.kit.Logger;

/**
 * The app's persistent log (ALog) front; here written to the app's log.
 */
public final class AgileLogger {
    private AgileLogger() {
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
