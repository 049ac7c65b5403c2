package com.ss.android.application.app.global;

import android.app.Application;

/** The application, stored by AppInitializer for code that runs outside any screen. */
public final class GlobalContext {
    public static Application application;

    private GlobalContext() {
    }
}
