package com.ss.android.framework.setting;

import com.ss.android.framework.preference.LiveValueHolder;

/**
 * Switches that testers set from the debug screen, kept in the "debug_settings" preferences.
 */
public class DebugSettings {

  private static final DebugSettings INSTANCE = new DebugSettings();

  public final DebugModel mModel = new DebugModel();

  public static DebugSettings getInstance() {
    return INSTANCE;
  }

  public static class DebugModel extends LiveValueHolder {
    /**
     * Coordinates that replace the device's location, as decimal degrees; empty for none.
     */
    public final StringProperty mLongitude = new StringProperty("debug_longitude", "");
    public final StringProperty mLatitude = new StringProperty("debug_latitude", "");

    /** Forces the old, built-in UGC tools instead of the dynamic feature. */
    public final BooleanProperty forceUseOldUgcTools =
        new BooleanProperty("force_use_old_ugc_tools", false);

    @Override
    public String getPrefName() {
      return "debug_settings";
    }

    @Override
    public int getMigrationVersion() {
      return 0;
    }

    @Override
    public void onMigrate(int oldVersion) {}
  }
}
