package com.ss.android.utils;

import com.ss.android.framework.statistic.ErrorReporter;

/**
 * Handles an exception that the app caught and carries on from: it is reported.
 */
public class ExceptionHandler {
    public static void handle(Throwable t) {
        ErrorReporter.report(t);
    }
}
