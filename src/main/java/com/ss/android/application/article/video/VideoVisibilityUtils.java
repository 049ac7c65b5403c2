package com.ss.android.application.article.video;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a list row can be seen, for autoplay.
 */
public final class VideoVisibilityUtils {
    private VideoVisibilityUtils() {
    }

    /** True when the whole of view is on screen (and it has a size). */
    public static boolean isFullyVisible(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect visible = new Rect();
        return view.getGlobalVisibleRect(visible) && visible.width() == view.getWidth()
                && visible.height() == view.getHeight();
    }
}
