package com.ss.android.application.article.subscribe;

import com.ss.android.application.subscribe.SubscribeEvents;

/** Hears, by id, that a follow state changed (a SubscribeManager listener). */
public interface SubscribeListener extends SubscribeEvents.SubscribeListener {
    void onSubscribeChanged(long id);

    @Override
    default void onSubscribeStateChanged(long mediaId, boolean followed) {
        onSubscribeChanged(mediaId);
    }
}
