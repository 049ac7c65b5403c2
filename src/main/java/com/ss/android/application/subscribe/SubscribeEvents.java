package com.ss.android.application.subscribe;

/** Follow state changes, as SubscribeManager reports them. */
public class SubscribeEvents {
    /** Hears that the user followed or unfollowed an account or hashtag. */
    public interface SubscribeListener {
        /** The follow state of id changed here (subscriptionStatus true: now followed). */
        default void onSubscriptionChanged(long id, boolean subscriptionStatus) {
            onSubscribeStateChanged(id, subscriptionStatus);
            onSubscribeChanged(id, subscriptionStatus);
            onFollowStatusChanged(id, subscriptionStatus);
        }

        /** The same, for the notification list, which uses this name. */
        default void onSubscribeChanged(long uid, boolean isSubscribe) {
        }

        /** The same, for the follower list, which uses this name. */
        default void onFollowStatusChanged(long uid, boolean hasFollowed) {
        }

        /** The user blocked (blocked true) or unblocked account uid. */
        default void onBlockChanged(long uid, boolean blocked) {
        }

        /** The same, for listeners that use this name. */
        default void onSubscribeStateChanged(long mediaId, boolean followed) {
        }

        /** The server confirmed a follow state that this process asked for. */
        default void onSubscribeUpdated(long mediaId, boolean followed) {
        }

        /** A hashtag, team or league (type 1) was followed or unfollowed through toggleSubscribe. */
        default void onSubscribeChanged(long id, boolean userSubscription, int type) {
        }

        /** The user unfollowed (or blocked, isBlocking) account userId. */
        default void onUserUnfollowed(long userId, boolean isBlocking) {
        }

        /** The user followed account userId (isFollowApp: the app's own account; relation as the server gives it). */
        default void onUserFollowed(long userId, boolean isFollowApp, int relation) {
        }
    }

    /** Posted when the subscribe list has been read from the device; status 0 when it was read. */
    public static class SubscribeLocalInitEvent {
        public final int status;

        public SubscribeLocalInitEvent(int status) {
            this.status = status;
        }
    }
}
