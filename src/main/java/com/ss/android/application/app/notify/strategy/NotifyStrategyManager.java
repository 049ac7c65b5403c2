package com.ss.android.application.app.notify.strategy;

import com.ss.android.framework.AppInit;

/**
 * Decides how often the app may notify. refresh() starts a new day's count when the day changed
 * since the last refresh.
 */
public class NotifyStrategyManager {
    private static final NotifyStrategyManager INSTANCE = new NotifyStrategyManager();
    private static final String PREFS = "notify_strategy";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static NotifyStrategyManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        android.content.SharedPreferences prefs = AppInit.sApplication.getSharedPreferences(PREFS, 0);
        long today = System.currentTimeMillis() / DAY_MILLIS;
        if (prefs.getLong("day", -1) != today) {
            prefs.edit().putLong("day", today).putInt("count", 0).apply();
        }
    }
}
