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

    /** A play time as the player shows it: "m:ss", or "h:mm:ss" from an hour on. */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return hours > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, rest)
                : String.format(java.util.Locale.US, "%d:%02d", minutes, rest);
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
