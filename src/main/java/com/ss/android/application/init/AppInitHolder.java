package com.ss.android.application.init;

import android.app.Application;

/**
 * Holds the app's initializer and runs it once per process. The initializer must be assigned
 * before init is called; init with none assigned does nothing.
 */
public final class AppInitHolder {
    public static volatile Initializer initializer;
    private static boolean initialized;

    private AppInitHolder() {
    }

    public static synchronized void init(Application application) {
        if (initialized || initializer == null) {
            return;
        }
        initialized = true;
        initializer.initialize(application);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public interface Initializer {
        void initialize(Application application);
    }
}
