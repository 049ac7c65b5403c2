package com.ss.android.application.app.core.init;

/** Switches set while the app starts. */
public final class AppInitializer {
    private AppInitializer() {
    }

    /** When set, feed queries do not reuse results cached in memory. */
    public static volatile boolean cacheDisabled;
}
