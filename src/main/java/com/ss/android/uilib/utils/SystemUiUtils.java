package com.ss.android.uilib.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The system bars around an activity's window.
 */
public class SystemUiUtils {
    /** Hides the status bar for a full-screen video (true), or shows it again. */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
