package com.ss.android.application.subscribe;

/**
 * What a follow or unfollow request tells its caller.
 */
public class SubscribeActions {
    public interface FollowCallback {
        /**
         * The request ended: followed is what was asked (true: follow), followResult whether the
         * server accepted it.
         */
        void onFinished(boolean followed, long mediaId, boolean followResult);

        /** The account is private: the server sent it a follow request instead. */
        void onRequestSent();
    }
}
