package com.ss.android.framework.retrofit;

import com.ss.android.network.NetworkClient;

import java.io.IOException;

/**
 * The client the app's API calls go through, over the app's NetworkClient.
 */
public class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    /** GETs the url and returns the body text. */
    public String get(String url) throws IOException {
        return NetworkClient.getInstance().get(url);
    }
}
