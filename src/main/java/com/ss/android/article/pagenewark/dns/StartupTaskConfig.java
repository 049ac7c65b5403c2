/*
 * Startup module that records the current launch state, runs the bootstrap's postInit phase, and
 * then, in the Buzz variant with the startup-hook flag on, prepares and starts the bootstrap's
 * startup hook. onEvent does nothing.
 */
package com.ss.android.article.pagenewark.dns;

import android.app.Application;

import com.ss.android.application.app.core.LaunchStateManager;
import com.ss.android.article.pagenewark.AppConfig;
import com.ss.android.article.pagenewark.bootstrap.AppBootstrapHolder;
import com.ss.android.article.pagenewark.bootstrap.AppModule;
import com.ss.android.article.pagenewark.bootstrap.StartupHook;
import com.ss.android.buzz.launch.LaunchState;
import com.ss.android.framework.settings.AppFlags;

public class StartupTaskConfig implements AppModule {
    @Override
    public void onAppCreate(Application application) {
        LaunchState.current = LaunchStateManager.getInstance().getLaunchState();
        AppBootstrapHolder.getInstance().postInit();

        // Both the Buzz variant and the flag are required. The hook may be null, in which case
        // nothing runs. When it exists, prepare always precedes start.
        if (AppConfig.isBuzz && AppFlags.isStartupHookEnabled()) {
            StartupHook startupHook = AppBootstrapHolder.getInstance().getStartupHook();
            if (startupHook != null) {
                startupHook.prepare();
                startupHook.start();
            }
        }
    }

    @Override
    public void onEvent(String source) {

    }
}
