package com.ss.android.application.article.notification;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ss.android.application.article.notification.epoxy.detail.FollowStatusInfo;
import com.ss.android.application.social.FollowStatus;
import com.ss.android.application.social.FollowStatusList;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A page of the user's notifications as the server sends it (Gson): the items, whether older ones
 * follow, and the newest and oldest behot times, which are the paging cursors. The follower list of
 * one notification comes in the same form, one item per follower.
 */
public class NotificationList {
    @SerializedName("notifications")
    public List<NotificationItem> mNotifications = new ArrayList<>();
    @SerializedName("has_more")
    public boolean mHasMore;
    @SerializedName("max_behot_time")
    public long mMaxBehotTime;
    @SerializedName("min_behot_time")
    public long mMinBehotTime;

    /**
     * Joins another page into this list and returns this list. more: an older page, whose items go
     * after these and whose has_more and min_behot_time are taken; otherwise a newer page, whose
     * items go first and whose max_behot_time is taken. Items already held (same msg_id) are kept
     * once, as held.
     */
    public NotificationList merge(NotificationList other, boolean more) {
        if (other == null) {
            return this;
        }
        Set<Long> ids = new HashSet<>();
        for (NotificationItem item : mNotifications) {
            ids.add(item.mMsgId);
        }
        List<NotificationItem> added = new ArrayList<>();
        if (other.mNotifications != null) {
            for (NotificationItem item : other.mNotifications) {
                if (ids.add(item.mMsgId)) {
                    added.add(item);
                }
            }
        }
        if (more) {
            mNotifications.addAll(added);
            mHasMore = other.mHasMore;
            mMinBehotTime = other.mMinBehotTime;
        } else {
            mNotifications.addAll(0, added);
            if (other.mMaxBehotTime != 0) {
                mMaxBehotTime = other.mMaxBehotTime;
            }
        }
        return this;
    }

    /** The items' users as follower rows (with whether the user follows each), in order. */
    public FollowStatusList toFollowStatusList() {
        FollowStatusList list = new FollowStatusList();
        list.hasMore = mHasMore;
        for (NotificationItem item : mNotifications) {
            if (item.mUser == null) {
                continue;
            }
            User user = item.mUser;
            FollowStatusInfo info = new FollowStatusInfo();
            info.id = user.mUserId;
            ((FollowStatus) info).userId = user.mUserId;
            info.userId = String.valueOf(user.mUserId);
            info.userName = user.mScreenName;
            info.name = user.mScreenName;
            info.avatarUrl = user.mAvatarUrl;
            ((FollowStatus) info).avatarUrl = user.mAvatarUrl;
            info.label = user.mUserVerify;
            info.schemaUrl = user.mLink;
            info.following = user.mHasFollowed;
            info.blockingProfile = user.mIsBlocked;
            list.items.add(info);
        }
        return list;
    }

    /** One notification. */
    public static class NotificationItem {
        @SerializedName("msg_id")
        public long mMsgId;
        /** 110: a follow; 41/42 likes, 32 comments, 304 mentions, 307 posts... */
        @SerializedName("type")
        public int mType;
        /** The text, in HTML. */
        @SerializedName("content")
        public String mContent;
        /** 0 and 1: unread; 2: read. */
        @SerializedName("status")
        public long mStatus;
        /** In seconds. */
        @SerializedName("create_time")
        public long mCreateTime;
        /** 4: the user's avatar; other values: a predefined icon. */
        @SerializedName("icon_type")
        public int mIconType;
        @SerializedName("link")
        public String mLink;
        @SerializedName("user")
        public User mUser;
        @SerializedName("content_media")
        public ContentMedia mContentMedia;
        @SerializedName("log_pb")
        @JsonAdapter(JsonObjectAdapter.class)
        public JSONObject mLogPb;

        /** The follow state of the item's user, as a follow button shows it. */
        public FollowStatus getUserStatus() {
            FollowStatus status = new FollowStatus();
            if (mUser != null) {
                status.id = mUser.mUserId;
                status.userId = mUser.mUserId;
                status.name = mUser.mScreenName;
                status.avatarUrl = mUser.mAvatarUrl;
                status.following = mUser.mHasFollowed;
                status.blockingProfile = mUser.mIsBlocked;
                status.schemaUrl = mUser.mLink;
                status.label = mUser.mUserVerify;
            }
            return status;
        }
    }

    /** The user a notification is about. */
    public static class User {
        @SerializedName("user_id")
        public long mUserId;
        @SerializedName("screen_name")
        public String mScreenName;
        @SerializedName("avatar_url")
        public String mAvatarUrl;
        /** The user's profile link. */
        @SerializedName("link")
        public String mLink;
        /** The user's verification (auth type); empty: not verified. */
        @SerializedName("user_verify")
        public String mUserVerify;
        @SerializedName("is_followed")
        public boolean mHasFollowed;
        @SerializedName("is_blocked")
        public boolean mIsBlocked;
    }

    /** The picture of the content a notification is about. */
    public static class ContentMedia {
        @SerializedName("ref_thumb_url")
        public String mRefThumbUrl;
    }

    /** The follow-requests entry at the top of the list. */
    public static class NotificationHeader {
        public final long id;
        public final int titleRes;
        public final int textRes;
        public final int iconRes;
        public boolean showTips;

        public NotificationHeader(long id, int titleRes, int textRes, int iconRes, boolean showTips) {
            this.id = id;
            this.titleRes = titleRes;
            this.textRes = textRes;
            this.iconRes = iconRes;
            this.showTips = showTips;
        }
    }

    /** Reads and writes a JSON object field as an org.json JSONObject. */
    static class JsonObjectAdapter extends TypeAdapter<JSONObject> {
        @Override
        public void write(JsonWriter out, JSONObject value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.jsonValue(value.toString());
            }
        }

        @Override
        public JSONObject read(JsonReader in) throws IOException {
            JsonElement element = JsonParser.parseReader(in);
            if (element == null || element instanceof JsonNull || !element.isJsonObject()) {
                return null;
            }
            try {
                return new JSONObject(element.toString());
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
