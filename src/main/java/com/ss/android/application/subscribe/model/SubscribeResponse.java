package com.ss.android.application.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a user's subscriptions as the server sends it: the entries, the cursor of the next
 * page, whether there is one, and the kind of following list it pages through.
 */
public class SubscribeResponse {
    @SerializedName("has_more")
    private boolean hasMore;
    @SerializedName("cursor")
    private long cursor;
    @SerializedName("following_type")
    private int followingType;
    @SerializedName("items")
    private List<SubscribeWrapper> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public long getCursor() {
        return cursor;
    }

    public int getFollowingType() {
        return followingType;
    }

    public List<SubscribeWrapper> getItems() {
        return items;
    }
}
