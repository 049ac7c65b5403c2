package com.ss.android.framework.hybird;

import android.net.Uri;

/**
 * Helpers of the web pages' bridge to the app: reading the parameters of a bridge or scheme URI.
 */
public final class JSBridge {
    private JSBridge() {
    }

    /** The query parameter's decoded value, or null when the URI lacks it. */
    public static String getParameterString(Uri uri, String key) {
        if (uri == null || key == null || uri.isOpaque()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
