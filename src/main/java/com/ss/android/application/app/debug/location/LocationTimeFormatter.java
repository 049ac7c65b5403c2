/*
 * Formats millisecond timestamps through one shared SimpleDateFormat, defaulting to yyyy-MM-dd
 * HH:mm:ss.
 */
package com.ss.android.application.app.debug.location;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationTimeFormatter {
    private static SimpleDateFormat dateFormat;

    /**
     * Synchronized because the one formatter is re-patterned and used in place; if building it
     * throws, dateFormat stays null, "NULL" is returned and the next call retries.
     */
    public static synchronized String formatDate(long timestamp, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            } catch (Throwable t) {
            }
        } else {
            dateFormat.applyPattern(pattern);
        }
        return dateFormat == null ? "NULL" : dateFormat.format(timestamp);
    }
}
