package com.ss.android.framework.setting;

import com.ss.android.framework.settings.LiveValueHolder;

/**
 * Settings that testers change on debug builds, kept in the "debug_model" preferences.
 */
public class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    public final Model mModel = new Model();

    public static DebugSettings getInstance() {
        return INSTANCE;
    }

    public static class Model extends LiveValueHolder {
        /**
         * Coordinates that replace the device's location, as decimal degrees; empty for none.
         */
        public final StringProperty mLongitude = new StringProperty("debug_longitude", "");
        public final StringProperty mLatitude = new StringProperty("debug_latitude", "");

        @Override
        protected int getMigrationVersion() {
            return 0;
        }

        @Override
        protected String getPrefName() {
            return "debug_model";
        }

        @Override
        protected void onMigrate(int version) {
        }
    }
}
