package com.ss.android.application.article.ad.dislike;

/** Hears that the user disliked an ad. */
public interface AdDislikeCallback {
    void onDislike();
}
