package com.ss.android.application.app.core;

import com.ss.android.buzz.core.AppCore;
import com.ss.android.framework.AppInit;

/** Factory of the AppCore binding, in the shape Dagger generates. */
public final class AppCoreProvider {
    private AppCoreProvider() {
    }

    public static AppCore provide() {
        return new AppCore(AppInit.appContext);
    }
}
