// Stand-in for the maker's push module (com.gcm), which no registry serves: the push SDK's
// settings are only marked as initialised.
package com.gcm.sdk;

import android.content.Context;

public final class PushSdkHelper {
    private static volatile boolean settingsInitialized;

    private PushSdkHelper() {
    }

    public static void initPushSdkSettings(Context context) {
        settingsInitialized = true;
    }

    public static boolean isSettingsInitialized() {
        return settingsInitialized;
    }
}
