package com.ss.android.application.app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.framework.AppInit;

/**
 * The "double-tap to like" tip on feed videos: it shows until the user has liked by a double tap
 * once, kept in the "double_tap_guide" preferences.
 */
public class DoubleTapGuideManager {
    /** How long the tip stays, in milliseconds. */
    private static final long TIP_DURATION = 3000L;
    private static final DoubleTapGuideManager INSTANCE = new DoubleTapGuideManager();

    public static DoubleTapGuideManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppInit.sApplication.getSharedPreferences("double_tap_guide", Context.MODE_PRIVATE);
    }

    /** Whether the tip is due; liked tells that the user has just liked by the button. */
    public boolean shouldShowTip(boolean liked) {
        return liked && !prefs().getBoolean("double_tap_used", false);
    }

    public long getTipDuration() {
        return TIP_DURATION;
    }

    public void markDoubleTapUsed() {
        prefs().edit().putBoolean("double_tap_used", true).apply();
    }
}
