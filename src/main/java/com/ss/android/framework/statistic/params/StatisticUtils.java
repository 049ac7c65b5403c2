package com.ss.android.framework.statistic.params;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Statistics helpers for pages.
 */
public final class StatisticUtils {
    private StatisticUtils() {
    }

    /**
     * Copies the common statistics parameters (EventParamHelper.commonParams) that the activity
     * was started with into bundle, so the page it opens reports under the same values.
     */
    public static void fillBundle(Bundle bundle, Activity activity) {
        if (bundle == null || activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        for (String key : EventParamHelper.getCommonParams()) {
            if (extras.containsKey(key) && !bundle.containsKey(key)) {
                bundle.putString(key, String.valueOf(extras.get(key)));
            }
        }
    }
}
