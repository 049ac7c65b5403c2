package com.ss.android.application.ugc;

import com.ss.android.article.ugc.UgcModule;

/** Brings up the UGC module once, before its services are handed to it. */
public final class UgcBootstrap {
    private static volatile boolean initialized;

    private UgcBootstrap() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        UgcModule.getInstance();
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
