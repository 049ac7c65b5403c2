package com.ss.android.application.social;

/**
 * Whether the signed-in user follows a user (and is followed back), with what a follow button
 * shows of that user.
 */
public class FollowStatus {
    public boolean following;
    public boolean followed;
    public String name;
    public String avatarUrl;
    public long userId;
    public String description;
    public boolean enabled = true;
    public boolean blockedByProfile;
    public boolean blockingProfile;
}
