package com.ss.android.framework.setting;

/**
 * Settings state the app's settings requests depend on; here whether a user is signed in, as the
 * last account result said.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private volatile boolean loggedIn;

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

}
