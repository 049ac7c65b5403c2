// Stand-in for the maker's performance-monitor SDK (com.bytedance.framwork.core.monitor): durations
// are written to the log.
package com.bytedance.framwork.core.monitor;

import android.util.Log;

import org.json.JSONObject;

public final class MonitorUtils {
    private MonitorUtils() {
    }

    public static void monitorDuration(String serviceName, JSONObject duration, JSONObject extra) {
        Log.i("MonitorUtils", serviceName + " " + duration + " " + extra);
    }
}
