package com.ss.android.application.article.feed;

import com.google.gson.JsonObject;
import com.ss.android.application.app.core.AppConstants;
import com.ss.android.framework.settings.ApiConfigProvider;
import com.ss.android.network.NetworkClient;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Article requests of the feed: details and article info. */
public class FeedApi {
    private static final FeedApi INSTANCE = new FeedApi();
    /** The article-info path, relative to the API host. */
    static final String PATH_ARTICLE_INFO = "api/article/info/v1/";
    /** The path of a user's subscriptions (the accounts and hashtags it follows), relative to the API host. */
    static final String PATH_USER_ITEMS = "api/v1/user/subscriptions/";

    public static FeedApi getInstance() {
        return INSTANCE;
    }

    /**
     * GETs an article's detail. The client extra goes as "client_extra"; the response headers are
     * added to respHeaders. clearHeader and refreshData ask the server to skip its caches.
     */
    public String fetchDetail(String url, String clientExtra, List<Headers> respHeaders, boolean clearHeader, boolean refreshData) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (clientExtra != null) {
            builder.addQueryParameter("client_extra", clientExtra);
        }
        final Request.Builder request = new Request.Builder().url(builder.build());
        if (clearHeader || refreshData) {
            request.header("Cache-Control", "no-cache");
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            if (respHeaders != null) {
                respHeaders.add(response.headers());
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }

    /** GETs where the user is (the area of a position) from the location server: its JSON answer. */
    public String fetchUserLocation(double longitude, double latitude) throws IOException {
        final HttpUrl url = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + PATH_USER_LOCATION).newBuilder()
                .addQueryParameter("longitude", String.valueOf(longitude))
                .addQueryParameter("latitude", String.valueOf(latitude))
                .build();
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    static final String PATH_USER_LOCATION = "api/v1/location/user_location/";
    /** The path of the cities the location server knows, relative to the API host. */
    static final String PATH_CITY_LIST = "api/v1/location/city_list/";

    /** GETs the cities the location server knows (data.cities [{id, name}]): its JSON answer. */
    public String fetchCities() throws IOException {
        return get(PATH_CITY_LIST, java.util.Collections.emptyMap());
    }

    /** GETs the feed with params in the query (null values left out), as the nearby page asks for its place. */
    public String fetchFeed(Map<String, ?> params) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + AppConstants.PATH_DEFAULT).newBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** The path of the nearby page's nav icons (the places' categories), relative to the API host. */
    static final String PATH_NAV_LIST = "api/v1/poi/nav_list/";

    /** GETs the nav icons of the nearby header for a position (longitude, latitude in the query). */
    public String getNavList(Map<String, ?> params) throws IOException {
        return get(PATH_NAV_LIST, params);
    }

    /** GETs path of the API host with params in the query: its answer. */
    private String get(String path, Map<String, ?> params) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + path).newBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** POSTs the article-info request: params in the query, body as JSON. */
    public String postArticleInfo(Map<String, Object> params, JsonObject body) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + PATH_ARTICLE_INFO).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        final Request request = new Request.Builder().url(builder.build()).post(requestBody).build();
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /** GETs a page of a user's subscriptions, params (user_id, cursor, count, following_type) in the query. */
    public String fetchUserItems(Map<String, Object> params) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + PATH_USER_ITEMS).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
    // Notifications: the list, the read report, and the followers of a notification.
    public static final String KEY_MAX_BEHOT_TIME = "max_behot_time";
    public static final String KEY_MIN_BEHOT_TIME = "min_behot_time";
    public static final String BEHOT_TIME_KEY = "behot_time";
    static final String PATH_NOTIFICATIONS = "api/v1/notification/list/";
    static final String PATH_NOTIFICATION_READ = "api/v1/notification/read/";
    static final String PATH_NOTIFICATION_DETAIL = "api/v1/notification/detail/";

    /** POSTs for a page of the user's notifications: the cursor in the query, the filters as the JSON body. */
    public String getNotifications(Map<String, Object> params, JsonObject body) throws IOException {
        return postJson(PATH_NOTIFICATIONS, params, body.toString());
    }

    /** POSTs the ids of the notifications the user has read. */
    public String postNotificationRead(com.ss.android.application.article.notification.NotificationReadRequest request) throws IOException {
        return postJson(PATH_NOTIFICATION_READ, java.util.Collections.<String, Object>emptyMap(),
                com.ss.android.utils.GsonProvider.getGson().toJson(request));
    }

    /** GETs a page of the users a notification is about (its followers), params (msg_id, msg_type, behot_time) in the query. */
    public String requestNotificationDetail(Map<String, Object> params) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + PATH_NOTIFICATION_DETAIL).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(builder.build()).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    private String postJson(String path, Map<String, Object> params, String json) throws IOException {
        final HttpUrl.Builder builder = HttpUrl.parse(ApiConfigProvider.getApiHost().getBaseUrl() + path).newBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        try (Response response = NetworkClient.getInstance().getOkHttpClient().newCall(
                new Request.Builder().url(builder.build()).post(requestBody).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
