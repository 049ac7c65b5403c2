package com.ss.android.framework.download;

/** Told the progress of a download, in percent, with what the download was started with. */
public interface ProgressListener {
    void onProgress(int progress, Object extra);
}
