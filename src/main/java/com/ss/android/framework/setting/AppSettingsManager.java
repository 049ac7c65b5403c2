package com.ss.android.framework.setting;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings from the server, by group. Only the account group's pending-count switch is in the
 * build now.
 */
public class AppSettingsManager {
    private static final AppSettingsManager INSTANCE = new AppSettingsManager();

    public final AccountSettings accountSettings = new AccountSettings();

    public static AppSettingsManager getInstance() {
        return INSTANCE;
    }

    public static class AccountSettings {
        /** When on, every account result reports one pending item. Off by default. */
        public final AtomicBoolean pendingCountEnabled = new AtomicBoolean(false);
    }
}
