package com.ss.android.application.article.ad.model.ad;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the log items of one ad: each carries the ad's id, its tag and its log extra. It counts the
 * times the ad was shown.
 */
public class AdTracker {
    private final AdInfo ad;
    private final String adTag;
    private int showCount;
    /** The ad's video as the server described it ("video_info"), or null. */
    VideoInfo videoInfo;

    public AdTracker(AdInfo ad, String adTag) {
        this.ad = ad;
        this.adTag = adTag;
    }

    public String getAdTag() {
        return adTag;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** The log item of an event described by its params (label, tag and extra values). */
    public AdLogItem buildEvent(AdLogItemParams params) {
        return getLogItemWithParams(params);
    }

    public int getShowCount() {
        return showCount;
    }

    public void onShow() {
        showCount++;
    }

    public AdLogItem getLogItem(String label) {
        return getLogItemWithParams(new AdLogItemParams(label, adTag));
    }

    public AdLogItem getLogItemWithTag(String tag, String label) {
        return getLogItemWithParams(new AdLogItemParams(label, tag));
    }

    public AdLogItem getLogItemWithExtra(String label, Map<String, Object> extra) {
        AdLogItemParams params = new AdLogItemParams(label, adTag);
        if (extra != null) {
            params.extra.putAll(extra);
        }
        return getLogItemWithParams(params);
    }

    public AdLogItem getLogItemWithParams(AdLogItemParams params) {
        Map<String, Object> extra = new HashMap<>(params.extra);
        extra.put("log_extra", ad.logExtra);
        return new AdLogItem.AdLogItemBuilder().setAdId(ad.id).setTag(params.tag).setLabel(params.label)
                .setExtra(extra).build();
    }

    /** The ad's link opened another app: reported as the ad's "open_app" event, from a detail page or a list. */
    public static void onAppOpened(AdInfo ad, boolean fromDetail) {
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("ad_id", ad.id);
            params.put("log_extra", ad.logExtra);
            params.put("tag", fromDetail ? "detail_ad" : "embeded_ad");
            com.ss.android.framework.statistic.event.EventReporter.record("open_app", params);
        } catch (org.json.JSONException e) {
            // the ids always go into JSON
        }
    }

    /** Hears what the user does with a video ad's page and controls. */
    public interface VideoAdListener {
        void onAdDislike();

        void onAdFeedback();

        void onAdDetailOpen();

        void onPageEvent(String action, String from);
    }

    /** An ad's video as the server describes it: its id, the signature its play info is asked with. */
    public static class VideoInfo {
        @SerializedName("video_id")
        public String mId;
        @SerializedName("signature")
        public String mSignature;
        @SerializedName("auto_play")
        public boolean isAutoPlay;
        /** The url the video plays from, once its play info was loaded. */
        public transient String playUrl;

        public boolean isValid() {
            return mId != null && !mId.isEmpty();
        }
    }
}
