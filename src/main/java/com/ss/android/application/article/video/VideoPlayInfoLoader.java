/*
 * Fetches the playable URL for a video asynchronously. loadPlayInfo sends a GET for the video id,
 * using the video's signature as the Authorization header. parseMainUrl digs the URL out of the
 * JSON reply, and the result is written back into the VideoInfo and emitted on the main thread.
 */
package com.ss.android.application.article.video;

import android.text.TextUtils;

import com.ss.android.application.article.ad.model.ad.AdTracker;
import com.ss.android.framework.api.ApiConstants;
import com.ss.android.framework.retrofit.RetrofitClient;
import com.ss.android.network.threadpool.ThreadPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoPlayInfoLoader {
    /**
     * Ends with "video_id=", so the id is appended directly to form the request URL.
     */
    static final String PLAY_INFO_URL_PREFIX = ApiConstants.API_HOST +
        "/video/openapi/v1/?action=GetVideoPlayInfo&nobase64=true&video_id=";

    public static Observable<String> loadPlayInfo(final AdTracker.VideoInfo info) {
        // A null or invalid info gives an Observable that completes without emitting, and no
        // request is made.
        if (info == null || !info.isValid()) {
            return Observable.empty();
        }
        // The request runs on each subscription, on the background scheduler; results and errors
        // are delivered on the Android main thread.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String playInfoUrl = PLAY_INFO_URL_PREFIX + info.mId;
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", info.mSignature);
                    String jo = RetrofitClient.getInstance().get(playInfoUrl, headers);
                    String playUrl = parseMainUrl(jo);
                    // info.playUrl is overwritten only with a non-empty URL, yet the value is
                    // emitted either way, so subscribers may receive null or an empty string.
                    if (!TextUtils.isEmpty(playUrl)) {
                        info.playUrl = playUrl;
                    }
                    subscriber.onNext(playUrl);
                    subscriber.onCompleted();
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(ThreadPool.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows data -> video_list -> video_1 -> main_url and returns null as soon as a level is
     * missing or the text is not valid JSON; if video_1 exists without main_url, optString yields
     * an empty string.
     */
    static String parseMainUrl(String jsonContent) {
        try {
            JSONObject data = new JSONObject(jsonContent).optJSONObject("data");
            if (data == null) {
                return null;
            }

            JSONObject videoList = data.optJSONObject("video_list");
            if (videoList == null) {
                return null;
            }

            JSONObject video1 = videoList.optJSONObject("video_1");
            if (video1 == null) {
                return null;
            }
            return video1.optString("main_url");
        } catch (JSONException e) {
        }
        return null;
    }
}
