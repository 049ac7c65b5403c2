package com.ss.android.application.subscribe.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.BzImage;

/**
 * A hashtag the user can follow, as the subscribe list holds it: a plain hashtag or a football
 * team's, with its picture and follow state (1 while followed).
 */
public class SubscribeHashtagItem {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private BzImage image;
    @SerializedName("is_hashtag")
    private boolean hashtag;
    @SerializedName("is_team")
    private boolean team;
    @SerializedName("subscribe_status")
    private int subscribeStatus;

    public SubscribeHashtagItem(long id, String name, BzImage image, boolean hashtag, boolean team, int subscribeStatus) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.hashtag = hashtag;
        this.team = team;
        this.subscribeStatus = subscribeStatus;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BzImage getImage() {
        return image;
    }

    public boolean isHashtag() {
        return hashtag;
    }

    public boolean isTeam() {
        return team;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    /** Whether the user follows it (state 1). */
    public boolean isSubscribed() {
        return subscribeStatus == 1;
    }

    /** Whether a follow was asked and not yet answered (state 2). */
    public boolean isPendingSubscribe() {
        return subscribeStatus == 2;
    }

    /** Sets the follow state (1 while followed). */
    public void setFollowStatus(int followStatus) {
        this.subscribeStatus = followStatus;
    }
}
