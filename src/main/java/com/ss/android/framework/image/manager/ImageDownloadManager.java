/*
 * Keeps one manager per process that saves pictures from URLs into a pictures folder. getInstance
 * builds it lazily from the application context. download picks the folder, names the file after
 * the URL's hash and hands the transfer to its ImageDownloader, passing only success and failure
 * on to the caller's DownloadCallback.
 */
package com.ss.android.framework.image.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ss.android.framework.image.ImageDownloader;
import com.ss.android.framework.image.service.ImageDownloadCallback;
import com.ss.android.framework.image.service.ImageService;

import java.io.File;

/** Saves pictures the user keeps into the app's pictures folder (ImageDownloader does the download). */
public class ImageDownloadManager {
    /**
     * Volatile so that a thread which skips the lock in getInstance sees a fully built manager.
     */
    private static volatile ImageDownloadManager instance;
    private final Context context;
    private final ImageDownloader downloader = new ImageDownloader();

    private ImageDownloadManager(Context context) {
        // Keeps the application context, so the shared manager holds on to no activity.
        this.context = context.getApplicationContext();
    }

    public static ImageDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageDownloadManager.class) {
                // Only the first call's context is used; later calls get the same manager.
                if (instance == null) {
                    instance = new ImageDownloadManager(context);
                }
            }
        }
        return instance;
    }

    /** The folder of the app's saved pictures' cache (made if need be). */
    public java.io.File getCacheDir() {
        java.io.File dir = new java.io.File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** Saves the picture at url; callback hears on the main thread where it went, or that it failed. */
    public void download(Activity activity, final String url, final ImageService.DownloadCallback callback) {
        // Null when external storage isn't available; then the Pictures folder under the app's
        // files dir is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The URL "a" has hash 97, so it is saved as 61.jpg. A null URL is hashed as the string
        // "null", and URLs of equal hash share one file.
        String name = Integer.toHexString(String.valueOf(url).hashCode()) + ".jpg";
        downloader.download(url, dir.getPath(), name, new ImageDownloadCallback() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
                if (callback != null) {
                    callback.onDownloadSuccess(file);
                }
            }

            @Override
            public void onFailed(String failedUrl, Throwable t) {
                if (callback != null) {
                    callback.onDownloadFailed(failedUrl, t);
                }
            }
        });
    }
}
