package com.ss.android.framework.retrofit.config;

/**
 * Which network stack the app uses. This build talks HTTP through OkHttp, without the TTNet
 * engine, and video does not go through the app's own network client.
 */
public final class NetworkConfig {
    private NetworkConfig() {
    }

    public static boolean isTtnetEnabled() {
        return false;
    }

    public static boolean isCustomNetworkEnabled() {
        return false;
    }
}
