package com.ss.android.framework.statistic;

import com.ss.android.application.app.core.BaseApplication;

import android.content.pm.ApplicationInfo;

/** What kind of build and channel this is. */
public final class StatisticFlags {
    private StatisticFlags() {
    }

    public static boolean isDebugBuild() {
        BaseApplication app = BaseApplication.getApp();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Test channels are named by the "app.channel" setting, starting with "local_test". */
    public static boolean isTestChannel() {
        return System.getProperty("app.channel", "").startsWith("local_test");
    }
}
