// Stand-in for the maker's TTNet wrapper SDK, which no registry serves: the data API over a request API.
package com.bytedance.ttnet_wrapper.apiclient.data;

import com.bytedance.ttnet_wrapper.apiclient.RequestApi;

import java.io.IOException;
import java.util.Map;

public class DataApiFactory implements DataApi {
    private final RequestApi requestApi;

    public DataApiFactory(RequestApi requestApi) {
        this.requestApi = requestApi;
    }

    @Override
    public String get(String url, Map<String, String> query) throws IOException {
        return requestApi.execute("GET", url, query);
    }

    @Override
    public String post(String url, Map<String, String> form) throws IOException {
        return requestApi.execute("POST", url, form);
    }
}
