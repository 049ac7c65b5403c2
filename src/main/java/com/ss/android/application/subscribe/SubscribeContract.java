package com.ss.android.application.subscribe;

/** What a follow request answers. */
public class SubscribeContract {
    /** Hears follow state changes by the id as text (a football match's reminder). */
    public interface SubscribeListener extends SubscribeEvents.SubscribeListener {
        void onSubscribeStateChanged(String id, boolean hasSubscribed);

        @Override
        default void onSubscribeStateChanged(long mediaId, boolean followed) {
            onSubscribeStateChanged(String.valueOf(mediaId), followed);
        }
    }

    /** Hears how a follow or unfollow ended. */
    public interface Callback {
        /** success: the server took it; id: the account; fromDb: answered from what the app knew, not the server. */
        void onResult(boolean success, long id, boolean fromDb);

        /** The account is private: the follow is a request its owner has to accept. */
        void onPrivateAccount();
    }
}
