package com.ss.android.application.article.video;

import com.ss.android.application.article.video.download.DownloadStateHelper;
import com.ss.android.framework.statistic.params.EventParamHelper;
import com.ss.android.videoCore.VideoCoreModel;

/**
 * Saves videos to the device (the download service hands it out) and tells the callbacks how each
 * save goes.
 */
public interface VideoController {
    /** Saves the video the request names. */
    void download(DownloadRequest request);

    /** Saves the video at url into the video cache under key. */
    void download(String key, String url, VideoCoreModel.Position position, EventParamHelper helper);

    void addCallback(DownloadCallback callback);

    void removeCallback(DownloadCallback callback);

    /**
     * Gets the video under key ready for a share to the file path: its progress is posted on the
     * EventBus (VideoCacheKey, complete when index equals size), a failure as a
     * DownloadExceptionEvent for the position.
     */
    void prepareShare(String key, String path, VideoCoreModel.Position position, EventParamHelper helper);

    /** Stops the save under key; its file is not kept. */
    void cancel(String key);

    interface DownloadCallback {
        /** arriving of total bytes of the save under key are in; isAlreadyCompleted when it was saved before. */
        void onDownloadProgress(boolean isAlreadyCompleted, String key, int total, int arriving);

        void onDownloadError(DownloadStateHelper.VideoDownloadExceptionEvent exception);
    }
}
