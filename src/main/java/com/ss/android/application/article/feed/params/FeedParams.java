package com.ss.android.application.article.feed.params;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/** The common parameters of feed requests. */
public final class FeedParams {
    private FeedParams() {
    }

    /**
     * Query parameters of a feed request: the response format ("stream"), whether the client wants
     * it streamed, and the caller's extra parameters, which win over the common ones.
     */
    public static Map<String, String> buildQueryParams(boolean streamed, String format, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        params.put("format", format);
        params.put("streamed", streamed ? "1" : "0");
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /** The JSON body of an article-info request: the client's platform. */
    public static JsonObject buildRequestBody() {
        JsonObject body = new JsonObject();
        body.addProperty("platform", "android");
        return body;
    }
}
