package com.ss.android.application.subscribe;

/** The follow actions' callbacks, as a follow button hears them. */
public class SubscribeActions {
    public interface FollowCallback {
        /**
         * followed: whether a follow (not an unfollow) was asked; mediaId: the account;
         * followResult: whether the server took it.
         */
        void onFinished(boolean followed, long mediaId, boolean followResult);

        /** The account is private: a follow request was sent instead. */
        void onRequestSent();
    }
}
