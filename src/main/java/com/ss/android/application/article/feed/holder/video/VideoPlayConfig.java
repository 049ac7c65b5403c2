package com.ss.android.application.article.feed.holder.video;

import com.ss.android.application.article.article.CellRef;

/**
 * How the feed plays the video of a cell.
 */
public final class VideoPlayConfig {
    /** The page's enter_from when it was opened from a video in full screen. */
    public static final String ENTER_FROM_FULLSCREEN = "fullscreen";

    private VideoPlayConfig() {
    }

    /**
     * A video starts in full screen only in a list opened from a full-screen video, and never in
     * list type 20, whose page plays it itself.
     */
    public static boolean shouldStartFullscreen(int listType, CellRef cell, String enterFrom, int pageType) {
        return listType != 20 && ENTER_FROM_FULLSCREEN.equals(enterFrom) && cell != null && cell.article != null
                && cell.article.hasVideo();
    }
}
