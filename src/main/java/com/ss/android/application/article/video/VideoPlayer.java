package com.ss.android.application.article.video;

/**
 * Plays the videos of the feed and the detail pages.
 */
public class VideoPlayer {
    /**
     * Hears what happens to a video as it plays.
     */
    public interface Listener {
    }
}
