package com.ss.android.application.app.core.init;

import com.ss.android.framework.AppInit;

/**
 * What the app's start keeps about the running install: the version code it started with.
 */
public final class InitSpDataModel {
    private static final InitSpDataModel INSTANCE = new InitSpDataModel();

    public static InitSpDataModel getInstance() {
        return INSTANCE;
    }

    public int getVersionCode() {
        return AppInit.versionCode;
    }
}
