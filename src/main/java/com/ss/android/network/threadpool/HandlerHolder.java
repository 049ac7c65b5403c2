package com.ss.android.network.threadpool;

import android.os.Handler;

/** The handler for delayed background work: the work handler of TaskExecutors. */
public final class HandlerHolder {
    private HandlerHolder() {
    }

    public static Handler getHandler() {
        return TaskExecutors.getWorkHandler();
    }
}
