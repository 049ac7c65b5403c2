package com.ss.android.uilib.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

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

    /** Sets the visibility of view, if there is one and it differs. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void applyVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static void setVisibilityGone(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /** A dialog builder in the app's dialog style. */
    public static androidx.appcompat.app.AlertDialog.Builder createAlertDialogBuilder(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context);
    }

    /** Sets the visibility of view, if there is one and it differs. */
    public static void changeVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }
}
