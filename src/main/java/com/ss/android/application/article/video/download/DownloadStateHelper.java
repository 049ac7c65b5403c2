package com.ss.android.application.article.video.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Video downloads left over from an earlier run: found, cleaned of invalid ones, then resumed. The
 * video download module is not in the build, so no download is ever pending.
 */
public final class DownloadStateHelper {
    private static final List<String> unfinished = new ArrayList<>();

    private DownloadStateHelper() {
    }

    public static synchronized void checkUnfinished() {
        unfinished.clear();
    }

    public static synchronized void cleanInvalid() {
        unfinished.removeIf(path -> path == null || path.isEmpty());
    }

    public static synchronized void resumeAll() {
        unfinished.clear();
    }

    /**
     * Shows stateView, when there is one, while the video of article is among the unfinished
     * downloads, and hides it otherwise.
     */
    public static synchronized void updateDownloadState(android.content.Context context,
            com.ss.android.application.article.article.Article article, android.view.View stateView) {
        if (stateView == null) {
            return;
        }
        boolean downloading = article != null && article.mVideo != null && unfinished.contains(article.mVideo.videoId);
        stateView.setVisibility(downloading ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Download states of an item's video: saving, stopped before the end, saved (or none to show). */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DONE = 2;

    /** Stopped while the item's download is among the unfinished ones, else nothing to show. */
    public static synchronized int getDownloadState(String itemId) {
        return unfinished.contains(itemId) ? STATE_STOPPED : STATE_DONE;
    }
}
