// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the request API over the engine that
// NetworkServiceImpl starts (OkHttp here). Each request carries the app's common parameters (the
// app-log provider's) in its query, and is refused without a network (the network-info provider).
package com.bytedance.ttnet_wrapper.apiclient;

import com.bytedance.ttnet_wrapper.NetworkServiceImpl;
import com.bytedance.ttnet_wrapper.depend.AppLogProvider;
import com.bytedance.ttnet_wrapper.depend.NetworkInfoProvider;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestApiImpl implements RequestApi {
    private final NetworkInfoProvider networkInfoProvider;
    private final AppLogProvider appLogProvider;

    public RequestApiImpl(NetworkInfoProvider networkInfoProvider, AppLogProvider appLogProvider) {
        this.networkInfoProvider = networkInfoProvider;
        this.appLogProvider = appLogProvider;
    }

    @Override
    public String execute(String method, String url, Map<String, String> params) throws IOException {
        OkHttpClient engine = NetworkServiceImpl.getEngine();
        if (engine == null) {
            throw new IOException("the network service is not initialized");
        }
        if (!networkInfoProvider.isNetworkAvailable()) {
            throw new IOException("no network");
        }
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("bad url " + url);
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> param : appLogProvider.getCommonParams().entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder();
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            request.post(form.build());
        } else {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        try (Response response = engine.newCall(request.url(urlBuilder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
