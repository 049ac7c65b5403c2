package com.ss.android.utils.app;

/**
 * Tells remote addresses from local paths.
 */
public final class UrlChecker {
    private UrlChecker() {
    }

    /** True for an http or https url. */
    public static boolean isRemoteUrl(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
