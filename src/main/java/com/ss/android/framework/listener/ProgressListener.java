package com.ss.android.framework.listener;

/** Told how far a download of the item under key has come, in percent. */
public interface ProgressListener<T> {
    void onDownloadProgress(int percent, T key);
}
