/*
 * report measures the milliseconds since the monitor's recorded start and hands them to
 * EventReporter in a StartupEvent, which names the value "duration" and has the tag app_startup.
 */
package com.ss.android.utils.startup;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ss.android.application.app.core.util.slardar.monitor.SlardarMonitor;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;

/** Reports how long the start took, from the monitor's start to the end of the deferred set-up. */
public final class StartupReporter {
    private StartupReporter() {
    }

    public static void report(Context context) {
        // When the monitor is not initialized there is no start time to subtract from, so -1 is
        // reported instead.
        long duration = SlardarMonitor.isInitialized() ? System.currentTimeMillis() - SlardarMonitor.getStartTime() : -1;
        EventReporter.report(context, new StartupEvent(duration));
    }

    public static class StartupEvent extends StatisticEvent2 {
        @SerializedName("duration")
        public final long duration;

        public StartupEvent(long duration) {
            this.duration = duration;
        }

        @Override
        public String getTagName() {
            return "app_startup";
        }
    }
}
