package com.ss.android.uilib.utils;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {
    /** The system status bar's height in px, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
