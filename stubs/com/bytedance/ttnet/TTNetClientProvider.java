// Stand-in for the maker's TTNet SDK: hands out its HTTP client. This build carries no TTNet
// engine, so there is no client and it is not Cronet-backed.
package com.bytedance.ttnet;

import com.bytedance.frameworks.baselib.network.http.HttpClient;

public class TTNetClientProvider {
    public static HttpClient getHttpClient(String urlHost) {
        return null;
    }

    public static boolean isCronetClient() {
        return false;
    }
}
