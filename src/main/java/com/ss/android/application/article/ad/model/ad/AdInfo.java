package com.ss.android.application.article.ad.model.ad;

import android.content.Context;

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
