/*
 * Downloads an image into a given directory and file name through DownloadUtils, either
 * asynchronously with callbacks or blocking with a returned File. The asynchronous path calls
 * onStart on the caller's thread, runs the download on the ThreadPoolManager scheduler, and
 * delivers onSuccess or onFailed on the Android main thread. Both paths pass the same cacheSize
 * and leave the remaining DownloadUtils options null.
 */
package com.ss.android.framework.image;

import com.ss.android.framework.download.DownloadUtils;
import com.ss.android.framework.download.ProgressListener;
import com.ss.android.framework.image.service.ImageDownloadCallback;
import com.ss.android.framework.image.service.ImageDownloadService;
import com.ss.android.network.threadpool.ThreadPoolManager;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ImageDownloader implements ImageDownloadService {
    /**
     * 10 * 1024 * 1024 = 10,485,760, passed as the first DownloadUtils.download argument by both
     * download methods.
     */
    private int cacheSize = 10 * 1024 * 1024;

    @Override
    public void download(final String url, final String dir, final String fileName, final ImageDownloadCallback callback) {
        // Progress is forwarded straight to the callback with no scheduler switch, so onProgress
        // runs on whatever thread DownloadUtils reports from, not necessarily the main thread.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(int progress, Object extra) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        };
        if (callback != null) {
            // onStart fires synchronously, before the work is scheduled, so it always precedes any
            // progress, success or failure callback.
            callback.onStart(url);
        }
        final ProgressListener finalProgressListener = progressListener;
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    boolean success = DownloadUtils.download(ImageDownloader.this.cacheSize, url, dir, null, fileName, finalProgressListener, null, null, null, null, null);
                    // A false result becomes an error, so the caller gets onFailed instead of a
                    // silent completion with no callback.
                    if (success) {
                        subscriber.onNext(Boolean.valueOf(success));
                        subscriber.onCompleted();
                        return;
                    }
                    subscriber.onError(new Exception("download fail"));
                } catch (Throwable throwable) {
                    subscriber.onError(throwable);
                }
            }
        }).subscribeOn(ThreadPoolManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        // Only true ever reaches onNext, because false is turned into onError
                        // above; the File is rebuilt from the same dir and fileName that were
                        // passed to DownloadUtils.
                        if (bool.booleanValue() && callback != null) {
                            callback.onSuccess(new File(dir, fileName));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailed(url, throwable);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public File downloadFile(String url, String dir, String fileName) {
        try {
            if (DownloadUtils.download(this.cacheSize, url, dir, null, fileName, null, null, null, null, null, null)) {
                return new File(dir, fileName);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
