package com.ss.android.application.app.core;

import android.content.SharedPreferences;

import com.ss.android.buzz.launch.LaunchState;
import com.ss.android.framework.AppInit;

/**
 * Tells a first launch after install, a first launch after an upgrade and a normal launch apart by
 * the version code that the last launch stored.
 */
public final class LaunchStateManager {
    private static final String PREFS = "launch_state";
    private static final String KEY_VERSION = "last_version_code";
    private static LaunchStateManager instance;
    private LaunchState state;

    public static synchronized LaunchStateManager getInstance() {
        if (instance == null) {
            instance = new LaunchStateManager();
        }
        return instance;
    }

    /** Worked out once per process; the first call stores this version as the last launched. */
    public synchronized LaunchState getLaunchState() {
        if (state == null) {
            SharedPreferences prefs = AppInit.sApplication.getSharedPreferences(PREFS, 0);
            int last = prefs.getInt(KEY_VERSION, -1);
            state = last == -1 ? LaunchState.FIRST_INSTALL
                    : last < AppInit.versionCode ? LaunchState.UPGRADE : LaunchState.NORMAL;
            prefs.edit().putInt(KEY_VERSION, AppInit.versionCode).apply();
        }
        return state;
    }
}
