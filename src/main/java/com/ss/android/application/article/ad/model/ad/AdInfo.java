package com.ss.android.application.article.ad.model.ad;

import android.content.Context;

import org.json.JSONObject;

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

    /** Reads the ad's id, title and log extra from the server's JSON. */
    public void parse(Context context, JSONObject json, boolean fromFeed, boolean parseAll) {
        if (json == null) {
            return;
        }
        id = json.optLong("id", json.optLong("ad_id"));
        title = json.optString("title");
        logExtra = json.optString("log_extra");
    }
}
