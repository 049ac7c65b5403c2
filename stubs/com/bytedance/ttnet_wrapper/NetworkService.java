// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the network engine the app starts once;
// its requests are made through RequestApi. Here the engine is an OkHttp client.
package com.bytedance.ttnet_wrapper;

import android.content.Context;

public interface NetworkService {
    /** Starts the engine; requests fail until it has run. */
    void initialize(Context context);

    /** Whether the engine is started. */
    boolean isReady();
}
