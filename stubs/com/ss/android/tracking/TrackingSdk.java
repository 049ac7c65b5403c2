// Stand-in for an outside tracking (attribution) SDK, which no registry serves: init only marks it
// started.
package com.ss.android.tracking;

import android.content.Context;

public final class TrackingSdk {
    private static final TrackingSdk INSTANCE = new TrackingSdk();
    private volatile boolean initialized;

    public static TrackingSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
