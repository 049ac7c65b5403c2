package com.ss.android.application.article.video;

import android.content.Context;

import com.ss.android.application.article.article.Article;

/**
 * Makes the players, and knows the one made last: the video that is playing now, if any, and the
 * article it belongs to. One video plays at a time, so a new player releases the one before.
 */
public class VideoCenter {
    private static final VideoCenter INSTANCE = new VideoCenter();

    private volatile VideoPlayer current;

    public static VideoCenter getInstance() {
        return INSTANCE;
    }

    /** Whether the native YouTube player can be used; else YouTube videos play from their url list. */
    public static boolean canUseNativeYoutube(Context context) {
        return YouTubeVideoController.enabled;
    }

    /**
     * A player of the type: 0 YouTube, 2 streamed videos, 3 GIF videos, 4 videos of other sites
     * (from their url list), 5 ads, 7 vertical videos.
     */
    public VideoPlayer createPlayer(int type) {
        VideoPlayer player;
        switch (type) {
            case 0:
                player = new YouTubeVideoController();
                break;
            case 4:
                player = new DelegatingVideoPlayer(new NativeVideoPlayer(type)) {
                };
                break;
            case 2:
            case 3:
            case 5:
            case 7:
                player = new NativeVideoPlayer(type);
                break;
            default:
                throw new IllegalArgumentException("no player of type " + type);
        }
        VideoPlayer previous = current;
        if (previous != null && !previous.isReleased()) {
            previous.release(true);
        }
        current = player;
        return player;
    }

    /** True while a video plays. */
    public boolean isActive() {
        VideoPlayer player = current;
        return player != null && player.isVideoPlaying();
    }

    /** The article of the player made last, while it holds one. */
    public Article getPlayingArticle() {
        VideoPlayer player = current;
        return player != null && !player.isReleased() ? player.getArticle() : null;
    }

    /** Releases the player made last. */
    public void release(boolean fullRelease) {
        VideoPlayer player = current;
        if (player != null) {
            player.release(fullRelease);
        }
    }

    private volatile boolean mSharing;

    /** Marks a share as going on or not. */
    public void setSharing(boolean sharing) {
        mSharing = sharing;
    }

    /** The share ended. */
    public void onShareEnd() {
        mSharing = false;
    }
}
