/*
 * Registers the debug module: init publishes DebugActivity and this object into
 * DebugFilterHolder's static fields, after which other code can query the push filter flags
 * through DebugFilterConfig.
 */
package com.ss.android.application.app.debug.init;

import com.ss.android.application.app.core.init.module.IModuleInitAdapter;
import com.ss.android.application.app.debug.DebugActivity;
import com.ss.android.application.app.debug.DebugFilterConfig;
import com.ss.android.application.app.debug.DebugFilterHolder;
import com.ss.android.application.app.debug.gcm.PushSettings;

public class DebugModuleInit implements IModuleInitAdapter, DebugFilterConfig {
    @Override
    public void init() {
        DebugFilterHolder.debugClass = DebugActivity.class;
        DebugFilterHolder.filterConfig = this;
    }

    @Override
    public String getName() {
        return "debug";
    }

    @Override
    public boolean isDisablePushFilter() {
        // Each call reads the current setting, so a change in PushSettings takes effect without
        // calling init again.
        return PushSettings.SettingsManager.getInstance().disablePushFilter.getValue();
    }

    @Override
    public boolean isDisableMultiReachFilter() {
        return PushSettings.SettingsManager.getInstance().disableMultiReachFilter.getValue();
    }
}
