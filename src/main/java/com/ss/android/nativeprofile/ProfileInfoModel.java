package com.ss.android.nativeprofile;

import com.google.gson.annotations.SerializedName;

/**
 * A user's profile as the server sends it: who they are and whether the signed-in user follows
 * them.
 */
public class ProfileInfoModel {
    @SerializedName("user_id")
    private long mediaId;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("description")
    private String description;
    /** The account's verification, or null for an account that is not verified. */
    @SerializedName("verify")
    private String verify;
    @SerializedName("auth_type")
    private String authType;
    @SerializedName("impr_id")
    private String impressionId;
    @SerializedName("is_followed")
    private boolean isFollowed;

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
