package com.ss.android.application.article.video;

import android.app.Activity;

/**
 * Makes the parts that players share.
 */
public final class VideoControllerFactory {
    private VideoControllerFactory() {
    }

    /** The event handler of a player in activity, for a video of source and type. */
    public static VideoEventHandler createEventHandler(Activity activity, String videoId, String source, String type) {
        return new VideoEventHandler(videoId, source, type);
    }
}
