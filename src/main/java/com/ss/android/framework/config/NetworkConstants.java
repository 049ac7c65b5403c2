package com.ss.android.framework.config;

import com.ss.android.framework.settings.ApiConfigProvider;

/**
 * Hosts of the app's network services.
 */
public final class NetworkConstants {
    /** The token service runs on the API host. */
    public static final String tokenSdkHost = ApiConfigProvider.getApiHost().getBaseUrl();

    private NetworkConstants() {
    }
}
