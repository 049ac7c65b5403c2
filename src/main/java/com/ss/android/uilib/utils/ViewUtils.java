package com.ss.android.uilib.utils;

import android.content.Context;
import android.content.res.Resources;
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

    /** Converts dp to pixels with the screen's density. */
    public static float dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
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

    public static void updateVisibility(View view, int visibility) {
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

    /** The width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A view id that no other generated id has. */
    /** Gives the text view the text appearance of the style (size, colour...). */
    public static void setTextStyle(Context context, android.widget.TextView view, int styleId) {
        view.setTextAppearance(styleId);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Whether view is there and visible. */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The same as dpToPx. */
    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The same as setLayoutSize: -3 keeps a dimension as it is. */
    public static void setSize(View view, int width, int height) {
        setLayoutSize(view, width, height);
    }

    /** Turns the activity: 0 landscape, 1 portrait (ActivityInfo's SCREEN_ORIENTATION values). */
    public static void setScreenOrientation(android.app.Activity activity, int orientation) {
        if (activity != null && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Sets the layout width and height of view; -3 keeps a dimension as it is (other negative
     * values are the layout's MATCH_PARENT and WRAP_CONTENT).
     */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width != -3) {
            params.width = width;
        }
        if (height != -3) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Sets the margins of view (in pixels), when its layout params have margins. */
    public static void updateMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /** Like updateMargin, but a margin given as -3 keeps its current value. */
    public static void updateLayoutMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        updateMargin(view, left == -3 ? params.leftMargin : left, top == -3 ? params.topMargin : top,
                right == -3 ? params.rightMargin : right, bottom == -3 ? params.bottomMargin : bottom);
    }

    /** Sets the visibility of view, if there is one and it differs. */
    public static void setVisibilitySafe(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static float dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    /** Converts sp to pixels with the context's font scale. */
    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Shows view (true) or hides it (gone). */
    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    /** Sets the view's width and height; -3 keeps the one it has. */
    public static void updateLayout(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width != -3) {
            params.width = width;
        }
        if (height != -3) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
