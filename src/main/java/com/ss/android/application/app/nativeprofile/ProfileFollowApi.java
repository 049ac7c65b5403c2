/*
 * Wraps the recommended-follows GET in an rx Observable. The call runs only when the Observable is
 * subscribed, on whatever scheduler the subscriber uses, and the response's data is parsed into
 * RecommendFollowModel.
 */
package com.ss.android.application.app.nativeprofile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.nativeprofile.RecommendFollowModel;
import com.ss.android.network.NetworkClient;
import com.ss.android.utils.GsonProvider;

import rx.Observable;

/**
 * The server's follow calls: the accounts it recommends.
 */
public class ProfileFollowApi {
    public static final String PATH_RECOMMEND_FOLLOWS = "api/v1/user/recommend_follows/";

    /** The accounts recommended after following mediaId (-1: none in particular); fails on a server error. */
    public static Observable<RecommendFollowModel> getRecommendFollows(long mediaId) {
        // fromCallable delays the blocking request until subscription, and any exception thrown
        // inside reaches the subscriber's onError.
        return Observable.fromCallable(() -> {
            // For example, mediaId -1 requests recommend_follows/?media_id=-1.
            String body = NetworkClient.getInstance().get(ApiConstants.toAbsoluteUrl(PATH_RECOMMEND_FOLLOWS + "?media_id=" + mediaId));
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            // Any message other than "success" throws with the whole body in the text. A response
            // without a message also ends in an error.
            if (!"success".equals(json.get("message").getAsString())) {
                throw new IllegalStateException("recommend_follows: " + body);
            }
            return GsonProvider.getGson().fromJson(json.get("data"), RecommendFollowModel.class);
        });
    }
}
