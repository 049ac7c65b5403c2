package com.ss.android.framework.setting;

import com.ss.android.application.app.core.AppSettings;

/**
 * The settings that the app's views read while they are built.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /** Whether videos draw on a SurfaceView instead of a TextureView. */
    public boolean isSurfaceViewEnabled() {
        return AppSettings.getInstance().values.videoSurfaceView.getValue();
    }
}
