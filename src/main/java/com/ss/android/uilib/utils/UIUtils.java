package com.ss.android.uilib.utils;

import android.content.Context;

/**
 * Screen sizes and dp conversion.
 */
public class UIUtils {
    public static float dip2Px(Context context, float dp) {
        return ViewUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ViewUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ViewUtils.getScreenHeight(context);
    }
}
