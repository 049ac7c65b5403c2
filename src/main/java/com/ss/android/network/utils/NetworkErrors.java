/*
 * Sorts a failure into an error code by checking the device's network first and then the
 * exception's class; NetworkErrorMessages turns the code into a message.
 */
package com.ss.android.network.utils;

import android.content.Context;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Maps a failed request to the app's error codes: 12 no connection, 14 time-out, 15 a network
 * error, 18 anything else.
 */
public final class NetworkErrors {
    public static final int NO_CONNECTION = 12;
    public static final int TIMEOUT = 14;
    public static final int NETWORK_ERROR = 15;
    public static final int UNKNOWN = 18;

    private NetworkErrors() {
    }

    public static int toErrorCode(Context context, Throwable t) {
        // Checked first, so with no network even a SocketTimeoutException gives 12; a null context
        // skips this check.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return NO_CONNECTION;
        }
        if (t instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (t instanceof ConnectException || t instanceof UnknownHostException) {
            return NETWORK_ERROR;
        }
        if (t instanceof java.io.IOException) {
            return NETWORK_ERROR;
        }
        // Anything that is not an IOException, such as a JSONException or a null throwable, gives
        // 18.
        return UNKNOWN;
    }
}
