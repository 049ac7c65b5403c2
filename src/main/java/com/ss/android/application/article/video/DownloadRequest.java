package com.ss.android.application.article.video;

/**
 * A video to save to the device: the download service saves the video it names.
 */
public interface DownloadRequest {
    /** The url of the video, or null when there is none. */
    String getVideoUrl();
}
