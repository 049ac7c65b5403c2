package com.ss.android.framework.retrofit;

import com.ss.android.network.NetworkClient;

/** Factory of the NetworkClient binding, in the shape Dagger generates. */
public final class NetworkClientProvider {
    private NetworkClientProvider() {
    }

    public static NetworkClient provide(RetrofitModule module) {
        return module.provideNetworkClient();
    }
}
