// Stand-in for the maker's downloader SDK (socialbase): the download callbacks apps extend, with
// start and success besides those of AbsDownloadListener; all empty by default.
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class DownloadListener extends AbsDownloadListener {
  public void onStart(DownloadInfo downloadInfo) {}

  public void onSuccess(DownloadInfo downloadInfo) {}
}
