/*
 * Topic data model that can be filled in two ways: by Gson through the SerializedName keys, or by
 * parseFromJson from an org.json object. The defaults of null or 0 stand for any key the Gson path
 * does not find.
 */
package com.ss.android.application.app.topic.model;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.BzImage;
import com.ss.android.utils.GsonProvider;

import org.json.JSONObject;

public class TopicInfo {
    @SerializedName("name") public String name = null;
    @SerializedName("id") public long id = 0;
    @SerializedName("description") public String description = null;
    @SerializedName("follower_count") public int followerCount = 0;
    @SerializedName("avatar") public BzImage avatar = null;
    @SerializedName("comment_count") public int commentCount = 0;
    @SerializedName("user_subscription") public int userSubscription = 0;
    @SerializedName("background") public BzImage background = null;
    @SerializedName("background_blurred") public BzImage backgroundBlurred = null;
    @SerializedName("last_publish_time") public long lastPublishTime = 0;
    @SerializedName("cold_start_default_follow") public int coldStartDefaultFollow = 0;
    @SerializedName("share_url") public String shareUrl = null;
    @SerializedName("talk_count") public int talkCount = 0;
    /** The impression id of the feed that showed the topic. */
    @SerializedName("impr_id") public String imprId = null;
    /** How many votes the topic's poll has. */
    @SerializedName("vote_count") public int voteCount = 0;
    /** The line a topic card shows under the title. */
    @SerializedName("tip") public String tip = null;
    /** What the server wants reported with the topic's events. */
    @SerializedName("track_info") public String trackInfo = null;

    public long getId() {
        return id;
    }

    /**
     * Null data leaves every field as it was.
     */
    public void parseFromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        // optString gives an empty string for a missing key, so name, description, shareUrl and
        // tip become "" rather than null.
        name = data.optString("name");
        id = data.optLong("id");
        description = data.optString("description");
        followerCount = data.optInt("follower_count");
        commentCount = data.optInt("comment_count");
        userSubscription = data.optInt("user_subscription");
        // Each image is parsed by Gson from the nested object's string form. If one throws, the
        // rest of this block is skipped and the exception is logged; for example, a bad avatar
        // leaves background and backgroundBlurred at their earlier values, while the fields after
        // the block are still read.
        try {
            avatar = GsonProvider.getGson().fromJson(data.optString("avatar"), BzImage.class);
            background = GsonProvider.getGson().fromJson(data.optString("background"), BzImage.class);
            backgroundBlurred = GsonProvider.getGson().fromJson(data.optString("background_blurred"), BzImage.class);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        lastPublishTime = data.optLong("last_publish_time");
        coldStartDefaultFollow = data.optInt("cold_start_default_follow");
        shareUrl = data.optString("share_url");
        talkCount = data.optInt("talk_count");
        // An explicit null fallback keeps imprId, and trackInfo below, null when the key is
        // absent, unlike the other strings.
        imprId = data.optString("impr_id", null);
        voteCount = data.optInt("vote_count");
        tip = data.optString("tip");
        trackInfo = data.optString("track_info", null);
    }
}
