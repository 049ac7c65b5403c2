package com.ss.android.account.token;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the session token that requests to the app's domains (and to the token host) carry in the
 * X-Tt-Token header. update() fetches it from the host's token path; a response that carries the
 * header renews it; an expired session drops it.
 */
public final class TokenSdk {
    static final String TOKEN_PATH = "passport/token/beat/";
    static final String HEADER = "X-Tt-Token";

    private static volatile TokenConfig config;
    private static volatile String token;

    private TokenSdk() {
    }

    public static void init(Context context, TokenConfig tokenConfig) {
        config = tokenConfig;
    }

    /** The headers a request to the URL carries: the token header, or none. */
    public static Map<String, String> getRequestHeaders(String url) {
        return getTokenHeaderMap(url);
    }

    /** A response to a request that carried the token: its X-Tt-Token header renews the token. */
    public static void onResponse(String url, Map<String, String> headers, int code, String body) {
        if (headers == null || getTokenHeaderMap(url).isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (HEADER.equalsIgnoreCase(header.getKey()) && header.getValue() != null
                && !header.getValue().isEmpty()) {
                token = header.getValue();
            }
        }
    }

    /** The token header for a URL on the token host or one of the configured domains; empty otherwise. */
    public static Map<String, String> getTokenHeaderMap(String url) {
        Map<String, String> headers = new HashMap<>();
        TokenConfig c = config;
        String t = token;
        String host = url == null ? null : Uri.parse(url).getHost();
        if (c == null || !c.enabled || t == null || host == null) {
            return headers;
        }
        if (c.host != null && host.equals(Uri.parse(c.host).getHost())) {
            headers.put(HEADER, t);
            return headers;
        }
        for (String domain : c.domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                headers.put(HEADER, t);
                break;
            }
        }
        return headers;
    }

    public static void onSessionExpired(String url, Map<String, String> headers, boolean foremost,
        TokenErrorInfo errorInfo) {
        token = null;
    }

    /** Fetches a fresh token in the background; a failed fetch keeps the old one. */
    public static void update() {
        final TokenConfig c = config;
        if (c == null || !c.enabled || c.networkApi == null || c.host == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    String base = c.host.endsWith("/") ? c.host : c.host + "/";
                    JSONObject reply = new JSONObject(c.networkApi.execute(0, base + TOKEN_PATH));
                    JSONObject data = reply.optJSONObject("data");
                    if (data != null && data.has("token")) {
                        token = data.optString("token");
                    }
                    if (c.monitor != null) {
                        c.monitor.monitorDuration("token_beat",
                            new JSONObject().put("duration", System.currentTimeMillis() - start), null);
                    }
                } catch (Exception ignored) {
                    // The next update tries again.
                }
            }
        }, "token-update").start();
    }
}
