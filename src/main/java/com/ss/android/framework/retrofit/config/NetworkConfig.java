package com.ss.android.framework.retrofit.config;

/**
 * Which network stack the app uses. This build talks HTTP through OkHttp, without the TTNet
 * engine.
 */
public class NetworkConfig {
    public static boolean isTtnetEnabled() {
        return false;
    }
}
