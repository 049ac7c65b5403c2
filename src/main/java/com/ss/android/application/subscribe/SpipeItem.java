package com.ss.android.application.subscribe;

/** An account the user can follow, as it appears on the items it publishes. */
public class SpipeItem {
    private String name;
    private int userType;

    public SpipeItem(String name, int userType) {
        this.name = name;
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int userType) {
        this.userType = userType;
    }

    /** The account's id: its user id (a source's media id). */
    public long getId() {
        return userId;
    }

    public void setMediaId(long mediaId) {
        this.userId = mediaId;
    }

    /** The account's kind; 0 is an ordinary user, above 0 a verified one (see UserTypeUtils). */
    public int getUserType() {
        return userType;
    }

    private long userId;
    private String avatarUrl;
    /** 1 while the user follows the account, 0 otherwise. */
    private int subscribeStatus;

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
