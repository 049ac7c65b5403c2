package com.ss.android.uilib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Screen sizes and dp conversion; short toasts and progress dialogs.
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

    public static void showToast(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    /** A spinning progress dialog, not yet shown; cancelable says whether back closes it. */
    public static ProgressDialog createProgressDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
