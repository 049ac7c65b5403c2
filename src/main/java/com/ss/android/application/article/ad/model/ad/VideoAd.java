package com.ss.android.application.article.ad.model.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.application.article.ad.event.AdEventLogger;
import com.ss.android.framework.AppInit;

import org.json.JSONObject;

/**
 * A video ad: its video, how the player shows it (ratio, skippable, autoplay, loop), and where a
 * click leads: its landing page (web_url), an app to install (type "app", download_url), a form
 * (type "form", form_url), or its open_url.
 */
public class VideoAd extends AdInfo {
    private VideoInfo videoInfo;
    private int videoRatio;
    private boolean skippable;
    private boolean autoPlay;
    private boolean loop;
    private String type;
    private String webUrl;
    private String openUrl;
    private String downloadUrl;
    private String formUrl;

    /** The ad's video, by its id. */
    public static class VideoInfo {
        public final String videoId;

        public VideoInfo(String videoId) {
            this.videoId = videoId;
        }

        public boolean hasVideoId() {
            return !TextUtils.isEmpty(videoId);
        }
    }

    @Override
    public void parse(Context context, JSONObject json, boolean fromFeed, boolean parseAll) {
        super.parse(context, json, fromFeed, parseAll);
        if (json == null) {
            return;
        }
        JSONObject video = json.optJSONObject("video_info");
        videoInfo = video == null ? null : new VideoInfo(video.optString("video_id"));
        videoRatio = json.optInt("video_ratio");
        skippable = json.optBoolean("skippable");
        autoPlay = json.optBoolean("auto_play");
        loop = json.optBoolean("loop");
        type = json.optString("type", "web");
        webUrl = json.optString("web_url", null);
        openUrl = json.optString("open_url", null);
        downloadUrl = json.optString("download_url", null);
        formUrl = json.optString("form_url", null);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** Width to height as the server gives it, 0 when the player keeps its own. */
    public int getVideoRatio() {
        return videoRatio;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLoop() {
        return loop;
    }

    public boolean hasLandingPage() {
        return !TextUtils.isEmpty(webUrl);
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isAppAd() {
        return "app".equals(type);
    }

    public boolean isFormAd() {
        return "form".equals(type);
    }

    /**
     * Opens what the ad leads to outside its landing page: the app's download for an app ad, the
     * form for a form ad, else its open_url, else its landing page. Nothing opens without one.
     */
    public void handleClick() {
        String target = isAppAd() ? downloadUrl : isFormAd() ? formUrl : !TextUtils.isEmpty(openUrl) ? openUrl : webUrl;
        Context context = AppInit.appContext;
        if (TextUtils.isEmpty(target) || context == null) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing on the device takes the ad's link
        }
    }

    public void reportClick() {
        AdEventLogger.logAdClick(AppInit.appContext, this);
    }
}
