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

    /** A number the server hands down. */
    public static class IntSetting {
        private volatile int value;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** A switch of the user's; on unless turned off. */
    public static class SwitchSetting {
        private volatile boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** How many follow requests wait; the notification list's entry shows a tip while above 0. */
    public final IntSetting followRequestCount = new IntSetting();
    /** Whether notifications of type 101, 32, 40, 100 and 43 are wanted (the list asks the server to leave out the others). */
    public final SwitchSetting filterType101Setting = new SwitchSetting();
    public final SwitchSetting filterType32Setting = new SwitchSetting();
    public final SwitchSetting filterType40Setting = new SwitchSetting();
    public final SwitchSetting filterType100Setting = new SwitchSetting();
    public final SwitchSetting filterType43Setting = new SwitchSetting();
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
