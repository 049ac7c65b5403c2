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
}
