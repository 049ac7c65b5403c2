package com.ss.android.framework.retrofit;

import com.ss.android.network.NetworkClient;

/** Provides the app's HTTP client to the app component. */
public class RetrofitModule {
    public NetworkClient provideNetworkClient() {
        return NetworkClient.getInstance();
    }
}
