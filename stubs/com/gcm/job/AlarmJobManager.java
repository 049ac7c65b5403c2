// Stand-in for the maker's push module (com.gcm), which no registry serves: alarm jobs are only
// counted as scheduled.
package com.gcm.job;

public final class AlarmJobManager {
    private static final AlarmJobManager INSTANCE = new AlarmJobManager();
    private volatile int scheduleCount;

    public static AlarmJobManager getInstance() {
        return INSTANCE;
    }

    public void scheduleJobs() {
        scheduleCount++;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }
}
