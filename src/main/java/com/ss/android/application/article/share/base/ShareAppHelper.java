/*
 * Asks the package manager for the share app's package info, with no flags; finding it means the
 * app is installed, and a null context or a failed lookup gives false.
 */
package com.ss.android.application.article.share.base;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the app a share goes through is installed.
 */
public final class ShareAppHelper {
    private ShareAppHelper() {
    }

    public static boolean isInstalled(Context context, ShareAction action) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(action.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
