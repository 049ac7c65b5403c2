package com.ss.android.application.subscribe;

/** The follow actions' callbacks, as a follow button hears them. */
public class SubscribeActions {
    public interface FollowCallback {
        /**
         * followed: whether a follow (not an unfollow) was asked; mediaId: the account;
         * followResult: whether the server took it.
         */
        default void onFinished(boolean followed, long mediaId, boolean followResult) {
        }

        /** The account is private: a follow request was sent instead. */
        default void onRequestSent() {
        }

        /**
         * SubscribeManager.follow: the server took the follow or unfollow; bannedUser: the account
         * is banned; remoteRelation: the relation the server now has; isFollowApp: the app's account.
         */
        default void onSuccess(boolean bannedUser, long remoteRelation, boolean isFollowApp) {
        }

        /**
         * SubscribeManager.toggleSubscribe: whether the server took it, the item's id, the follow
         * state it now has and its type (1: a hashtag, team or league).
         */
        default void onResult(boolean success, long id, boolean userSubscription, int type) {
        }

        /** A follow or unfollow was sent (result: whether it went out). */
        default void onProgress(boolean result, long id, boolean follow) {
        }

        /** The follow was given up (the sign-in was left). */
        default void onCancel() {
        }

        /** SubscribeManager.toggleSubscribe: the server wants an account first. */
        default void onUnauthorized() {
        }

        /** The follow state of id changed (userSubscription: now followed). */
        default void onStateChanged(boolean subscribed, long id, boolean userSubscription) {
        }

        /** SubscribeManager.follow: the account is private; a follow request was sent instead. */
        default void onPrivateAccount() {
        }

        /** SubscribeManager.changeSubscription: the server took it; subscribed: the account is now followed. */
        default void onSubscribeResult(boolean success, long subscribeId, boolean subscribed) {
        }

        /** SubscribeManager.changeSubscription: the server did not take it (or a follow request was sent). */
        default void onSubscribeFailed() {
        }
    }
}
