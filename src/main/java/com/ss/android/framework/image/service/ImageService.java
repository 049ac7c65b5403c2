package com.ss.android.framework.image.service;

import java.io.File;

/** The app's image service, as the image service registry holds it. */
public interface ImageService {
    /** Told how a picture saved to the device came out. */
    interface DownloadCallback {
        void onDownloadSuccess(File saveFile);

        void onDownloadFailed(String url, Throwable e);
    }
}
