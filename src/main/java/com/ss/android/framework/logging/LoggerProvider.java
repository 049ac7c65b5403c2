package com.ss.android.framework.logging;

import com.ss.android.utils.Logger;

/** Factory of the Logger binding, in the shape Dagger generates. */
public final class LoggerProvider {
    private LoggerProvider() {
    }

    public static Logger provide() {
        return new Logger() {
        };
    }
}
