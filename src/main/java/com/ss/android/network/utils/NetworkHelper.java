/*
 * Answers whether the device is online from a connectivity manager that init stores once.
 */
package com.ss.android.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ss.android.framework.AppInit;

/** Whether the device is online, from the connectivity service of the app's context. */
public final class NetworkHelper {
    /**
     * Volatile so that a manager set by init on one thread is seen by callers on other threads.
     */
    private static volatile ConnectivityManager connectivityManager;

    private NetworkHelper() {
    }

    /**
     * Reads AppInit.appContext, so it must run after that is set; until init runs,
     * isNetworkAvailable returns false.
     */
    public static void init() {
        connectivityManager = (ConnectivityManager) AppInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
