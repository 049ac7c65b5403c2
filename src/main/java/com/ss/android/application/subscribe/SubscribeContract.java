package com.ss.android.application.subscribe;

/** What a follow request answers. */
public class SubscribeContract {
    /** Hears how a follow or unfollow ended. */
    public interface Callback {
        /** success: the server took it; id: the account; fromDb: answered from what the app knew, not the server. */
        void onResult(boolean success, long id, boolean fromDb);

        /** The account is private: the follow is a request its owner has to accept. */
        void onPrivateAccount();
    }
}
