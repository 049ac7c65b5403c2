package com.ss.android.utils.app;

import android.content.pm.PackageInfo;

import com.ss.android.framework.AppInit;

/** The installed app's version name and install time, read once at start. */
public class AppInfoHelper {
    private static final AppInfoHelper INSTANCE = new AppInfoHelper();
    private volatile String versionName;
    private volatile long firstInstallTime;

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        try {
            PackageInfo info = AppInit.sApplication.getPackageManager()
                    .getPackageInfo(AppInit.sApplication.getPackageName(), 0);
            versionName = info.versionName;
            firstInstallTime = info.firstInstallTime;
        } catch (Exception e) {
            // the package is always installed; nothing to read otherwise
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }
}
