// Stand-in for the maker's performance monitor SDK: duration reports are written to the log.
package com.bytedance.framwork.core.monitor;

import android.util.Log;
import org.json.JSONObject;

public final class MonitorReporter {
  private static final String TAG = "MonitorReporter";

  private MonitorReporter() {}

  public static void reportDuration(String serviceName, JSONObject duration, JSONObject extra) {
    Log.i(TAG, serviceName + " duration=" + duration + " extra=" + extra);
  }
}
