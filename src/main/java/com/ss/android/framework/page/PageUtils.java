package com.ss.android.framework.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Page state helpers.
 */
public final class PageUtils {
    private PageUtils() {
    }

    /**
     * False when the context is null, or is (or wraps) an activity that is finishing or destroyed;
     * any other context counts as alive.
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
