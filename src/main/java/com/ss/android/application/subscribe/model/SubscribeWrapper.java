package com.ss.android.application.subscribe.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a subscriptions page: its type (1 and 3 a hashtag, 2 a user) and the hashtag or
 * user it carries.
 */
public class SubscribeWrapper {
    @SerializedName("type")
    private int type;
    @SerializedName("hashtag")
    private SubscribeHashtagItem hashtag;
    @SerializedName("user")
    private SubscribeUserWrapper user;

    public int getType() {
        return type;
    }

    public SubscribeHashtagItem getHashtag() {
        return hashtag;
    }

    public SubscribeUserWrapper getUser() {
        return user;
    }
}
