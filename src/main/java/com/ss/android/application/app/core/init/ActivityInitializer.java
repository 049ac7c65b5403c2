package com.ss.android.application.app.core.init;

import android.app.Activity;

import com.ss.android.framework.statistic.ActivityStatistics;

/** Per-activity set-up when an activity is created: it is counted as alive. */
public class ActivityInitializer {
    private final Activity activity;

    public ActivityInitializer(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        ActivityStatistics.getInstance().onActivityCreated(activity);
    }
}
