/*
 * Global static switches for debugging: each check reports a filter as disabled only when
 * filterConfig has been set and says so, and returns false while it is null.
 */
package com.ss.android.application.app.debug;

public class DebugFilterHolder {
    public static DebugFilterConfig filterConfig = null;
    public static Class<?> debugClass = null;

    public static boolean isPushFilterDisabled(){
        return filterConfig != null ? filterConfig.isDisablePushFilter() : false;
    }

    public static boolean isMultiReachFilterDisabled(){
        return filterConfig != null ? filterConfig.isDisableMultiReachFilter() : false;
    }
}
