package com.ss.android.network.utils;

import com.ss.android.article.master.R;

/**
 * The message shown for a failed request's error code: no connection (12), timed out (14), any
 * other a network error.
 */
public final class NetworkErrorMessages {
    private NetworkErrorMessages() {
    }

    public static int getMessageRes(int errorCode) {
        switch (errorCode) {
            case NetworkErrors.NO_CONNECTION:
                return R.string.ss_error_no_connections;
            case NetworkErrors.TIMEOUT:
                return R.string.ss_error_network_timeout;
            default:
                return R.string.ss_error_network_error;
        }
    }
}
