package com.ss.android.application.app.settings;

/** The user's and the server's settings that feed queries send or obey. */
public class SettingsProvider {
    private static final SettingsProvider INSTANCE = new SettingsProvider();

    /** Settings the server hands down. */
    public static class Config {
        private volatile boolean reportEnabled = true;

        public boolean isReportEnabled() {
            return reportEnabled;
        }

        public void setReportEnabled(boolean enabled) {
            reportEnabled = enabled;
        }
    }

    public final Config config = new Config();
    /** 0 unknown, 1 male, 2 female. */
    private volatile int gender;

    public static SettingsProvider getInstance() {
        return INSTANCE;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
