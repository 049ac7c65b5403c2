package com.ss.android.application.article.detail.helper;

import android.app.Activity;
import android.view.View;

/**
 * The system bars while a video fills the screen.
 */
public final class FullScreenHelper {
    private FullScreenHelper() {
    }

    /** Shows the status and navigation bars, or hides both until the user swipes them back. */
    public static void setSystemUiVisible(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
