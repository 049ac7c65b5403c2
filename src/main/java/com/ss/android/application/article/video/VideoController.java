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

    /** Stops the save under key; its file is not kept. */
    void cancel(String key);

    interface DownloadCallback {
        /** arriving of total bytes of the save under key are in; isAlreadyCompleted when it was saved before. */
        void onDownloadProgress(boolean isAlreadyCompleted, String key, int total, int arriving);

        void onDownloadError(DownloadStateHelper.VideoDownloadExceptionEvent exception);
    }
}
