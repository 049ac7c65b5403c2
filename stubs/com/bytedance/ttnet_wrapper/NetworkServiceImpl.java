// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the network service. This build carries no
// TTNet (Cronet) engine: initialize makes the process-wide OkHttp client that the request APIs
// run on, once; before that there is none and requests fail.
package com.bytedance.ttnet_wrapper;

import android.content.Context;

import com.bytedance.ttnet_wrapper.depend.AppScopeDependProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkServiceImpl implements NetworkService {
    private static volatile OkHttpClient engine;
    private final AppScopeDependProvider provider;

    public NetworkServiceImpl(AppScopeDependProvider provider) {
        this.provider = provider;
    }

    /** The started engine, or null before initialize. */
    public static OkHttpClient getEngine() {
        return engine;
    }

    @Override
    public void initialize(Context context) {
        synchronized (NetworkServiceImpl.class) {
            if (engine == null) {
                engine = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
        }
    }

    @Override
    public boolean isReady() {
        return engine != null;
    }
}
