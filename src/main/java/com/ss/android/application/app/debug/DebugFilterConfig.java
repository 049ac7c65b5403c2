package com.ss.android.application.app.debug;

/**
 * Debug switches that turn off the push and multi-reach filters.
 */
public interface DebugFilterConfig {
    boolean isDisablePushFilter();

    boolean isDisableMultiReachFilter();
}
