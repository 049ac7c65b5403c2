package com.ss.android.utils.kit.string;

/**
 * String helpers of the app's kit.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for a string with something besides blanks. */
    public static boolean isValideString(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality: two nulls are equal, null and "" are not. */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The query value of the parameter, or null when the link has none. */
    public static String getParameterString(android.net.Uri uri, String key) {
        return uri != null ? uri.getQueryParameter(key) : null;
    }
}
