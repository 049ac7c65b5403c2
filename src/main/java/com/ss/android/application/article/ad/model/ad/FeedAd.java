package com.ss.android.application.article.ad.model.ad;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad cell of the feed: its video ad ("video_ad") when it is a video ad, the video of a picture
 * ad ("video_info"), whether the feed may play it by itself, and the reasons the user can give to
 * dislike it.
 */
public class FeedAd extends AdInfo {
    /** Whether the feed plays the ad's video by itself; isAutoPlayVideo also needs the video ad's consent. */
    public boolean autoPlay;
    private VideoAd videoAd;
    private VideoAd.VideoInfo videoInfo;
    private final List<DislikeReason> dislikeReasons = new ArrayList<>();

    @Override
    public void parse(Context context, JSONObject json, boolean fromFeed, boolean parseAll) {
        super.parse(context, json, fromFeed, parseAll);
        if (json == null) {
            return;
        }
        autoPlay = json.optBoolean("auto_play");
        JSONObject video = json.optJSONObject("video_ad");
        videoAd = null;
        if (video != null) {
            videoAd = new VideoAd();
            videoAd.parse(context, video, fromFeed, parseAll);
        }
        JSONObject info = json.optJSONObject("video_info");
        videoInfo = info == null ? null : new VideoAd.VideoInfo(info.optString("video_id"));
        dislikeReasons.clear();
        JSONArray reasons = json.optJSONArray("dislike_reasons");
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            JSONObject reason = reasons.optJSONObject(i);
            if (reason != null) {
                dislikeReasons.add(new DislikeReason(reason.optInt("id"), reason.optString("text")));
            }
        }
    }

    public boolean isVideo() {
        return videoAd != null;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    /** The video of the ad: the video ad's, else the one of a picture ad, else null. */
    public VideoAd.VideoInfo getVideoInfo() {
        return videoAd != null ? videoAd.getVideoInfo() : videoInfo;
    }

    public List<DislikeReason> getDislikeReasons() {
        return dislikeReasons;
    }

    /** Whether the ad is a video ad whose video may start by itself. */
    public static boolean isAutoPlayVideo(FeedAd ad) {
        return ad != null && ad.autoPlay && ad.isVideo() && ad.getVideoAd().isAutoPlay();
    }
}
