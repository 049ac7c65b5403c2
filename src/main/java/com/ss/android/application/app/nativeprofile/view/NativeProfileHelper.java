package com.ss.android.application.app.nativeprofile.view;

import android.app.Activity;
import android.content.Context;

import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.nativeprofile.proflietab.settings.MeActivity;

/**
 * Profile page helpers: which user's profile is the signed-in user's own ("my") profile.
 */
public final class NativeProfileHelper {
    private static volatile long sMyUserId;

    private NativeProfileHelper() {
    }

    /** Whether activity shows the signed-in user's own profile (the Me tab or its "more" page). */
    public static boolean isMyProfilePage(Activity activity) {
        return activity instanceof MeActivity || activity instanceof BottomTabMainActivity;
    }

    /** The signed-in user is now userId (0 when signed out). */
    public static void onUserChanged(Context context, long userId) {
        sMyUserId = userId;
    }
}
