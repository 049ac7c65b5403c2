package com.ss.android.framework.config;

import com.ss.android.framework.settings.ApiConfigProvider;

/**
 * The API's version and the absolute URLs of its paths, on the app's API host.
 */
public final class ApiConstants {
    public static final String apiVersion = "v1";
    /** A user's profile (GET, user_id). */
    public static final String PROFILE_INFO_URL = "api/v1/user/profile/";

    private ApiConstants() {
    }

    /** "/2/data/" on host https://h/ gives https://h/2/data/. */
    public static String toAbsoluteUrl(String path) {
        String base = ApiConfigProvider.getApiHost().getBaseUrl();
        return path.startsWith("/") ? base + path.substring(1) : base + path;
    }
}
