package com.ss.android.utils.prefs;

import android.content.SharedPreferences;

/**
 * SharedPreferences helpers.
 */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    /** Writes the editor's changes in the background (apply, not commit). */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
