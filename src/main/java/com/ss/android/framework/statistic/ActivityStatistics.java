/*
 * Tracks activities that have been created but not yet destroyed, as class names in one shared
 * list; every method locks the instance, and readers get a copy they may change freely.
 */
package com.ss.android.framework.statistic;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities alive now, by class name, in the order they were created. */
public class ActivityStatistics {
    private static final ActivityStatistics INSTANCE = new ActivityStatistics();
    private final List<String> alive = new ArrayList<>();

    public static ActivityStatistics getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated(Activity activity) {
        alive.add(activity.getClass().getName());
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        // Only the first equal name is removed, so two open instances of one class leave one entry
        // after one is destroyed.
        alive.remove(activity.getClass().getName());
    }

    public synchronized List<String> getAliveActivities() {
        return new ArrayList<>(alive);
    }
}
