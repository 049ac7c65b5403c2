// Stand-in for the maker's push module (com.gcm), which no registry serves: keeps the set of jobs
// that are scheduled now (cache clean, idle cache clean, the push jobs).
package com.gcm.job;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class JobManager {
    public static final String CLEAN_CACHE = "clean_cache";
    public static final String IDLE_CLEAN_CACHE = "idle_clean_cache";
    public static final String PUSH_JOBS = "push_jobs";
    private static JobManager instance;
    private final Set<String> scheduled = new LinkedHashSet<>();

    public static synchronized JobManager getInstance(Context context) {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    public synchronized void scheduleCleanCacheJob() {
        scheduled.add(CLEAN_CACHE);
    }

    public synchronized void scheduleIdleCleanCacheJob() {
        scheduled.add(IDLE_CLEAN_CACHE);
    }

    public synchronized void cancelCleanCacheJob() {
        scheduled.remove(CLEAN_CACHE);
    }

    public synchronized void cancelIdleCleanCacheJob() {
        scheduled.remove(IDLE_CLEAN_CACHE);
    }

    public synchronized void scheduleJobs() {
        scheduled.add(PUSH_JOBS);
    }

    public synchronized Set<String> getScheduledJobs() {
        return new LinkedHashSet<>(scheduled);
    }
}
