// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the API client, made for the app's context
// over its network service.
package com.bytedance.ttnet_wrapper.apiclient.impl;

import android.content.Context;

import com.bytedance.ttnet_wrapper.NetworkService;
import com.bytedance.ttnet_wrapper.apiclient.ApiClient;

public class ApiClientFactory implements ApiClient {
    private final Context context;
    private final NetworkService networkService;

    public ApiClientFactory(Context context, NetworkService networkService) {
        this.context = context;
        this.networkService = networkService;
    }
}
