package com.ss.android.framework.page;

import com.ss.android.utils.kit.Logger;

/** Times a step on the calling thread: start, then end with the step's name logs the duration. */
public final class PageTrace {
    private static final ThreadLocal<Long> started = new ThreadLocal<>();

    private PageTrace() {
    }

    public static void start() {
        started.set(System.currentTimeMillis());
    }

    public static void end(String name) {
        Long start = started.get();
        if (start != null) {
            started.remove();
            Logger.d("PageTrace", name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
