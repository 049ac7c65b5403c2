package com.ss.android.application.article.video;

/**
 * What players ask of the pages that hold them.
 */
public final class VideoCallbacks {
    private VideoCallbacks() {
    }

    /** A page that plays videos: a video starts playing only while its page is visible. */
    public interface Host {
        boolean isVisibleToUser();
    }
}
