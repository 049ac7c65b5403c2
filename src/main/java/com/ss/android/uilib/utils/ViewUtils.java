package com.ss.android.uilib.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * View helpers shared by the UI library.
 */
public class ViewUtils {

    /**
     * Converts dp to pixels with the context's display density: 20dp at density 2 gives 40px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** A dialog builder in the app's dialog style. */
    public static androidx.appcompat.app.AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context);
    }
}
