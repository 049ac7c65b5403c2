/*
 * Builds an "app_launch" statistics event that carries the name() of the launch state
 * LaunchStateManager reports at call time, and passes it to EventReporter with the caller's
 * context. The private constructor keeps the class to its static entry point.
 */
package com.ss.android.application.app.launch;

import android.content.Context;

import com.ss.android.application.app.core.LaunchStateManager;
import com.ss.android.framework.statistic.event.EventReporter;
import com.ss.android.framework.statistic.event.StatisticEvent2;
import com.google.gson.annotations.SerializedName;

/** Reports each launch with its launch state (first install, upgrade or normal). */
public final class LaunchReporter {
    private LaunchReporter() {
    }

    public static void onLaunch(Context context) {
        EventReporter.report(context, new LaunchEvent(LaunchStateManager.getInstance().getLaunchState().name()));
    }

    public static class LaunchEvent extends StatisticEvent2 {
        /**
         * Written under the key launch_state through the Gson annotation, as the state's name()
         * text rather than a display label.
         */
        @SerializedName("launch_state")
        public final String launchState;

        public LaunchEvent(String launchState) {
            this.launchState = launchState;
        }

        @Override
        public String getTagName() {
            return "app_launch";
        }
    }
}
