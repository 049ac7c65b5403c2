package com.ss.android.application.article.video;

/**
 * Follows a video as it plays, for trackers that report on it.
 */
public interface VideoPlaybackListener {
    void onProgress(long position, long total);

    void onReset();

    void setVolume(float volume);

    void onTitle(String title);

    void onFullScreenChange(boolean fullscreen, float rate);

    void onError(int errorCode, String description);

    void onScale(float scale);

    /** The video played to its end. */
    void onPlayOver();

    /** The user paused the video. */
    void onPlayPause();

    /** The video stopped before its end (the user left it). */
    void onPlayBreak();

    /** The video goes on after a pause. */
    void onPlayContinue();

    /** The video starts again from the beginning: its next playing. */
    void incrementPlayOrder();
}
