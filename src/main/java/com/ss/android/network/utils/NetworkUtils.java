package com.ss.android.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** True when the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The kind of network the device is on. */
    public enum NetworkType {
        NONE, MOBILE, WIFI
    }

    public static NetworkType getNetworkType(Context context) {
        if (isWifi(context)) {
            return NetworkType.WIFI;
        }
        return isNetworkAvailable(context) ? NetworkType.MOBILE : NetworkType.NONE;
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The network for event reports: "wifi", "mobile" or "none". */
    public static String getNetworkAccessType(Context context) {
        if (isWifi(context)) {
            return "wifi";
        }
        return isNetworkAvailable(context) ? "mobile" : "none";
    }

    /** A failed request's error code: 18 for bad data, 16 without a network, 15 for HTTP errors, 1 otherwise. */
    public static int getErrorCode(Context context, Throwable t) {
        if (t instanceof org.json.JSONException) {
            return 18;
        }
        if (context != null && !isNetworkAvailable(context)) {
            return 16;
        }
        if (isHttpError(t)) {
            return 15;
        }
        return 1;
    }

    /** The HTTP status of an HTTP error, or 0. */
    public static int getErrorSubCode(Throwable t, String[] remoteIp) {
        return isHttpError(t) ? getStatusCode(t) : 0;
    }

    /** Whether the failure is the server's HTTP error answer ("HTTP <code> for <url>"). */
    public static boolean isHttpError(Throwable t) {
        return t instanceof java.io.IOException && t.getMessage() != null && t.getMessage().startsWith("HTTP ");
    }

    public static int getStatusCode(Throwable t) {
        if (!isHttpError(t)) {
            return -1;
        }
        String[] parts = t.getMessage().split(" ");
        try {
            return Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The max-age of the Cache-Control header, in seconds, or -1. */
    public static long getMaxAge(okhttp3.Headers headers) {
        int maxAge = okhttp3.CacheControl.parse(headers).maxAgeSeconds();
        return maxAge;
    }
}
