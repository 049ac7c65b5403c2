package com.ss.android.application.article.ad.model.ad;

/**
 * A video ad shown over a video at the end of its playback (a post-patch ad). It remembers at
 * which position of the video it was shown; reset forgets it, so that it can show again.
 */
public class PatchAd extends VideoAd {
    private long shownAtPosition = -1L;

    public boolean isShown() {
        return shownAtPosition >= 0;
    }

    public void markShown(long position) {
        shownAtPosition = position;
    }

    public void reset() {
        shownAtPosition = -1L;
    }
}
