package com.ss.android.framework.settings;

import com.ss.android.utils.ApiHost;

/**
 * The API server the app talks to. The setting "api.host" (a system property) points it at another
 * server, such as the local one that runs and tests start; without it the app's own host is used.
 */
public final class ApiConfigProvider {
    public static final String API_HOST_SETTING = "api.host";
    public static final String DEFAULT_API_HOST = "https://api.service.example";

    private ApiConfigProvider() {
    }

    public static ApiHost getApiHost() {
        return new ApiHost(System.getProperty(API_HOST_SETTING, DEFAULT_API_HOST));
    }
}
