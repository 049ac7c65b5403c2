package com.ss.android.common.util;

import java.util.Locale;

/**
 * Shows lengths of time as players do.
 */
public class DurationUtils {
    /** A length in seconds as "m:ss", or "h:mm:ss" from an hour on: 75.4 gives "1:15". */
    public static String formatDuration(double seconds) {
        int s = (int) Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
