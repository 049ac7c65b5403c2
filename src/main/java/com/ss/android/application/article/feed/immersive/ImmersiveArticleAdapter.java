package com.ss.android.application.article.feed.immersive;

/**
 * The adapter of an immersive video list: the row whose video plays, which a player that leaves
 * full screen goes back to.
 */
public interface ImmersiveArticleAdapter {
    int getPlayingPosition();
}
