package com.ss.android.utils;

/** The app's API server: its base URL, such as https://api.service.example/. */
public final class ApiHost {
    private final String baseUrl;

    public ApiHost(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
