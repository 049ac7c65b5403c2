package com.ss.android.application.article.ad.model.ad;

import android.content.Context;

import com.bytedance.ad.symphony.ad.model.SymphonyAd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad that the feed shows.
 */
public class AdInfo {
    public long id;
    public String title;
    public String logExtra;
    /** Hidden ads stay in the list but are not shown. */
    public boolean hidden;
    public boolean fromDetail;
    public boolean commonAd;
    /** Whether the ad's events go out in the v3 form ("has_v3"). */
    private boolean v3Enabled;
    private AdTracker tracker;
    /** The ad's type: 1 banner, 2 and 9 feed, 6 splash, 7 interstitial (AdTypeUtils). */
    public int adType;
    /** The picture and the page of the ad network's ad that fills this one; null before. */
    private String imageUrl;
    private String clickUrl;

    /** Reads the ad's id, title and log extra from the server's JSON. */
    public void parse(Context context, JSONObject json, boolean fromFeed, boolean parseAll) {
        if (json == null) {
            return;
        }
        id = json.optLong("id", json.optLong("ad_id"));
        title = json.optString("title");
        logExtra = json.optString("log_extra");
        v3Enabled = json.optBoolean("has_v3", false);
        tracker = new AdTracker(this, fromFeed ? "feed_ad" : "embeded_ad");
        JSONObject videoInfo = json.optJSONObject("video_info");
        if (videoInfo != null) {
            tracker.videoInfo = com.ss.android.utils.GsonProvider.get().fromJson(videoInfo.toString(), AdTracker.VideoInfo.class);
        }
    }

    /** Shows the ad network's ad in this one: its title, picture and page; the ad is shown from now on. */
    public void fill(SymphonyAd networkAd) {
        title = networkAd.getTitle();
        imageUrl = networkAd.getImageUrl();
        clickUrl = networkAd.getClickUrl();
        hidden = false;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** The ad's tracker, which makes its log items; null until the ad was parsed. */
    public AdTracker getTracker() {
        return tracker;
    }

    public boolean isV3Enabled() {
        return v3Enabled;
    }

    /** The ad's parameters of the v3 events: its id and log extra. */
    public Map<String, Object> getV3Params() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", id);
        params.put("log_extra", logExtra);
        return params;
    }
}
