// Stand-in for the maker's retrofit fork (obfuscated name kept): the client its calls run on, made
// from the app's TTNet client. This build carries no TTNet engine, so the calls run over OkHttp.
package com.bytedance.retrofit2.a;

import com.bytedance.frameworks.baselib.network.http.HttpClient;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class a_2 implements Call.Factory {
    private final OkHttpClient client = new OkHttpClient();

    /** The client that stands for ttnetClient. */
    public a_2(HttpClient ttnetClient) {
    }

    @Override
    public Call newCall(Request request) {
        return client.newCall(request);
    }
}
