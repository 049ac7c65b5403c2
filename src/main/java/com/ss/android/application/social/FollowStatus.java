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
    /** The user's id, as the notification lists key rows. */
    public long id;
    /** The user's verification label. */
    public String label;
    /** The link of the user's profile. */
    public String schemaUrl;

    public FollowStatus() {
    }

    /** A copy of other. */
    public FollowStatus(FollowStatus other) {
        following = other.following;
        followed = other.followed;
        name = other.name;
        avatarUrl = other.avatarUrl;
        userId = other.userId;
        description = other.description;
        enabled = other.enabled;
        blockedByProfile = other.blockedByProfile;
        blockingProfile = other.blockingProfile;
        id = other.id;
        label = other.label;
        schemaUrl = other.schemaUrl;
    }

    /** Equal when they show the same user in the same follow state. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FollowStatus)) {
            return false;
        }
        FollowStatus that = (FollowStatus) o;
        return id == that.id && userId == that.userId && following == that.following
                && followed == that.followed && blockingProfile == that.blockingProfile
                && java.util.Objects.equals(label, that.label) && java.util.Objects.equals(schemaUrl, that.schemaUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, userId, following, followed, blockingProfile, label, schemaUrl);
    }
}
