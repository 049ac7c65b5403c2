/*
 * Does the same token work as the OkHttp interceptor, but for the Retrofit client's chain. It
 * copies the request headers, appends the headers TokenSdk gives for the URL, and proceeds. It
 * then reports the response headers, code and string body to TokenSdk and returns the response
 * untouched.
 */
package com.ss.android.application.app.tokensdk;

import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.ss.android.account.token.TokenSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为Retrofit拦截器实现，添加token相关的请求头
 */
public class TokenRetrofitInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws Exception {
        Request request = chain.request();
        // 拦截请求头
        List<Header> headers = new ArrayList<>();
        // A null header list is treated as empty, so the merged list always holds at least the
        // TokenSdk headers.
        if (request.getHeaders() != null) {
            headers.addAll(request.getHeaders());
        }
        Map<String, String> headerMap = TokenSdk.getRequestHeaders(request.getUrl());
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> stringStringEntry : headerMap.entrySet()) {
                // Headers are appended rather than replaced, so a name the request already carries
                // appears twice if TokenSdk also returns it.
                headers.add(new Header(stringStringEntry.getKey(), stringStringEntry.getValue()));
            }
        }
        // The request is rebuilt with the merged list, because the original request is not changed
        // in place.
        Response response = chain.proceed(request.newBuilder()
                .headers(headers)
                .build());

        List<Header> respHeaders = response.headers();
        Map<String, String> respHeaderMap = new HashMap<>();
        if (respHeaders != null && !respHeaders.isEmpty()) {
            for (Header h : respHeaders) {
                // Repeated response header names collapse to the last value seen.
                respHeaderMap.put(h.getName(), h.getValue());
            }
        }
        // The body is only reported when it is already a String; any other body type is reported
        // as an empty string.
        String body = "";
        if (response.body() instanceof String) {
            body = (String) response.body();
        }
        TokenSdk.onResponse(request.getUrl(), respHeaderMap, response.code(), body);
        return response;
    }
}
