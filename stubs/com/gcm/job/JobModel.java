// Stand-in for the maker's job/push SDK (com.gcm.job): the app-wide counters it keeps, here the
// number of launches of this process.
package com.gcm.job;

import java.util.concurrent.atomic.AtomicInteger;

public class JobModel {
    private static final JobModel INSTANCE = new JobModel();

    /** A counter that can be read. */
    public static class Counter {
        private final AtomicInteger value = new AtomicInteger();

        public int getValue() {
            return value.get();
        }

        public void increment() {
            value.incrementAndGet();
        }
    }

    public final Counter mLaunchTimes = new Counter();

    public static JobModel getInstance() {
        return INSTANCE;
    }
}
