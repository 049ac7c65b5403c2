/*
 * OkHttp interceptor that asks TokenSdk for extra headers for the request URL and sends the
 * request with them. It then passes the response's URL, headers, status code and body text back to
 * TokenSdk, and returns the response to the chain.
 */
package com.ss.android.application.app.tokensdk;

import com.ss.android.account.token.TokenSdk;
import com.ss.android.framework.retrofit.BaseApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为OkHttp添加token相关的请求头
 */
public class TokenHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        // The full URL string is the lookup key; a null or empty map lets the request go out with
        // only its own headers.
        Map<String, String> headers = TokenSdk.getRequestHeaders(request.url().toString());
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header() replaces any existing value under the same name rather than adding a
                // second one.
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        Response response = chain.proceed(requestBuilder.build());

        Headers allHeaders = response.headers();
        // Flattening into a map keeps only the last value of a repeated header name; for example,
        // two Set-Cookie lines leave just the second one.
        Map<String, String> responseHeaderMap = new HashMap<>();
        int headerCount = allHeaders.size();
        for (int i = 0; i < headerCount; i++) {
            responseHeaderMap.put(allHeaders.name(i), allHeaders.value(i));
        }
        // The body text is read through BaseApiClient so that TokenSdk can inspect it together
        // with the status code.
        String body = BaseApiClient.getResponseString(response);
        TokenSdk.onResponse(request.url().toString(), responseHeaderMap, response.code(), body);
        return response;
    }
}
