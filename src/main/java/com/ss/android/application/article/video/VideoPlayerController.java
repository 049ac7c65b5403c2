package com.ss.android.application.article.video;

/**
 * The events of the players' resolution picker, which NativeRenderView posts on EventBus.
 */
public final class VideoPlayerController {
    private VideoPlayerController() {
    }

    /** The user picked another resolution: tag is the VideoBitrate, count how many were offered. */
    public static class ManualChangeResolutionEvent {
        public final Object tag;
        public final int count;

        public ManualChangeResolutionEvent(Object tag, int count) {
            this.tag = tag;
            this.count = count;
        }
    }

    /** The resolution picker was shown with count choices. */
    public static class ManualResolutionShowEvent {
        public final int count;

        public ManualResolutionShowEvent(int count) {
            this.count = count;
        }
    }
}
