// Stand-in for the maker's logging utility (com.bytedance.common.utility.Logger), which no registry
// serves: the members the app calls, written to android.util.Log.
package com.bytedance.common.utility;

import android.util.Log;

public final class Logger {
    private static int level = Log.VERBOSE;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        if (level <= Log.DEBUG) Log.d(tag, msg, t);
    }

    public static void i(String tag, String msg, Throwable t) {
        if (level <= Log.INFO) Log.i(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
