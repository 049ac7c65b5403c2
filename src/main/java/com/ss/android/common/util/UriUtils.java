package com.ss.android.common.util;

import android.net.Uri;

/**
 * Reads query values of app links.
 */
public class UriUtils {
    /** The value of the query parameter as a number; 0 when missing or not a number. */
    public static long getLong(Uri uri, String key) {
        String value = uri != null ? uri.getQueryParameter(key) : null;
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
