package com.ss.android.framework.image.service;

import java.io.File;

/** Told how a picture download goes. */
public interface ImageDownloadCallback {
    void onStart(String url);

    /** progress in percent. */
    void onProgress(int progress);

    void onSuccess(File file);

    void onFailed(String url, Throwable t);
}
