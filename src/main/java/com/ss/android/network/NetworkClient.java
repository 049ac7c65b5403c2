/*
 * Wraps one OkHttpClient in a lazily created shared instance. The client has 15-second connect and
 * read timeouts and an interceptor that runs on every call. get and post block the calling thread,
 * return the body as a string, and turn any non-2xx answer into an IOException.
 */
package com.ss.android.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's HTTP client, over OkHttp. */
public class NetworkClient {
    /**
     * Volatile is needed for the double-checked locking below, so other threads never see a
     * half-built instance.
     */
    private static volatile NetworkClient instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new com.ss.android.application.app.tokensdk.TokenHeaderInterceptor())
            .build();

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                // The second check stops two threads that both passed the first check from making
                // two clients.
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    /**
     * Callers that build their own requests still share this client's timeouts and interceptor.
     */
    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** GETs url and returns the body; throws IOException when the server answers with an error. */
    public String get(String url) throws IOException {
        // The try-with-resources closes the response, and the body is read in full before that
        // close.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    /**
     * POSTs the form to url and returns the body; throws IOException when the server answers with
     * an error.
     */
    public String post(String url, java.util.Map<String, String> form) throws IOException {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        // Fields go in the map's iteration order, and a null form throws here.
        for (java.util.Map.Entry<String, String> entry : form.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
