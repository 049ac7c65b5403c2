package com.ss.android.application.app.debug.gcm;

/**
 * Debug switches of the push module, kept for the life of the process.
 */
public class PushSettings {

    /**
     * One on/off switch; it is off until turned on.
     */
    public static class BooleanSetting {
        private volatile boolean value;

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }

    public static class SettingsManager {
        private static final SettingsManager INSTANCE = new SettingsManager();

        /**
         * Turns off the filter that drops pushes the user has already seen.
         */
        public final BooleanSetting disablePushFilter = new BooleanSetting();

        /**
         * Turns off the filter that drops the same item reaching the user through several channels.
         */
        public final BooleanSetting disableMultiReachFilter = new BooleanSetting();

        public static SettingsManager getInstance() {
            return INSTANCE;
        }
    }
}
