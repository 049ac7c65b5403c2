package com.ss.android.application.app.nativeprofile.view;

import android.content.Context;

/**
 * Profile page helpers: which user's profile is the signed-in user's own ("my") profile.
 */
public final class NativeProfileHelper {
    private static volatile long sMyUserId;

    private NativeProfileHelper() {
    }

    /** The signed-in user is now userId (0 when signed out). */
    public static void onUserChanged(Context context, long userId) {
        sMyUserId = userId;
    }
}
