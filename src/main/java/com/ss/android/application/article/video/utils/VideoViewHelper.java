package com.ss.android.application.article.video.utils;

/** The places a detail page's video plays in. */
public final class VideoViewHelper {
    private VideoViewHelper() {
    }

    /** The views of a page's video. */
    public static class Holder {
    }
}
