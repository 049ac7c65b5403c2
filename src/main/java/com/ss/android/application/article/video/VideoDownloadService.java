package com.ss.android.application.article.video;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ss.android.application.article.video.download.VideoDownloader;

/**
 * Saves videos to the device while the app's pages come and go. Pages bind to it and get the
 * downloader through the binder.
 */
public class VideoDownloadService extends Service {
    private final VideoDownloadBinder binder = new VideoDownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** Hands out the downloader: as the feed's service, or as the share's controller. */
    public static class VideoDownloadBinder extends Binder {
        public VideoDownloader getService() {
            return VideoDownloader.getInstance();
        }

        public VideoController getController() {
            return VideoDownloader.getInstance();
        }

        public VideoController getVideoController() {
            return getController();
        }
    }
}
