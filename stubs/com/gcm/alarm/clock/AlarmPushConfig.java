// Stand-in for the maker's push module (com.gcm), which no registry serves: alarm-push settings;
// the upload of the alarm trigger time is kept as the time it was last asked for.
package com.gcm.alarm.clock;

import android.content.Context;

public final class AlarmPushConfig {
    private static final AlarmPushConfig INSTANCE = new AlarmPushConfig();
    private volatile long lastUploadTime;

    public static AlarmPushConfig getInstance() {
        return INSTANCE;
    }

    public void uploadAlarmTriggerTime(Context context) {
        lastUploadTime = System.currentTimeMillis();
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }
}
