package com.ss.android.framework.retrofit.config;

/** Whether the app's own network client is used for video too; it is not in this build. */
public final class NetworkConfig {
    private NetworkConfig() {
    }

    public static boolean isCustomNetworkEnabled() {
        return false;
    }
}
