package com.ss.android.framework.settings;

import com.ss.android.framework.AppInit;

/** Switches read at start, from the "app_flags" preferences; all off unless set. */
public final class AppFlags {
    private static final String PREFS = "app_flags";

    private AppFlags() {
    }

    public static boolean isStartupHookEnabled() {
        return flag("startup_hook_enabled");
    }

    public static boolean isPushDisabled() {
        return flag("push_disabled");
    }

    private static boolean flag(String key) {
        return AppInit.sApplication.getSharedPreferences(PREFS, 0).getBoolean(key, false);
    }
}
