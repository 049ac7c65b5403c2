// Stand-in for the maker's push module (com.gcm), which no registry serves: the push heartbeat job
// is only marked as started.
package com.gcm.heartbeat;

import android.content.Context;

public final class GcmHeartBeatHelper {
    private static volatile boolean started;

    private GcmHeartBeatHelper() {
    }

    public static void startJob(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
