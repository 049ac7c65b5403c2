// Stand-in for the maker's push module (com.gcm), which no registry serves: the account sync that
// wakes the process is reduced to a record that the wake job was set up.
package com.gcm.account;

import android.content.Context;

public final class SyncAdapterUtils {
    private static volatile boolean syncWakeJobInitialized;

    private SyncAdapterUtils() {
    }

    public static void initSyncWakeJob(Context context) {
        syncWakeJobInitialized = true;
    }

    public static boolean isSyncWakeJobInitialized() {
        return syncWakeJobInitialized;
    }
}
