package com.ss.android.framework.impression;

import android.os.SystemClock;

/**
 * Counts how long one item is seen: from each show to the next hide.
 */
public class ImpressionHelper2 {
    private long shownAt = -1;
    private long totalMillis;

    public void onShow() {
        if (shownAt < 0) {
            shownAt = SystemClock.elapsedRealtime();
        }
    }

    public void onHide() {
        if (shownAt >= 0) {
            totalMillis += SystemClock.elapsedRealtime() - shownAt;
            shownAt = -1;
        }
    }

    /** How long the item was seen so far, in milliseconds. */
    public long getDuration() {
        return totalMillis + (shownAt >= 0 ? SystemClock.elapsedRealtime() - shownAt : 0);
    }
}
