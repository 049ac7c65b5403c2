package com.ss.android.framework.image.service;

import java.io.File;

/** Downloads pictures into files. */
public interface ImageDownloadService {
    /** Downloads url to dir/fileName, telling callback how it goes. */
    void download(String url, String dir, String fileName, ImageDownloadCallback callback);

    /** Downloads url to dir/fileName on the calling thread; null when it fails. */
    File downloadFile(String url, String dir, String fileName);
}
