/*
 * Holds a user profile parsed from server JSON, with each field mapped to its JSON key by
 * @SerializedName. Getters expose the profile, and three setters let the two follow flags and the
 * follower count change after parsing. The field initializers (empty name, avatar and verify,
 * enable true) stand when a key is absent, since Gson builds the object through its implicit
 * no-arg constructor.
 */
package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as the server sends it: who they are and whether the signed-in user follows
 * them.
 */
public class ProfileInfoModel {
    /**
     * Fills mediaId, so getUserId and getMediaId return the same value.
     */
    @SerializedName("user_id")
    private long mediaId;
    @SerializedName("name")
    private String name = "";
    @SerializedName("avatar_url")
    private String avatarUrl = "";
    /**
     * Has no default, so it stays null when the JSON omits it.
     */
    @SerializedName("description")
    private String description;
    /** The account's verification, empty (or null) for an account that is not verified. */
    @SerializedName("verify")
    private String verify = "";
    @SerializedName("auth_type")
    private String authType;
    @SerializedName("impr_id")
    private String impressionId;
    @SerializedName("is_followed")
    private boolean isFollowed;
    @SerializedName("is_following")
    private boolean isFollowing;
    @SerializedName("followers_count")
    private long followersCount;
    @SerializedName("followings_count")
    private long followingsCount;
    @SerializedName("post_count")
    private int postCount;
    @SerializedName("anonymous_followers")
    private int anonymousFollowers;
    @SerializedName("share_url")
    private String shareUrl;
    /** 1: an account in use (the title bar offers follow on it). */
    @SerializedName("user_status")
    private int userStatus;
    /**
     * Defaults to true, so a profile whose JSON lacks this key reads as enabled.
     */
    @SerializedName("enable")
    private boolean enable = true;
    @SerializedName("blocked_by_profile")
    private boolean blockedByProfile;
    @SerializedName("blocking_profile")
    private boolean blockingProfile;

    /** The user's id (the server's user_id, which is also the user's media id). */
    public long getUserId() {
        // Same value as getMediaId.
        return mediaId;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean following) {
        // Only updates this object, for example after a follow action, without reparsing.
        this.isFollowing = following;
    }

    public long getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(long count) {
        // Like the follow flags, this changes only the local copy.
        this.followersCount = count;
    }

    public long getFollowingsCount() {
        return followingsCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getAnonymousFollowers() {
        return anonymousFollowers;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isBlockedByProfile() {
        return blockedByProfile;
    }

    public boolean isBlockingProfile() {
        return blockingProfile;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getVerify() {
        return verify;
    }

    public String getAuthType() {
        return authType;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean followed) {
        this.isFollowed = followed;
    }
}
