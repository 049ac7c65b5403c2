package com.ss.android.application.article.video.view;

import com.ss.android.article.master.R;

/**
 * Tells the player's views apart by id, for the click listeners of the pages.
 */
public final class VideoViewIds {
    private VideoViewIds() {
    }

    /** The sound button (or its wrapper). */
    public static boolean isVoiceView(int id) {
        return id == R.id.sound_enable_normal_video || id == R.id.sound_enable_wrapper;
    }

    /** The seek bar or the thin progress bar under the video. */
    public static boolean isProgressView(int id) {
        return id == R.id.video_seekbar || id == R.id.second_progessbar;
    }
}
