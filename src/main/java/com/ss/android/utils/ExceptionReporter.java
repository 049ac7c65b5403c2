package com.ss.android.utils;

import com.ss.android.framework.statistic.ErrorReporter;

/**
 * Reports an exception that the app caught and carries on from.
 */
public class ExceptionReporter {
    public static void report(Throwable t) {
        ErrorReporter.report(t);
    }
}
