package com.ss.android.uilib.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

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

    /** Sets the visibility of view, if there is one and it differs. */
    public static void setVisibilitySafe(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /** A size passed to setLayoutSize that leaves that side as it is. */
    public static final int KEEP_SIZE = -3;

    /** Sets the layout width and height (px) of a view that has layout params; KEEP_SIZE keeps a side. */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != KEEP_SIZE) {
            params.width = width;
        }
        if (height != KEEP_SIZE) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Sets the margins (px) of a view whose layout params take margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
