// Stand-in for the maker's tracker SDK, which no registry serves: it keeps per-activity tracking
// state and drops it when the activity is released.
package com.ss.tracker;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ActivityTracker {
    private static final Set<Activity> tracked = Collections.newSetFromMap(new WeakHashMap<>());

    private ActivityTracker() {
    }

    public static synchronized void track(Activity activity) {
        tracked.add(activity);
    }

    public static synchronized void release(Activity activity) {
        tracked.remove(activity);
    }
}
