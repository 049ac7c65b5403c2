package com.ss.android.framework.retrofit;

import java.util.HashMap;
import java.util.Map;

/** Parameters every API request of a test build carries. */
public final class BaseApiClient {
    private BaseApiClient() {
    }

    /** In debug builds and test channels, requests are marked as test traffic. */
    public static Map<String, Object> getTestParams() {
        final Map<String, Object> params = new HashMap<>();
        params.put("is_test", 1);
        return params;
    }

    /**
     * The response's body as text, read from a copy, so the caller can still read the body itself;
     * "" when there is none.
     */
    public static String getResponseString(okhttp3.Response response) throws java.io.IOException {
        return response.body() == null ? "" : response.peekBody(Long.MAX_VALUE).string();
    }
}
